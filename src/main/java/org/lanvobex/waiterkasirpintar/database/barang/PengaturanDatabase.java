/*
 * Builds five DataMenu rows (categories, discounts, taxes, customers and required data) and hands
 * them to MenuAdapter for R.id.list_menu, which shows them in the order they are added. The action
 * bar's up arrow acts as Back.
 */
package org.lanvobex.waiterkasirpintar.database.barang;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.adapter.MenuAdapter;
import org.lanvobex.waiterkasirpintar.database.diskon.activity.Diskon;
import org.lanvobex.waiterkasirpintar.database.kategori.activity.ManagemenKategoriBarang;
import org.lanvobex.waiterkasirpintar.database.pajak.activity.Pajak;
import org.lanvobex.waiterkasirpintar.database.pelanggan.activity.Pelanggan;
import org.lanvobex.waiterkasirpintar.model.DataMenu;

/**
 * Database settings menu: each row opens one of the database lists.
 */
public class PengaturanDatabase extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_database);
        // The action bar can be missing depending on the theme, so the up arrow is set only when
        // there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ArrayList<DataMenu> menu = new ArrayList<>();
        // Each row pairs an icon and two texts with the activity class for that row; every row
        // passes false as its last argument.
        menu.add(new DataMenu(R.drawable.fi_grid, "Kategori", "Kategori barang", ManagemenKategoriBarang.class, false));
        menu.add(new DataMenu(R.drawable.note, getString(R.string.database_diskon), "Daftar diskon", Diskon.class, false));
        menu.add(new DataMenu(R.drawable.notebook, getString(R.string.database_pajak), "Daftar pajak", Pajak.class, false));
        menu.add(new DataMenu(R.drawable.user, getString(R.string.database_pelanggan), "Daftar pelanggan", Pelanggan.class, false));
        menu.add(new DataMenu(R.drawable.cardboard_box, "Kebutuhan Data", "Data barang yang diperlukan", PengaturanDatabaseKebutuhanData.class, false));

        ListView list = findViewById(R.id.list_menu);
        list.setAdapter(new MenuAdapter(this, R.layout.adapter_menu, menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled as Back, so the screen underneath shows again instead of a new parent
        // being started.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
