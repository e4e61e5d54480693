/*
 * Reuses the add form: the parent's onCreate builds the fields and save button, then this loads
 * the customer named by KEY, fills the fields and sets email_lama so keeping the same email skips
 * the duplicate check. simpan is overridden to update that row, keeping its id, kode and data.
 */
package org.lanvobex.waiterkasirpintar.database.pelanggan.activity;

import android.os.Bundle;

import org.lanvobex.waiterkasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.waiterkasirpintar.database.pelanggan.sqlite.ModelPelanggan;

/**
 * The add form filled with the customer whose id is in "KEY"; saving stores it locally as edited
 * (data_update 2).
 */
public class PelangganEdit extends PelangganTambah {
    DataPelanggan data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = new ModelPelanggan(this).findById(Integer.parseInt(getIntent().getStringExtra("KEY")));
        email_lama = data.getEmail();
        nama.setText(data.getNama());
        email.setText(data.getEmail());
        telepon.setText(data.getNoTelepon());
        alamat.setText(data.getAlamat());
    }

    @Override
    void simpan() {
        new ModelPelanggan(this).update(new DataPelanggan(data.getId(), teks(nama), data.getKode(), teks(email), teks(telepon), teks(alamat), data.getData()), data.getId());
    }
}
