/*
 * Builds a receipt or order ticket as fixed-width text from the kept order fields, the shop record
 * and the "pengaturan" preferences, then sends it to one printer. teksStruk produces the text.
 * dataCetak wraps it in ESC/POS justification, feed lines and a cut for the Bluetooth, USB and
 * network paths, while the Epson path hands the same text to the SDK. cetakOtomatisBluetooth
 * chooses the path from the saved type; when none is saved, pilihPrinter lets the user choose and
 * tanyaSimpan may store that choice. In helper use, setJsonCetakSementara has to run before
 * printing because it sets the fields teksStruk reads; onCreate does this from the intent extra.
 * The Bluetooth link kept in mConnector lasts between prints until disconnect or onDestroy.
 */
package org.lanvobex.waiterkasirpintar.printer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.AlertDialogCustom;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.toko.model.DataToko;
import org.lanvobex.waiterkasirpintar.toko.sqlite.ModelToko;

/**
 * Prints an order ticket or a sale receipt on the printer saved by PengaturanPrinter
 * ("pengaturan" preferences: pengaturan_print_sementara "1" Bluetooth, "2" USB, "3" Epson,
 * "4" network printer; "0" none saved).
 * As a helper (new CetakStruk(activity), MainActivity.cetakStruk) it prints the order given to
 * setJsonCetakSementara. As an Activity (extra KEY = a sale's data_transaksi JSON) it shows that
 * receipt and prints it with the Cetak button.
 */
public class CetakStruk extends AppCompatActivity {
    /**
     * Callbacks to the caller: a new Bluetooth connection with its connector, a finished USB
     * transfer, and the user's answer about saving the printer. The screen's own listener leaves
     * all three empty.
     */
    public interface CettakStrukListener {
        void onConnectionSuccess(BluetoothSocket socket, P25Connector connector);
        void onConnectionSuccessUsb(UsbManager usbManager, UsbDevice usbDevice);
        void simpan_pengaturan(boolean simpan);
    }

    /**
     * Action of the broadcast that the permission PendingIntent sends. The receiver registered in
     * cetakUsb filters on this same string.
     */
    private static final String ACTION_USB_PERMISSION = "com.usb.printer.USB_PERMISSION";
    // The activity whose context, preferences and dialogs are used: the host, or this screen.
    private Activity aktivitas;
    /**
     * data_transaksi starts as "[]", so teksStruk parses an empty item list when no order was set.
     */
    private String data_transaksi = "[]", nama_transaksi, keterangan_transaksi, no_struk, nama_staff, waktu, nama_pelanggan, no_meja;
    // Set only for a sale opened as an Activity; an order ticket sums its items and has no payment.
    private Double total, bayar;
    // A sale's discount and tax amounts (value_diskon, value_pajak); 0 prints no line.
    private double nilai_diskon, nilai_pajak;
    /**
     * The open Bluetooth link. The next cetakOtomatisBluetooth reuses it while it is connected,
     * and sambungBluetooth replaces it after disconnecting the old one.
     */
    private P25Connector mConnector;

    /**
     * Android creates the Activity through this no-argument constructor; aktivitas is then set in
     * onCreate.
     */
    public CetakStruk() {
    }

