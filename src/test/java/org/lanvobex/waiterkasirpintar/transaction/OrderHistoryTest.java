/*
 * Tests the open-orders screen, reached through SplashScreen, MainActivity and its drawer. Each
 * order is kept in three places that must stay in step: a SQLite row in ModelTransaksiSementara,
 * an entry in BackendStandIn's transaksi_sementara list, and a document in Firestore collection
 * "1" with one DetailPesanan document per line. setUp empties that collection, lets SplashScreen
 * create the tables, and seeds three items. simpan writes an order into all three places. Tests
 * act through list rows, the detail dialog, the add dialogs and confirm dialogs. terkirim waits
 * until a change has gone out, and tata lays windows out so RecyclerView rows exist before they
 * are read.
 */
package org.lanvobex.waiterkasirpintar.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStandIn;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.MainActivity;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.SplashScreen;
import org.lanvobex.waiterkasirpintar.TestApp;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStrukSementara;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksiSementara;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Open orders (OrderHistory) from the app's start, on orders saved as the order screen saves them. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    /**
     * The Firestore instance that the screen listens on. Tests use it to seed orders and to read
     * back what the screen wrote.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by buka, so a test must call buka before it reaches rows, buttons or main as a
     * Context.
     */
    private MainActivity main;
    /**
     * Built in setUp. buka reads the MainActivity intent that it queues, and simpan passes it to
     * Sinkronisasi as the Context.
     */
    private Activity splash;

    @Before
    public void setUp() throws Exception {
        TestApp.startBackend();
        TestApp.loginBerbayar();
        // The store lasts for the JVM: start from an empty shop collection.
        for (DocumentSnapshot d : db.collection("1").get().getResult().getDocuments()) {
            // Deleting a Firestore document leaves its subcollection behind, so each DetailPesanan
            // document is deleted on its own first.
            for (DocumentSnapshot b : d.getReference().collection("DetailPesanan").get().getResult().getDocuments()) {
                b.getReference().delete();
            }
            d.getReference().delete();
        }
        // The app's start (SplashScreen makes the tables), then the shop's items as a sync brings them.
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ModelBarang barang = new ModelBarang(context);
        // The stocks are 50, 30 and 0. Teh Manis, with zero stock, is the item that brings up
        // "Stok Habis" in the add test.
        barang.createPull(new DataBarang(50, 9000, 15000, 0, 0, "BRG001", "Nasi Goreng", "Makanan", "porsi", "", "", "", "", "", 0, "", ""));
        barang.createPull(new DataBarang(30, 5000, 12000, 0, 0, "BRG002", "Es Kopi", "Minuman", "gelas", "", "", "", "", "", 0, "", ""));
        barang.createPull(new DataBarang(0, 1500, 5000, 0, 0, "BRG003", "Teh Manis", "Minuman", "gelas", "", "", "", "", "", 0, "", ""));
    }

    @After
    public void tearDown() {
        BackendStandIn.stop();
    }

    /** SplashScreen → MainActivity → drawer → Order History. */
    private void buka() throws Exception {
        // SplashScreen starts MainActivity only after its own work, so the test waits for the
        // queued intent and builds MainActivity from it.
        assertTrue(TestApp.tunggu(() -> shadowOf(splash).peekNextStartedActivity() != null));
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((ListView) main.findViewById(R.id.list_menu)).performItemClick(null, 1, 1);
        tata(main.getWindow().getDecorView());
    }

    /** Idles the main looper and lays the window out, so lists bind their rows. */
    private static void tata(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView creates no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null. The second idle runs any work the layout
        // posted.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String teks(View baris, int id) {
        return ((TextView) baris.findViewById(id)).getText().toString();
    }

    private View baris(int posisi) {
        tata(main.getWindow().getDecorView());
        // Position 0 is the top row. liveListShowsSavedOrdersNewestFirst shows that the newest
        // order is listed first.
        return ((RecyclerView) main.findViewById(R.id.rv_order_history)).findViewHolderForAdapterPosition(posisi).itemView;
    }

    /** The backend's copy of the order saved at waktu, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> diBackend(String waktu) {
        // Orders are matched by created_at, the value the local order and its backend copy share.
        // A null result means the backend no longer holds the order.
        for (Object o : (List<Object>) BackendStandIn.getData().get("transaksi_sementara")) {
            if (waktu.equals(((Map<String, Object>) o).get("created_at"))) return (Map<String, Object>) o;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> barisBackend(String waktu) {
        return (List<Map<String, Object>>) diBackend(waktu).get("data_transaksi");
    }

    private List<DocumentSnapshot> detail(String id) {
        // Sorting by nama_barang keeps positions fixed, so Es Kopi comes before Nasi Goreng
        // whatever order the lines were added in.
        return db.collection("1").document(id).collection("DetailPesanan").orderBy("nama_barang").get().getResult().getDocuments();
    }

    private Dialog bukaDetail(int posisi) throws Exception {
        // Opening a detail sends out a change, so the method waits in terkirim and tests start
        // from a settled state.
        baris(posisi).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tata(dialog.getWindow().getDecorView());
        terkirim();
        return dialog;
    }

    /** Waits until the open order's last change went out: its SQLite copy is pushed and cleared again. */
    private void terkirim() throws Exception {
        // ModelTransaksiSementara holds orders still waiting to be sent, so an empty showAll means
        // the last change has been pushed.
        assertTrue(TestApp.tunggu(() -> new ModelTransaksiSementara(context).showAll().isEmpty()));
    }

    private static View barisDetail(Dialog dialog, int posisi) {
        tata(dialog.getWindow().getDecorView());
        return ((RecyclerView) dialog.findViewById(R.id.recycler_detail)).findViewHolderForAdapterPosition(posisi).itemView;
    }

    private static void ok() {
        // Taps the positive button of the latest confirm dialog. The idle lets the work posted by
        // that tap run before the test checks anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * An empty add-on list for lines that have no extras.
     */
    private static final JSONArray TANPA = new JSONArray();

    private static JSONArray telur() throws Exception {
        // One Telur add-on: one unit at 3000, so sub_total is 3000 and sub_untung is 3000 - 1000 =
        // 2000.
        return new JSONArray().put(new JSONObject().put("nama_barang", "Telur").put("kode_barang", "ADD01").put("banyak_barang", 1)
                .put("harga_jual", 3000).put("harga_beli", 1000).put("diskon", 0).put("sub_total", 3000).put("sub_untung", 2000));
    }

    private static JSONObject item(String nama, String kode, int banyak, int harga, String catatan, JSONArray addOn) throws Exception {
        double tambahan = 0;
        // sub_total is banyak × harga plus the add-ons' sub_total. For example, 2 × 15000 with one
        // Telur gives 30000 + 3000 = 33000, the subtotal the detail row shows.
        for (int i = 0; i < addOn.length(); i++) tambahan += addOn.getJSONObject(i).getDouble("sub_total");
        return new JSONObject().put("nama_barang", nama).put("kode_barang", kode).put("banyak_barang", (double) banyak)
                .put("harga_jual", (double) harga).put("harga_beli", 1000.0).put("diskon", 0.0)
                .put("sub_total", banyak * harga + tambahan).put("sub_untung", 0.0).put("harga_grosir", "")
                .put("harga_sementara", false).put("status", 0).put("catatan", catatan).put("kategori", "Makanan")
                .put("add_on", addOn).put("bahan_baku", new JSONArray()).put("paket", new JSONArray());
    }

    /** An order as Transaksi saves it: the SQLite row, the order document and one DetailPesanan document a line. */
    private String simpan(String nama, String waktu, int noStruk, JSONObject... items) throws Exception {
        // The same pesanan JSON becomes the SQLite row and the document's DataPesanan string.
        JSONObject pesanan = new JSONObject().put("data_transaksi", new JSONArray(List.of(items))).put("nama_transaksi", nama)
                .put("keterangan_transaksi", "Meja depan").put("created_at", waktu).put("email_staff_pemesan", TestApp.EMAIL)
                .put("nama_staff_pemesan", "Andi").put("email_staff_dituju", "all").put("id_kasir", "11").put("no_struk", noStruk);
        ModelTransaksiSementara mts = new ModelTransaksiSementara(context);
        mts.create(new DataStrukSementara(nama, pesanan.toString(), waktu));
        boolean[] terkirim = {false};
        // The push sends the SQLite row to the backend. The callback clears it with resetUpdate,
        // and the wait ends only on success.
        new Sinkronisasi(splash).pushTransaksiSementara(berhasil -> {
            mts.resetUpdate();
            terkirim[0] = berhasil;
        });
        assertTrue(TestApp.tunggu(() -> terkirim[0]));
        // document() with no argument makes a new id, which simpan returns so tests can reach the
        // order's DetailPesanan documents.
        DocumentReference ref = db.collection("1").document();
        ref.set(Map.of("NoStruk", noStruk, "DataPesanan", pesanan.toString(), "StatusPesanan", 0, "Timestamp", waktu));
        for (JSONObject o : items) {
            Map<String, Object> d = new HashMap<>();
            // getInt turns the doubles stored by item into whole numbers. getString turns the
            // add_on, paket and bahan_baku arrays into their JSON text.
            for (String k : new String[]{"banyak_barang", "harga_jual", "harga_beli", "diskon", "sub_total", "sub_untung"}) d.put(k, o.getInt(k));
            for (String k : new String[]{"nama_barang", "kode_barang", "harga_grosir", "catatan", "kategori", "add_on", "paket", "bahan_baku"}) d.put(k, o.getString(k));
            d.put("harga_sementara", false);
            d.put("status", 0);
            // One DetailPesanan document is added for each line of the order.
            ref.collection("DetailPesanan").add(d);
        }
        return ref.getId();
    }

    @Test
    public void anOrderOpenedBeforeIsNeitherSyncedAfterItsDeleteNorPrintedForAnother() throws Exception {
        simpan("Meja 12", "2024-05-09 10:00:00", 12, item("Nasi Goreng", "BRG001", 1, 15000, "", TANPA));
        // Print mode "1" together with a saved printer address makes the print button send the
        // ticket straight to that printer, with no picker.
        simpan("Meja 13", "2024-05-09 11:00:00", 13, item("Es Kopi", "BRG002", 1, 12000, "", TANPA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        // The app writes the ticket into this sink, and the reader thread collects it.
        // StringBuffer is used because the thread appends while the test reads.
        PipedInputStream kabel = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        StringBuffer tiket = new StringBuffer();
        Thread baca = new Thread(() -> {
            try {
                byte[] b = new byte[512];
                // The loop ends when read returns -1 or throws, once kabel.close runs at the end
                // of the test.
                for (int n; (n = kabel.read(b)) > 0; ) tiket.append(new String(b, 0, n));
            } catch (IOException ignored) {
            }
        });
        baca.setDaemon(true);
        baca.start();
        context.getSharedPreferences("pengaturan", Context.MODE_PRIVATE).edit().putString("pengaturan_print_sementara", "1")
                .putString("pengaturan_address_device", "00:11:22:33:44:66").commit();
        buka();
        // The older order at row 1 is opened and closed first. Row 0 is then printed at once, and
        // its ticket must list only its own Es Kopi, not the earlier order's Nasi Goreng.
        bukaDetail(1).dismiss();
        // printed before the order's detail listener first answers
        baris(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cetak).performClick();
        assertTrue(TestApp.tunggu(() -> tiket.indexOf("Es Kopi") >= 0));
        assertTrue(tiket.indexOf("Nasi Goreng") < 0);
        dialog.dismiss();

        // Deleting the earlier-opened order must also remove it from the backend, even though its
        // detail was opened before.
        baris(1).findViewById(R.id.btn_delete).performClick();
        ok();
        assertTrue(TestApp.tunggu(() -> db.collection("1").get().getResult().size() == 1));
        shadowOf(Looper.getMainLooper()).idle();
        terkirim();
        assertNull(diBackend("2024-05-09 10:00:00"));
        kabel.close();
    }

    @Test
    public void anEmptyQuantityKeepsTheAddDialogOpen() throws Exception {
        String id = simpan("Meja 14", "2024-05-10 12:00:00", 14, item("Nasi Goreng", "BRG001", 1, 15000, "", TANPA));
        buka();
        bukaDetail(0).findViewById(R.id.btn_add).performClick();
        Dialog cari = ShadowDialog.getLatestDialog();
        ((EditText) cari.findViewById(R.id.cari)).setText("Kopi");
        tata(cari.getWindow().getDecorView());
        ((RecyclerView) cari.findViewById(R.id.pencarian_barang)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog jumlah = ShadowDialog.getLatestDialog();
        ((EditText) jumlah.findViewById(R.id.jumlahBarang)).setText("");
        // With an empty quantity, tapping lanjut must leave the quantity dialog open and add no
        // DetailPesanan line.
        jumlah.findViewById(R.id.lanjut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(jumlah.isShowing());
        assertEquals(1, detail(id).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anOrderDeletedOfflineStaysDeletedThroughAPull() throws Exception {
        String waktu = "2024-05-11 10:00:00";
        simpan("Meja 15", waktu, 15, item("Es Kopi", "BRG002", 1, 12000, "", TANPA));
        boolean[] selesai = {false};
        // A pull first brings the server's copy in, and diServer keeps that copy so it can be put
        // back later.
        new Sinkronisasi(splash).pullTransaksiSementara(berhasil -> selesai[0] = true);
        assertTrue(TestApp.tunggu(() -> selesai[0]));
        Map<String, Object> diServer = diBackend(waktu);
        buka();
        // With the backend down, the delete fails with the "Gagal Koneksi Internet" toast.
        BackendStandIn.stop();
        baris(0).findViewById(R.id.btn_delete).performClick();
        ok();
        assertTrue(TestApp.tunggu(() -> ShadowToast.getLatestToast() != null && toast().equals("Gagal Koneksi Internet")));
        // back online, the server still holding the order
        TestApp.startBackend();
        TestApp.loginBerbayar();
        ((List<Object>) BackendStandIn.getData().get("transaksi_sementara")).add(diServer);
        selesai[0] = false;
        new Sinkronisasi(main).pullTransaksiSementara(berhasil -> selesai[0] = true);
        assertTrue(TestApp.tunggu(() -> selesai[0]));
        selesai[0] = false;
        new Sinkronisasi(main).pushTransaksiSementara(berhasil -> selesai[0] = berhasil);
        assertTrue(TestApp.tunggu(() -> selesai[0]));
        assertNull(diBackend(waktu));
    }

    @Test
    public void liveListShowsSavedOrdersNewestFirst() throws Exception {
        buka();
        // With no orders, the empty-state text is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_history_null).getVisibility());
        // These orders are saved after the screen opened, so they only appear if the list follows
        // the store live.
        simpan("Meja 1", "2024-05-01 10:00:00", 1, item("Nasi Goreng", "BRG001", 2, 15000, "", TANPA));
        simpan("Meja 2", "2024-05-01 11:00:00", 2, item("Es Kopi", "BRG002", 1, 12000, "", TANPA));
        View atas = baris(0);
        assertEquals("Meja 2", teks(atas, R.id.tv_Nama));
        assertEquals("2024-05-01 11:00:00", teks(atas, R.id.tv_tanggal));
        assertEquals("Dibuat Andi", teks(atas, R.id.tv_staff));
        // tv_status_0 is the marker for an order with StatusPesanan 0.
        assertEquals(View.VISIBLE, atas.findViewById(R.id.tv_status_0).getVisibility());
        assertEquals("Meja 1", teks(baris(1), R.id.tv_Nama));
        assertEquals(View.GONE, main.findViewById(R.id.tv_history_null).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cloud).getVisibility());
    }

    @Test
    public void detailShowsLinesAndEachChangeReachesTheOrderCopies() throws Exception {
        String id = simpan("Meja 3", "2024-05-02 09:00:00", 3, item("Nasi Goreng", "BRG001", 2, 15000, "Pedas", telur()),
                item("Es Kopi", "BRG002", 1, 12000, "", TANPA));
        buka();
        Dialog dialog = bukaDetail(0);
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.recycler_detail)).getAdapter().getItemCount());
        // With lines in name order, Nasi Goreng sits at position 1.
        View nasi = barisDetail(dialog, 1);
        assertEquals("Nasi Goreng", teks(nasi, R.id.tv_nama_barang));
        assertEquals("2", teks(nasi, R.id.jumlah_dipesan));
        // Add-ons show as quantity, two spaces, then the name.
        assertEquals("1  Telur", teks(nasi, R.id.tv_addon));
        assertEquals("Pedas", teks(nasi, R.id.tv_catatan));
        // 2 × 15000 plus the 3000 add-on gives 33000.
        assertEquals(CurrencyFormater.cur(main, 33000.0), teks(nasi, R.id.tv_subtotal));

        // Tapping a line marks it served: the tick shows, and its DetailPesanan status becomes 1.
        nasi.performClick();
        terkirim();
        assertEquals(View.VISIBLE, barisDetail(dialog, 1).findViewById(R.id.centang).getVisibility());
        assertEquals(1L, detail(id).get(1).getLong("status").longValue());
        // Deleting Es Kopi leaves only the served Nasi Goreng in the backend copy, in
        // DetailPesanan and, with status 1, in DataPesanan.
        barisDetail(dialog, 0).findViewById(R.id.btn_delete).performClick();
        terkirim();
        assertEquals(1, barisBackend("2024-05-02 09:00:00").size());
        assertEquals("Nasi Goreng", barisBackend("2024-05-02 09:00:00").get(0).get("nama_barang"));
        assertEquals(1, ((Number) barisBackend("2024-05-02 09:00:00").get(0).get("status")).intValue());
        assertEquals(1, detail(id).size());
        assertTrue(db.collection("1").document(id).get().getResult().getString("DataPesanan").contains("\"status\":1"));
        // A second tap on the remaining line sets its status back to 0.
        barisDetail(dialog, 0).performClick();
        assertEquals(0L, detail(id).get(0).getLong("status").longValue());
    }

    @Test
    public void addingAnItemReopensTheOrderUnlessOutOfStock() throws Exception {
        String id = simpan("Meja 4", "2024-05-03 12:00:00", 4, item("Nasi Goreng", "BRG001", 1, 15000, "", TANPA));
        // StatusPesanan 2 marks the order finished, as
        // markingDoneServesEveryLineAndFinishesTheOrder shows. Adding a line must bring it back to
        // 0.
        db.collection("1").document(id).update("StatusPesanan", 2);
        buka();
        bukaDetail(0).findViewById(R.id.btn_add).performClick();
        Dialog cari = ShadowDialog.getLatestDialog();
        ((EditText) cari.findViewById(R.id.cari)).setText("Teh");
        RecyclerView hasil = cari.findViewById(R.id.pencarian_barang);
        tata(cari.getWindow().getDecorView());
        hasil.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Teh Manis was seeded with zero stock, so choosing it only shows "Stok Habis".
        assertEquals("Stok Habis", toast());
        ((EditText) cari.findViewById(R.id.cari)).setText("Kopi");
        tata(cari.getWindow().getDecorView());
        hasil.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog jumlah = ShadowDialog.getLatestDialog();
        // One tap on tambah_barang raises the quantity so the line totals 24000, which is 2 ×
        // 12000.
        jumlah.findViewById(R.id.tambah_barang).performClick();
        jumlah.findViewById(R.id.lanjut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Es Kopi sorts before Nasi Goreng, so it is the first DetailPesanan document.
        DocumentSnapshot kopi = detail(id).get(0);
        assertEquals("Es Kopi", kopi.getString("nama_barang"));
        assertEquals(24000L, kopi.getLong("sub_total").longValue());
        assertEquals(0L, db.collection("1").document(id).get().getResult().getLong("StatusPesanan").longValue());
    }

    @Test
    public void markingDoneServesEveryLineAndFinishesTheOrder() throws Exception {
        String id = simpan("Meja 5", "2024-05-04 13:00:00", 5, item("Nasi Goreng", "BRG001", 1, 15000, "", TANPA),
                item("Es Kopi", "BRG002", 2, 12000, "", TANPA));
        buka();
        // After the confirm, every line's status becomes 1 and StatusPesanan becomes 2.
        baris(0).findViewById(R.id.btn_done).performClick();
        ok();
        for (DocumentSnapshot d : detail(id)) assertEquals(1L, d.getLong("status").longValue());
        assertEquals(2L, db.collection("1").document(id).get().getResult().getLong("StatusPesanan").longValue());
        assertEquals(View.VISIBLE, baris(0).findViewById(R.id.tv_status_2).getVisibility());
        // A finished order shows tv_status_2, and its done button is hidden while still taking up
        // space.
        assertEquals(View.INVISIBLE, baris(0).findViewById(R.id.btn_done).getVisibility());
    }

    @Test
    public void deletingOneOrderThenAllClearsCloudAndBackend() throws Exception {
        simpan("Meja 6", "2024-05-05 08:00:00", 6, item("Nasi Goreng", "BRG001", 1, 15000, "", TANPA));
        simpan("Meja 7", "2024-05-05 09:00:00", 7, item("Es Kopi", "BRG002", 1, 12000, "", TANPA));
        buka();
        // Row 0 is the newer order, Meja 7. Deleting it leaves one document in collection "1", and
        // Meja 6 moves to the top.
        baris(0).findViewById(R.id.btn_delete).performClick();
        ok();
        assertTrue(TestApp.tunggu(() -> db.collection("1").get().getResult().size() == 1));
        assertNull(diBackend("2024-05-05 09:00:00"));
        assertEquals("Meja 6", teks(baris(0), R.id.tv_Nama));
        // Deleting all removes the remaining order from Firestore and the backend, and the
        // empty-state text returns.
        main.findViewById(R.id.btn_delete_all).performClick();
        ok();
        assertTrue(TestApp.tunggu(() -> db.collection("1").get().getResult().size() == 0));
        assertNull(diBackend("2024-05-05 08:00:00"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_history_null).getVisibility());
    }

    @Test
    public void printSendsTheTicketToThePickedThenSavedPrinter() throws Exception {
        simpan("Meja 8", "2024-05-06 19:00:00", 8, item("Nasi Goreng", "BRG001", 2, 15000, "Pedas", telur()),
                item("Es Kopi", "BRG002", 1, 12000, "", TANPA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer Dapur");
        // The printer is named and bonded but not saved in settings, so the print button first
        // shows a picker. clickOnItem(0) picks this printer there.
        shadowOf(bluetooth).setBondedDevices(Set.of(printer));
        PipedInputStream kabel = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream cetak = new ByteArrayOutputStream();
        Thread baca = new Thread(() -> {
            try {
                byte[] b = new byte[512];
                // Both the reader thread and the test use cetak, so each access locks on it.
                for (int n; (n = kabel.read(b)) > 0; ) synchronized (cetak) { cetak.write(b, 0, n); }
            } catch (IOException ignored) {
            }
        });
        baca.setDaemon(true);
        baca.start();
        buka();
        Dialog dialog = bukaDetail(0);
        dialog.findViewById(R.id.btn_cetak).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The ticket is complete once it shows the total: 33000 for Nasi Goreng with Telur plus
        // 12000 for Es Kopi makes 45000.
        assertTrue(TestApp.tunggu(() -> { synchronized (cetak) { return cetak.toString().contains(CurrencyFormater.curNumber(main, 45000.0)); } }));
        String tiket = cetak.toString();
        assertTrue(tiket, tiket.contains("Nasi Goreng") && tiket.contains("Telur") && tiket.contains("Pedas") && tiket.contains("Es Kopi"));
        // Confirming the alert shown after printing saves the picked printer, which sets
        // pengaturan_print_sementara to "1".
        ok();
        assertEquals("1", main.getSharedPreferences("pengaturan", Context.MODE_PRIVATE).getString("pengaturan_print_sementara", "0"));
        dialog.findViewById(R.id.btn_cetak).performClick();
        // The second print needs no picker. Es Kopi must show up again past the end of the first
        // ticket's text.
        assertTrue(TestApp.tunggu(() -> { synchronized (cetak) { return cetak.toString().indexOf("Es Kopi", tiket.length()) > 0; } }));
        kabel.close();
    }

    @Test
    public void aFinishedOrderKeepsItsLinesAndAnOpenOneEndsWithItsLastLine() throws Exception {
        String selesai = simpan("Meja 9", "2024-05-07 10:00:00", 9, item("Es Kopi", "BRG002", 1, 12000, "", TANPA));
        // An order with StatusPesanan 2 refuses line deletes with a toast and keeps its line.
        db.collection("1").document(selesai).update("StatusPesanan", 2);
        String buka = simpan("Meja 10", "2024-05-07 11:00:00", 10, item("Nasi Goreng", "BRG001", 1, 15000, "", TANPA),
                item("Es Kopi", "BRG002", 1, 12000, "", TANPA));
        buka();
        Dialog dialog = bukaDetail(1);
        barisDetail(dialog, 0).findViewById(R.id.btn_delete).performClick();
        assertEquals("Data pesanan yang telah selesai tidak dapat diubah", ShadowToast.getTextOfLatestToast());
        assertEquals(1, detail(selesai).size());
        dialog.dismiss();

        dialog = bukaDetail(0);
        // In the open order, the first delete leaves one line in the backend and keeps the dialog
        // open.
        barisDetail(dialog, 0).findViewById(R.id.btn_delete).performClick();
        terkirim();
        assertEquals(1, barisBackend("2024-05-07 11:00:00").size());
        assertTrue(dialog.isShowing());
        // Deleting the last line closes the dialog and removes the order document itself, so
        // DataPesanan reads back as null.
        barisDetail(dialog, 0).findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(db.collection("1").document(buka).get().getResult().getString("DataPesanan"));
    }

    @Test
    public void deletingAnOrderOfflineKeepsItAndItsDeleteMarker() throws Exception {
        String id = simpan("Meja 11", "2024-05-08 10:00:00", 11, item("Es Kopi", "BRG002", 1, 12000, "", TANPA));
        buka();
        BackendStandIn.stop();
        baris(0).findViewById(R.id.btn_delete).performClick();
        ok();
        assertTrue(TestApp.tunggu(() -> ShadowToast.getLatestToast() != null && toast().equals("Gagal Koneksi Internet")));
        assertEquals(1, detail(id).size());
        // Offline, the Firestore lines stay, and ModelTransaksiSementara records a delete marker
        // for the order's created_at.
        assertTrue(new ModelTransaksiSementara(main).checkHapusTransaksi("2024-05-08 10:00:00"));
    }

    @Test
    public void reopeningTheScreenLeavesNoOldListener() throws Exception {
        buka();
        // the store's live listeners (the stand-in keeps them in "pendengar")
        java.lang.reflect.Field f = FirebaseFirestore.class.getDeclaredField("pendengar");
        f.setAccessible(true);
        int awal = ((List<?>) f.get(db)).size();
        for (int i = 0; i < 2; i++) {
            ((ListView) main.findViewById(R.id.list_menu)).performItemClick(null, 2, 2);
            ((ListView) main.findViewById(R.id.list_menu)).performItemClick(null, 1, 1);
            tata(main.getWindow().getDecorView());
        }
        assertEquals(awal, ((List<?>) f.get(db)).size());
    }
}
