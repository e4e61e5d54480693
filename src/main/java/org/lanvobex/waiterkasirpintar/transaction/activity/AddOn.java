/*
 * Lets the user pick add-on items from the product table and hands them back to the calling screen
 * as a list of DataStruk, stored under the "add_on" extra with RESULT_OK. findBarang reloads
 * data_barang from ModelBarang on every change to the search text and rebuilds the list adapter.
 * Tapping a row looks the item up again by its code and opens a quantity dialog. Confirming that
 * dialog returns only that one item and closes the screen. The done button instead returns every
 * loaded item whose jumlah_transaksi is above zero.
 */
package org.lanvobex.waiterkasirpintar.transaction.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.adapter.NotifikasiAdapter;
import org.lanvobex.waiterkasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.waiterkasirpintar.config.AlertDialogCustom;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.database.kategori.sqlite.ModelKategoriBarang;
import org.lanvobex.waiterkasirpintar.model.DataNotifikasi;
import org.lanvobex.waiterkasirpintar.transaction.adapter.TransaksiCariAdapter;
import org.lanvobex.waiterkasirpintar.transaction.model.DataKategori;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStruk;

/**
 * Implements TransaksiCariAdapter.OnItemClickListener so the activity itself can be passed to the
 * adapter as its listener in findBarang.
 */
public class AddOn extends AppCompatActivity implements TransaksiCariAdapter.OnItemClickListener {

    /**
     * Replaced as a whole by each findBarang call, so it only ever holds the latest search result.
     */
    ArrayList<DataBarang> data_barang = new ArrayList<>();
    int id_barang_global = 0;
    RecyclerView list_cari_barang;
    TransaksiCariAdapter adapter;
    /**
     * Both return paths assign a new list here before filling it, so nothing from an earlier pass
     * is sent back.
     */
    ArrayList<DataStruk> data_add_on = new ArrayList<>();
    public double total_struk = 0;
    boolean status_cari = false;
    Context context = this;
    /**
     * Guards stokHabis so that only one out-of-stock dialog is shown at a time; the dialog's OK
     * button clears it again.
     */
    boolean stok_habis = false;
    double stok_barang;
    String kodeBarang;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ModelKategoriBarang model_kategori = new ModelKategoriBarang(this);
        // When checkKategoriBarang returns true for "add on", that category is created before the
        // layout loads.
        if(model_kategori.checkKategoriBarang("add on")) {
            model_kategori.create("add on");
        }

        setContentView(R.layout.transaksi_add_on);
        list_cari_barang = findViewById(R.id.pencarian_barang);

        // list
        list_cari_barang.setLayoutManager(new LinearLayoutManager(this));

