/*
 * Shows customer records in a RecyclerView list, one row per record. The adapter reads the record
 * list and the selection list that the caller passes in. Each bound row shows the name, the email,
 * a photo loaded from external storage and keyed by an MD5 of the email, a two-letter initial, and
 * a background colour that marks selection.
 */
package org.lanvobex.waiterkasirpintar.database.pelanggan.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.database.pelanggan.model.DataPelanggan;

public class PelangganAdapter extends RecyclerView.Adapter<PelangganAdapter.ViewHolder> {
    private Context context;
    /**
     * Replaced by the constructor's list itself, not a copy, so later changes the caller makes to
     * that list show here once the adapter is notified.
     */
    public ArrayList<DataPelanggan> rvData = new ArrayList<>();
    /**
     * Also the caller's own list; onBindViewHolder checks membership in it on every bind to choose
     * the row colour.
     */
    public ArrayList<DataPelanggan> selected_pelanggan = new ArrayList<>();
    char abjad;


    public PelangganAdapter(ArrayList<DataPelanggan> list, Context context, ArrayList<DataPelanggan> selected_pelanggan) {
        this.rvData = list;
        this.context = context;
        this.selected_pelanggan = selected_pelanggan;
    }
    /**
     * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex digits, or an
     * empty string if MD5 is unavailable. Each byte is masked to 0–255 and padded to two digits,
     * so byte 0x0A gives "a", then "0a".
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                String s = Integer.toHexString(bytes[i] & 0xFF);
                while (s.length() < 2)
                    s = "0" + s;
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        return "";
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pelanggan, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataPelanggan pelanggan = rvData.get(position);

        holder.nama.setText(pelanggan.getNama());
        holder.no_telp.setText(pelanggan.getEmail());

        // The file name is the email's hash, so two customers with the same email share one photo.
        String gambar_link = Environment.getExternalStorageDirectory()+"/KasirPintar/Pelanggan/Gambar/" + md5(pelanggan.getEmail()) + ".png";

        try{
            // Both caches are bypassed, so every bind reads the file from disk and picks up a
            // replaced photo at once.
            Glide.with(context)
                    .load(gambar_link)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(holder.gambar);
        }catch (Exception e){

        }
        String nama = pelanggan.getNama();
        // Takes up to two leading characters, uppercased: "budi" gives "BU", "a" gives "A", and an
        // empty name gives "".
        holder.subtext.setText(nama.substring(0, Math.min(2, nama.length())).toUpperCase());


        // contains() compares using DataPelanggan.equals, so a selected item only matches if
        // equals treats it as the same record.
        if (selected_pelanggan.contains(rvData.get(position))) {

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
        TextView nama;
        TextView no_telp;
        TextView jumlah;
        LinearLayout linier;
        ImageView gambar;
        TextView abjadTxt;
        LinearLayout abjadLayout;
        TextView subtext;
        ImageView notifikasi;

        public ViewHolder(View view){
            super(view);
            linier = view.findViewById(R.id.linierBarang);
            nama = view.findViewById(R.id.txtNama);
            no_telp = view.findViewById(R.id.txtNoTelp);
            jumlah = view.findViewById(R.id.txtJumlah);
            notifikasi = view.findViewById(R.id.notifikasi_barang_mau_habis);
            gambar = view.findViewById(R.id.gambar);
            subtext = view.findViewById(R.id.subtext);
        }
    }
}
