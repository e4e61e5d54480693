package org.lanvobex.waiterkasirpintar.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.BackendStandIn;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.MainActivity;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.SplashScreen;
import org.lanvobex.waiterkasirpintar.TestApp;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.database.pelanggan.activity.Pelanggan;
import org.lanvobex.waiterkasirpintar.pengaturan.PengaturanTest;
import org.lanvobex.waiterkasirpintar.transaction.activity.AddOn;
import org.lanvobex.waiterkasirpintar.transaction.activity.CatatanTransaksi;
import org.lanvobex.waiterkasirpintar.transaction.activity.Invoice;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStruk;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelCatatan;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksiSementara;
import org.lanvobex.waiterkasirpintar.vendor.barcodeScanner.FullScannerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The order screen (Transaksi in MainActivity), run from the app's start with the items a sync leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class TransaksiTest {
    /**
     * Adapter positions of the seeded items in the unfiltered list. They match the order of
     * findAutoComplete with empty filters, which ketuk relies on to map a position to an item id.
     * Keju is the fifth row, at 4.
     */
    static final int NASI = 0, KOPI = 1, TEH = 2, JUS = 3;
    /**
     * Kept so pindaiBarcode can pause and resume the main screen to make it reread the scanned
     * code.
     */
    ActivityController<MainActivity> layarUtama;
    MainActivity main;
    /**
     * Root view of the fragment in R.id.container; the order screen's widgets are looked up from
     * here.
     */
    View v;
    /**
     * The item list that taps and long presses are sent to.
     */
    RecyclerView daftar;

    /**
     * The tax preference is written before any screen is built, so the screens that read it see
     * 10%. For example, keranjangDanRingkasan expects 48000 to become 52,800.
     */
    @Before
    public void buka() throws Exception {
        TestApp.startBackend();
        TestApp.loginBerbayar();
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("pengaturan", 0).edit().putFloat("pengaturan_pajak_default", 10f).commit();
        // The splash is created before the items are inserted, and 103 waits for its next
        // activity, so the rows are in place before MainActivity lists them. Stock 2 on Es Kopi
        // feeds stokDibatasi, the 10% discount on Teh Manis gives 18000, and category "add on"
        // makes Keju the add-on.
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashScreen.class).create().get());
        ModelBarang mb = new ModelBarang(c);
        mb.createPull(barang("BRG001", "Nasi Goreng", "Makanan", 50, 15000, 0, "null"));
        mb.createPull(barang("BRG002", "Es Kopi", "Minuman", 2, 12000, 0, "null"));
        mb.createPull(barang("BRG003", "Teh Manis", "Minuman", 40, 20000, 10, "null"));
        // Grosir tiers where j is a minimum quantity and h its price: tipeHarga buys 3 at 8000,
        // and dropping to 2 falls back to 10000.
        mb.createPull(barang("BRG004", "Jus Jeruk", "Minuman", 20, 10000, 0, "[{\"Grosir\":[{\"j\":1,\"h\":10000},{\"j\":3,\"h\":8000}]}]"));
        mb.createPull(barang("ADD01", "Keju", "add on", 10, 3000, 0, "null"));
        TestApp.tunggu(() -> splash.peekNextStartedActivity() != null);
        // setup runs create, start and resume. The splash's intent is passed on so MainActivity
        // gets whatever extras it carries.
        layarUtama = Robolectric.buildActivity(MainActivity.class, splash.getNextStartedActivity()).setup();
        main = layarUtama.get();
        // Lets posted work finish before the fragment view and list are read.
        idle();
        v = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        daftar = v.findViewById(R.id.pencarian_barang);
    }

    @After
    public void tutup() {
        BackendStandIn.stop();
    }

    /**
     * The second value is half the price. diskonUmumRupiah subtracts it in its expected profit,
     * which is 7500 for Nasi Goreng.
     */
    static DataBarang barang(String kode, String nama, String kategori, double stok, double harga, float diskon, String grosir) {
        return new DataBarang(stok, harga / 2, harga, diskon, 0, kode, nama, kategori, "", "", "", "", "", grosir, 0, "", "");
    }

    /**
     * Runs only tasks already due on the main looper, without moving the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward so delayed tasks run, such as a list tap or a long-press
     * timeout.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap on a list row; list taps are delivered after a short delay. */
    static void pilih(ListView lv, int pos) {
        // performItemClick only queues the tap, so 100 ms of looper time lets it arrive.
        shadowOf(lv).performItemClick(pos);
        idle(100);
    }

    /** A long press on a list row shows its swipe menu; its first button (delete) is tapped. */
    static void hapusGeser(ListView lv, int pos) {
        // Calls the long-click listener directly, with the position also passed as the id. It then
        // clicks the first child of the latest popup window, so no other popup may open in
        // between.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(pos), pos, pos);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        idle();
    }

    /** A finger on a row of a RecyclerView: held for tahan ms (a long press from 600) and lifted. */
    static void sentuh(RecyclerView rv, int pos, long tahan) {
        // The row must already be laid out, otherwise findViewHolderForAdapterPosition returns
        // null.
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        long t = SystemClock.uptimeMillis();
        // Down and up both land 5 px inside the row's top-left corner, so the touch hits that row.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getX() + 5, row.getY() + 5, 0));
        idle(tahan);
        // A hold under 600 ms ends with ACTION_UP and counts as a tap; a longer hold ends the
        // gesture with ACTION_CANCEL after the long press has fired.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + tahan, tahan < 600 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, row.getX() + 5, row.getY() + 5, 0));
        idle();
    }

    /** Taps an item row (its click listener), then waits for the background count update. */
    void ketuk(int pos) throws Exception {
        // Finds the item's id through the same empty-filter order as the list, then reads its
        // stored transaction count.
        ModelBarang mb = new ModelBarang(main);
        int id = mb.findAutoComplete("", "").get(pos).getId();
        double awal = mb.getJumlahTransaksi(id);
        daftar.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // The count is updated off the main thread, so the test polls until it differs from the
        // earlier value instead of just idling. A tap that changes nothing (stock used up) must
        // use performClick instead, as stokDibatasi does.
        TestApp.tunggu(() -> mb.getJumlahTransaksi(id) != awal);
    }

    /**
     * The most recently shown dialog, which after a klik is the one that tap opened.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The decor view lets a dialog's widgets be found by id with teks, isi and klik.
     */
    static View dlg() {
        return dialog().getWindow().getDecorView();
    }

    static String teks(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * setText fires any text watchers, so typing into the search field filters the list at once,
     * as cariKategoriDanGrid checks.
     */
    static void isi(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    /**
     * Idles after the click so dialogs and updates posted by the handler are visible to the next
     * step.
     */
    static void klik(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void klik(Activity a, int id) {
        klik(a.getWindow().getDecorView(), id);
    }

    /** The text of the latest CustomToast. */
    static String toast() {
        // Reads R.id.text from the custom toast view; plain toasts are read with
        // getTextOfLatestToast instead, as in isianWajib.
        return teks(ShadowToast.getLatestToast().getView(), R.id.text);
    }

    /**
     * Overwritten by each ikuti. Tests copy it into a local variable when they need an earlier
     * request after opening another screen.
     */
    Intent diminta;

    /** Builds the screen that dari just started (the request kept in diminta). */
    <T extends Activity> T ikuti(Activity dari, Class<T> kelas) {
        // Fails unless the next started activity is the expected class, then builds it from that
        // exact intent so its extras are kept.
        diminta = shadowOf(dari).getNextStartedActivity();
        assertEquals(kelas.getName(), diminta.getComponent().getClassName());
        return Robolectric.buildActivity(kelas, diminta).setup().get();
    }

    /** Hands the result of a finished screen back to the one that asked for it. */
    static void kembali(Activity dari, Activity ke, Intent minta) {
        // Passes the finished screen's result code and intent to ke as the result for request
        // minta, then idles so the handler's updates appear.
        shadowOf(ke).receiveResult(minta, shadowOf(dari).getResultCode(), shadowOf(dari).getResultIntent());
        idle();
    }

    /** Picks an entry of the "more" menu (0 clear the order, 1 list or grid). */
    void pilihMenu(int pos) {
        // The popup's content is walked through first children until the ListView, so any wrapping
        // layouts around it do not matter.
        klik(v, R.id.more);
        View isi = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(isi instanceof ListView)) isi = ((ViewGroup) isi).getChildAt(0);
        ((ListView) isi).performItemClick(null, pos, pos);
        idle();
    }

    /**
     * The activity's own list, so its size and lines reflect every change made since.
     */
    List<DataStruk> keranjang() {
        return main.transaksiBarang;
    }

    /**
     * Opens the payment view. Tests check subtotals that include add-ons only after this step.
     */
    void bukaPembayaran() {
        klik(v, R.id.kotak_tunai_relative);
    }

    /** Long press on an item row (no price types): the quantity dialog. */
    View dialogJumlah(int pos) {
        // A 1000 ms hold is a long press. It opens the quantity dialog for items without price
        // types.
        sentuh(daftar, pos, 1000);
        return dlg();
    }

    // ---- jobs ----

    @Test
    public void tipeHargaBarisDaurUlang() {
        // Jus now has a Grosir type with one tier and a Member type with two tiers.
        new ModelBarang(main).updatePullKode(barang("BRG004", "Jus Jeruk", "Minuman", 20, 10000, 0,
                "[{\"Grosir\":[{\"j\":3,\"h\":8000}]},{\"Member\":[{\"j\":1,\"h\":9000},{\"j\":5,\"h\":7000}]}]"), "BRG004");
        sentuh(daftar, JUS, 1000);
        ListView tipe = dialog().findViewById(R.id.list_tipe_harga);
        // a row scrolled out is handed back for another type
        View baris = tipe.getAdapter().getView(1, tipe.getAdapter().getView(0, null, tipe), tipe);
        assertEquals("Member", teks(baris, R.id.nama_tipe_harga));
        assertEquals(2, ((ViewGroup) baris.findViewById(R.id.horizon)).getChildCount());
    }

    /**
     * The small screen is used so the category scroll and the grid can be checked within a limited
     * height.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void cariKategoriDanGrid() throws Exception {
        isi(v, R.id.cari_barang, "kopi");
        // Only Es Kopi matches "kopi"; clearing the search brings back all five items.
        assertEquals(1, daftar.getAdapter().getItemCount());
        isi(v, R.id.cari_barang, "");
        assertEquals(5, daftar.getAdapter().getItemCount());
        ViewGroup kategori = v.findViewById(R.id.daftar_kategori);
        // Three category buttons; checking the second, Minuman, scrolls the list so its first
        // item, Es Kopi, is the first one visible.
        assertEquals(3, kategori.getChildCount());
        CompoundButton minuman = (CompoundButton) kategori.getChildAt(1);
        assertEquals("Minuman", minuman.getText().toString());
        minuman.setChecked(true);
        idle(100);
        assertEquals(KOPI, ((LinearLayoutManager) daftar.getLayoutManager()).findFirstVisibleItemPosition());

        // Menu entry 1 switches to the grid. Asking for 12 columns gives a span of 10, and 10 is
        // what is stored.
        pilihMenu(1);
        isi(dlg(), R.id.isi, "12");
        klik(dlg(), R.id.ya);
        assertEquals(10, ((GridLayoutManager) daftar.getLayoutManager()).getSpanCount());
        assertEquals(10, main.getSharedPreferences("pengaturan", 0).getInt("jumlah_grid_view", 0));
        // A tap in grid mode still adds to the cart.
        ketuk(NASI);
        assertEquals(1, keranjang().size());
    }

    /** From a quantity or edit dialog: the add-on screen, Keju (its row 0) confirmed, back in the dialog. */
    private void tambahKeju(View d) throws Exception {
        // Opens AddOn from the dialog. A 50 ms tap on Keju opens the confirm dialog, lanjut
        // confirms, and the result goes back to main while dialog d stays open.
        klik(d, R.id.add_on);
        AddOn addOn = ikuti(main, AddOn.class);
        Intent mintaAddOn = diminta;
        sentuh(addOn.findViewById(R.id.pencarian_barang), 0, 50);
        klik(dlg(), R.id.lanjut);
        kembali(addOn, main, mintaAddOn);
    }

    /**
     * A single tap adds one Nasi at 15000. A long press on the same row then opens the quantity
     * dialog with that line's quantity of 1.
     */
    @Test
    public void tambahBarang() throws Exception {
        ketuk(NASI);
        assertEquals(1, keranjang().size());
        assertEquals(15000, keranjang().get(0).getSub_total(), 0);
        assertEquals("1 Pesanan", teks(v, R.id.jumlah_barang));

        View d = dialogJumlah(NASI);
        assertEquals("1", teks(d, R.id.jumlahBarang));
        klik(d, R.id.tambah_barang);
        tambahKeju(d);
        assertEquals("1 x Keju", teks(d, R.id.keterangan));
        klik(d, R.id.lanjut);

        DataStruk baris = keranjang().get(0);
        assertEquals(2, baris.getBanyak_barang(), 0);
        assertEquals("Keju", baris.getAdd_on().get(0).getNama_barang());
        bukaPembayaran();
        // The add-on is counted once, not per unit: 2 x 15000 + 3000 = 33000.
        assertEquals(2 * 15000 + 3000, keranjang().get(0).getSub_total(), 0);
    }

    /**
     * Keju chosen in Es Kopi's dialog goes only on Es Kopi's line: 12000 + 3000 = 15000, while the
     * Nasi line stays at 15000 with no add-ons.
     */
    @Test
    public void addOnTetapDiBarisnya() throws Exception {
        ketuk(NASI);
        View d = dialogJumlah(KOPI);
        tambahKeju(d);
        klik(d, R.id.lanjut);
        bukaPembayaran();
        assertEquals("Nasi Goreng", keranjang().get(0).getNama_barang());
        assertTrue(keranjang().get(0).getAdd_on().isEmpty());
        assertEquals(15000, keranjang().get(0).getSub_total(), 0);
        assertEquals(12000 + 3000, keranjang().get(1).getSub_total(), 0);
    }

    /**
     * After Back closes a dialog holding a chosen add-on, Es Kopi's next dialog must not pick up
     * that Keju.
     */
    @Test
    public void addOnDialogDitinggalkan() throws Exception {
        View d = dialogJumlah(NASI);
        tambahKeju(d);
        dialog().onBackPressed();
        klik(dialogJumlah(KOPI), R.id.lanjut);
        assertTrue(keranjang().get(0).getAdd_on().isEmpty());

        // The edit dialog of a cart line, left with Back, leaves the line's add-ons as they were.
        bukaPembayaran();
        pilih(v.findViewById(R.id.listTransaksiBarang), 0);
        tambahKeju(dlg());
        dialog().onBackPressed();
        assertTrue(keranjang().get(0).getAdd_on().isEmpty());
        assertEquals(12000, keranjang().get(0).getSub_total(), 0);
    }

    /**
     * With the add-on quantity cleared, lanjut keeps both the dialog and AddOn open; hapus closes
     * the dialog.
     */
    @Test
    public void dialogAddOnKosongDanBatal() throws Exception {
        klik(dialogJumlah(NASI), R.id.add_on);
        AddOn addOn = ikuti(main, AddOn.class);
        sentuh(addOn.findViewById(R.id.pencarian_barang), 0, 50);
        isi(dlg(), R.id.jumlahBarang, "");
        klik(dlg(), R.id.lanjut);
        assertTrue(dialog().isShowing());
        assertFalse(addOn.isFinishing());
        klik(dlg(), R.id.hapus);
        assertFalse(dialog().isShowing());
    }

    /**
     * A second "add on" item makes two of six items in the add-on list; the search "saus" leaves
     * one.
     */
    @Test
    public void daftarAddOnHanyaAddOn() throws Exception {
        new ModelBarang(main).createPull(barang("ADD02", "Saus Keju", "add on", 10, 2000, 0, "null"));
        klik(dialogJumlah(NASI), R.id.add_on);
        AddOn addOn = ikuti(main, AddOn.class);
        RecyclerView daftarAddOn = addOn.findViewById(R.id.pencarian_barang);
        assertEquals(2, daftarAddOn.getAdapter().getItemCount());
        isi(addOn.getWindow().getDecorView(), R.id.cari_barang, "saus");
        assertEquals(1, daftarAddOn.getAdapter().getItemCount());
        // Lets the filtered rows bind before their text is read.
        idle();
        assertTrue(PengaturanTest.teks(daftarAddOn).contains("Saus Keju"));
    }

    @Test
    public void barisDihapusMulaiLagi() throws Exception {
        ketuk(NASI);
        ketuk(NASI);
        ketuk(KOPI);
        ketuk(KOPI);
        ketuk(TEH);
        bukaPembayaran();
        ListView daftarPesanan = v.findViewById(R.id.listTransaksiBarang);
        hapusGeser(daftarPesanan, 0);
        pilih(daftarPesanan, 0);
        klik(dlg(), R.id.hapus);
        klik(v, R.id.back_space);
        ketuk(NASI);
        ketuk(KOPI);
        assertEquals(1, keranjang().get(1).getBanyak_barang(), 0);
        assertEquals(1, keranjang().get(2).getBanyak_barang(), 0);
    }

    /**
     * "ju" matches Jus Jeruk and Keju. Deleting a cart line while this search is active keeps
     * those two rows and drops the order count to 1.
     */
    @Test
    public void hapusSaatMencari() throws Exception {
        ketuk(NASI);
        ketuk(KOPI);
        isi(v, R.id.cari_barang, "ju");
        assertEquals(2, daftar.getAdapter().getItemCount());
        bukaPembayaran();
        hapusGeser(v.findViewById(R.id.listTransaksiBarang), 0);
        assertEquals(2, daftar.getAdapter().getItemCount());
        assertEquals("1 Pesanan", teks(v, R.id.jumlah_barang));
    }

    /**
     * Deleting the only line through its edit dialog brings the counter to 0.
     */
    @Test
    public void hapusBarisTerakhir() throws Exception {
        ketuk(NASI);
        bukaPembayaran();
        pilih(v.findViewById(R.id.listTransaksiBarang), 0);
        klik(dlg(), R.id.hapus);
        assertEquals("0 Pesanan", teks(v, R.id.jumlah_barang));
    }

    /**
     * The plus icon opens a dialog for an item that is not in the list. One plus tap gives a
     * quantity of 2, so 2 x 2000 = 4000.
     */
    @Test
    public void barangLain() {
        klik(v, R.id.gambar_tambah);
        View d = dlg();
        isi(d, R.id.editNamaBarang, "Kerupuk");
        isi(d, R.id.editHargaJual, "2000");
        klik(d, R.id.tambah_barang);
        klik(d, R.id.lanjut);
        assertEquals("Kerupuk", keranjang().get(0).getNama_barang());
        assertEquals(4000, keranjang().get(0).getSub_total(), 0);
    }

    /**
     * After one Nasi is removed: (15000 + 18000) x 1.1 = 36,300. After the Teh line is swiped
     * away: 15000 x 1.1 = 16,500.
     */
    @Test
    public void keranjangDanRingkasan() throws Exception {
        ketuk(NASI);
        ketuk(NASI);
        ketuk(TEH);
        bukaPembayaran();
        // (2 x 15000 + 20000 - 10%) + 10% tax
        assertEquals("Rp 52,800", teks(v, R.id.daftar_item));
        assertEquals("Pajak : 10%", teks(v, R.id.txt_pajak));

        ListView daftarPesanan = v.findViewById(R.id.listTransaksiBarang);
        pilih(daftarPesanan, 0);
        View d = dlg();
        klik(d, R.id.kurang_barang);
        klik(d, R.id.lanjut);
        assertEquals(1, keranjang().get(0).getBanyak_barang(), 0);
        assertEquals("Rp 36,300", teks(v, R.id.daftar_item));

        hapusGeser(daftarPesanan, 1);
        assertEquals(1, keranjang().size());
        assertEquals("Rp 16,500", teks(v, R.id.daftar_item));
    }

    /** Ticks the quantity dialog's note box and opens the note screen from it. */
    private CatatanTransaksi bukaCatatan(View jumlah) {
        ((CompoundButton) jumlah.findViewById(R.id.checkBox4)).setChecked(true);
        klik(jumlah, R.id.more_catatan);
        return ikuti(main, CatatanTransaksi.class);
    }

    /**
     * The note screen starts with the two stored notes; adding "pedas" makes three, and the swipe
     * delete brings the table back to two.
     */
    @Test
    public void catatan() throws Exception {
        View d = dialogJumlah(NASI);
        CatatanTransaksi layar = bukaCatatan(d);
        ListView daftarCatatan = layar.findViewById(R.id.pencarian_barang);
        assertEquals(2, daftarCatatan.getAdapter().getCount());

        klik(layar, R.id.fab);
        isi(dlg(), R.id.isi, "pedas");
        klik(dlg(), R.id.ya);
        assertEquals(3, daftarCatatan.getAdapter().getCount());

        hapusGeser(daftarCatatan, 0);
        assertEquals(2, new ModelCatatan(layar).getCount());

        // "ped" leaves one row, and picking it returns "pedas" to the quantity dialog through the
        // request kept by bukaCatatan.
        isi(layar.getWindow().getDecorView(), R.id.cari_barang, "ped");
        assertEquals(1, daftarCatatan.getAdapter().getCount());
        pilih(daftarCatatan, 0);
        kembali(layar, main, diminta);
        assertEquals("pedas", teks(d, R.id.tambah_catatan));
        klik(d, R.id.lanjut);
        assertEquals("pedas", keranjang().get(0).getCatatan());
    }

    /**
     * Cash flow: Invoice opens Pelanggan, the test waits for its refresh to finish, taps row 0,
     * and results go back up to main, which then shows that customer.
     */
    @Test
    public void pelangganDanPembayaran() throws Exception {
        ketuk(NASI);
        bukaPembayaran();
        // cash: a customer from the list
        klik(v, R.id.pelanggan);
        Invoice invoice = ikuti(main, Invoice.class);
        Intent mintaInvoice = diminta;
        klik(invoice, R.id.linier_tambah_pelanggan);
        Pelanggan pelanggan = ikuti(invoice, Pelanggan.class);
        SwipeRefreshLayout segarkan = pelanggan.findViewById(R.id.swipeContainer);
        assertTrue(TestApp.tunggu(() -> !segarkan.isRefreshing()));
        sentuh(pelanggan.findViewById(R.id.listDataBarang), 0, 50);
        kembali(pelanggan, invoice, diminta);
        klik(invoice, R.id.btn_simpan);
        kembali(invoice, main, mintaInvoice);
        assertEquals("Siti", teks(v, R.id.nama_pelanggan));

        // credit with a due date (the first tap on Credit after a cash pick, see the Invoice mend)
        ((CompoundButton) v.findViewById(R.id.rCredit)).setChecked(true);
        klik(v, R.id.pelanggan);
        invoice = ikuti(main, Invoice.class);
        mintaInvoice = diminta;
        // The credit Invoice is opened with the id of the customer picked earlier.
        assertEquals(1, diminta.getIntExtra("id_pelanggan", 0));
        klik(invoice, R.id.jatuh_tempo);
        DatePickerDialog tanggal = (DatePickerDialog) dialog();
        // DatePicker months start at 0, so month 2 is March, and the extra checked on reopening is
        // day/month/year with month 03.
        tanggal.updateDate(2027, 2, 5);
        tanggal.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        klik(invoice, R.id.set);
        kembali(invoice, main, mintaInvoice);

        klik(v, R.id.pelanggan);
        assertEquals("05/03/2027", shadowOf(main).getNextStartedActivity().getStringExtra("jatuh_tempo"));
    }

    /**
     * Table "A/1" with two guests shows as "Meja A1/2": the typed slash is removed and the guest
     * count follows a slash.
     */
    @Test
    public void mejaDanTamu() {
        klik(v, R.id.lin_meja);
        View d = dlg();
        isi(d, R.id.nomor_meja, "A/1");
        klik(d, R.id.tambah_barang);
        klik(d, R.id.tambah_barang);
        klik(d, R.id.ya);
        assertEquals("Meja A1/2", teks(v, R.id.meja));
    }

    /**
     * Turns automatic receipt printing on, so this save must also print.
     */
    @Test
    public void simpanPesanan() throws Exception {
        main.getSharedPreferences("pengaturan", 0).edit().putBoolean("cetak_struk_otomatis", true)
                .putString("pengaturan_print_sementara", "3").commit();
        ketuk(NASI);
        bukaPembayaran();
        klik(v, R.id.lin_meja);
        isi(dlg(), R.id.nomor_meja, "7");
        isi(dlg(), R.id.jumlah_orang, "3");
        klik(dlg(), R.id.ya);
        klik(v, R.id.doneCheck);
        View simpan = dlg();
        klik(simpan, R.id.lin_pelanggan);
        Invoice invoice = ikuti(main, Invoice.class);
        isi(invoice.getWindow().getDecorView(), R.id.nama_pembeli, "Budi");
        klik(invoice, R.id.btn_simpan);
        kembali(invoice, main, diminta);
        assertEquals("Budi", teks(simpan, R.id.pelanggan));
        // A nanoTime name makes this order easy to find among others in the backend and Firestore.
        String nama = "Pesanan " + System.nanoTime();
        isi(simpan, R.id.isi, nama);
        isi(simpan, R.id.keterangan, "bungkus");

        PrintStream asli = System.out;
        ByteArrayOutputStream cetak = new ByteArrayOutputStream();
        // Printing is caught through System.out; the finally block always restores the real
        // stream.
        System.setOut(new PrintStream(cetak, true));
        try {
            simpan.findViewById(R.id.ya).performClick();
            String baris = new ModelTransaksiSementara(main).showAll().get(0).getData_transaksi();
            // The local row is JSON, where the table "7/3" appears with an escaped slash.
            assertTrue(baris.contains(nama) && baris.contains("Nasi Goreng") && baris.contains("Budi") && baris.contains("7\\/3"));
            // Waits until both the cart is cleared and the printed text shows the item.
            assertTrue(TestApp.tunggu(() -> keranjang().isEmpty() && cetak.toString().contains("Nasi Goreng")));
        } finally {
            System.setOut(asli);
        }

        Map<?, ?> diBackend = null;
        for (Object o : (List<?>) BackendStandIn.getData().get("transaksi_sementara")) {
            if (nama.equals(((Map<?, ?>) o).get("nama_transaksi"))) diBackend = (Map<?, ?>) o;
        }
        assertEquals("Budi", diBackend.get("nama_pelanggan"));
        assertEquals("7/3", diBackend.get("no_meja"));
        assertEquals("Nasi Goreng", ((Map<?, ?>) ((List<?>) diBackend.get("data_transaksi")).get(0)).get("nama_barang"));

        DocumentSnapshot pesanan = null;
        // Finds the order document in the store's collection by its name. Its DetailPesanan holds
        // one line, and Nasi's stock drops from 50 to 49.
        for (DocumentSnapshot ds : toko().get().getResult().getDocuments()) {
            if (ds.getString("DataPesanan").contains(nama)) pesanan = ds;
        }
        assertTrue(pesanan.getString("DataPesanan").contains("Budi"));
        List<DocumentSnapshot> detail = pesanan.getReference().collection("DetailPesanan").get().getResult().getDocuments();
        assertEquals(1, detail.size());
        assertEquals("Nasi Goreng", detail.get(0).getString("nama_barang"));
        assertEquals(49, new ModelBarang(main).findStokBarang("BRG001"), 0);

        // the saved order's remark is not the next order's line note
        idle();
        ketuk(NASI);
        assertEquals("", keranjang().get(0).getCatatan());
    }

    @Test
    public void kosongkanDanNomorStruk() throws Exception {
        // Another order is written with NoStruk equal to the highest plus 5, so the proposed name
        // uses the number after it. For example, if the highest is 10, that order gets 15 and the
        // dialog shows "Order - 16".
        List<DocumentSnapshot> atas = toko().orderBy("NoStruk", Query.Direction.DESCENDING).limit(1).get().getResult().getDocuments();
        long nomor = (atas.isEmpty() ? 0 : atas.get(0).getLong("NoStruk")) + 5;
        DocumentReference lain = toko().document();
        lain.set(Map.of("NoStruk", nomor, "StatusPesanan", 0L, "Timestamp", "2024-01-05 12:30:00",
                "DataPesanan", "{\"data_transaksi\":[],\"nama_transaksi\":\"Order lain\",\"created_at\":\"2024-01-05 12:30:00\"}"));
        idle();
        ketuk(NASI);
        ketuk(KOPI);
        bukaPembayaran();
        klik(v, R.id.doneCheck);
        assertEquals("Order - " + (nomor + 1), teks(dlg(), R.id.isi));
        // The other order is removed again before the save dialog is dismissed with tidak.
        lain.delete();
        klik(dlg(), R.id.tidak);

        // Menu entry 0 clears the cart, and Nasi's stored transaction count goes back to 0.
        pilihMenu(0);
        assertTrue(keranjang().isEmpty());
        assertEquals("0 Pesanan", teks(v, R.id.jumlah_barang));
        assertEquals(0, new ModelBarang(main).findAutoComplete("", "").get(NASI).getJumlah_transaksi(), 0);
    }

    CollectionReference toko() {
        // The collection is named by the id_toko stored at login, with an empty default if it is
        // missing.
        return FirebaseFirestore.getInstance().collection(main.getSharedPreferences("myloginapp", 0).getString("id_toko", ""));
    }

    @Test
    public void pindaiBarcode() throws Exception {
        // A stale value is stored first, so the test can check that tapping the barcode button
        // clears it.
        SharedPreferences databarang = main.getSharedPreferences("databarang", 0);
        databarang.edit().putString("barcode_value", "lama").commit();
        klik(v, R.id.barcode);
        assertEquals("", databarang.getString("barcode_value", null));
        // The camera permission is requested with code 22. The grant is delivered by hand with
        // that code, after which the scanner screen is started.
        assertEquals(22, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(22, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent kamera = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScannerActivity.class.getName(), kamera.getComponent().getClassName());

        // The camera is a device: the scanner screen is built and its decode callback handed a code.
        FullScannerActivity layar = Robolectric.buildActivity(FullScannerActivity.class, kamera).create().get();
        BarcodeView kameraView = ((DecoratedBarcodeView) layar.findViewById(R.id.scanner)).getBarcodeView();
        // The scanner's decode callback is a private field of BarcodeView, so it is read by
        // reflection and given a CODE_128 result for BRG002.
        Field f = BarcodeView.class.getDeclaredField("callback");
        f.setAccessible(true);
        ((BarcodeCallback) f.get(kameraView)).barcodeResult(new BarcodeResult(new Result("BRG002", null, null, BarcodeFormat.CODE_128), null));
        assertEquals("BRG002", databarang.getString("barcode_value", null));
        assertTrue(layar.isFinishing());

        // Pausing and resuming makes the main screen act on the stored code. It fills and shows
        // the search field, hides the barcode button, filters the list to Es Kopi, and clears the
        // stored code so it is used only once.
        layarUtama.pause().resume();
        idle();
        assertEquals("BRG002", teks(v, R.id.cari_barang));
        assertEquals(View.VISIBLE, v.findViewById(R.id.cari_barang).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.barcode).getVisibility());
        assertEquals(1, daftar.getAdapter().getItemCount());
        assertTrue(PengaturanTest.teks(daftar).contains("Es Kopi"));
        assertEquals("", databarang.getString("barcode_value", null));
    }

    // ---- rules ----

    @Test
    public void stokDibatasi() throws Exception {
        // Es Kopi has 2 in stock. The first plus tap reaches 2 and the second has no effect.
        // Typing 5 gives a toast and the field resets to 2.
        View d = dialogJumlah(KOPI);
        assertEquals("2 item", teks(d, R.id.jumlah_stok_habis));
        klik(d, R.id.tambah_barang);
        klik(d, R.id.tambah_barang);
        assertEquals("2", teks(d, R.id.jumlahBarang));
        isi(d, R.id.jumlahBarang, "5");
        klik(d, R.id.lanjut);
        assertEquals("Jumlah melebihi stok", toast());
        assertEquals("2", teks(d, R.id.jumlahBarang));
        klik(d, R.id.lanjut);
        assertEquals(2, keranjang().get(0).getBanyak_barang(), 0);

        // A plain click is used here, not ketuk, because the count does not change: with no stock
        // left, the out-of-stock dialog shows and the line stays at 2.
        daftar.findViewHolderForAdapterPosition(KOPI).itemView.performClick();
        idle();
        assertEquals(main.getString(R.string.stok_habis), teks(dlg(), R.id.judul_dialog));
        assertEquals(2, keranjang().get(0).getBanyak_barang(), 0);

        klik(dlg(), R.id.ya);
        // Setting "stok" in "kebutuhan" to false lifts the limit, so the next tap raises the line
        // to 3.
        main.getSharedPreferences("kebutuhan", 0).edit().putBoolean("stok", false).commit();
        ketuk(KOPI);
        assertEquals(3, keranjang().get(0).getBanyak_barang(), 0);
    }

    /**
     * Jus has one price type. Picking it opens the quantity dialog labelled "Tipe harga", and 3
     * units use the tier from 3: 3 x 8000 = 24000.
     */
    @Test
    public void tipeHarga() {
        sentuh(daftar, JUS, 1000);
        ListView tipe = dialog().findViewById(R.id.list_tipe_harga);
        assertEquals(1, tipe.getAdapter().getCount());
        pilih(tipe, 0);
        View d = dlg();
        assertEquals("Tipe harga", teks(d, R.id.txtHargaJual));
        isi(d, R.id.jumlahBarang, "3");
        klik(d, R.id.lanjut);
        assertEquals(8000, keranjang().get(0).getHarga_jual(), 0);
        assertEquals(24000, keranjang().get(0).getSub_total(), 0);

        bukaPembayaran();
        ListView daftarPesanan = v.findViewById(R.id.listTransaksiBarang);
        pilih(daftarPesanan, 0);
        klik(dlg(), R.id.kurang_barang);
        klik(dlg(), R.id.lanjut);
        // Lowered to 2 in the edit dialog, the price falls back to the tier from 1: 2 x 10000 =
        // 20000.
        assertEquals(10000, keranjang().get(0).getHarga_jual(), 0);
        assertEquals(20000, keranjang().get(0).getSub_total(), 0);
    }

    /**
     * Teh at 20000 less 10% gives 18000, and the edit dialog shows the discount as "10.0".
     */
    @Test
    public void diskonPersenDanRupiah() throws Exception {
        ketuk(TEH);
        assertEquals(18000, keranjang().get(0).getSub_total(), 0);
        bukaPembayaran();
        ListView daftarPesanan = v.findViewById(R.id.listTransaksiBarang);
        pilih(daftarPesanan, 0);
        View d = dlg();
        assertEquals("10.0", teks(d, R.id.ubah_diskon));
        ((CompoundButton) d.findViewById(R.id.rupiah)).setChecked(true);
        isi(d, R.id.ubah_diskon, "5000");
        klik(d, R.id.lanjut);
        // A rupiah discount is stored as a percentage: 5000 of 20000 is 25%, leaving 15000.
        assertEquals(25, keranjang().get(0).getDiskon(), 0);
        assertEquals(15000, keranjang().get(0).getSub_total(), 0);

        pilih(daftarPesanan, 0);
        d = dlg();
        // The reopened dialog takes 50 as a percentage: 20000 less 50% is 10000, not 20000 less
        // 50.
        isi(d, R.id.ubah_diskon, "50");
        klik(d, R.id.lanjut);
        assertEquals(10000, keranjang().get(0).getSub_total(), 0);

        // the edit's discount does not carry into the next item's quantity dialog
        klik(v, R.id.back_space);
        klik(dialogJumlah(NASI), R.id.lanjut);
        assertEquals(0, keranjang().get(1).getDiskon(), 0);
    }

    /**
     * Without a name, lanjut shows the missing-name toast. With a name but an empty price, nothing
     * is added.
     */
    @Test
    public void isianWajib() throws Exception {
        klik(v, R.id.gambar_tambah);
        View d = dlg();
        isi(d, R.id.editHargaJual, "2000");
        klik(d, R.id.lanjut);
        assertEquals(main.getString(R.string.transaksi_nama_barang_tidak), ShadowToast.getTextOfLatestToast());
        isi(d, R.id.editNamaBarang, "Kerupuk");
        isi(d, R.id.editHargaJual, "");
        klik(d, R.id.lanjut);
        assertTrue(keranjang().isEmpty());

        // A table number without guests shows a toast and leaves the label at "Meja & Orang";
        // tidak then closes the dialog.
        klik(v, R.id.lin_meja);
        d = dlg();
        isi(d, R.id.nomor_meja, "7");
        klik(d, R.id.ya);
        assertEquals("No meja dan jumlah orang wajib diisi", toast());
        assertEquals("Meja & Orang", teks(v, R.id.meja));
        klik(d, R.id.tidak);

        View jumlah = dialogJumlah(NASI);
        CatatanTransaksi layar = bukaCatatan(jumlah);
        // Saving an empty note shows a toast, and the note table keeps its two rows.
        klik(layar, R.id.fab);
        klik(dlg(), R.id.ya);
        assertEquals("Masukkan catatan dahulu", toast());
        assertEquals(2, new ModelCatatan(layar).getCount());
    }

    /**
     * The backend is stopped before saving. The test waits until the save button takes taps again,
     * then checks for no local row, the connection-failure dialog and a cart that is still full.
     */
    @Test
    public void simpanGagal() throws Exception {
        ketuk(NASI);
        bukaPembayaran();
        BackendStandIn.stop();
        klik(v, R.id.doneCheck);
        View simpan = dlg();
        klik(simpan, R.id.ya);
        assertTrue(TestApp.tunggu(() -> simpan.findViewById(R.id.ya).isClickable()));
        assertTrue(new ModelTransaksiSementara(main).showAll().isEmpty());
        assertEquals(main.getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), teks(dlg(), R.id.judul_dialog));
        assertEquals(1, keranjang().size());
    }

    /**
     * The dialog for an existing line sets that line's quantity rather than adding to it. The
     * result is 2, not 1 + 2, so 30000, and with tax 33,000.
     */
    @Test
    public void jumlahDialogBarisYangAda() throws Exception {
        ketuk(NASI);
        View d = dialogJumlah(NASI);
        isi(d, R.id.jumlahBarang, "");
        klik(d, R.id.kurang_barang);
        klik(d, R.id.tambah_barang);
        klik(d, R.id.tambah_barang);
        assertEquals("2", teks(d, R.id.jumlahBarang));
        klik(d, R.id.lanjut);
        assertEquals(2, keranjang().get(0).getBanyak_barang(), 0);
        assertEquals(30000, keranjang().get(0).getSub_total(), 0);
        assertEquals("Rp 33,000", teks(v, R.id.daftar_item));
    }

    /**
     * Both empty and 0 are refused. The dialog stays open and tampilkan_list_view stays 0.
     */
    @Test
    public void gridTanpaJumlah() {
        pilihMenu(1);
        isi(dlg(), R.id.isi, "");
        klik(dlg(), R.id.ya);
        isi(dlg(), R.id.isi, "0");
        klik(dlg(), R.id.ya);
        assertTrue(dialog().isShowing());
        assertEquals(0, main.getSharedPreferences("pengaturan", 0).getInt("tampilkan_list_view", 0));
    }

    /**
     * Saves two orders in a row. The second pass checks that a later save still targets "all"
     * staff. The idle at the start of each pass lets the previous save's posted work finish.
     */
    @Test
    public void pesananBerikutnyaUntukSemuaStaff() throws Exception {
        for (int i = 0; i < 2; i++) {
            idle();
            ketuk(NASI);
            bukaPembayaran();
            klik(v, R.id.doneCheck);
            String nama = "Pesanan " + System.nanoTime();
            isi(dlg(), R.id.isi, nama);
            klik(dlg(), R.id.ya);
            assertTrue(TestApp.tunggu(() -> keranjang().isEmpty()));
            Map<?, ?> diBackend = null;
            for (Object o : (List<?>) BackendStandIn.getData().get("transaksi_sementara")) {
                if (nama.equals(((Map<?, ?>) o).get("nama_transaksi"))) diBackend = (Map<?, ?>) o;
            }
            assertEquals("all", diBackend.get("email_staff_dituju"));
        }
    }

    /**
     * A search with no match leaves a single row. Its long click returns false, so no delete menu
     * opens, and the two stored notes remain.
     */
    @Test
    public void catatanTidakDitemukan() throws Exception {
        View d = dialogJumlah(NASI);
        CatatanTransaksi layar = bukaCatatan(d);
        ListView daftarCatatan = layar.findViewById(R.id.pencarian_barang);
        isi(layar.getWindow().getDecorView(), R.id.cari_barang, "tidak ada");
        idle(100);
        assertEquals(1, daftarCatatan.getChildCount());
        // the "Catatan kosong" row gets no delete menu
        assertFalse(daftarCatatan.getOnItemLongClickListener().onItemLongClick(daftarCatatan, daftarCatatan.getChildAt(0), 0, 0));
        assertEquals(2, new ModelCatatan(layar).getCount());
    }

    /**
     * The general discount fields are set directly. 1500 rupiah on 15000 becomes 10%, and the
     * profit is 13500 less the 7500 cost, so 6000.
     */
    @Test
    public void diskonUmumRupiah() throws Exception {
        ketuk(NASI);
        // no screen here sets the general discount: the order's state as a rupiah discount leaves it
        main.status_diskon_general = "rupiah";
        main.nilai_diskon = 1500;
        bukaPembayaran();
        assertEquals(10, main.diskon, 0);
        assertEquals(15000 * 0.9 - 7500, keranjang().get(0).getSub_untung(), 0);
    }
}
