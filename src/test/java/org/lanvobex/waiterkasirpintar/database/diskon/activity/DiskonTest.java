/*
 * Drives the discount list against BackendStandIn. The first test covers the cloud load, a pull
 * refresh that picks up an entry added to the backend data, search filtering and name sorting. The
 * second covers an empty answer and a stopped backend.
 */
package org.lanvobex.waiterkasirpintar.database.diskon.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.waiterkasirpintar.pengaturan.PengaturanTest.teks;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.TestApp;
import org.lanvobex.waiterkasirpintar.database.diskon.sqlite.ModelDiskon;
import org.lanvobex.waiterkasirpintar.pengaturan.PengaturanTest;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DiskonTest {

    @After
    public void selesai() {
        BackendStandIn.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void daftarDariCloudTarikCariDanUrut() throws Exception {
        Diskon layar = PengaturanTest.bukaDatabase(1, Diskon.class);
        View list = layar.findViewById(R.id.listDataBarang);
        // The first load is asynchronous, so the test waits for the backend's discount to appear.
        assertTrue(TestApp.tunggu(() -> teks(list).contains("Promo Siang")));
        // No local row has id 99, so findById gives null.
        assertNull(new ModelDiskon(layar).findById(99));
        ((List<Object>) BackendStandIn.getData().get("diskon")).add(Map.of("nama", "Akhir Tahun", "jumlah", 25));
        PengaturanTest.tarik(layar.findViewById(R.id.swipeContainer));
        assertTrue(TestApp.tunggu(() -> teks(list).contains("Akhir Tahun")));

        EditText cari = layar.findViewById(R.id.cari_barang);
        cari.setText("promo");
        // Lets filtering posted to the main thread run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Lowercase promo still matches Promo Siang, so the search ignores case.
        assertTrue(teks(list).contains("Promo Siang") && !teks(list).contains("Akhir Tahun"));

        PengaturanTest.urutNama(layar, list, "Akhir Tahun", "Promo Siang");
    }

    @Test
    public void daftarKosongDanGagalKoneksi() throws Exception {
        Diskon layar = PengaturanTest.bukaDatabase(1, Diskon.class);
        SwipeRefreshLayout tarik = layar.findViewById(R.id.swipeContainer);
        // Waits for the first load to end, so it can't bring back old data after the list is
        // cleared.
        assertTrue(TestApp.tunggu(() -> !tarik.isRefreshing()));
        ((List<?>) BackendStandIn.getData().get("diskon")).clear();
        PengaturanTest.tarik(tarik);
        String kosong = layar.getString(R.string.database_diskon_kosong);
        assertTrue(TestApp.tunggu(() -> teks(layar.findViewById(R.id.listDataBarang)).contains(kosong)));

        // With the backend down, the refresh must fail and show the cloud error toast.
        BackendStandIn.stop();
        PengaturanTest.tarik(tarik);
        assertTrue(TestApp.tunggu(() -> PengaturanTest.toast().contains("Gagal koneksi dengan cloud")));
    }
}
