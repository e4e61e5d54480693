/*
 * Checks the item category screen: adding a name, deleting it through the confirm dialog and
 * adding it again. It also checks that empty and duplicate names are rejected. The helpers type
 * into the input, read the latest toast and read the rows the adapter builds.
 */
package org.lanvobex.waiterkasirpintar.database.kategori.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.waiterkasirpintar.pengaturan.PengaturanTest.teks;

import android.widget.EditText;
import android.widget.ListView;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.pengaturan.PengaturanTest;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManagemenKategoriBarangTest {

    @After
    public void selesai() {
        BackendStandIn.stop();
    }

    /**
     * Returns the latest toast's text, which can be an older one if this click showed none.
     */
    private static String tambah(ManagemenKategoriBarang layar, String nama) {
        ((EditText) layar.findViewById(R.id.editTambahKategoriBarang)).setText(nama);
        layar.findViewById(R.id.btnTambahKategori).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds every adapter row's view and joins their texts, so rows off screen count too.
     */
    private static String daftar(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(teks(list.getAdapter().getView(i, null, list)));
        return b.toString();
    }

    @Test
    public void tambahDanHapusKategori() throws Exception {
        ManagemenKategoriBarang layar = PengaturanTest.bukaDatabase(0, ManagemenKategoriBarang.class);
        ModelBarang barang = new ModelBarang(layar);
        // An item whose category is minuman, used to see what deleting that category does to it.
        barang.create(new DataBarang(5, 3000, 5000, 0f, "B001", "Teh", "minuman", "", "", "", "[]", 1));
        ListView list = layar.findViewById(R.id.list_kategori_barang);
        // Trailing space and capital M still list as minuman, so the name is trimmed and
        // lowercased.
        tambah(layar, "Minuman ");
        assertTrue(daftar(list).contains("minuman"));

        // rows sort by name: "add on", then "minuman"
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnHapusKategori).performClick();
        // The delete happens only after the yes button of the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ya).performClick();
        assertFalse(daftar(list).contains("minuman"));
        // Deleting a category clears it from items that used it, leaving an empty string.
        assertEquals("", barang.findByKodeBarang("B001").getKategori());

        // the deleted name can be added again
        tambah(layar, "Minuman");
        assertTrue(daftar(list).contains("minuman"));
    }

    @Test
    public void namaKosongAtauSudahAdaDitolak() throws Exception {
        ManagemenKategoriBarang layar = PengaturanTest.bukaDatabase(0, ManagemenKategoriBarang.class);
        assertEquals(layar.getString(R.string.database_sub_kategori_input_harus_terisi), tambah(layar, ""));
        // Add On differs from the existing add on only in case and is still refused.
        assertEquals(layar.getString(R.string.database_sub_kategori_sudah_ada), tambah(layar, "Add On"));
    }
}
