/*
 * Fills one receipt row per DataStruk in a ListView. A row shows an initials badge, the name with
 * its add-ons and note, a quantity-times-price line with an optional discount and add-on price,
 * and the item subtotal. The product image is loaded by Glide from external storage. Each position
 * has its own view type, so a recycled view is only given back to the same position.
 */
package org.lanvobex.waiterkasirpintar.transaction.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.util.List;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStruk;

public class TransaksiAdapter extends ArrayAdapter<DataStruk> {
    /**
     * Receiver supplied through the constructor, used to report a deleted item by its id.
     */
    private callback callback_variable;
    private int position_animasi;
    private boolean animasi;
    private int viewResourceId;
    private Context context;

    /**
     * Lets the owner react to a deleted item, given its id_barang.
     */
    public interface callback {
        void deleteSuccess(int id_barang);
    }

    /**
     * viewResourceId is the row layout inflated in getView; animasi and position_animasi are kept
     * as given.
     */
    public TransaksiAdapter(Context context, int viewResourceId, List<DataStruk> items, callback callback_data, boolean animasi_, int position_animasi_) {
        super(context, viewResourceId, items);
        this.context = context;
        this.callback_variable = callback_data;
        this.animasi = animasi_;
        this.position_animasi = position_animasi_;
        this.viewResourceId = viewResourceId;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        final DataStruk item = getItem(position);

        // Inflates only when no recycled view is passed in; otherwise the old view is refilled in
        // place.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewResourceId, null);
        }

        //View
        final TextView tvNamaBarang = v.findViewById(R.id.txtNamaBarang);
        LinearLayout linier = v.findViewById(R.id.linier);
        final TextView tvSubTotal = v.findViewById(R.id.txtSubTotal);
        final TextView tvJumlah = v.findViewById(R.id.jumlah);
        TextView tvTotal = v.findViewById(R.id.txtTotal);
        ImageView gambar = v.findViewById(R.id.gambar);
        FrameLayout garis = v.findViewById(R.id.garis);
        TextView tvSubtext = v.findViewById(R.id.subtext);

        //tambahkan nama barang
        try {
            // Uses the first two letters in upper case as the badge. A name shorter than two
            // characters makes substring throw, and the fallback uses one letter, so "es" gives
            // "ES" and "a" gives "A".
            tvSubtext.setText(item.getNama_barang().substring(0, 2).toUpperCase()); //subtext
        } catch (Exception e) {
            e.printStackTrace();
            tvSubtext.setText(item.getNama_barang().substring(0, 1).toUpperCase()); //subtext
        }

        //add on
        String hargaItem = "";
        String addOn = "";
        // Each add-on adds " + ", its formatted quantity and its name, for example " + 2 Keju".
        for (int i = 0; i < item.getAdd_on().size(); i++) {
            addOn = addOn + " + " + CurrencyFormater.curNumber(context, item.getAdd_on().get(i).getBanyak_barang()) + " " +
                    item.getAdd_on().get(i).getNama_barang();
        }

        //catatan
        String catatan = "";
        // A non-empty note is wrapped in parentheses after the name. getCatatan() must not be
        // null.
        if (!item.getCatatan().equals("")) {
            catatan = " ( " + item.getCatatan() + " ) ";
        }

        //menghubungkan nama barang dan add-on
        tvNamaBarang.setText(item.getNama_barang() + addOn + catatan);

        //total add-on
        Double hargaAdd = 0.0;

        //tambahkan harga add on kedalam harga jual
        for (int i = 0; i < item.getAdd_on().size(); i++) {
            // An add-on's price is harga_jual times banyak_barang. For example, 2 × 3000 plus 1 ×
            // 5000 totals 11000, shown after " + " on the price line.
            hargaAdd = hargaAdd + (item.getAdd_on().get(i).getHarga_jual() * item.getAdd_on().get(i).getBanyak_barang());
        }

        if (item.getAdd_on().size() > 0) {
            hargaItem = " + " + CurrencyFormater.cur(context, hargaAdd);
        }

        //penentuan diskon atau tidak ada diskon
        if (item.getDiskon() > 0) { //diskon barang
            // The discount appears only as a percentage in the text. The total shown comes from
            // sub_total and is not recomputed from these parts.
            tvSubTotal.setText(CurrencyFormater.curNumber(context, item.getBanyak_barang()).replace(",", ".") + " x " + CurrencyFormater.cur(context, item.getHarga_jual()) + " - " + context.getResources().getString(R.string.database_diskon) + "(" + CurrencyFormater.curNumber(context, Double.parseDouble(String.valueOf(item.getDiskon()))) + "%)" + hargaItem);
        } else { //tanpa diskon
            tvSubTotal.setText(CurrencyFormater.curNumber(context, item.getBanyak_barang()).replace(",", ".") + " x " + CurrencyFormater.cur(context, item.getHarga_jual()) + hargaItem);
        }

        //total
        tvTotal.setText(CurrencyFormater.cur(context, item.getSub_total()));

        //mengatur gambar
        String path = Environment.getExternalStorageDirectory() + "/KasirPintar/Barang/Gambar/" + item.getKode_barang() + ".png";
        // The image file is named after kode_barang. Exceptions raised while setting up the Glide
        // request are only printed, and the row is still returned.
        try {
            Glide.with(context)
                    .load(path)
                    .centerCrop()
                    .into(gambar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Masukkan ID barang kedalam LinierLayout dan Tampilan Barang
        linier.setTag(item.getId_barang());
        // The item id is set on both the row and its inner layout, so code holding either view can
        // recover it.
        v.setTag(item.getId_barang());

        return v;
    }

    @Override
    public int getViewTypeCount() {
        // The type count equals the item count and each position is its own type. A row view is
        // therefore reused only for the position that built it; for example, position 3 only ever
        // gets back the view made for position 3.
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
