/*
 * Checks and saves the customer form. On save it requires a name and an unused email, then calls
 * simpan, shows a success toast and closes. simpan writes the row through ModelPelanggan and
 * starts a SendPelanggan task whose outcome is only logged, so the screen closes without waiting,
 * and a failed send leaves the row on the device. PelangganEdit reuses these checks and overrides
 * simpan and email_lama.
 */
package org.lanvobex.waiterkasirpintar.database.pelanggan.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.CustomToast;
import org.lanvobex.waiterkasirpintar.config.LogData;
import org.lanvobex.waiterkasirpintar.config.OnEventListener;
import org.lanvobex.waiterkasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.waiterkasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.waiterkasirpintar.sinkronisasi.SendPelanggan;

/**
 * Add-customer form. The customer is stored locally as created (data_update 1) and then sent to
 * the server; a "premium-only" answer leaves it only on this device.
 */
public class PelangganTambah extends AppCompatActivity {
    EditText nama, email, telepon, alamat;
    /**
     * The email the customer already has (edit screen); it may be kept without the duplicate check.
     */
    String email_lama;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.database_pelanggan_tambah);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        nama = findViewById(R.id.edit_nama);
        email = findViewById(R.id.edit_email);
        telepon = findViewById(R.id.edit_telepon);
        alamat = findViewById(R.id.edit_alamat);
        findViewById(R.id.simpan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomToast ct = new CustomToast();
                String e = teks(email);
                if (teks(nama).isEmpty()) {
                    ct.danger(PelangganTambah.this, "Nama harus terisi", Gravity.TOP);
                } else if (!e.equals(email_lama) && !new ModelPelanggan(PelangganTambah.this).checkEmailPelanggan(e)) {
                    ct.danger(PelangganTambah.this, "Email sudah terdaftar", Gravity.TOP);
                } else {
                    simpan();
                    ct.success(PelangganTambah.this, "Data tersimpan", Gravity.TOP);
                    finish();
                }
            }
        });
    }

    /**
     * Trimming makes a name of only spaces count as empty and keeps spaces off the stored edges.
     */
    String teks(EditText editText) {
        return editText.getText().toString().trim();
    }

    void simpan() {
        // Built with id 0 and an empty kode; the same object's values are sent below.
        DataPelanggan pelanggan = new DataPelanggan(0, teks(nama), "", teks(email), teks(telepon), teks(alamat), null);
        new ModelPelanggan(this).create(pelanggan);
        // The application context is passed because this activity finishes right after simpan
        // returns, while the send may still be running.
        new SendPelanggan(0, pelanggan.getNama(), pelanggan.getKode(), pelanggan.getEmail(), pelanggan.getNoTelepon(), pelanggan.getAlamat(), null, 1, getApplicationContext(), new OnEventListener<String>() {
            @Override
            public void onSuccess(String email) {
                LogData.d("SendPelanggan", "terkirim " + email);
            }

            @Override
            public void onFailure(Exception e) {
                LogData.d("SendPelanggan", "tidak terkirim, tetap di perangkat");
            }
        }).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is handled as Back, so the form closes without saving.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
