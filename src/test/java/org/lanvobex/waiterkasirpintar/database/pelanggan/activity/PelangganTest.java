/*
 * Robolectric tests of the customer screens: the list opened as row 3 of the database menu and
 * filled from BackendStandIn, the add and edit forms, the detail screen with its counts and
 * delete, and the per-customer sale lists. bukaDaftar, sentuh, bukaDetail and isi are shared
 * steps, and bukaDetail stores two sales under Siti's email before tapping her row so the detail
 * screen has counts and lists to show.
 */
package org.lanvobex.waiterkasirpintar.database.pelanggan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lanvobex.waiterkasirpintar.pengaturan.PengaturanTest.ikuti;
import static org.lanvobex.waiterkasirpintar.pengaturan.PengaturanTest.teks;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.TestApp;
import org.lanvobex.waiterkasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.waiterkasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.waiterkasirpintar.pengaturan.PengaturanTest;
import org.lanvobex.waiterkasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksi;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PelangganTest {
    /**
     * The email that ties the backend's customer Siti to the sales stored in bukaDetail and to the
     * add form's duplicate check.
     */
    static final String SITI = "siti@pelanggan.example";

    @After
    public void selesai() {
        BackendStandIn.stop();
    }

    /** The customer list, once the backend's list/pelanggan has filled it. */
    static Pelanggan bukaDaftar() throws Exception {
        Pelanggan layar = PengaturanTest.bukaDatabase(3, Pelanggan.class);
        assertTrue(TestApp.tunggu(() -> teks(layar.findViewById(R.id.listDataBarang)).contains("Siti")));
        return layar;
    }

    /** A tap (down, then up) on the view's middle, or a long press when lama. */
    static void sentuh(View induk, View baris, boolean lama) {
        // getX and getY are relative to the parent, so the row's middle is in the parent's own
        // coordinates, which is what induk.dispatchTouchEvent expects.
        float x = baris.getX() + baris.getWidth() / 2f, y = baris.getY() + baris.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        induk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the down event 1500 ms is well past the long-press timeout, while 50 ms stays a
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lama ? 1500 : 50));
        induk.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The 500 ms afterwards lets the click or long-click callbacks posted on release run
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Siti's detail screen, opened by a tap on her row, with one cash and one credit sale of hers stored. */
    static PelangganDetail bukaDetail() throws Exception {
        Pelanggan layar = bukaDaftar();
        ModelTransaksi jual = new ModelTransaksi(layar);
        // One cash and one credit sale, so the detail screen counts one of each and the credit
        // list holds only the 20000 sale.
        jual.createSinkron(new DataTransaksi(0, "2024-01-05 12:30:00", "{\"total\":30000}", 30000, 12000, 1, SITI, "Siti", "", "tunai", TestApp.EMAIL, "Andi", 0, 0, 0, 0));
        jual.createSinkron(new DataTransaksi(0, "2024-01-06 12:30:00", "{\"total\":20000}", 20000, 8000, 1, SITI, "Siti", "2024-02-06", "kredit", TestApp.EMAIL, "Andi", 0, 0, 0, 0));
        RecyclerView list = layar.findViewById(R.id.listDataBarang);
        // The first row is tapped; this expects it to be Siti's.
        sentuh(list, list.getChildAt(0), false);
        return ikuti(layar, PelangganDetail.class);
    }

    static PelangganTambah isi(PelangganTambah form, String nama, String email) {
        ((EditText) form.findViewById(R.id.edit_nama)).setText(nama);
        ((EditText) form.findViewById(R.id.edit_email)).setText(email);
        ((EditText) form.findViewById(R.id.edit_telepon)).setText("0813");
        ((EditText) form.findViewById(R.id.edit_alamat)).setText("Jl. Anggrek 5");
        // On success the form finishes; on a refusal it stays open with a toast, which the tests
        // check through the returned form.
        form.findViewById(R.id.simpan).performClick();
        return form;
    }

    @Test
    public void daftarCariTambahDanUrut() throws Exception {
        Pelanggan layar = bukaDaftar();
        View list = layar.findViewById(R.id.listDataBarang);
        ((EditText) layar.findViewById(R.id.cari_barang)).setText("xyz");
        // idle lets the search run on each typed text: "xyz" shows the not-found row, and
        // lower-case "sit" still finds Siti.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(teks(list).contains("Pelanggan tidak ditemukan"));
        ((EditText) layar.findViewById(R.id.cari_barang)).setText("sit");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(teks(list).contains("Siti"));

        layar.findViewById(R.id.fab).performClick();
        assertTrue(isi(ikuti(layar, PelangganTambah.class), "Andi", "zed@contoh.id").isFinishing());
        // The form finishing and the row being found show the customer was written to the local
        // table.
        assertEquals(1, new ModelPelanggan(layar).findPartial("zed@contoh.id").size());
        // the stand-in's shop isn't premium: create/pelanggan answers "premium-only", the customer stays local
        assertTrue(TestApp.tunggu(() -> layar.getSharedPreferences("myloginapp", 0).getInt("akun_premium", 1) == 0));

        PengaturanTest.urutNama(layar, list, "Andi", "Siti");
    }

    @Test
    public void namaKosongDanEmailTerpakaiDitolak() throws Exception {
        Pelanggan layar = bukaDaftar();
        layar.findViewById(R.id.fab).performClick();
        PelangganTambah form = ikuti(layar, PelangganTambah.class);
        isi(form, "", "baru@contoh.id");
        assertTrue(PengaturanTest.toast().contains("Nama harus terisi"));
        isi(form, "Siti Dua", SITI);
        assertTrue(PengaturanTest.toast().contains("Email sudah terdaftar"));
        assertFalse(form.isFinishing());
        // Only one name containing Siti is stored, so "Siti Dua" with a taken email was not
        // written.
        assertEquals(1, new ModelPelanggan(layar).findPartial("Siti").size());
    }

    @Test
    public void detailUbahDanHapus() throws Exception {
        PelangganDetail detail = bukaDetail();
        String isi = teks(detail.getWindow().getDecorView());
        // These come from the backend's customer record and from the two sales stored by
        // bukaDetail.
        for (String s : new String[]{"Siti", SITI, "081200000001", "Jl. Mawar 2", "Tot. semua transaksi : 1 kali", "Tot. piutang : 1 kali"}) {
            assertTrue(s, isi.contains(s));
        }

        detail.findViewById(R.id.edit).performClick();
        PelangganEdit edit = ikuti(detail, PelangganEdit.class);
        assertEquals(SITI, ((EditText) edit.findViewById(R.id.edit_email)).getText().toString());
        // Saving with her own email is accepted, unlike on the add form, and the phone becomes the
        // 0813 that isi types.
        isi(edit, "Siti Aminah", SITI);
        ModelPelanggan pelanggan = new ModelPelanggan(detail);
        assertEquals("0813", pelanggan.findPartial("Siti Aminah").get(0).getNoTelepon());

        detail.findViewById(R.id.hapus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ya).performClick();
        assertTrue(pelanggan.findPartial("Siti").isEmpty());
        // The local row goes at once; the backend's list empties only after the delete request is
        // answered, hence the wait.
        assertTrue(TestApp.tunggu(() -> ((List<?>) BackendStandIn.getData().get("pelanggan")).isEmpty()));
    }

    @Test
    public void hapusTanpaKoneksiTetapMenunggu() throws Exception {
        PelangganDetail detail = bukaDetail();
        BackendStandIn.stop();
        detail.findViewById(R.id.hapus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ya).performClick();
        ModelPelanggan pelanggan = new ModelPelanggan(detail);
        assertTrue(pelanggan.findPartial("Siti").isEmpty());
        // the server didn't answer: the row stays, marked deleted, for a later try
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep and idle give the failed request time and let its result run; the row is then
        // counted as deleted, though findPartial no longer returns it.
        assertEquals(1, pelanggan.totalDeleted());
    }

    @Test
    public void transaksiPelangganStrukDanHapus() throws Exception {
        PelangganDetail detail = bukaDetail();
        detail.findViewById(R.id.list_kredit).performClick();
        ListView kredit = ikuti(detail, PelangganDetailTransaksi.class).findViewById(R.id.listTransaksiBarang);
        // The credit list shows only the credit sale, checked by its total of 20000.
        assertEquals(1, kredit.getAdapter().getCount());
        assertEquals(20000, ((DataTransaksi) kredit.getAdapter().getItem(0)).getTotal(), 0);

        detail.findViewById(R.id.list_transaksi).performClick();
        PelangganDetailTransaksi layar = ikuti(detail, PelangganDetailTransaksi.class);
        ListView list = layar.findViewById(R.id.listTransaksiBarang);
        assertEquals(2, list.getAdapter().getCount());
        sentuh(list, list.getChildAt(1), false);
        // Row 1 is the 20000 sale, and tapping it starts a screen given that sale's JSON as the
        // KEY extra.
        assertEquals("{\"total\":20000}", shadowOf(layar).getNextStartedActivity().getStringExtra("KEY"));

        sentuh(list, list.getChildAt(0), true);
        // A long press on row 0 shows an action mode; the first ActionMenuItemView in the window
        // is taken as its delete item, confirmed in the dialog below.
        PengaturanTest.cari(layar.getWindow().getDecorView(), ActionMenuItemView.class).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ya).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // The list drops the sale, yet the report model still returns a row for Siti whose first
        // entry now has status_update 3.
        assertEquals(3, new ModelLaporan(layar).listTransaksiPelanggan(SITI).get(0).getStatus_update());
    }

    @Test
    public void tanpaHakAksesAngkaDanHapusTersembunyi() throws Exception {
        PelangganDetail detail = bukaDetail();
        detail.getSharedPreferences("shared_role", 0).edit().putInt("laporan_jumlah_transaksi", 0).putInt("hapus_pelanggan", 0).commit();
        // The screen is rebuilt with the same intent so its onCreate reads the role values just
        // set to 0.
        detail = Robolectric.buildActivity(PelangganDetail.class, detail.getIntent()).setup().get();
        assertTrue(teks(detail.getWindow().getDecorView()).contains("Tot. semua transaksi : No Access"));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.hapus).getVisibility());
    }
}
