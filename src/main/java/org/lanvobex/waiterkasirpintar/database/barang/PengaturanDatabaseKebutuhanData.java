/*
 * Settings screen with six checkboxes, each mirrored to a boolean of the same key in the private
 * SharedPreferences file kebutuhan. onCreate sets the layout and a toolbar with an up arrow, and
 * the up arrow leads back through onBackPressed. onResume loads each stored value into its
 * checkbox, defaulting to true when the key is absent. Only after that does it attach listeners
 * that write any change back at once with commit. The AdapterView selection callbacks do nothing.
 */
package org.lanvobex.waiterkasirpintar.database.barang;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.lanvobex.waiterkasirpintar.R;

public class PengaturanDatabaseKebutuhanData extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_database_kebutuhan_data);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, so it is not null
        // here.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Turns on the logo and the up arrow, skipping both when the activity has no action bar.
     */
    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the toolbar's up arrow. After handling it, the method still falls
        // through to the superclass and returns that result.
        if (itemId == android.R.id.home) {  // Press Back Icon
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preferences are read again on every resume, so values changed elsewhere while the
        // screen was hidden show up when it returns.
        SharedPreferences sharedPreferences = getSharedPreferences(
                "kebutuhan", Context.MODE_PRIVATE);

        CheckBox harga_dasar =findViewById(R.id.harga_dasar);
        // A missing key counts as true, so on first use every checkbox starts ticked and stays
        // that way until the user unticks it.
        harga_dasar.setChecked(sharedPreferences.getBoolean("harga_dasar",true));

        CheckBox stok=findViewById(R.id.stok);
        stok.setChecked(sharedPreferences.getBoolean("stok",true));

        CheckBox berat_dan_satuan =findViewById(R.id.berat_dan_satuan);
        berat_dan_satuan.setChecked(sharedPreferences.getBoolean("berat_dan_satuan",true));

        CheckBox diskon=findViewById(R.id.diskon);
        diskon.setChecked(sharedPreferences.getBoolean("diskon",true));

        CheckBox letak_rak =findViewById(R.id.letak_rak);
        letak_rak.setChecked(sharedPreferences.getBoolean("letak_rak",true));

        CheckBox keterangan=findViewById(R.id.keterangan);
        keterangan.setChecked(sharedPreferences.getBoolean("keterangan",true));

        // Listeners are attached only after all six setChecked calls, so loading the stored values
        // writes nothing back. On a later resume, each setOnCheckedChangeListener replaces the
        // earlier listener rather than adding a second one.
        harga_dasar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // isChecked() gives the same value as the b argument. The key written here must
                // match the key read in the setChecked call above, or the state would not survive
                // a resume.
                editor.putBoolean("harga_dasar",harga_dasar.isChecked());
                // commit writes to storage before returning, so the value is already saved if the
                // activity closes right after the tap.
                editor.commit();
            }
        });
        stok.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("stok",stok.isChecked());
                editor.commit();
            }
        });
        berat_dan_satuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("berat_dan_satuan",berat_dan_satuan.isChecked());
                editor.commit();
            }
        });
        diskon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("diskon",diskon.isChecked());
                editor.commit();
            }
        });
        letak_rak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("letak_rak",letak_rak.isChecked());
                editor.commit();
            }
        });
        keterangan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("keterangan",keterangan.isChecked());
                editor.commit();
            }
        });
    }


    /**
     * Required by AdapterView.OnItemSelectedListener; selection events are ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
