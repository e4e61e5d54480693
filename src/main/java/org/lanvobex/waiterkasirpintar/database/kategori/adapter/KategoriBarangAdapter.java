/*
 * Shows each category name in a list row with its own delete button. Pressing the button opens a
 * confirmation dialog. Confirming soft-deletes the category through ModelKategoriBarang, passes
 * its name to ModelBarang.hapusKategoriBarang, shows a toast and then calls any callback
 * registered with setCallback. The adapter never removes the row from its own items, so the list
 * only changes when the callback's owner reloads it.
 */
package org.lanvobex.waiterkasirpintar.database.kategori.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.database.kategori.model.DataKategoriBarang;
import org.lanvobex.waiterkasirpintar.database.kategori.sqlite.ModelKategoriBarang;

public class KategoriBarangAdapter extends ArrayAdapter<DataKategoriBarang> {

    public KategoriBarangAdapter(Context context, int resource, List<DataKategoriBarang> items) {
        super(context, resource, items);
        this.context = context;
    }

    /**
     * Stored from the constructor for the dialog and the database helpers; getContext() returns
     * the same object that was passed to super.
     */
    private Context context;

    /**
     * Stored in each row's tag, so a recycled row reuses its views without calling findViewById
     * again.
     */
    private static class ViewHolder {
        TextView kategori;
        Button hapus_kategori;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KategoriBarangAdapter.ViewHolder holder;
        final DataKategoriBarang dataKategori = getItem(position);

        // A null convertView means no recycled row is available. A new row is inflated with
        // attachToRoot false, because the ListView adds the row itself.
        if(convertView==null){
            holder = new KategoriBarangAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.adapter_kategori_barang, parent, false);
            holder.kategori =  convertView.findViewById(R.id.txtKategoriBarang);
            holder.hapus_kategori =  convertView.findViewById(R.id.btnHapusKategori);
            convertView.setTag(holder);
        }
        else {
            holder = (KategoriBarangAdapter.ViewHolder) convertView.getTag();
        }

        // Text and listener are set on every call, including recycled rows, because a reused row
        // may have shown another item; the new listener replaces the old one and captures this
        // position's item.
        holder.kategori.setText(dataKategori.getKategoriBarang());
        holder.hapus_kategori.setTag(position);
        holder.hapus_kategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                peringatanHapusBarang(dataKategori.getId(), dataKategori.getKategoriBarang());
            }
        });
        return convertView;
    }

    /**
     * id and nama_kategori are final so the dialog's click listeners can capture them after this
     * method returns.
     */
    private void peringatanHapusBarang(final int id, final String nama_kategori){
        final AlertDialog alert = new AlertDialog.Builder(context).create();
        View prompt_peringatan = LayoutInflater.from(context).inflate(R.layout.dialog_hapus_barang, null);
        Button tidak = prompt_peringatan.findViewById(R.id.tidak);
        Button ya = prompt_peringatan.findViewById(R.id.ya);
        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category row is marked data_update 3 first, then ModelBarang receives the
                // name, so items are matched to the category by name, not by id.
                ModelKategoriBarang dataHelper = new ModelKategoriBarang(context);
                dataHelper.delete(id);

                ModelBarang data_barang = new ModelBarang(context);
                data_barang.hapusKategoriBarang(nama_kategori);

                Toast.makeText(getContext(), nama_kategori+" success deleted", Toast.LENGTH_SHORT).show();
                // The callback is optional; without one the delete still happens, but nobody is
                // told to reload the list.
                if(callback_variable!=null){
                    callback_variable.deleteSuccess(true);
                }
                // The confirm button dismisses the dialog, while the other button uses cancel(),
                // which would also fire a cancel listener if one were set.
                alert.dismiss();
            }
        });
        alert.setView(prompt_peringatan);
        alert.show();
    }

    private KategoriBarangAdapter.callback callback_variable;
    public interface callback{
        void deleteSuccess(boolean status);
    }
    public void setCallback(KategoriBarangAdapter.callback listener){
        callback_variable = listener;
    }
}
