/*
 * Checks the data settings screen in two ways. First, each of its six check boxes saves its state
 * under a key in the kebutuhan preferences, and a new instance reads that state back. Second, the
 * item export writes CSV with quoting.
 */
package org.lanvobex.waiterkasirpintar.database.barang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.CheckBox;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.pengaturan.PengaturanTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PengaturanDatabaseKebutuhanDataTest {

    /**
     * Runs after each test so none leaves BackendStandIn running.
     */
    @After
    public void selesai() {
        BackendStandIn.stop();
    }

    @Test
    public void enamPilihanDisimpanDiKebutuhan() throws Exception {
        PengaturanDatabaseKebutuhanData layar = PengaturanTest.bukaDatabase(4, PengaturanDatabaseKebutuhanData.class);
        // id and nama are parallel: the box at id[i] must save under the key nama[i].
        int[] id = {R.id.harga_dasar, R.id.stok, R.id.berat_dan_satuan, R.id.diskon, R.id.letak_rak, R.id.keterangan};
        String[] nama = {"harga_dasar", "stok", "berat_dan_satuan", "diskon", "letak_rak", "keterangan"};
        SharedPreferences kebutuhan = layar.getSharedPreferences("kebutuhan", 0);
        for (int i = 0; i < id.length; i++) {
            CheckBox pilihan = layar.findViewById(id[i]);
            assertTrue(pilihan.isChecked());
            pilihan.performClick();
            // With a default of true, this passes only if the click actually wrote false.
            assertFalse(kebutuhan.getBoolean(nama[i], true));
        }
        // A fresh instance shows the unchecked states come from the preferences, not from the old
        // views.
        layar = Robolectric.buildActivity(PengaturanDatabaseKebutuhanData.class).setup().get();
        for (int i : id) assertFalse(((CheckBox) layar.findViewById(i)).isChecked());
    }

    @Test
    public void eksporCsvDenganKomaKutipDanKosong() throws Exception {
        PengaturanDatabaseKebutuhanData layar = PengaturanTest.bukaDatabase(4, PengaturanDatabaseKebutuhanData.class);
        ModelBarang barang = new ModelBarang(layar);
        barang.create(new DataBarang(5, 3000, 5000, 0f, "B001", "Teh, \"Manis\"", null, "", "", "", "[]", 1));
        barang.exportExcel();
        File[] csv = new File(Environment.getExternalStorageDirectory(), "KasirPintar/Barang/Excel").listFiles();
        // Second line of the first file listed. Teh, "Manis" holds a comma and quotes, so it is
        // wrapped in quotes with each inner quote doubled; the null and empty fields give empty
        // columns.
        assertEquals("B001,5000,3000,\"Teh, \"\"Manis\"\"\",5,0,,,,", Files.readAllLines(csv[0].toPath()).get(1));
    }
}
