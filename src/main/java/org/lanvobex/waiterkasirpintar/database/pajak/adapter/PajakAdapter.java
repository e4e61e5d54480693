/*
 * Binds a list of DataPajak items to RecyclerView rows. onCreateViewHolder inflates a row and
 * caches its views in ViewHolder. onBindViewHolder fills in the name, the formatted percentage and
 * the initials, then sets the background from whether the item is in the selection list. Both
 * lists are held by reference, so the caller's changes show when rows are next bound. A static
 * helper also turns a string into a lowercase hex MD5 digest.
 */
package org.lanvobex.waiterkasirpintar.database.pajak.adapter;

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
import org.lanvobex.waiterkasirpintar.database.pajak.model.DataPajak;

/**
 * Lists tax rows. A row is highlighted when it is in selected_pajak, which the caller keeps
 * filled.
 */
public class PajakAdapter extends RecyclerView.Adapter<PajakAdapter.ViewHolder> {
    public ArrayList<DataPajak> rvData = new ArrayList<>();
    public ArrayList<DataPajak> selected_pajak = new ArrayList<>();
    char abjad;
    private Context context;
    /**
     * Each digest byte is masked with 0xFF so a negative byte gives two hex digits rather than a
     * sign-extended int, then padded to two characters, e.g. byte 0x0A gives "0a". The 16-byte MD5
     * result therefore becomes 32 characters. If the algorithm is unavailable, the stack trace is
     * printed and an empty string is returned.
     */
    public static final String md5(final String s){
        final String MD5 = "MD5";
        try {
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Keeps the given lists themselves, not copies, so later edits to rvData or selected_pajak by
     * the caller are what the next bind sees.
     */
    public PajakAdapter(ArrayList<DataPajak> rvData, Context context, ArrayList<DataPajak> selected_pajak) {
        this.rvData = rvData;
        this.context = context;
        this.selected_pajak = selected_pajak;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diskon,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DataPajak model = rvData.get(position);
        holder.nama.setText(model.getNama());
        // jumlah is shown as a formatted number followed by a percent sign, e.g. 10.0 becomes the
        // formatted value plus " %".
        holder.no_telp.setText(CurrencyFormater.curNumber(context, model.getJumlah()) + " %");
        // Math.min keeps substring in range for short names, e.g. "ppn" gives "PP", "a" gives "A",
        // and an empty name gives an empty label.
        holder.subtext.setText(model.getNama().substring(0, Math.min(2, model.getNama().length())).toUpperCase());
        // Both branches set a colour because rows are recycled; without the else branch, a row
        // reused for an unselected item would keep the highlight. contains compares items with
        // DataPajak.equals.
        if(selected_pajak.contains(rvData.get(position))){
            holder.linier.setBackgroundColor(ContextCompat.getColor(context, R.color.lightPrimaryColor));
        }else{
            holder.linier.setBackgroundColor(ContextCompat.getColor(context, R.color.Putih));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nama, jumlah, subtext, no_telp;
        LinearLayout linier;
        ImageView gambar, notifikasi;
        TextView abjadTxt;
        LinearLayout abjadLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder here, so binding does not search the layout
            // again for every row.
            linier = itemView.findViewById(R.id.linierBarang);
            nama =itemView.findViewById(R.id.txtNama);
            no_telp =itemView.findViewById(R.id.txtNoTelp);
            jumlah =itemView.findViewById(R.id.txtJumlah);
            notifikasi = itemView.findViewById(R.id.notifikasi_barang_mau_habis);
            gambar = itemView.findViewById(R.id.gambar);
            subtext = itemView.findViewById(R.id.subtext);
        }
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }
}
