/*
 * Checks that ModelAllTable creates and upgrades the SQLite schema that ModelBarang and
 * ModelPelanggan use. Opening the database for writing creates the tables, after which each helper
 * writes a row and reads it back. The second test rewinds the stored version, with one column
 * removed, and reopens the database so the upgrade runs. The helpers must still work afterwards.
 */
package org.lanvobex.waiterkasirpintar.sqlite;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.waiterkasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchemaTest {

    @Test
    public void modelAllTableCreatesTheTablesTheHelpersUse() {
        Context context = RuntimeEnvironment.getApplication();
        // Opening for writing runs the table creation. The database is closed again so that the
        // helpers open their own connections.
        new ModelAllTable(context).getWritableDatabase().close();

        ModelBarang barang = new ModelBarang(context);
        barang.create(new DataBarang(5, 10000, 15000, 0f, "B001", "Nasi Goreng", "Makanan", "", "", "", "[]", 1));
        assertEquals("Nasi Goreng", barang.findByKodeBarang("B001").getNama_barang());

        ModelPelanggan pelanggan = new ModelPelanggan(context);
        pelanggan.create(new DataPelanggan(0, "Budi", "P001", "budi@contoh.id", "0812", "Jl. Mawar 1", "[]"));
        // The row id is set on insert, so the row is found by name first and its id is then passed
        // to findById.
        DataPelanggan dibaca = pelanggan.findPartial("Budi").get(0);
        assertEquals("budi@contoh.id", pelanggan.findById(dibaca.getId()).getEmail());
    }

    @Test
    public void upgradeGoesOnPastAFailedStep() {
        Context context = RuntimeEnvironment.getApplication();
        // Stored at 13, but data_barang already has step fourteen's column and lacks step
        // sixteen's paket.
        SQLiteDatabase lama = new ModelAllTable(context).getWritableDatabase();
        // The next open sees version 13 and runs every upgrade step from there. The test passes
        // only if a failing step does not stop the later ones that restore paket.
        lama.execSQL("ALTER TABLE data_barang DROP COLUMN paket");
        lama.setVersion(13);
        lama.close();

        // This open is what runs the upgrade on the database rewound above.
        new ModelAllTable(context).getWritableDatabase().close();

        ModelBarang barang = new ModelBarang(context);
        barang.create(new DataBarang(5, 10000, 15000, 0f, "B001", "Nasi Goreng", "Makanan", "", "", "", "[]", 1));
        // A name-prefix search over the upgraded table must find the row just inserted.
        assertEquals("Nasi Goreng", barang.findAutoComplete("Nasi", "").get(0).getNama_barang());
    }
}
