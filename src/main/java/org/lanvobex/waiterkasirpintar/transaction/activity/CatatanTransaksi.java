/*
 * Lists saved transaction notes, lets the user filter, add and swipe-delete them, and returns the
 * tapped note to the caller under the "catatan" extra with RESULT_OK. An empty table is seeded
 * with "dine in" and "delivery" before the layout loads. Every search-text change calls
 * findCatatan, which reloads data_catatan from ModelCatatan and swaps in either the notes adapter
 * or a single notice row. The floating button opens an input dialog that saves a new note and
 * reloads the full list.
 */
package org.lanvobex.waiterkasirpintar.transaction.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.waiterkasirpintar.config.AlertDialogCustom;
import org.lanvobex.waiterkasirpintar.config.CustomToast;
import org.lanvobex.waiterkasirpintar.model.DataNotifikasi;
import org.lanvobex.waiterkasirpintar.transaction.adapter.CatatanAdapter;
import org.lanvobex.waiterkasirpintar.transaction.adapter.TransaksiAdapter;
import org.lanvobex.waiterkasirpintar.transaction.model.DataCatatan;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelCatatan;

public class CatatanTransaksi extends AppCompatActivity {
    /**
     * Shared by the tap and swipe listeners, which index it by list position; findCatatan replaces
     * it on each search.
     */
    ArrayList<DataCatatan> data_catatan = new ArrayList<>();
    SwipeMenuListView list_cari_barang;
    boolean status_cari = false;
    CatatanAdapter catatan_adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ModelCatatan model_catatan = new ModelCatatan(this);
        // Seeding only runs while the table has no rows, so deleting both defaults and adding a
        // custom note keeps them from coming back.
        if(model_catatan.getCount() == 0) {
            model_catatan.create(new DataCatatan(0, "dine in"));
            model_catatan.create(new DataCatatan(0, "delivery"));
        }

        setContentView(R.layout.transaksi_tambah_catatan);
        list_cari_barang = findViewById(R.id.pencarian_barang);

        LinearLayout back = findViewById(R.id.back_space);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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
                // count is the number of characters just inserted, so any deletion, even one that
                // leaves text, hides the clear button before the list is filtered again.
                if(count == 0) {
                    status_cari = true;
                    hapus.setVisibility(View.GONE);
                }else{
                    hapus.setVisibility(View.VISIBLE);
                    status_cari = true;
                }
                findCatatan(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Loads every note on the first display.
        findCatatan("");

        // add item
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                masukkanKeteranganStruk();
            }
        });
    }

    /**
     * Click and swipe listeners are attached only in the non-empty branch. They stay on the list
     * view after a later search swaps in the notice adapter, but that notice row gets no swipe
     * menu.
     */
    private void findCatatan(String key) {
        ModelCatatan model_catatan = new ModelCatatan(this);
        data_catatan = model_catatan.findCatatan(key);
        if(data_catatan.size() == 0) {
            List<DataNotifikasi> notif = new ArrayList<>();
            notif.add(new DataNotifikasi(0, "Catatan kosong"));
            NotifikasiAdapterListView adapter_notif = new NotifikasiAdapterListView(this, 0, notif);
            list_cari_barang.setAdapter(adapter_notif);
            // Removing the menu creator keeps the notice row from offering a delete action.
            list_cari_barang.setMenuCreator(null);
        }else if(data_catatan.size() > 0) {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem openItem = new SwipeMenuItem(
                            getApplicationContext());
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    // set item width
                    openItem.setWidth(dp2px(90));
                    // set item icon
                    openItem.setIcon(R.drawable.trash);
                    // add to menu
                    menu.addMenuItem(openItem);
                }
            };

            // The delete callback does nothing here, since removal is handled by the swipe menu
            // listener below.
            catatan_adapter = new CatatanAdapter(this, R.layout.adapter_catatan, data_catatan, new TransaksiAdapter.callback(){
                @Override
                public void deleteSuccess(int position){
                    // nothing
                }
            });
            list_cari_barang.setAdapter(catatan_adapter);
            list_cari_barang.setMenuCreator(creator);
            list_cari_barang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // If a tap lands while data_catatan is empty, for example on the notice row,
                    // get throws. That is caught and logged, and the screen stays open.
                    try{
                        Intent return_transaksi = new Intent();
                        // Sends back only the note text, not its id.
                        return_transaksi.putExtra("catatan", data_catatan.get(position).getCatatan());
                        setResult(RESULT_OK, return_transaksi);
                        finish();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            list_cari_barang.setDividerHeight(0);
            list_cari_barang.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
                    // Index 0 is the only item the menu creator adds, the trash action.
                    switch(index) {
                        case 0:
                            // hapus
                            ModelCatatan model_catatan = new ModelCatatan(CatatanTransaksi.this);
                            // The row is deleted from the database first, because its id is read
                            // from the list entry that the next line removes; reversing the two
                            // lines would delete the wrong record or throw.
                            model_catatan.delete(data_catatan.get(position).getId());
                            data_catatan.remove(position);
                            // Refreshes the same adapter rather than querying again, so the
                            // current filter stays in place.
                            catatan_adapter.notifyDataSetChanged();
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Converts dp to pixels with the display density and cuts off the fraction; for example, 90 dp
     * at density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Opens a one-field dialog; its save button checks for empty input before anything is stored.
     */
    private void masukkanKeteranganStruk(){
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.oneInputString(
                "Tambah Temp. Catatan",
                "",
                "Catatan",
                R.drawable.notebook,
                R.drawable.note,
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The input field is found from the clicked button's root view, which is
                        // the dialog's own view tree.
                        View view = v.getRootView();
                        TextView isi = view.findViewById(R.id.isi);
                        // Empty input shows a warning at the top and keeps the dialog open.
                        if(isi.getText().toString().equals("")){
                            new CustomToast().warning(CatatanTransaksi.this, "Masukkan catatan dahulu", Gravity.TOP);
                        }else {
                            ModelCatatan model_catatan = new ModelCatatan(CatatanTransaksi.this);
                            model_catatan.create(new DataCatatan(0, isi.getText().toString()));
                            // Reloads with an empty key, so the list shows every note whatever is
                            // typed in the search box.
                            findCatatan("");
                            // The keyboard is only hidden when some view still has focus.
                            if(getCurrentFocus() != null) {
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            ad.dismiss();
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                }, 
                getResources().getString(R.string.database_sub_barang_tambah_simpan), 
                getResources().getString(R.string.database_sub_barang_batal));
    }
}
