/*
 * Robolectric tests of the tax screen opened by PengaturanTest.bukaDatabase, whose list is filled
 * from BackendStandIn's "pajak" data. They check that a typed default tax is stored and read by a
 * new MainActivity, that the sort menu reorders rows, and that a refresh the backend rejects keeps
 * the stored rows. The backend is stopped after each test.
 */
package org.lanvobex.waiterkasirpintar.database.pajak.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.MainActivity;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.TestApp;
import org.lanvobex.waiterkasirpintar.database.pajak.sqlite.ModelPajak;
import org.lanvobex.waiterkasirpintar.pengaturan.PengaturanTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PajakTest {

    @After
    public void selesai() {
        BackendStandIn.stop();
    }

    @Test
    public void daftarDariCloudDanPajakDefaultUntukPesanan() throws Exception {
        Pajak layar = PengaturanTest.bukaDatabase(2, Pajak.class);
        // The list fills only when the backend's answer arrives, so the test waits for PPN instead
        // of reading at once.
        assertTrue(TestApp.tunggu(() -> PengaturanTest.teks(layar.findViewById(R.id.listDataBarang)).contains("PPN")));

        ((EditText) layar.findViewById(R.id.edit_pajak)).setText("11");
        layar.findViewById(R.id.tombol_pajak).performClick();
        assertEquals(11f, layar.getSharedPreferences("pengaturan", 0).getFloat("pengaturan_pajak_default", 0), 0);
        // A new MainActivity reads that preference into its pajak field, so 11 typed here gives
        // 11.0 there.
        assertEquals(11.0, Robolectric.buildActivity(MainActivity.class).setup().get().pajak, 0);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void urutMenurutJumlah() throws Exception {
        Pajak layar = PengaturanTest.bukaDatabase(2, Pajak.class);
        View list = layar.findViewById(R.id.listDataBarang);
        ((List<Object>) BackendStandIn.getData().get("pajak")).add(Map.of("nama", "Servis", "jumlah", 5));
        PengaturanTest.tarik(layar.findViewById(R.id.swipeContainer));
        assertTrue(TestApp.tunggu(() -> PengaturanTest.teks(list).contains("Servis")));
        assertTrue(PengaturanTest.teks(list).indexOf("PPN") < PengaturanTest.teks(list).indexOf("Servis"));

        layar.findViewById(R.id.sort).performClick();
        PengaturanTest.pilihMenu(1);
        assertTrue(PengaturanTest.teks(list).indexOf("Servis") < PengaturanTest.teks(list).indexOf("PPN"));
    }

    @Test
    public void tarikDenganTokenSalahMenyimpanDaftar() throws Exception {
        Pajak layar = PengaturanTest.bukaDatabase(2, Pajak.class);
        SwipeRefreshLayout tarik = layar.findViewById(R.id.swipeContainer);
        assertTrue(TestApp.tunggu(() -> !tarik.isRefreshing()));
        ModelPajak pajak = new ModelPajak(layar);
        assertEquals(1, pajak.showAll().size());
        assertNull(pajak.findById(99));

        // the backend answers "token-error" to an unknown token
        layar.getSharedPreferences("myloginapp", 0).edit().putString("token", "salah").commit();
        // tarik only calls the listener and shows no spinner, so refreshing is set by hand; the
        // wait then proves the listener clears it even on a token error.
        tarik.setRefreshing(true);
        PengaturanTest.tarik(tarik);
        assertTrue(TestApp.tunggu(() -> !tarik.isRefreshing()));
        // The rejected refresh leaves the one stored row instead of emptying the table.
        assertEquals(1, pajak.showAll().size());
    }
}
