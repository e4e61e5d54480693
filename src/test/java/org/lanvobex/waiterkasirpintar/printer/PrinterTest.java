/*
 * Robolectric tests that drive the printer settings screen and receipt printing against fake
 * printers: a bonded Bluetooth device whose socket writes into a pipe, and a local TCP listener
 * for the ethernet choice. Each test first starts BackendStandIn and a paid login, and reads the
 * "pengaturan" preferences through one shared field. They check which bytes reach the printer,
 * which dialog or toast answers a test print, and that choices survive closing and reopening the
 * screen.
 */
package org.lanvobex.waiterkasirpintar.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.MainActivity;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.SplashScreen;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.database.pelanggan.activity.PelangganDetailTransaksi;
import org.lanvobex.waiterkasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.waiterkasirpintar.TestApp;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    /**
     * The app's "pengaturan" preferences, fetched in setUp after login; Robolectric gives each
     * test fresh preferences, so values seen here are the ones that test caused.
     */
    private SharedPreferences pengaturan;

    @Before
    public void setUp() throws Exception {
        TestApp.startBackend();
        TestApp.loginBerbayar();
        pengaturan = RuntimeEnvironment.getApplication().getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        BackendStandIn.stop();
    }

    /** A bonded printer; what the app writes to its socket can be read back from the returned stream. */
    private static PipedInputStream printerBluetooth() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer58");
        // As the only bonded device, the printer is at position 0 of the device spinner once the
        // Bluetooth search is clicked.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // The pipe holds 64 KiB (1 << 16 bytes) and the writer blocks only when that fills, so a
        // whole receipt fits before the test reads.
        PipedInputStream keluaran = new PipedInputStream(1 << 16);
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream(keluaran));
        return keluaran;
    }

    private static String baca(InputStream in) throws Exception {
        // Waits for the first bytes, then reads only what is available at that moment; later
        // output stays in the pipe for the next call, as orderTicketHoldsItemsAndTable needs for
        // its second print.
        TestApp.tunggu(() -> { try { return in.available() > 0; } catch (Exception e) { return false; } });
        byte[] data = new byte[in.available()];
        in.read(data);
        // ISO-8859-1 maps each byte to one char, so printer control bytes can't break the
        // decoding.
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    /** The app's start: the splash screen (which creates the tables) opens the main screen. */
    private static MainActivity mulaiAplikasi() throws Exception {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashScreen.class).create().get());
        // The wait ends once the splash screen has started its next activity; peek leaves that
        // intent for the line below.
        TestApp.tunggu(() -> splash.peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, splash.getNextStartedActivity()).setup().get();
    }

    private static Activity bukaPengaturanPrinter() throws Exception {
        return Robolectric.buildActivity(PengaturanPrinter.class).setup().get();
    }

    private static void pilih(Activity a, int spinner, int posisi) throws Exception {
        ((Spinner) a.findViewById(spinner)).setSelection(posisi);
        TestApp.tunggu(() -> true);
    }

    @Test
    public void bluetoothTestPrintWritesTheSampleReceipt() throws Exception {
        PipedInputStream keluaran = printerBluetooth();
        MainActivity main = mulaiAplikasi();
        ListView menu = main.findViewById(R.id.list_menu);
        menu.performItemClick(null, 2, 2);
        // Waits until the printer card appears on MainActivity after item 2 of the drawer was
        // clicked.
        TestApp.tunggu(() -> main.findViewById(R.id.printer) != null);
        main.findViewById(R.id.printer).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity layar = Robolectric.buildActivity(PengaturanPrinter.class, intent).setup().get();

        layar.findViewById(R.id.pencarian_bluetooth).performClick();
        // Choosing the spinner's first device stores its address, checked below.
        pilih(layar, R.id.sp_device_printer, 0);
        assertEquals("00:11:22:33:44:55", pengaturan.getString("pengaturan_address_device", ""));
        layar.findViewById(R.id.btn_test_cetak).performClick();
        String struk = baca(keluaran);
        assertTrue(struk.contains("Jus Apel") && struk.contains("Jus Mangga") && struk.contains("Kembali"));
    }

    @Test
    public void ethernetTestPrintReachesTheListener() throws Exception {
        // The listener binds port 9100 on loopback with a backlog of 1; setSoTimeout makes accept
        // throw after 10 s if the app never connects.
        try (ServerSocket printer = new ServerSocket(9100, 1, InetAddress.getLoopbackAddress())) {
            printer.setSoTimeout(10000);
            Activity layar = bukaPengaturanPrinter();
            // Spinner position 3 is the ethernet choice whose address field is filled next; it is
            // stored as the string "4", checked below.
            pilih(layar, R.id.pilih_printer, 3);
            ((EditText) layar.findViewById(R.id.edtIPEthernet)).setText("127.0.0.1");
            layar.findViewById(R.id.btn_test_cetak).performClick();
            try (Socket s = printer.accept()) {
                // readAllBytes returns only when the app closes its connection, so the whole
                // receipt is read.
                String struk = new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
                assertTrue(struk.contains("Jus Apel"));
            }
            assertEquals("4", pengaturan.getString("pengaturan_print_sementara", ""));
        }
        // Reopened after the listener is closed, the screen must show position 3, the typed IP and
        // its field visible again.
        Activity lagi = bukaPengaturanPrinter();
        assertEquals(3, ((Spinner) lagi.findViewById(R.id.pilih_printer)).getSelectedItemPosition());
        assertEquals("127.0.0.1", ((EditText) lagi.findViewById(R.id.edtIPEthernet)).getText().toString());
        assertTrue(lagi.findViewById(R.id.edtIPEthernet).isShown());
    }

    @Test
    public void settingsAndEpsonChoiceAreKeptOnReopening() throws Exception {
        ActivityController<PengaturanPrinter> c = Robolectric.buildActivity(PengaturanPrinter.class).setup();
        Activity layar = c.get();
        ubah(layar, R.id.panjang_karakter, R.id.edit_text_panjang_karakter, "42");
        ubah(layar, R.id.edit_ppn, R.id.edit_text_pajak, "11.5");
        ubah(layar, R.id.edit_banyak_baris_margin_bawah, R.id.edit_text_banyak_baris_margin_bawah, "5");
        ((Switch) layar.findViewById(R.id.cetak_struk_otomatis)).setChecked(true);
        pilih(layar, R.id.pilih_printer, 2);
        // With printer choice 2, model 10 and a TCP target, the test print ends in a message
        // dialog, awaited below, rather than bytes read here.
        pilih(layar, R.id.spnModel, 10);
        ((EditText) layar.findViewById(R.id.edtTarget)).setText("TCP:127.0.0.1");
        layar.findViewById(R.id.btn_test_cetak).performClick();
        TestApp.tunggu(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Berhasil mencetak", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The first screen is closed fully before reopening, so the second instance reads only
        // what was stored.
        c.pause().stop().destroy();

        Activity lagi = bukaPengaturanPrinter();
        assertEquals("42", ((EditText) lagi.findViewById(R.id.edit_text_panjang_karakter)).getText().toString());
        assertEquals("5", ((EditText) lagi.findViewById(R.id.edit_text_banyak_baris_margin_bawah)).getText().toString());
        assertTrue(((Switch) lagi.findViewById(R.id.cetak_struk_otomatis)).isChecked());
        assertEquals("11.5", ((EditText) lagi.findViewById(R.id.edit_text_pajak)).getText().toString());
        assertEquals(2, ((Spinner) lagi.findViewById(R.id.pilih_printer)).getSelectedItemPosition());
        assertEquals(10, ((Spinner) lagi.findViewById(R.id.spnModel)).getSelectedItemPosition());
        assertEquals("TCP:127.0.0.1", ((EditText) lagi.findViewById(R.id.edtTarget)).getText().toString());
    }

    /**
     * The button is clicked before and after typing; tests check the outcome only through the
     * reopened screen or the preference.
     */
    private static void ubah(Activity a, int tombol, int isian, String nilai) {
        a.findViewById(tombol).performClick();
        ((EditText) a.findViewById(isian)).setText(nilai);
        a.findViewById(tombol).performClick();
    }

    @Test
    public void orderTicketHoldsItemsAndTable() throws Exception {
        PipedInputStream keluaran = printerBluetooth();
        MainActivity main = mulaiAplikasi();
        main.cetakStruk.setJsonCetakSementara("[{\"nama_barang\":\"Nasi Goreng\",\"banyak_barang\":2,\"harga_jual\":15000,\"sub_total\":30000,\"catatan\":\"pedas\"}]",
                "Pesanan", "", "7", "Andi", "2024-01-05 12:30:00", "3", "Budi", "5/2");
        // A listener with empty callbacks, so nothing beyond the printer output reacts to the
        // connection.
        CetakStruk.CettakStrukListener diam = new CetakStruk.CettakStrukListener() {
            public void onConnectionSuccess(BluetoothSocket socket, P25Connector connector) { }
            public void onConnectionSuccessUsb(UsbManager usbManager, UsbDevice usbDevice) { }
            public void simpan_pengaturan(boolean simpan) { }
        };
        main.cetakStruk.cetakOtomatisBluetooth(diam);
        AlertDialog pilihan = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first print shows a choice dialog; its first item is picked, and only then are bytes
        // written.
        shadowOf(pilihan).clickOnItem(0);
        String tiket = baca(keluaran);
        assertTrue(tiket.contains("Nasi Goreng") && tiket.contains("Meja: 5/2"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.tunggu(() -> true);
        // Confirming the follow-up dialog stores print choice "1", and the second print below then
        // writes without any dialog.
        assertEquals("1", pengaturan.getString("pengaturan_print_sementara", ""));
        main.cetakStruk.cetakOtomatisBluetooth(diam);
        assertTrue(baca(keluaran).contains("Nasi Goreng"));
    }

    @Test
    public void aCustomersSaleReceiptIsShownAndPrinted() throws Exception {
        PipedInputStream keluaran = printerBluetooth();
        // Choice "1" and the bonded address are stored up front, so the receipt screen's print
        // goes straight to the Bluetooth printer.
        pengaturan.edit().putString("pengaturan_print_sementara", "1").putString("pengaturan_address_device", "00:11:22:33:44:55").commit();
        // Stored as the sync stores a sale: the whole sale object as data_transaksi.
        // Items 40,000, less 10% (4,000), plus 10% tax on the rest (3,600): 39,600.
        String penjualan = "{\"data_transaksi\":[{\"nama_barang\":\"Nasi Goreng\",\"kode_barang\":\"BRG001\",\"banyak_barang\":2,\"harga_jual\":20000,"
                + "\"harga_beli\":9000,\"diskon\":0,\"sub_total\":40000,\"sub_untung\":22000}],\"total\":39600,\"bayar\":50000,\"no_struk\":12,"
                + "\"value_diskon\":4000,\"diskon\":10,\"value_pajak\":3600,\"pajak\":10,"
                + "\"email_pelanggan\":\"budi@contoh.example\",\"nama_pelanggan\":\"Budi\",\"nama_kasir\":\"Andi\",\"timestamp\":\"2024-01-05 12:30:00\"}";
        mulaiAplikasi();
        // The app start runs first so the tables exist before the sale is stored.
        new ModelTransaksi(RuntimeEnvironment.getApplication()).createSinkron(new DataTransaksi(0, "2024-01-05 12:30:00", penjualan, 39600, 22000, 1,
                "budi@contoh.example", "Budi", "", "tunai", TestApp.EMAIL, "Andi", 4000, 10, 3600, 10));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PelangganDetailTransaksi.class).putExtra("KEY", "budi@contoh.example").putExtra("TIPE", "semua");
        Activity daftar = Robolectric.buildActivity(PelangganDetailTransaksi.class, i).setup().get();
        ListView l = daftar.findViewById(R.id.listTransaksiBarang);
        // Clicking the first row starts CetakStruk, which is built next from that recorded start.
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        Activity struk = Robolectric.buildActivity(CetakStruk.class, shadowOf(daftar).getNextStartedActivity()).setup().get();
        String teks = ((TextView) struk.findViewById(R.id.teks_struk)).getText().toString();
        assertTrue(teks.contains("Nasi Goreng") && teks.contains("Kasir : Andi") && teks.contains("Pelanggan: Budi") && teks.contains("Kembali"));
        String[] baris = teks.split("\n");
        // The total line is found by its exact 32-column text; the discount and tax lines must be
        // the two lines right above it.
        int total = java.util.Arrays.asList(baris).indexOf(baris(struk, R.string.cetak_struk_total, 39600));
        assertEquals(baris(struk, R.string.cetak_struk_diskon, 4000), baris[total - 2]);
        assertEquals(baris(struk, R.string.cetak_struk_pajak, 3600), baris[total - 1]);
        struk.findViewById(R.id.btn_cetak_struk).performClick();
        String cetak = baca(keluaran);
        // The printed bytes must hold the same three lines as the screen, so the printout keeps
        // the on-screen column layout.
        assertTrue(cetak.contains(baris[total - 2]) && cetak.contains(baris[total - 1]) && cetak.contains(baris[total]));
    }

    /** A receipt line of 32 columns: the label at the left, the amount at the right. */
    private static String baris(Activity a, int label, double nilai) {
        String kiri = a.getString(label), kanan = CurrencyFormater.curNumber(a, nilai);
        // Padding is 32 minus both lengths: a 5-character label and a 7-character amount get 20
        // spaces; if together they pass 32, repeat gets a negative count and throws
        // IllegalArgumentException.
        return kiri + " ".repeat(32 - kiri.length() - kanan.length()) + kanan;
    }

    @Test
    public void testPrintWithoutSavedPrinterSaysPrinterBelumDipilih() throws Exception {
        printerBluetooth();
        Activity layar = bukaPengaturanPrinter();
        layar.findViewById(R.id.btn_test_cetak).performClick();
        // No device address was stored, so the test print stops at this message even though a
        // printer is bonded.
        assertEquals("Printer belum dipilih", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.isi)).getText().toString());
    }

    @Test
    public void aNonNumberIsRefused() throws Exception {
        Activity layar = bukaPengaturanPrinter();
        ubah(layar, R.id.edit_banyak_baris_margin_bawah, R.id.edit_text_banyak_baris_margin_bawah, "tiga");
        assertEquals("Error. Input tidak valid", ShadowToast.getTextOfLatestToast());
        // This reads 3 either way, since 3 is also the default when margin_footer was never
        // written.
        assertEquals(3, pengaturan.getInt("margin_footer", 3));
    }
}