        LinearLayout back = findViewById(R.id.back_space);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout done = findViewById(R.id.doneCheck);
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only items in the current search result are checked, because data_barang is
                // reloaded on each search.
                data_add_on = new ArrayList<>();
                for(int i = 0; i < data_barang.size(); i++) {
                    if(data_barang.get(i).getJumlah_transaksi() > 0) {
                        DataStruk tambah = new DataStruk();
                        tambah.setNama_barang(data_barang.get(i).getNama_barang());
                        tambah.setKode_barang(data_barang.get(i).getKode_barang());
                        tambah.setHarga_jual(data_barang.get(i).getHarga_jual());
                        tambah.setHarga_beli(data_barang.get(i).getHarga_beli());
                        tambah.setBanyak_barang(data_barang.get(i).getJumlah_transaksi());
                        // For example, a price of 5000 with jumlah_transaksi 3 gives a sub_total
                        // of 15000; sub_untung uses the margin, so a buy price of 3000 gives (5000
                        // - 3000) * 3 = 6000.
                        tambah.setSub_total(data_barang.get(i).getHarga_jual() * data_barang.get(i).getJumlah_transaksi());
                        tambah.setSub_untung((data_barang.get(i).getHarga_jual() - data_barang.get(i).getHarga_beli()) * data_barang.get(i).getJumlah_transaksi());
                        data_add_on.add(tambah);
                    }
                }
                Intent return_transaksi = new Intent();
                return_transaksi.putParcelableArrayListExtra("add_on", data_add_on);
                setResult(RESULT_OK, return_transaksi);
                finish();
            }
        });

        final EditText cari_barang = findViewById(R.id.cari_barang);
        final Button hapus = findViewById(R.id.hapus_text);
        hapus.setVisibility(View.GONE);
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cari_barang.setText("");
                hapus.setVisibility(View.GONE);
            }
        });
        cari_barang.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so any deletion hides the clear
                // button, even one that leaves text behind; typing shows it again.
                if(count == 0) {
                    status_cari = true;
                    hapus.setVisibility(View.GONE);
                }else{
                    hapus.setVisibility(View.VISIBLE);
                    status_cari = true;
                }
                // Every keystroke runs a fresh database query with the full text and swaps in a
                // new adapter.
                findBarang(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shows every match for an empty key before the user types anything.
        findBarang("");

        list_cari_barang.addOnItemTouchListener(new RecyclerItemClickListener(context, list_cari_barang ,new RecyclerItemClickListener.OnItemClickListener() {
            // Set from the database lookup on each row tap and passed on to editData.
            DataBarang barang_terpilih;

            // edit data
            private void editData(final DataBarang d, final Double stok, String catatan, int transaksi) {
                // Builds a new dialog on every call, so no state carries over between taps. stok
                // caps the plus button, catatan fills and toggles the note field, and transaksi is
                // the starting quantity.
                final View view = LayoutInflater.from(context).inflate(R.layout.dialog_jumlah_transaksi, null);
                final AlertDialog builder = new AlertDialog.Builder(context).create();
                TextView nama = view.findViewById(R.id.nama_barang);
                TextView kode = view.findViewById(R.id.txtKodeBarang);
                TextView harga = view.findViewById(R.id.txtHargaJual);
                TextView alert = view.findViewById(R.id.jumlah_stok_habis);
                final EditText banyak = view.findViewById(R.id.jumlahBarang);
                banyak.requestFocus();

                final EditText catatan_global = view.findViewById(R.id.tambah_catatan);
                final LinearLayout kurang = view.findViewById(R.id.kurang_barang);
                final LinearLayout tambah = view.findViewById(R.id.tambah_barang);
                CheckBox cekCatatan = view.findViewById(R.id.checkBox4);
                LinearLayout addOnLayout = view.findViewById(R.id.add_on);
                // The add-on section, the image and the note field are hidden, so this dialog only
                // asks for a quantity.
                addOnLayout.setVisibility(View.GONE);


                final Button add_on = view.findViewById(R.id.lanjut);
                final Button batal = view.findViewById(R.id.hapus);

                batal.setText("Batal");

                final GridViewItem gambar_barang = view.findViewById(R.id.gambar);

                gambar_barang.setVisibility(View.GONE);

                catatan_global.setVisibility(View.GONE);

                // The code labels this exact value "Unlimited"; any other stok is shown as a count
                // of items.
                if(stok == 99999) {
                    alert.setText("Unlimited");
                }else{
                    alert.setText(stok+" item");
                }

                nama.setText(d.getNama_barang());
                kode.setText(d.getKode_barang());
                harga.setText(CurrencyFormater.cur(AddOn.this, d.getHarga_jual()));
                catatan_global.setText(catatan);
                // A non-empty note ticks the checkbox and shows the field, overriding the hide
                // above.
                if(catatan.equals("")){
                    cekCatatan.setChecked(false);
                }else{
                    cekCatatan.setChecked(true);
                    catatan_global.setVisibility(View.VISIBLE);
                }

                // banyak barang
                banyak.setText(String.valueOf(transaksi));

                // Fades the plus button when the starting quantity already meets stok. With the
                // values from onItemClick, 1 against 99999, it stays at full opacity.
                if(Integer.parseInt(banyak.getText().toString()) >= stok) {
                    tambah.setAlpha(0.1f);
                }else{
                    tambah.setAlpha(1);
                }

                cekCatatan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked) {
                            catatan_global.setVisibility(View.VISIBLE);
                        }else{
                            catatan_global.setVisibility(View.GONE);
                            catatan_global.setText("");
                        }
                    }
                });

                tambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is parsed on every tap; an empty field counts as 0.
                        double jml_banyak = banyak.getText().toString().trim().equals("") ? 0 : Double.parseDouble(banyak.getText().toString());
                        // Taps at or above stok do nothing. Example: with stok 5 and text "4", the
                        // value becomes 5 and the plus button fades.
                        if(jml_banyak < stok){
                            jml_banyak += 1;
                            kurang.setAlpha(1);
                            if(jml_banyak == stok){
                                tambah.setAlpha(0.1f);
                            }else{
                                tambah.setAlpha(1);
                            }
                            // The commas in the formatted number are turned into dots, because the
                            // next tap reads this text back with Double.parseDouble.
                            banyak.setText( CurrencyFormater.curNumber(AddOn.this.context, jml_banyak).replace(",", "."));
                        }

                    }
                });

                kurang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double jml_banyak = banyak.getText().toString().trim().equals("") ? 0 : Double.parseDouble(banyak.getText().toString());

                        // The text is only updated when the result stays above zero, so the
                        // buttons never take it below 1. Example: "2" becomes 1 and fades the
                        // minus button, while "1" becomes 0 and nothing changes.
                        jml_banyak -= 1;
                        if(jml_banyak > 0) {
                            if(jml_banyak <= 1) {
                                kurang.setAlpha(0.1f);
                            }

                            if(jml_banyak < stok) {
                                tambah.setAlpha(1);
                            }

                            banyak.setText( CurrencyFormater.curNumber(AddOn.this.context, jml_banyak).replace(",", "."));
                        }
                    }
                });

                batal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });

                add_on.setOnClickListener(new View.OnClickListener() {
                    // Rounds half up to the given number of places, just like the static
                    // AddOn.round.
                    public double round(double value, int digit) {
                        if (digit < 0) throw new IllegalArgumentException();

                        BigDecimal bd = new BigDecimal(value);
                        bd = bd.setScale(digit, RoundingMode.HALF_UP);
                        return bd.doubleValue();
                    }

                    @Override
                    public void onClick(View v) {
                        // An empty quantity keeps the dialog open.
                        if (banyak.getText().toString().trim().equals("")) {
                            return;
                        }

                        // This path sends back only the item from the dialog and ends the
                        // activity, so the done button's loop never runs for it.
                        data_add_on = new ArrayList<>();
                        DataStruk tambah = new DataStruk();
                        tambah.setNama_barang(d.getNama_barang());
                        tambah.setKode_barang(d.getKode_barang());
                        tambah.setHarga_jual(d.getHarga_jual());
                        tambah.setHarga_beli(d.getHarga_beli());
                        tambah.setBanyak_barang(Double.parseDouble(banyak.getText().toString()));
                        // The quantity text is parsed once for each field. For example, a price of
                        // 15000, a buy price of 10000 and a quantity of 2 give a sub_total of
                        // 30000 and a sub_untung of 10000.
                        tambah.setSub_total(d.getHarga_jual()*Double.parseDouble(banyak.getText().toString()));
                        tambah.setSub_untung((d.getHarga_jual() - d.getHarga_beli()) * Double.parseDouble(banyak.getText().toString()));
                        data_add_on.add(tambah);

                        Intent return_transaksi = new Intent();
                        return_transaksi.putParcelableArrayListExtra("add_on", data_add_on);
                        setResult(RESULT_OK, return_transaksi);
                        builder.dismiss();
                        finish();
                    }
                });

                builder.setView(view);
                builder.show();
            }

            // show data
            @Override public void onItemClick(View view, int position) {
                // Takes the item code from the row's kode TextView in the bound view holder, not
                // from data_barang, and then reloads the full record by that code.
                kodeBarang = ((TextView)list_cari_barang.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.kode)).getText().toString();
                ModelBarang model_barang = new ModelBarang(AddOn.this);
                barang_terpilih = model_barang.findByKodeBarang(kodeBarang);
                // Opens the dialog with stok 99999, an empty note and a quantity of 1.
                editData(barang_terpilih, 99999.0, "", 1);
            }

            @Override public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Adds qty to the stored count of the item at index i; for example, a count of 2 plus a qty of
     * 1 becomes 3. The object is changed in place and then written back to the same index.
     */
    private void tambahJumlahTransaksi(int i, double qty) {
        double jml_temp = data_barang.get(i).getJumlah_transaksi();
        if(i > -1){
            DataBarang set_barang = data_barang.get(i);
            set_barang.setJumlah_transaksi(jml_temp+qty);
            data_barang.set(i, set_barang);
        }
    }

    /**
     * Goes through BigDecimal built from the exact binary double and rounds half up. round(1.25,
     * 1) gives 1.3, and a negative digit throws IllegalArgumentException.
     */
    public static double round(double value, int digit) {
        if (digit < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(digit, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Repeat calls do nothing while the dialog is open.
     */
    private void stokHabis() {
        if(!stok_habis) {
            stok_habis = true;
            final AlertDialogCustom ad = new AlertDialogCustom(this);
            ad.simpleOk(
                    getResources().getString(R.string.stok_habis),
                    getResources().getString(R.string.stok_barang_sudah_habis),
                    R.drawable.cardboard_box,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.dismiss();
                            stok_habis = false;
                        }
                    }
            );
        }
    }

    /**
     * An empty result puts a single notice row in place of the item list. Otherwise the item
     * adapter is built from the grouped category entries.
     */
    private void findBarang(String key) {
        ModelBarang model_barang = new ModelBarang(this);
        data_barang = model_barang.findKategori(key);
        if(data_barang.size() == 0) {
            ArrayList<DataNotifikasi> notif = new ArrayList<>();
            notif.add(new DataNotifikasi(0, "Barang dengan kategori Add On kosong atau tidak ditemukan. Tambahkan barang atau edit barang dengan kategori (add on) agar tersedia di fitur ini"));
            NotifikasiAdapter adapter_notif = new NotifikasiAdapter(notif);
            list_cari_barang.setAdapter(adapter_notif);
        }else if(data_barang.size() > 0) {
            // populate data kategori
            ArrayList<DataKategori> data_kategori = new ArrayList<>();
            ArrayList<DataKategori> data_kategori_copy = new ArrayList<>();

            String last_string_kategori = "";
            // Groups consecutive items by category: only the first item of each run keeps the
            // name. Categories [A, A, B] give (0,"A"), (1,""), (2,"B"), so items of one category
            // are only grouped when they sit next to each other in the query result.
            for(int i = 0; i < data_barang.size(); i++) {
                if(!last_string_kategori.equals(data_barang.get(i).getKategori())) {
                    data_kategori.add(new DataKategori(i, data_barang.get(i).getKategori()));
                    data_kategori_copy.add(new DataKategori(i, data_barang.get(i).getKategori()));
                }else{
                    data_kategori_copy.add(new DataKategori(i, ""));
                }
                last_string_kategori = data_barang.get(i).getKategori();
            }

            adapter = new TransaksiCariAdapter(data_kategori_copy, data_barang, this, new ArrayList<DataBarang>(), "", AddOn.this, false);
            list_cari_barang.setAdapter(adapter);
        }
    }

    /**
     * Row taps are handled by the RecyclerItemClickListener added in onCreate, so this adapter
     * callback has no body.
     */
    @Override
    public void onItemClick(View view, int position) {

    }
}
