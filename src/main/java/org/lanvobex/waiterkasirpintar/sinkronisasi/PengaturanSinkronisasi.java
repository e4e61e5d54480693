/*
 * Lets the user start a server-to-device sync, but only when local data has nothing left to
 * upload. The theme is chosen from the stored night-mode flag before the layout is inflated.
 * Tapping the server-to-device row counts pending records in the item, report and purchase-report
 * stores. If all three counts are zero it opens SinkronisasiServerToDevice; otherwise it shows a
 * warning asking for a device-to-cloud sync first. The action-bar home arrow acts as back.
 */
package org.lanvobex.waiterkasirpintar.sinkronisasi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.AlertDialogCustom;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.waiterkasirpintar.laporan.sqlite.ModelLaporanPembelian;

public class PengaturanSinkronisasi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView so the layout inflates
        // with it; a missing "night_mode" key counts as false and selects AppTheme.
        SharedPreferences sp = getSharedPreferences("pengaturan", MODE_PRIVATE);
        boolean night_mode = sp.getBoolean("night_mode", false);
        if(night_mode){
            setTheme(R.style.darkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_sinkronisasi);

        LinearLayout serverToDevice = findViewById(R.id.server_to_device);
        serverToDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ModelBarang modelBarang = new ModelBarang(PengaturanSinkronisasi.this);
                ModelLaporan modelLaporan = new ModelLaporan(PengaturanSinkronisasi.this);
                ModelLaporanPembelian modelLaporanPembelian = new ModelLaporanPembelian(PengaturanSinkronisasi.this);
                // Every count must be zero: counts of 0, 2 and 0 fail the check and show the
                // warning dialog, so server data never overwrites local changes that have not been
                // uploaded.
                if(modelBarang.totalBelumUpdate() == 0 && modelLaporan.totalBelumUpdate() == 0 && modelLaporanPembelian.totalBelumUpdate() == 0) {
                    Intent intent = new Intent(PengaturanSinkronisasi.this, SinkronisasiServerToDevice.class);
                    startActivity(intent);
                } else {
                    AlertDialogCustom alertDialogCustom = new AlertDialogCustom(PengaturanSinkronisasi.this);
                    alertDialogCustom.simple("TIDAK DIIJINKAN", "Lakukan sinkronisasi Device ke Cloud terlebih dahulu", R.drawable.warning, null);
                }
            }
        });

        showActionBar();
    }

    private void showActionBar(){
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, for example under a theme without an action bar, so
        // the check avoids a crash.
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is handled as a back press, and the call still falls through to the
        // superclass for its return value.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