    /**
     * Helper use: no onCreate runs here, so the host activity supplies the context, preferences
     * and dialogs.
     */
    public CetakStruk(Activity aktivitas) {
        this.aktivitas = aktivitas;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before anything reads preferences or strings, because pengaturan() and
        // teksStruk go through aktivitas.
        aktivitas = this;
        setContentView(R.layout.cetak_struk);
        try {
            // The stored sale: {"data_transaksi":[items], "total", "bayar", "value_diskon", "value_pajak", "nama_kasir",
            // "nama_pelanggan", "timestamp", ...}; the item list may also be stored as text.
            JSONObject o = new JSONObject(getIntent().getStringExtra("KEY"));
            // opt returns the array or the text as stored, and toString turns either into JSON
            // text that teksStruk parses again. An absent key gives null, which becomes "[]".
            Object item = o.opt("data_transaksi");
            // This clears total and bayar, so it has to run before they are read below. The
            // cashier name falls back to nama_staff_pemesan and the time to created_at when the
            // first key is absent.
            setJsonCetakSementara(item == null ? "[]" : item.toString(), o.optString("nama_transaksi"), o.optString("keterangan_transaksi"),
                    o.optString("no_struk"), o.optString("nama_kasir", o.optString("nama_staff_pemesan")), o.optString("timestamp", o.optString("created_at")),
                    o.optString("id_kasir"), o.optString("nama_pelanggan"), o.optString("no_meja"));
            // Checked with has so that a sale without a total keeps null and teksStruk sums the
            // items instead. Any parse failure, a missing extra included, lands in the catch, and
            // the screen shows whatever fields were set before it.
            if (o.has("total")) total = o.getDouble("total");
            if (o.has("bayar")) bayar = o.getDouble("bayar");
            nilai_diskon = o.optDouble("value_diskon", 0);
            nilai_pajak = o.optDouble("value_pajak", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.teks_struk)).setText(teksStruk());
        findViewById(R.id.btn_cetak_struk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty callbacks, a first print through pilihPrinter still asks whether to
                // save the printer, but nothing more happens after the answer.
                cetakOtomatisBluetooth(new CettakStrukListener() {
                    @Override
                    public void onConnectionSuccess(BluetoothSocket socket, P25Connector connector) {
                    }

                    @Override
                    public void onConnectionSuccessUsb(UsbManager usbManager, UsbDevice usbDevice) {
                    }

                    @Override
                    public void simpan_pengaturan(boolean simpan) {
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any Bluetooth link this screen opened. In helper use, closing the link is left to
        // the caller through disconnect.
        disconnect();
    }

    /**
     * Keeps the order to print: its items as a JSON array text, name, note, number, ordering staff,
     * time ("yyyy-MM-dd HH:mm:ss"), cashier id, customer and table.
     */
    public void setJsonCetakSementara(String data_transaksi, String nama_transaksi, String keterangan_transaksi, String no_struk, String nama_staff, String waktu, String id_kasir, String nama_pelanggan, String no_meja) {
        this.data_transaksi = data_transaksi;
        this.nama_transaksi = nama_transaksi;
        this.keterangan_transaksi = keterangan_transaksi;
        this.no_struk = no_struk;
        this.nama_staff = nama_staff;
        this.waktu = waktu;
        this.nama_pelanggan = nama_pelanggan;
        this.no_meja = no_meja;
        // Clearing these makes an order ticket print the sum of its items and no payment lines,
        // even after a sale's values were loaded.
        total = null;
        bayar = null;
    }

    /**
     * Prints on the saved printer; with none saved the user picks one (pilihPrinter). An open
     * Bluetooth connection is reused; a new one is reported through listener.
     */
    public void cetakOtomatisBluetooth(CettakStrukListener listener) {
        SharedPreferences sp = pengaturan();
        // The default "0", like any other unknown value, sends the user to pilihPrinter.
        String tipe = sp.getString("pengaturan_print_sementara", "0");
        if (tipe.equals("1")) {
            // Reuse happens only while the kept connector is connected and the write succeeds. A
            // failed write falls through to a fresh connection to the saved address.
            if (mConnector != null && mConnector.isConnected() && kirim(mConnector.getOS())) {
                return;
            }
            BluetoothDevice device = null;
            try {
                // getRemoteDevice throws for an invalid address such as the "-" default, and
                // getDefaultAdapter gives null on a device without Bluetooth. Both cases leave
                // device null and end in the error dialog.
                device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(sp.getString("pengaturan_address_device", "-"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (device == null) {
                new AlertDialogCustom(aktivitas).simple("ERROR", "Printer belum dipilih", R.drawable.warning, null);
                return;
            }
            // tanya is false, so an already saved printer is not offered for saving again.
            sambungBluetooth(device, listener, false);
        } else if (tipe.equals("2")) {
            cetakUsb(listener, false);
        } else if (tipe.equals("3")) {
            cetakEpson(sp);
        } else if (tipe.equals("4")) {
            // With no saved address the empty default is passed, and the socket error is only
            // logged on the background thread.
            cetakEthernet(sp.getString("pengaturan_address_ethernet", ""));
        } else {
            pilihPrinter(listener);
        }
    }

    /**
     * Lists the bonded Bluetooth printers and USB. The pick is connected and printed on, then the
     * user is asked whether to keep it as the saved printer.
     */
    public void pilihPrinter(final CettakStrukListener listener) {
        final ArrayList<BluetoothDevice> perangkat = new ArrayList<BluetoothDevice>();
        try {
            perangkat.addAll(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One slot more than the bonded devices, for the trailing USB entry, so a which equal to
        // the device count means USB. Without Bluetooth the list holds only USB.
        String[] nama = new String[perangkat.size() + 1];
        for (int i = 0; i < perangkat.size(); i++) {
            nama[i] = perangkat.get(i).getName();
        }
        nama[perangkat.size()] = "USB";
        new AlertDialog.Builder(aktivitas).setTitle("Pilih printer").setItems(nama, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < perangkat.size()) {
                    sambungBluetooth(perangkat.get(which), listener, true);
                } else {
                    cetakUsb(listener, true);
                }
            }
        }).show();
    }

    public void disconnect() {
        if (mConnector != null) {
            mConnector.disconnect();
        }
    }

    private void sambungBluetooth(final BluetoothDevice device, final CettakStrukListener listener, final boolean tanya) {
        // Closes the previous link first, so only one connector is open at a time.
        disconnect();
        // The print is sent from onConnectionSuccess, so nothing is written until the link is up.
        mConnector = new P25Connector(new P25Connector.P25ConnectionListener() {
            @Override
            public void onStartConnecting() {
            }

            @Override
            public void onConnectionSuccess(BluetoothSocket socket) {
                // Prints first, then hands the socket and connector to the caller, then offers to
                // save type "1" with this device.
                kirim(mConnector.getOS());
                listener.onConnectionSuccess(socket, mConnector);
                if (tanya) {
                    tanyaSimpan(listener, "1", device);
                }
            }

            @Override
            public void onConnectionFailed(String error) {
                new AlertDialogCustom(aktivitas).simple("KESALAHAN", error, R.drawable.error, null);
            }

            @Override
            public void onConnectionCancelled() {
            }

            @Override
            public void onDisconnected() {
            }
        });
        try {
            // Connection failures come back through onConnectionFailed; the exception caught here
            // is only logged.
            mConnector.connect(device);
        } catch (P25ConnectionException e) {
            e.printStackTrace();
        }
    }

    private boolean kirim(OutputStream os) {
        try {
            // dataCetak is built anew on each send, so it reflects the current preferences.
            os.write(dataCetak());
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same USB path as PengaturanPrinter: the first printer-class device (interface 0), asking for
     * permission first when needed.
     */
    private void cetakUsb(final CettakStrukListener listener, final boolean tanya) {
        final UsbManager manager = (UsbManager) aktivitas.getSystemService(Context.USB_SERVICE);
        // Stops at the first device whose interface 0 is printer class, whether it prints now or
        // after permission. The toast below shows only when no device matches.
        for (final UsbDevice device : manager.getDeviceList().values()) {
            if (device.getInterface(0).getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
                continue;
            }
            if (manager.hasPermission(device)) {
                kirimUsb(manager, device, listener, tanya);
            } else {
                // A one-shot receiver: it unregisters itself on the first reply and prints only if
                // permission was granted. A refusal ends without a message.
                BroadcastReceiver penerima = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        aktivitas.unregisterReceiver(this);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            kirimUsb(manager, device, listener, tanya);
                        }
                    }
                };
                aktivitas.registerReceiver(penerima, new IntentFilter(ACTION_USB_PERMISSION));
                // The permission reply arrives later as the ACTION_USB_PERMISSION broadcast, so
                // cetakUsb returns before anything prints.
                manager.requestPermission(device, PendingIntent.getBroadcast(aktivitas, 0, new Intent(ACTION_USB_PERMISSION), 0));
            }
            return;
        }
        Toast.makeText(aktivitas, "No available USB print device", Toast.LENGTH_SHORT).show();
    }

    private void kirimUsb(UsbManager manager, UsbDevice device, CettakStrukListener listener, boolean tanya) {
        UsbInterface usbInterface = device.getInterface(0);
        // Finds the first bulk OUT endpoint. The whole ticket goes in one transfer with a
        // 10-second timeout.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                UsbDeviceConnection koneksi = manager.openDevice(device);
                if (koneksi == null) {
                    // A null connection leaves the loop and reaches the toast below.
                    break;
                }
                koneksi.claimInterface(usbInterface, true);
                byte[] bt = dataCetak();
                koneksi.bulkTransfer(endpoint, bt, bt.length, 10000);
                // The interface is released and the connection closed after each print, so every
                // USB print opens the device again.
                koneksi.releaseInterface(usbInterface);
                koneksi.close();
                listener.onConnectionSuccessUsb(manager, device);
                if (tanya) {
                    tanyaSimpan(listener, "2", null);
                }
                return;
            }
        }
        Toast.makeText(aktivitas, "No available USB print device", Toast.LENGTH_SHORT).show();
    }

    /**
     * Raw ESC/POS to the saved address, port 9100, on a background thread; errors are only logged
     * as in PengaturanPrinter.
     */
    private void cetakEthernet(final String alamat) {
        // Built on the calling thread, because dataCetak reads preferences and the shop record
        // through aktivitas. Only the socket work runs in the background.
        final byte[] data = dataCetak();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the socket after the flush, so each print uses its own
                // connection.
                try (Socket sock = new Socket(alamat, 9100)) {
                    OutputStream os = sock.getOutputStream();
                    os.write(data);
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Through the Epson SDK with the saved target, series and language. onPtrReceive shows the
     * result and ends the connection.
     */
    private void cetakEpson(SharedPreferences sp) {
        // Text and settings are read before the thread starts. This path sends plain text through
        // addText, not the ESC/POS bytes of dataCetak.
        final String teks = teksStruk();
        final int margin = sp.getInt("margin_footer", 3);
        final int seri = sp.getInt("pengaturan_epson_printer", 0);
        final int bahasa = sp.getInt("pengaturan_epson_bahasa", 0);
        final String target = sp.getString("pengaturan_epson_ip", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // method names the step in progress, so the exception message tells which SDK call
                // failed.
                String method = "Printer";
                Printer printer = null;
                try {
                    printer = new Printer(seri, bahasa, aktivitas);
                    printer.setReceiveEventListener(new ReceiveListener() {
                        @Override
                        public void onPtrReceive(final Printer p, final int code, PrinterStatusInfo status, String printJobId) {
                            aktivitas.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMsg.showResult(code, "", aktivitas);
                                }
                            });
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        p.endTransaction();
                                        p.disconnect();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    p.clearCommandBuffer();
                                    p.setReceiveEventListener(null);
                                }
                            }).start();
                        }
                    });
                    // Commands are buffered before connect; connect, beginTransaction and sendData
                    // then run in that order.
                    method = "addText";
                    printer.addText(teks);
                    method = "addFeedLine";
                    printer.addFeedLine(margin);
                    method = "addCut";
                    printer.addCut(Printer.CUT_FEED);
                    method = "connect";
                    printer.connect(target, Printer.PARAM_DEFAULT);
                    method = "beginTransaction";
                    printer.beginTransaction();
                    method = "sendData";
                    printer.sendData(Printer.PARAM_DEFAULT);
                } catch (final Exception e) {
                    // On failure the printer is disconnected and its buffer cleared, so no command
                    // stays queued. Disconnect errors are ignored because the connection may never
                    // have opened.
                    if (printer != null) {
                        try {
                            printer.disconnect();
                        } catch (Exception ignored) {
                        }
                        printer.clearCommandBuffer();
                    }
                    final String m = method;
                    aktivitas.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowMsg.showException(e, m, aktivitas);
                        }
                    });
                }
            }
        }).start();
    }

    private void tanyaSimpan(final CettakStrukListener listener, final String tipe, final BluetoothDevice device) {
        new AlertDialog.Builder(aktivitas).setMessage("Simpan printer ini untuk cetak berikutnya?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes stores the type, and for Bluetooth also the device name and address.
                        // The next cetakOtomatisBluetooth then takes the saved path without
                        // asking.
                        SharedPreferences.Editor editor = pengaturan().edit();
                        editor.putString("pengaturan_print_sementara", tipe);
                        // USB passes no device, so earlier Bluetooth entries stay in the
                        // preferences but go unused while the type is "2".
                        if (device != null) {
                            editor.putString("pengaturan_bluetooth", device.getName());
                            editor.putString("pengaturan_address_device", device.getAddress());
                        }
                        editor.apply();
                        listener.simpan_pengaturan(true);
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.simpan_pengaturan(false);
                    }
                }).show();
    }

    private SharedPreferences pengaturan() {
        // Each call reads the current values, so a choice saved by tanyaSimpan applies on the next
        // print.
        return aktivitas.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
    }

    /**
     * The ESC/POS bytes sent to Bluetooth, USB and network printers: the ticket text, the
     * margin_footer blank lines, then a cut.
     */
    byte[] dataCetak() {
        EscCommand esc = new EscCommand();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText(teksStruk());
        // margin_footer defaults to 3 feed lines, the same default the Epson path uses.
        for (int i = 0; i < pengaturan().getInt("margin_footer", 3); i++) {
            esc.addPrintAndLineFeed();
        }
        esc.addCutPaper();
        // The returned array is what kirim, kirimUsb and cetakEthernet write.
        return GpUtils.ByteTo_byte(esc.getCommand());
    }

    /**
     * The ticket as text, panjang_karakter columns wide, laid out as PengaturanPrinter's test
     * print: shop, header, number, date and staff, order details, items (quantity X price and
     * subtotal, add-ons, note), a sale's discount and tax, total (payment and change for a sale),
     * note, footer.
     */
    String teksStruk() {
        SharedPreferences sp = pengaturan();
        // Width in columns, 32 by default. Every centred, ruled or two-sided line is laid out
        // against it.
        int karakter = sp.getInt("panjang_karakter", 32);
        DataToko dataToko = new ModelToko(aktivitas).getToko();
        StringBuilder s = new StringBuilder();
        s.append(tengah(karakter, dataToko.getNamaToko()));
        s.append(tengah(karakter, dataToko.getAlamat()));
        // Each header line is centred on its own. An empty setting splits into one empty string,
        // and tengah turns that into nothing.
        for (String baris : sp.getString("keterangan_header", "").split("\n")) {
            s.append(tengah(karakter, baris));
        }
        if (sp.getBoolean("kode_struk", true) && !kosong(no_struk)) {
            s.append(tengah(karakter, no_struk));
        }
        s.append(garis(karakter));
        // A date and clock separated by a space put the date on the left of the kasir line and the
        // clock on the line after it. An empty waktu splits into one empty string, so the left
        // side is blank and no clock line is added.
        String[] tanggal = (kosong(waktu) ? "" : waktu).split(" ");
        s.append(baris(karakter, tanggal[0], aktivitas.getString(R.string.cetak_struk_kasir) + (kosong(nama_staff) ? "" : nama_staff)));
        if (tanggal.length > 1) {
            s.append(tanggal[1]).append("\n");
        }
        if (!kosong(nama_transaksi)) {
            s.append(nama_transaksi).append("\n");
        }
        if (!kosong(no_meja)) {
            s.append("Meja: ").append(no_meja).append("\n");
        }
        if (!kosong(nama_pelanggan)) {
            s.append("Pelanggan: ").append(nama_pelanggan).append("\n");
        }
        s.append(garis(karakter));
        double jumlah = 0;
        try {
            JSONArray item = new JSONArray(data_transaksi);
            for (int i = 0; i < item.length(); i++) {
                JSONObject o = item.getJSONObject(i);
                double banyak = o.optDouble("banyak_barang", 0);
                double harga = o.optDouble("harga_jual", 0);
                // sub_total already holds the discount and the add-ons.
                double sub_total = o.optDouble("sub_total", banyak * harga);
                // jumlah is used only when no stored total was loaded.
                jumlah += sub_total;
                s.append(o.optString("nama_barang")).append("\n");
                s.append(baris(karakter, angka(banyak) + " X " + angka(harga), angka(sub_total)));
                JSONArray add_on = o.optJSONArray("add_on");
                // optJSONArray gives null for a missing add_on, and the null check stops the loop
                // before any lookup.
                for (int a = 0; add_on != null && a < add_on.length(); a++) {
                    JSONObject ao = add_on.getJSONObject(a);
                    s.append(" + ").append(ao.optString("nama_barang")).append(" X ").append(angka(ao.optDouble("banyak_barang", 0))).append("\n");
                }
                // optString gives "" for a missing note, so no note line prints.
                if (!o.optString("catatan").equals("")) {
                    s.append(" ").append(o.optString("catatan")).append("\n");
                }
            }
        } catch (Exception e) {
            // A parse error stops the list at the item that failed. Lines already appended stay,
            // and jumlah keeps what was summed so far.
            e.printStackTrace();
        }
        s.append(garis(karakter));
        // Only positive amounts print. In helper use both stay at 0, so order tickets show neither
        // line.
        if (nilai_diskon > 0) {
            s.append(baris(karakter, aktivitas.getString(R.string.cetak_struk_diskon), angka(nilai_diskon)));
        }
        if (nilai_pajak > 0) {
            s.append(baris(karakter, aktivitas.getString(R.string.cetak_struk_pajak), angka(nilai_pajak)));
        }
        // A sale's stored total wins over the item sum: items summing 50000 with a stored total of
        // 45000 print 45000.
        double nilai_total = total != null ? total : jumlah;
        s.append(baris(karakter, aktivitas.getString(R.string.cetak_struk_total), angka(nilai_total)));
        if (bayar != null) {
            s.append(baris(karakter, aktivitas.getString(R.string.cetak_struk_bayar), angka(bayar)));
            // Change is payment minus the printed total: 50000 paid on 45000 prints 5000, and an
            // underpayment prints a negative amount.
            s.append(baris(karakter, aktivitas.getString(R.string.cetak_struk_kembali), angka(bayar - nilai_total)));
        }
        s.append("\n");
        if (!kosong(keterangan_transaksi)) {
            s.append(keterangan_transaksi).append("\n");
        }
        for (String baris : sp.getString("keterangan_footer", "").split("\n")) {
            s.append(tengah(karakter, baris));
        }
        // On by default; the shop's username is appended to the link line.
        if (sp.getBoolean("link_feedback", true)) {
            s.append(tengah(karakter, "Link Kritik dan Saran:"));
            s.append(tengah(karakter, "shortlink.example/f/" + dataToko.getUsername()));
        }
        return s.toString();
    }

    private static boolean kosong(String teks) {
        return teks == null || teks.isEmpty();
    }

    private String angka(double nilai) {
        return CurrencyFormater.curNumber(aktivitas, nilai);
    }

    /**
     * A zero or negative count gives an empty string, which is why baris adds no padding when the
     * parts do not fit.
     */
    private static String spasi(int panjang) {
        StringBuilder hasil = new StringBuilder();
        for (int i = 0; i < panjang; i++) {
            hasil.append(" ");
        }
        return hasil.toString();
    }

    private static String garis(int panjang) {
        // A full-width rule with one dash per column.
        return spasi(panjang).replace(' ', '-') + "\n";
    }

    /**
     * kiri at the left edge and kanan at the right edge of one line (no padding when they do not fit).
     */
    private static String baris(int karakter, String kiri, String kanan) {
        // Padding is the column count minus both lengths: with 32 columns, a 10-character left
        // part and a 6-character right part get 16 spaces.
        return kiri + spasi(karakter - kiri.length() - kanan.length()) + kanan + "\n";
    }

    /**
     * As PengaturanPrinter's addTextCenter: full-width pieces, then the rest centred; nothing for
     * an empty text.
     */
    private static String tengah(int karakter, String teks) {
        StringBuilder sb = new StringBuilder();
        // With 32 columns, a 70-character text gives two full 32-character lines, then the last 6
        // characters after (32 - 6) / 2 = 13 spaces. The karakter > 0 check keeps a zero width
        // from looping forever.
        while (karakter > 0 && teks.length() >= karakter) {
            sb.append(teks, 0, karakter).append("\n");
            teks = teks.substring(karakter);
        }
        if (!teks.isEmpty()) {
            sb.append(spasi((karakter - teks.length()) / 2)).append(teks).append("\n");
        }
        return sb.toString();
    }
}
