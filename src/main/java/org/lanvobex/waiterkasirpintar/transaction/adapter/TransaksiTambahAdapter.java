/*
 * Binds goods (DataBarang) to RecyclerView rows for adding items to a transaction, in the same way
 * as the search adapter. Each row shows the code, an optional category from dataKategoriAll at the
 * same index, a discount badge, the transaction count, a two-letter initial and an image from
 * external storage. Where the row has a name view, it adds the price, the name with the search
 * text highlighted, and stock. Unlike the search adapter, every holder uses the list row layout
 * whatever the preferences say, and a tap calls mListener directly with the bound position.
 */
package org.lanvobex.waiterkasirpintar.transaction.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Spannable;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.transaction.model.DataKategori;

public class TransaksiTambahAdapter extends RecyclerView.Adapter<TransaksiTambahAdapter.ViewHolder> {


    /**
     * Held by reference, so the row count and contents follow the caller's list.
     */
    public ArrayList<DataBarang> rvData = new ArrayList<>();
    public ArrayList<DataBarang> selected_barang = new ArrayList<>();
    /**
     * Indexed in step with rvData; when it is missing an entry for a position, the catch in bind
     * leaves that row's category view unchanged.
     */
    public ArrayList<DataKategori> dataKategoriAll = new ArrayList<>();

    private Activity context;
    /**
     * Search text whose first match in each name is highlighted; it must be non-null when the row
     * has a name view.
     */
    private String input;

    public TransaksiTambahAdapter.OnItemClickListener mListener;

    /**
     * False hides the transaction count on every row; only the seven-argument constructor sets it.
     */
    Boolean tampil_stok = true;

    public TransaksiTambahAdapter(ArrayList<DataBarang> rvData, Activity context, ArrayList<DataBarang> selected_barang, String input) {
        this.input = input;
        this.rvData = rvData;
        this.context = context;
        this.selected_barang = selected_barang;
    }

    public TransaksiTambahAdapter(ArrayList<DataKategori> dataKategoriAll, ArrayList<DataBarang> rvData, Activity context, ArrayList<DataBarang> selected_barang, String input, TransaksiTambahAdapter.OnItemClickListener mListener) {
        this.input = input;
        this.rvData = rvData;
        this.context = context;
        this.selected_barang = selected_barang;
        this.mListener = mListener;
        this.dataKategoriAll = dataKategoriAll;
    }

    public TransaksiTambahAdapter(ArrayList<DataKategori> dataKategoriAll, ArrayList<DataBarang> rvData, Activity context, ArrayList<DataBarang> selected_barang, String input, TransaksiTambahAdapter.OnItemClickListener mListener, Boolean tampil_stok) {
        this.input = input;
        this.rvData = rvData;
        this.context = context;
        this.selected_barang = selected_barang;
        this.mListener = mListener;
        this.dataKategoriAll = dataKategoriAll;
        this.tampil_stok = tampil_stok;
    }

    @NonNull
    @Override
    public TransaksiTambahAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        SharedPreferences waktu_shared_preferences = context.getSharedPreferences("pengaturan", context.MODE_PRIVATE);

