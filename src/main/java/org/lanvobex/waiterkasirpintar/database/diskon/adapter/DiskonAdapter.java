/*
 * Binds discount records to RecyclerView rows. Each row shows the name, the amount followed by a
 * percent sign, and a two-letter badge. On every bind the row's background is recoloured according
 * to whether the record is in the selection list. Both lists come from the caller and are read
 * only when rows are bound or counted, so callers change them and then notify the adapter. A
 * static helper also turns a string into a lowercase hex MD5 digest.
 */
package org.lanvobex.waiterkasirpintar.database.diskon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.database.diskon.model.DataDiskon;

/**
 * Lists discounts; any item also held in selected_diskon is drawn with the highlight colour
 * instead of white.
 */
public class DiskonAdapter extends RecyclerView.Adapter<DiskonAdapter.ViewHolder> {

    public ArrayList<DataDiskon> rvData = new ArrayList<>();
    public ArrayList<DataDiskon> selected_diskon = new ArrayList<>();
    private Context context;
    char abjad;

    /**
     * Both lists are stored by reference, not copied, so later edits the caller makes to either
     * list show up once the adapter is notified.
     */
    public DiskonAdapter(ArrayList<DataDiskon> rvData, Context context, ArrayList<DataDiskon> selected_diskon) {
        this.rvData = rvData;
        this.context = context;
        this.selected_diskon = selected_diskon;
    }

    /**
     * Returns an empty string when MD5 is unavailable; the input bytes use the platform default
     * charset.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            // Adding 0x100 forces three hex digits before the first is dropped: byte 0x0a gives
            // 10+256=266, then "10a", then "0a". A 16-byte digest therefore yields 32 characters.
            for (int i = 0; i < bytes.length; i++) {
                // two lowercase hex digits per byte, zero-padded
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diskon, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataDiskon dataDiskon = rvData.get(position);

        holder.nama.setText(dataDiskon.getNama());
        holder.no_telp.setText(CurrencyFormater.curNumber(context, Double.valueOf(dataDiskon.getJumlah())) + " %");
        // The badge is the first two characters upper-cased: "member" gives "ME", a one-letter
        // name gives one letter, and an empty name gives an empty badge.
        holder.subtext.setText(dataDiskon.getNama().substring(0, Math.min(2, dataDiskon.getNama().length())).toUpperCase());

        // contains uses DataDiskon.equals, which is object identity unless overridden. Both
        // branches set the colour because holders are recycled; without the else, a row could keep
        // the highlight from an earlier item.
        if (selected_diskon.contains(rvData.get(position))) {
            holder.linier.setBackgroundColor(ContextCompat.getColor(context, R.color.lightPrimaryColor));
        } else {
            holder.linier.setBackgroundColor(ContextCompat.getColor(context, R.color.Putih));
        }
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nama,no_telp,subtext,jumlah;
        ImageView gambar,notifikasi;
        LinearLayout linier,abjadLayout;
        TextView abjadTxt;

        public ViewHolder(View v) {
            super(v);
            linier = v.findViewById(R.id.linierBarang);
            nama = v.findViewById(R.id.txtNama);
            no_telp = v.findViewById(R.id.txtNoTelp);
            jumlah = v.findViewById(R.id.txtJumlah);
            notifikasi = v.findViewById(R.id.notifikasi_barang_mau_habis);
            gambar = v.findViewById(R.id.gambar);
            subtext = v.findViewById(R.id.subtext);
        }
    }
}
