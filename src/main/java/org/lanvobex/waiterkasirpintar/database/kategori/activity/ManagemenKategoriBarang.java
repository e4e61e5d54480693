/*
 * Lets the user view and add product categories: the screen lists categories from
 * ModelKategoriBarang and saves new names typed into a field. Each change, whether an add here or
 * a successful delete reported back through the list adapter's callback, rebuilds the list from
 * the database. On every rebuild, an "add on" category is created first when the check reports it
 * absent.
 */
package org.lanvobex.waiterkasirpintar.database.kategori.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.waiterkasirpintar.database.kategori.adapter.KategoriBarangAdapter;
import org.lanvobex.waiterkasirpintar.database.kategori.model.DataKategoriBarang;
import org.lanvobex.waiterkasirpintar.database.kategori.sqlite.ModelKategoriBarang;
import org.lanvobex.waiterkasirpintar.model.DataNotifikasi;

public class ManagemenKategoriBarang extends AppCompatActivity implements View.OnClickListener, KategoriBarangAdapter.callback {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managemen_kategori_barang);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btnTambahKategori).setOnClickListener(this);
        showKategoriBarang();
        showActionBar();
    }

    /**
     * Opens a new helper and rebuilds the whole adapter from getAll each time. When the result is
     * empty, the list shows one notice row built from a string resource instead.
     */
    private void showKategoriBarang()
    {
        ModelKategoriBarang modelKategoriBarang = new ModelKategoriBarang(this);

        // Judging by its use here and in onClick, the check returns true when the name is not yet
        // stored, so "add on" is inserted before the list is read.
        if(modelKategoriBarang.checkKategoriBarang("add on"))
            modelKategoriBarang.create("add on");

        ListView listKategoriBarang = findViewById(R.id.list_kategori_barang);
        List<DataKategoriBarang> kategori = modelKategoriBarang.getAll();
        if(kategori.size() == 0){
            List<DataNotifikasi> data = new ArrayList<>();
            data.add(new DataNotifikasi(0, getResources().getString(R.string.database_sub_kategori_kosong)));
            listKategoriBarang.setAdapter(new NotifikasiAdapterListView(this, 0, data));
        }else{
            KategoriBarangAdapter kategoriBarangAdapter = new KategoriBarangAdapter(this, 0, kategori);
            // The callback lets the adapter report deletes to deleteSuccess so the list can be
            // refreshed.
            kategoriBarangAdapter.setCallback(this);
            listKategoriBarang.setAdapter(kategoriBarangAdapter);
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnTambahKategori :
                 EditText etKategoriBarang = findViewById(R.id.editTambahKategoriBarang);
                // An empty field shows a toast, and break leaves the switch without saving.
                if(etKategoriBarang.getText().toString().equals("")){
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.database_sub_kategori_input_harus_terisi), Toast.LENGTH_SHORT).show();
                    break;
                }

                ModelKategoriBarang modelKategoriBarang = new ModelKategoriBarang(ManagemenKategoriBarang.this);
                // Both the duplicate check and the stored name use the lower-cased, trimmed text,
                // so " Minuman " is saved as "minuman" and "MINUMAN" later counts as a duplicate.
                if(modelKategoriBarang.checkKategoriBarang(etKategoriBarang.getText().toString().toLowerCase().trim()))
                {
                    modelKategoriBarang.create(etKategoriBarang.getText().toString().toLowerCase().trim());
                    // Clearing the field and rebuilding the list make the new category appear at
                    // once.
                    etKategoriBarang.setText("");
                    showKategoriBarang();
                }else{
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.database_sub_kategori_sudah_ada), Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void deleteSuccess(boolean success)
    {
        // A failed delete leaves the current list as it is.
        if(success)
            showKategoriBarang();
    }

    private void showActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