        // Always the list row layout; neither the preferences object above nor viewType affects
        // the choice.
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_transaksi_cari, parent, false);

        return new TransaksiTambahAdapter.ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TransaksiTambahAdapter.ViewHolder holder, int position) {
        // The listener is replaced on every bind, so a tap reports the position this holder last
        // showed.
        holder.bind(position, mListener);
        // set data
        DataBarang dt = rvData.get(position);


        holder.kode.setText(dt.getKode_barang());

        //Menghitung ada selected barang
        if (dt.getJumlah_transaksi() <= 0) {
            // A count of 0 or less hides the badge, and the tampil_stok branch below never shows
            // it again.
            holder.jumlah_transaksi.setVisibility(View.GONE);
        } else {
            holder.jumlah_transaksi.setVisibility(View.VISIBLE);
        }

        try {

            // A short dataKategoriAll or a null name goes to the catch, which only logs, so
            // binding carries on.
            if (dataKategoriAll.get(position).getNama().equals("")) {
                holder.kategori.setVisibility(View.GONE);
            } else {
                holder.kategori.setText(dataKategoriAll.get(position).getNama());
                holder.kategori.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dt.getDiskon() > 0) {
            // For a discount of 25, the formatted number is followed by "% off".
            holder.diskon.setText(CurrencyFormater.curNumber(context, Double.valueOf(dt.getDiskon())) + "% off");
            holder.diskon.setVisibility(View.VISIBLE);
        } else {
            holder.diskon.setVisibility(View.GONE);
        }


        if (tampil_stok) {
            holder.jumlah_transaksi.setText(String.valueOf(CurrencyFormater.curNumber(context, dt.getJumlah_transaksi())));
        } else {
            holder.jumlah_transaksi.setVisibility(View.GONE);
        }

        //Gambar
        String nama = dt.getNama_barang();
        // Up to two leading characters in upper case: "teh" gives "TE", and a one-letter name
        // gives that one letter.
        holder.subtext.setText(nama.substring(0, Math.min(2, nama.length())).toUpperCase());
        holder.subtext.setVisibility(View.VISIBLE);

        // For code B001 this is .../KasirPintar/Barang/Gambar/B001.png under the external storage
        // root, loaded center-cropped by Glide.
        String gambar = Environment.getExternalStorageDirectory() + "/KasirPintar/Barang/Gambar/" + dt.getKode_barang() + ".png";
        try {
            if (gambar.equals("")) {
                holder.gambar.setVisibility(View.GONE);
            } else {
                holder.gambar.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(gambar)
                        .centerCrop()
                        .into(holder.gambar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Price, highlighted name and stock are bound only when the layout has a nama_barang view;
        // kode_barang receives the formatted selling price.
        if (holder.nama_barang != null) {
            holder.kode_barang.setText(CurrencyFormater.cur(context, dt.getHarga_jual()));
            String HighlightWord = input;
            String HighlightTextBlock = dt.getNama_barang();

            // This is a case-insensitive match on the first occurrence only. For name "Es Teh" and
            // input "teh", start = 3 and end = 6.
            int start = HighlightTextBlock.toLowerCase(Locale.US).indexOf(HighlightWord.toLowerCase(Locale.US));
            int end = start + HighlightWord.length();

            if (start != -1) {

                Spannable spanText = Spannable.Factory.getInstance().newSpannable(HighlightTextBlock);

                // With one empty state set, the color list matches every state, so the highlight
                // stays blue.
                int[][] states = new int[][] {
                        new int[] {}
                };

                int[] colors = new int[] {
                        Color.BLUE
                };

                ColorStateList colorStateList = new ColorStateList(states, colors);
                // Bold, blue, with font and size unchanged (null family, -1 size); exclusive edges
                // keep the style from growing when text is inserted next to it.
                spanText.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.nama_barang.setText(spanText);
            } else {
                // Plain text also clears a span left over from an earlier bind.
                holder.nama_barang.setText(HighlightTextBlock);
            }

            SharedPreferences shared_preferences;
            shared_preferences = context.getSharedPreferences("kebutuhan", context.MODE_PRIVATE);

            // The "stok" preference defaults to true; stock of 0 or less shows "Out of stock".
            if (shared_preferences.getBoolean("stok", true)) {
                if (dt.getStok() > 0) {
                    holder.stok_barang.setText(CurrencyFormater.curNumber(context, dt.getStok()));
                } else {
                    holder.stok_barang.setText("Out of stock");
                }
                holder.stok_barang.setVisibility(View.VISIBLE);
            } else {
                holder.stok_barang.setVisibility(View.GONE);
            }

            // Checked last, so is_stok 1 hides stock even with the preference on and the stock
            // positive.
            if (dt.getIs_stok() == 1) {
                holder.stok_barang.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }

    /**
     * Looks up each view once; a view absent from the layout leaves its field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nama_barang;
        TextView kategori;
        TextView kode_barang;
        TextView kode;
        ImageView notifikasi;
        ImageView gambar;
        TextView subtext;
        TextView jumlah_transaksi;
        TextView diskon;
        TextView stok_barang;
        LinearLayout linier;

        public ViewHolder(View itemView) {
            super(itemView);

            nama_barang = itemView.findViewById(R.id.nama_barang);
            kategori = itemView.findViewById(R.id.kategori);
            kode_barang = itemView.findViewById(R.id.kode_barang);
            kode = itemView.findViewById(R.id.kode);
            notifikasi = itemView.findViewById(R.id.notifikasi);
            gambar = itemView.findViewById(R.id.gambar);
            subtext = itemView.findViewById(R.id.subtext);
            jumlah_transaksi = itemView.findViewById(R.id.jumlah_transaksi);
            diskon = itemView.findViewById(R.id.diskon);
            stok_barang = itemView.findViewById(R.id.stok);
            linier = itemView.findViewById(R.id.linier);

        }

        /**
         * The click handler captures pos at bind time and passes it, with the tapped view, to
         * listener.
         */
        public void bind(final int pos, final TransaksiTambahAdapter.OnItemClickListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    listener.onItemClick(view, pos);
                }
            });

        }
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Each position is a distinct view type, so a holder is reused only for the position it
        // was made for.
        return i;
    }

    /**
     * Gets the tapped row view and its index in rvData.
     */
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
