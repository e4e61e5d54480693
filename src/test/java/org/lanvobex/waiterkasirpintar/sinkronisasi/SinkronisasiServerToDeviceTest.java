/*
 * Tests the "server to device" sync screen under Robolectric, against BackendStandIn. Before each
 * test the backend is started, a paid login is set up, ModelAllTable creates the tables, and the
 * sync settings menu is built. buka then taps the menu entry and builds the sync screen from the
 * intent that tap started. Tests tap sync rows and poll with TestApp.tunggu until the rows disable
 * or their icons stop animating. They then check the local SQLite tables through isi, the
 * on-screen counters, or the title of the latest dialog.
 */
package org.lanvobex.waiterkasirpintar.sinkronisasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.TestApp;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.sqlite.ModelAllTable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SinkronisasiServerToDeviceTest {

    /**
     * The settings menu built in masuk. buka starts the sync screen from it, and the tests use it
     * as the Context for ModelBarang, preferences and the started-activity queue.
     */
    private PengaturanSinkronisasi menu;

    @Before
    public void masuk() throws Exception {
        TestApp.startBackend();
        TestApp.loginBerbayar();
        // The tables are created before any activity is built, so the ModelBarang writes in the
        // tests find them.
        new ModelAllTable(RuntimeEnvironment.getApplication()).getWritableDatabase();
        menu = Robolectric.buildActivity(PengaturanSinkronisasi.class).setup().get();
    }

    @After
    public void selesai() {
        // koneksiGagal has already stopped the backend inside the test, so stop runs a second time
        // for that test.
        BackendStandIn.stop();
    }

    /** Settings → sync → "server to device", the screen it opens. */
    private SinkronisasiServerToDevice buka() {
        menu.findViewById(R.id.server_to_device).performClick();
        // buka reads the intent the click queued. If the menu refuses to open the screen, no
        // intent is queued, as ditolakBilaAdaYangBelumTerkirim shows.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(SinkronisasiServerToDevice.class, intent).setup().get();
    }

    /**
     * kolom and tabel are pasted into the SQL as they are, so kolom can be an expression such as
     * "a || ' ' || b". group_concat joins the values of all rows with commas, so two rows read
     * back as "x,y".
     */
    private static String isi(String kolom, String tabel) {
        SQLiteDatabase db = new ModelAllTable(RuntimeEnvironment.getApplication()).getReadableDatabase();
        return DatabaseUtils.stringForQuery(db, "select group_concat(" + kolom + ") from " + tabel, null);
    }

    private static String teks(View v) {
        return ((TextView) v).getText().toString();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void barangDiganti() throws Exception {
        List<Object> barang = (List<Object>) BackendStandIn.getData().get("barang");
        ((Map<String, Object>) barang.get(2)).put("soft_delete", 1L);
        new ModelBarang(menu).createPull(new DataBarang(1.0, 1, 1, 0f, 0, "LAMA", "Lama", "Lama", "", "", "", 1));
        SinkronisasiServerToDevice layar = buka();
        layar.findViewById(R.id.sinkronisasi).performClick();
        // The sync button turns disabled when the run ends, so its state is the signal that tunggu
        // polls for.
        assertTrue(TestApp.tunggu(() -> !layar.findViewById(R.id.sinkronisasi).isEnabled()));
        assertEquals("3/3", teks(layar.findViewById(R.id.t_database)));
        assertEquals("BRG001 Nasi Goreng,BRG002 Es Kopi", isi("kode_barang || ' ' || nama_barang", "data_barang"));
        // The first created_at must match the yyyy-MM-dd HH:mm:ss form in full. For the second
        // value only a four-digit year and a dash are checked.
        assertTrue(isi("created_at", "data_barang").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,\\d{4}-.*"));
        assertEquals("Makanan,Minuman", isi("kategori", "kategori_barang"));
    }

    @Test
    public void laporanPelangganDiskonPajak() throws Exception {
        SinkronisasiServerToDevice layar = buka();
        int[] baris = {R.id.sinkronisasi_laporan, R.id.sinkronisasi_pelanggan, R.id.sinkronisasi_diskon, R.id.sinkronisasi_pajak};
        // All four syncs are started before the wait, which ends only when none of the four rows
        // is still enabled.
        for (int id : baris) layar.findViewById(id).performClick();
        assertTrue(TestApp.tunggu(() -> Arrays.stream(baris).noneMatch(id -> layar.findViewById(id).isEnabled())));
        assertEquals("2024-01-05 12:30:00 30000.0 Andi", isi("created_at || ' ' || total || ' ' || nama_kasir", "transaksi_barang"));
        assertEquals("Siti siti@pelanggan.example", isi("nama || ' ' || email", "pelanggan"));
        assertEquals("Promo Siang 10.0", isi("nama || ' ' || jumlah", "diskon"));
        assertEquals("PPN 11.0", isi("nama || ' ' || jumlah", "pajak"));
    }

    @Test
    public void gambarDiunduh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The download writes into external storage, so that permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the system binds FileDownloader's download service (Robolectric binds none by itself)
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(null));
        SinkronisasiServerToDevice layar = buka();
        layar.findViewById(R.id.sinkronisasi_gambar).performClick();
        // The picture is expected under external storage at KasirPintar/Barang/Gambar, named by
        // the item code.
        File gambar = new File(Environment.getExternalStorageDirectory(), "KasirPintar/Barang/Gambar/BRG001.png");
        assertTrue(TestApp.tunggu(() -> {
            // FileDownloader hands its callbacks to the main thread 10 ms later: the looper's clock runs as a real one
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            return "2/2".equals(teks(layar.findViewById(R.id.t_gambar)));
        }));
        // The downloaded file must match, byte for byte, the file the backend serves from
        // stubs/backend/gambar.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/gambar/BRG001.png")), Files.readAllBytes(gambar.toPath()));
    }

    @Test
    public void otomatisSetelahLogin() throws Exception {
        // With the "login" extra, the screen syncs without any tap and then finishes, setting the
        // result "sukses". Nothing is soft-deleted here, so all three items arrive.
        Intent intent = new Intent(menu, SinkronisasiServerToDevice.class).putExtra("login", true);
        SinkronisasiServerToDevice layar = Robolectric.buildActivity(SinkronisasiServerToDevice.class, intent).setup().get();
        assertTrue(TestApp.tunggu(layar::isFinishing));
        assertEquals("sukses", shadowOf(layar).getResultIntent().getStringExtra("result"));
        assertEquals("Nasi Goreng,Es Kopi,Teh Manis", isi("nama_barang", "data_barang"));
    }

    @Test
    public void ditolakBilaAdaYangBelumTerkirim() {
        // create, unlike createPull, stores an item that has not yet been sent. The menu therefore
        // starts no activity and shows the TIDAK DIIJINKAN dialog.
        new ModelBarang(menu).create(new DataBarang(5, 10000, 15000, 0f, "B001", "Baru", "Makanan", "", "", "", "[]", 1));
        menu.findViewById(R.id.server_to_device).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("TIDAK DIIJINKAN", teks(ShadowDialog.getLatestDialog().findViewById(R.id.judul_dialog)));
    }

    @Test
    public void koneksiGagal() throws Exception {
        SinkronisasiServerToDevice layar = buka();
        // The backend stops after the screen is open, so only the pelanggan request fails. Its
        // icon must not be left animating.
        BackendStandIn.stop();
        layar.findViewById(R.id.sinkronisasi_pelanggan).performClick();
        assertTrue(TestApp.tunggu(() -> ShadowDialog.getLatestDialog() != null));
        assertNull(layar.findViewById(R.id.i_pelanggan).getAnimation());
        assertEquals("KONEKSI GAGAL", teks(ShadowDialog.getLatestDialog().findViewById(R.id.judul_dialog)));
    }

    @Test
    public void tokenDitolak() throws Exception {
        SinkronisasiServerToDevice layar = buka();
        // commit writes the rejected token synchronously, before the taps read it.
        menu.getSharedPreferences("myloginapp", 0).edit().putString("token", "kedaluwarsa").commit();
        int[] ikon = {R.id.i_laporan, R.id.i_pelanggan, R.id.i_diskon, R.id.i_pajak};
        for (int id : new int[]{R.id.sinkronisasi_laporan, R.id.sinkronisasi_pelanggan, R.id.sinkronisasi_diskon, R.id.sinkronisasi_pajak}) {
            layar.findViewById(id).performClick();
        }
        // The wait ends only when none of the four icons is still animating.
        assertTrue(TestApp.tunggu(() -> Arrays.stream(ikon).allMatch(id -> layar.findViewById(id).getAnimation() == null)));
        assertEquals("TOKEN DITOLAK", teks(ShadowDialog.getLatestDialog().findViewById(R.id.judul_dialog)));
    }
}
