/*
 * A receipt printer settings screen: the user picks one of four interfaces (Bluetooth, USB, the
 * epos2 network printer, or a raw network socket), edits receipt layout values kept in the
 * "pengaturan" preferences, and prints a test receipt. The interface spinner calls a tipe* method
 * that sets state and shows the matching panel, and the test button branches on state. Bluetooth
 * goes through P25Connector, whose success callback prints. USB asks UsbManager for permission and
 * then does a bulk transfer. epos2 runs initializeObject, createReceiptData and printData, and the
 * ReceiveListener callback disconnects afterwards. The raw network path sends bytes from an
 * AsyncTask. cetakUniversal builds the ESC/POS bytes for Bluetooth, USB and raw network, while
 * createReceiptData fills the epos2 buffer; a print that goes through records its interface in
 * pengaturan_print_sementara, which check reads back on the next launch.
 */
package org.lanvobex.waiterkasirpintar.printer;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.Log;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.zj.usbsdk.PrintPic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.AlertDialogCustom;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.toko.model.DataToko;
import org.lanvobex.waiterkasirpintar.toko.sqlite.ModelToko;

/**
 * Implements ReceiveListener so the epos2 Printer created in initializeObject can report a
 * finished job to onPtrReceive, which is where the test button is re-enabled and the printer
 * disconnected.
 */
public class PengaturanPrinter extends AppCompatActivity implements ReceiveListener{
    /**
     * mDeviceSp shows the names from mDeviceList in the same order, so a spinner position is also
     * an index into that list; antarMukaPrinter's position picks the interface.
     */
    private Spinner mDeviceSp, mDeviceSpUSB,antarMukaPrinter;
    private CheckBox simpanPengaturan;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Replaced with a fresh list when discovery starts, and cleared and refilled with bonded
     * devices by pencarianDeviceBluetooth; connectBluetooth returns at once while it is empty.
     */
    private ArrayList<BluetoothDevice> mDeviceList = new ArrayList<BluetoothDevice>();
    RelativeLayout relative_pilih_printer_bluetooth,relative_printer_bluetooth_disimpan;
    /**
     * bol_ppn, bol_panjang_karakter and bol_margin_footer record whether their text link is in
     * save mode (true) or edit mode (false); each click on the link flips its flag.
     */
    Boolean bol_ppn = false,bol_keterangan_footer = false, bol_keterangan_header = false,bol_panjang_karakter = false;
    Boolean bol_margin_footer = false,bol_panjang_logo = false, bol_panjang_canvas = false;
    LinearLayout tampil_bluetooth, tampil_epson, tampil_ethernet;
    private EditText edtIPEthernet = null;
    /**
     * Request code passed along with the storage permission request in
     * launchActivityWriteExternal.
     */
    private static final int WRITE_EXTERNAL_PERMISSION = 1;
    TextView edit_printer;
    /**
     * Holds the "pengaturan" preferences file; several methods open the same file again by name,
     * so they all read and write the same stored values.
     */
    SharedPreferences sharedPreferences = null;
    private ProgressDialog mConnectingDlg;
    /**
     * Created in getConnector, which onCreate calls after the test button listener is set but
     * before any click can reach it; the Bluetooth paths and onDestroy use it.
     */
    private P25Connector mConnector;
    private Button btnTestCetak;
    private UsbDevice mUsbDevice;
    private UsbManager mUsbManager ;
    private PendingIntent mPermissionIntent;
    private UsbDeviceConnection mUsbDeviceConnection;
    /**
     * Set by cetak and by the permission receiver to the first bulk OUT endpoint of interface 0,
     * and shared so that the bulk transfer uses the endpoint found during the search.
     */
    private UsbEndpoint usbEndpoint = null;
    /**
     * Chosen interface: 1 Bluetooth, 2 USB, 3 epos2, 4 raw network, which is the interface spinner
     * position plus one. Only the tipe* methods set it. It stays 0 until a spinner selection
     * arrives, and while it is 0 the test button does nothing.
     */
    private int state;
    /**
     * Bluetooth device picked in the device spinner or looked up from the saved address;
     * setPengaturanPrinter(1) reads its name and address, so it must be non-null there.
     */
    BluetoothDevice device = null;
    /**
     * Action of the PendingIntent that carries the USB permission answer; connect registers
     * mUsbDeviceReceiver for exactly this action.
     */
    private static final String ACTION_USB_PERMISSION = "com.usb.printer.USB_PERMISSION";

    /**
     * Wires the views and listeners, then restores the saved state. updateAntarMukaList must run
     * before check, because check selects a position on the interface spinner whose listener
     * updateAntarMukaList installs; getConnector creates mConnector and registers the Bluetooth
     * broadcast receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pengaturan_printer);
        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//back
        // Assigned before anything reads it, because updateDeviceList, check and refreshView all
        // take values from this field.
        sharedPreferences = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        tampil_bluetooth = findViewById(R.id.rl_tampil_bluetooth);
        tampil_epson = findViewById(R.id.rl_tampil_epson);
        tampil_ethernet = findViewById(R.id.rl_tampil_ethernet);
        relative_pilih_printer_bluetooth = findViewById(R.id.relative_pilih_printer);
        relative_printer_bluetooth_disimpan = findViewById(R.id.relative_printer_disimpan);
        edit_printer = findViewById(R.id.edit_printer_bluetooth);
        // The link toggles between the device picker panel and the saved printer panel; opening
        // the picker reloads the bonded devices and pops the dropdown open straight away.
        edit_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relative_pilih_printer_bluetooth.getVisibility() == View.GONE) {
                    relative_pilih_printer_bluetooth.setVisibility(View.VISIBLE);
                    relative_printer_bluetooth_disimpan.setVisibility(View.GONE);
                    pencarianDeviceBluetooth();
                    mDeviceSp.performClick();
                } else {
                    relative_pilih_printer_bluetooth.setVisibility(View.GONE);
                    relative_printer_bluetooth_disimpan.setVisibility(View.VISIBLE);
                }
            }
        });
        mDeviceSp = findViewById(R.id.sp_device_printer);
        antarMukaPrinter = findViewById(R.id.pilih_printer);
        btnTestCetak = findViewById(R.id.btn_test_cetak);
        simpanPengaturan = findViewById(R.id.cb_simpan_pengaturan);
        TextView printerTerpilihTextView = findViewById(R.id.printer_terpilih);
        // The default "-" marks that no Bluetooth address has been saved yet.
        if(sharedPreferences.getString("pengaturan_address_device", "-").equals("-")){
            printerTerpilihTextView.setText("Pilih printer");
        } else {
            printerTerpilihTextView.setText("Printer : "+sharedPreferences.getString("pengaturan_bluetooth", "-"));
        }
        // mDeviceList is still empty here, so the spinner starts with only the "Pilih printer"
        // placeholder until a search fills it.
        updateDeviceList();
        LinearLayout pencarian_bluetooth = findViewById(R.id.pencarian_bluetooth);
        pencarian_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pencarianDeviceBluetooth();
                mDeviceSp.performClick();
            }
        });
        updateAntarMukaList();
        btnTestCetak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Bluetooth: the picker panel is folded away first, so the saved printer panel
                // with the current name is what stays visible while printing.
                if (state == 1) {//bluetooth
                    relative_pilih_printer_bluetooth.setVisibility(View.GONE);
                    relative_printer_bluetooth_disimpan.setVisibility(View.VISIBLE);
                    // When the socket is already up the receipt is written at once; on an
                    // IOException the bonded list is reloaded and the link rebuilt, and the
                    // success callback in getConnector then prints again.
                    if (mConnector.isConnected()) {
                        try {
                            printStruk();
                        } catch (IOException e) {
                            e.printStackTrace();
                            pencarianDeviceBluetooth();
                            // The connector still reports connected, so connectBluetooth would
                            // only disconnect.
                            mConnector.disconnect();
                            connectBluetooth();
                        }

                    } else {
                        // When not connected, the connect call is asynchronous and printing
                        // happens in onConnectionSuccess, not here.
                        pencarianDeviceBluetooth();
                        connectBluetooth();
                    }
                } else if (state == 2){//usb
                    // USB is saved as the chosen interface before connect, which either prints
                    // right away to an already permitted printer or waits for the permission
                    // answer.
                    setPengaturanPrinter(2);
                    connect();

                } else if (state == 3) {//epson
                    setPengaturanPrinter(3);
                    // The button stays disabled until onPtrReceive reports the job; if any step of
                    // the sequence fails it is enabled again here straight away.
                    updateButtonState(false);
                    if (!runPrintReceiptSequence()) {
                        updateButtonState(true);
                    }
                } else if (state == 4) {//ethernet
                    setPengaturanPrinter(4);
                    // The socket work runs in PrintTask so that the network write does not happen
                    // on the UI thread.
                    new PrintTask().execute();
                }


            }
        });
        // check selects the saved interface, refreshView loads the receipt fields, getConnector
        // prepares Bluetooth, and the storage permission request follows because the logo is read
        // from external storage.
        check(sharedPreferences);
        refreshView();
        getConnector();
        launchActivityWriteExternal();
    }

    /**
     * Builds the progress dialog and the P25Connector whose callbacks drive the Bluetooth path:
     * starting shows the dialog, success prints the receipt, and failure or cancel closes the
     * dialog and disconnects. It then registers mReceiver for adapter and device broadcasts, and
     * onDestroy unregisters it.
     */
    private void getConnector() {
        mConnectingDlg = new ProgressDialog(this);
        mConnectingDlg.setMessage("Connect to printer");

        mConnector = new P25Connector(new P25Connector.P25ConnectionListener() {
            @Override
            public void onStartConnecting() {
                mConnectingDlg.show();
            }

            @Override
            public void onConnectionSuccess(BluetoothSocket socket) {
                mConnectingDlg.dismiss();

                // Connection state is checked again before writing; if the socket is not reported
                // as connected, only a toast is shown.
                if (mConnector.isConnected()) {
                    try {
                        printStruk();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("Not connect to device");
                }
            }

            @Override
            public void onConnectionFailed(String error) {
                mConnectingDlg.dismiss();
                // The connector's error text is shown as is in a dialog, then the connector is
                // disconnected so the next attempt starts from a closed state.
                new AlertDialogCustom(PengaturanPrinter.this).simple("KESALAHAN",error, R.drawable.error, null);
                try {
                    mConnector.disconnect();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            @Override
            public void onConnectionCancelled() {
                mConnectingDlg.dismiss();
                try {
                    mConnector.disconnect();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            @Override
            public void onDisconnected() {
            }
        });

        // The five actions listed here are exactly the ones mReceiver branches on.
        IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mReceiver, filter);

    }
    /**
     * Listens for adapter and discovery broadcasts: adapter off shows the enable prompt, discovery
     * start resets the list, each found device is appended, and discovery end rebuilds the
     * spinner.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // This local state shadows the interface field of the same name, so reading the
                // adapter state here does not change the chosen interface.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        showDisabled();
                        break;
                    default:
                        break;
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // A new list object rather than a clear, so discovery results collect from empty.
                mDeviceList = new ArrayList<BluetoothDevice>();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                updateDeviceList();
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice newDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Found devices are appended without a duplicate check, so a device reported twice
                // is listed twice.
                mDeviceList.add(newDevice);
              showToast("Found device " + newDevice.getName());


            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            }
        }
    };

    /**
     * Fills mDeviceList with bonded devices only. With no adapter a toast is shown; with the
     * adapter off the list is emptied, an alert is shown and the spinner falls back to the
     * placeholder.
     */
    private void pencarianDeviceBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            showUnsupported();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                mDeviceList.clear();
                showDisabled();
                updateDeviceList();
            } else {
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                // The list is cleared and refilled only when the bonded set comes back non-null;
                // otherwise the previous contents stay.
                if (pairedDevices != null) {
                    mDeviceList.clear();
                    mDeviceList.addAll(pairedDevices);

                    updateDeviceList();
                }
            }
        }
    }

    /**
     * Loads the auto-print switch and the tax, line width and bottom margin fields from
     * "pengaturan", and installs the edit and save toggles that write them back.
     */
    private void refreshView() {
        SharedPreferences sharedPreferences1 = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        boolean role = sharedPreferences1.getString("id_role_other", "0").equals("0");
        String nama_toko = "";
        //pemilik toko belum login
        if(role){
            nama_toko = sharedPreferences1.getString("username", "");
        }
        //pemilik toko sudah login
        else {
            nama_toko = sharedPreferences1.getString("name_other", "");
        }
        Switch cetak_otomatis = findViewById(R.id.cetak_struk_otomatis);
        if (sharedPreferences.getBoolean("cetak_struk_otomatis", false)) {
            cetak_otomatis.setChecked(true);
        } else {
            cetak_otomatis.setChecked(false);
        }
        TextView ppn = findViewById(R.id.edit_ppn);
        TextView panjang_karakter = findViewById(R.id.panjang_karakter);
        TextView margin_footer = findViewById(R.id.edit_banyak_baris_margin_bawah);
        EditText edit_text_ppn = findViewById(R.id.edit_text_pajak);
        EditText edit_panjang_karakter = findViewById(R.id.edit_text_panjang_karakter);
        EditText edit_margin_footer = findViewById(R.id.edit_text_banyak_baris_margin_bawah);
        LinearLayout feedback_link = findViewById(R.id.link_feedback);
        ModelToko modelToko = new ModelToko(this);
        DataToko dataToko = modelToko.getToko();
        TextView txtTokoName = findViewById(R.id.nama_toko);
        // Defaults when nothing is stored: tax 0.0, line width 32 characters, bottom margin 3
        // lines, logo width 12 and canvas 32.
        final Float nilai_pajak = sharedPreferences.getFloat("nilai_pajak", Float.valueOf("0.00"));
        final String keterangan_footer = sharedPreferences.getString("keterangan_footer", "");
        final String keterangan_header = sharedPreferences.getString("keterangan_header", "");
        final int panjang_logo = sharedPreferences.getInt("pengaturan_panjang_logo", 12);
        final int panjang_canvas_logo = sharedPreferences.getInt("pengaturan_panjang_canvas_logo", 32);
        final Integer srb_panjang_karakter = sharedPreferences.getInt("panjang_karakter", 32);
        final Integer srb_margin_footer = sharedPreferences.getInt("margin_footer", 3);

        //set nilai
        edit_panjang_karakter.setText(String.valueOf(srb_panjang_karakter));
        edit_margin_footer.setText(String.valueOf(srb_margin_footer));
        edit_text_ppn.setText(String.valueOf(nilai_pajak));
        String value = "";
        for (int i =0; i < srb_panjang_karakter; i++) {
            value = value+"-";
        }
        // The switch writes its new value straight to preferences on each change, with no save
        // step.
        cetak_otomatis.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("cetak_struk_otomatis", true);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("cetak_struk_otomatis", false);
                    editor.apply();
                }
            }
        });
        // First click enables the field and relabels the link as save; second click disables the
        // field and stores the parsed number. For example, typing 48 and clicking save stores
        // panjang_karakter 48, and later receipts then center and rule lines at 48 columns.
        panjang_karakter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!bol_panjang_karakter){
                    panjang_karakter.setText(getResources().getString(R.string.pengaturan_printer_simpan));
                    panjang_karakter.setTextColor(getResources().getColor(R.color.Biru));
                    bol_panjang_karakter = true;
                    edit_panjang_karakter.setEnabled(true);
                } else {
                    panjang_karakter.setText(getResources().getString(R.string.pengaturan_printer_edit));
                    bol_panjang_karakter = false;
                    panjang_karakter.setTextColor(getResources().getColor(R.color.colorAccent));
                    edit_panjang_karakter.setEnabled(false);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    try {
                        // If the text does not parse as an int, the toast is shown and the old
                        // stored value stays, while the field is already disabled and still shows
                        // the rejected text.
                        int karakter = Integer.parseInt(edit_panjang_karakter.getText().toString());
                        editor.putInt("panjang_karakter", karakter);
                        editor.apply();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(PengaturanPrinter.this, "Error. Input tidak valid", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        ppn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!bol_ppn){
                    ppn.setText(getResources().getString(R.string.pengaturan_printer_simpan));
                    ppn.setTextColor(getResources().getColor(R.color.Biru));
                    bol_ppn = true;
                    edit_text_ppn.setEnabled(true);
                } else {
                    ppn.setText(getResources().getString(R.string.pengaturan_printer_edit));
                    bol_ppn = false;
                    ppn.setTextColor(getResources().getColor(R.color.colorAccent));
                    edit_text_ppn.setEnabled(false);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    try {
                        // Parsed as a float, so "10" is stored as 10.0 under nilai_pajak; anything
                        // unparsable leaves the stored tax as it was.
                        float ppn = Float.parseFloat(edit_text_ppn.getText().toString());
                        editor.putFloat("nilai_pajak", ppn);
                        editor.apply();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(PengaturanPrinter.this, "Error. Input tidak valid", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        margin_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!bol_margin_footer){
                    margin_footer.setText(getResources().getString(R.string.pengaturan_printer_simpan));
                    margin_footer.setTextColor(getResources().getColor(R.color.Biru));
                    bol_margin_footer = true;
                    edit_margin_footer.setEnabled(true);
                } else {
                    margin_footer.setText(getResources().getString(R.string.pengaturan_printer_edit));
                    bol_margin_footer = false;
                    margin_footer.setTextColor(getResources().getColor(R.color.colorAccent));
                    edit_margin_footer.setEnabled(false);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    try {
                        // Stored as margin_footer, the number of line feeds the receipt builders
                        // add after the footer before cutting.
                        int karakter = Integer.parseInt(edit_margin_footer.getText().toString());
                        editor.putInt("margin_footer", karakter);
                        editor.apply();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(PengaturanPrinter.this, "Error. Input tidak valid", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Inflates the settings menu so onOptionsItemSelected can receive its help item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pengaturan_printer, menu);
        return true;
    }

    /**
     * The help item opens a web page in a browser; the home arrow goes back. Both checks run, then
     * the event is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.bantuan){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = "http://help.example/kategori/pengaturan_printer";
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses only interface 0 and the first bulk OUT endpoint on it. claimInterface with force true
     * detaches any kernel driver holding the interface. The receipt goes out in one bulkTransfer
     * with a 10 000 ms timeout, the connection is then closed, and USB is saved as the chosen
     * interface afterwards.
     */
    public void cetak(UsbManager mUsbManager, UsbDevice mUsbDevice) throws IOException {
        this.mUsbManager = mUsbManager;
        this.mUsbDevice = mUsbDevice;
        // Only interface 0 is searched; the loop stops at the first bulk OUT endpoint and opens
        // and claims the device for it.
        UsbInterface usbInterface = mUsbDevice.getInterface(0);
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            usbEndpoint = usbInterface.getEndpoint(i);
            if ((usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) && (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT)) {
                // A connection left open by the permission receiver or an earlier print is closed
                // before the device is opened again.
                if (mUsbDeviceConnection != null) {
                    mUsbDeviceConnection.close();
                }
                mUsbDeviceConnection = mUsbManager.openDevice(mUsbDevice);
                if (mUsbDeviceConnection != null) {
                    mUsbDeviceConnection.claimInterface(usbInterface, true);
                }
                break;
            }
        }

        // The receipt bytes, logo included, are built only after the interface is claimed, and
        // they are sent with their full length in a single transfer.
        byte[] bt = cetakUniversal();
        mUsbDeviceConnection.bulkTransfer(usbEndpoint, bt, bt.length, 10000);
        mUsbDeviceConnection.close();
        setPengaturanPrinter(2);

    }

    /**
     * Picks the USB printer. First it looks for a device whose interface 0 is of printer class and
     * already has permission and prints to it at once. Otherwise it registers mUsbDeviceReceiver
     * and asks for permission for every printer-class device, and printing then happens in that
     * receiver when permission is granted.
     */
    private void connect() {
        boolean forceClaim = false;
        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();


        while (deviceIterator.hasNext()) {

            UsbDevice usbDevice = deviceIterator.next();
            UsbInterface usbInterface = usbDevice.getInterface(0);
            int interfaceClass = usbInterface.getInterfaceClass();
            boolean hasPermission = mUsbManager.hasPermission(usbDevice);

            // Both conditions are needed; a printer without permission is left for the second pass
            // below.
            if (interfaceClass == UsbConstants.USB_CLASS_PRINTER && hasPermission) {
                mUsbDevice = usbDevice;
                forceClaim = true;
                break;
            }
        }
        // forceClaim is true only when the loop above broke on a permitted printer, so in that
        // case no permission dialog is raised.
        if (forceClaim && mUsbDevice != null) {
            try {
                cetak(mUsbManager, mUsbDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;

        }
        // The permission answers arrive as broadcasts with this action; with two printer-class
        // devices attached, two requests are made and each granted answer prints once.
        mPermissionIntent = PendingIntent.getBroadcast(PengaturanPrinter.this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        registerReceiver(mUsbDeviceReceiver, filter);

        deviceIterator = deviceList.values().iterator();

        while (deviceIterator.hasNext()) {
            UsbDevice usbDevice = deviceIterator.next();
            UsbInterface usbInterface = usbDevice.getInterface(0);
            int interfaceClass = usbInterface.getInterfaceClass();
            if (interfaceClass == UsbConstants.USB_CLASS_PRINTER) {
                mUsbManager.requestPermission(usbDevice, mPermissionIntent);
            }
        }
    }

    /**
     * Handles the USB permission answer: on grant it opens and claims the printer to check that it
     * can be used, saves USB as chosen and prints through cetak; with no device or no connection
     * it shows a toast, and when permission is denied nothing is shown.
     */
    private final BroadcastReceiver mUsbDeviceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks on the receiver object, so two permission answers are handled one after
                // the other.
                synchronized (this) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        mUsbDevice = usbDevice;
                        if (mUsbDevice != null) {
                            UsbInterface usbInterface = mUsbDevice.getInterface(0);
                            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                                usbEndpoint = usbInterface.getEndpoint(i);
                                if ((usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) && (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT)) {
                                    // This connection only proves the device can be opened; cetak
                                    // closes it and opens a new one before sending.
                                    mUsbDeviceConnection = mUsbManager.openDevice(mUsbDevice);
                                    if (mUsbDeviceConnection != null) {
                                        mUsbDeviceConnection.claimInterface(usbInterface, true);
                                    }
                                    break;
                                }
                            }
                            if (mUsbDeviceConnection == null) {
                                Toast.makeText(PengaturanPrinter.this, "No available USB print device", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    setPengaturanPrinter(2);
                                    cetak(mUsbManager, mUsbDevice);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(PengaturanPrinter.this, "No available USB print device", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // On detach the connection is closed and cleared and the manager reference
                // dropped, so the next USB print has to go through connect again.
                if (mUsbDevice != null) {
                    Toast.makeText(context, "Device closed", Toast.LENGTH_SHORT).show();
                    unregisterReceiver(mUsbDeviceReceiver);
                    if (mUsbDeviceConnection != null) {
                        mUsbDeviceConnection.close();
                        mUsbDeviceConnection = null;
                    }
                    mUsbManager = null;
                }
            }
        }
    };

    /**
     * Bluetooth shows only its own panel; state 1 sends the test button down the P25Connector
     * path.
     */
    private void tipeBluetooth() {
        state = 1;
        tampil_bluetooth.setVisibility(View.VISIBLE);
        tampil_epson.setVisibility(View.GONE);
        tampil_ethernet.setVisibility(View.GONE);
    }

    /**
     * USB has no settings panel, so all three panels are hidden.
     */
    private void tipeUsb() {
        state = 2;
        tampil_bluetooth.setVisibility(View.GONE);
        tampil_epson.setVisibility(View.GONE);
        tampil_ethernet.setVisibility(View.GONE);
    }

    /**
     * Each time the epos2 entry is selected this rebuilds both spinners and loads the saved target
     * address; mContext is set here, and ShowMsg and the Printer constructor use it afterwards.
     */
    private void tipeEpson() {
        state = 3;
        tampil_bluetooth.setVisibility(View.GONE);
        tampil_epson.setVisibility(View.VISIBLE);
        tampil_ethernet.setVisibility(View.GONE);
        mContext = this;

        //Create Series Spinner
        mSpnSeries = findViewById(R.id.spnModel);
        // Each item pairs a label with a Printer series constant; initializeObject and
        // setPengaturanPrinter read that constant back from the selected item.
        ArrayAdapter<SpnModelsItem> seriesAdapter = new ArrayAdapter<SpnModelsItem>(this, android.R.layout.simple_spinner_item);
        seriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_m10), Printer.TM_M10));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_m30), Printer.TM_M30));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_p20), Printer.TM_P20));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_p60), Printer.TM_P60));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_p60ii), Printer.TM_P60II));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_p80), Printer.TM_P80));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_t20), Printer.TM_T20));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_t60), Printer.TM_T60));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_t70), Printer.TM_T70));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_t81), Printer.TM_T81));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_t82), Printer.TM_T82));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_t83), Printer.TM_T83));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_t88), Printer.TM_T88));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_t90), Printer.TM_T90));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_t90kp), Printer.TM_T90KP));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_u220), Printer.TM_U220));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_u330), Printer.TM_U330));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_l90), Printer.TM_L90));
        seriesAdapter.add(new SpnModelsItem(getString(R.string.printerseries_h6000), Printer.TM_H6000));
        mSpnSeries.setAdapter(seriesAdapter);
        mSpnSeries.setSelection(sharedPreferences.getInt("pengaturan_epson_printer",0));

        //Create Language Spinner
        mSpnLang = findViewById(R.id.spnLang);
        ArrayAdapter<SpnModelsItem> langAdapter  = new ArrayAdapter<SpnModelsItem>(this, android.R.layout.simple_spinner_item);
        langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        langAdapter.add(new SpnModelsItem(getString(R.string.lang_ank), Printer.MODEL_ANK));
        langAdapter.add(new SpnModelsItem(getString(R.string.lang_japanese), Printer.MODEL_JAPANESE));
        langAdapter.add(new SpnModelsItem(getString(R.string.lang_chinese), Printer.MODEL_CHINESE));
        langAdapter.add(new SpnModelsItem(getString(R.string.lang_taiwan), Printer.MODEL_TAIWAN));
        langAdapter.add(new SpnModelsItem(getString(R.string.lang_korean), Printer.MODEL_KOREAN));
        langAdapter.add(new SpnModelsItem(getString(R.string.lang_thai), Printer.MODEL_THAI));
        langAdapter.add(new SpnModelsItem(getString(R.string.lang_southasia), Printer.MODEL_SOUTHASIA));
        mSpnLang.setAdapter(langAdapter);
        mSpnLang.setSelection(sharedPreferences.getInt("pengaturan_epson_bahasa", 0));

        try {
            // The log settings call goes through the library's Log class; any exception is shown
            // in a message instead of stopping setup.
            Log.setLogSettings(mContext, 0, 1, null, 0, 1, 0);
        } catch (Exception e) {
            ShowMsg.showException(e, "setLogSettings", mContext);
        }

        // Set up epson

        mEditTarget = findViewById(R.id.edtTarget);

        // When no target has been saved, the default target string resource fills the field.
        mEditTarget.setText(sharedPreferences.getString("pengaturan_epson_ip", getResources().getString(R.string.default_target)));

    }

    /**
     * Shows the raw network panel and fills the address field from the saved ethernet address,
     * which PrintTask reads.
     */
    private void tipeEthernet() {
        state = 4;
        tampil_bluetooth.setVisibility(View.GONE);
        tampil_epson.setVisibility(View.GONE);
        tampil_ethernet.setVisibility(View.VISIBLE);

        // Set up the alamat
        edtIPEthernet = findViewById(R.id.edtIPEthernet);
        edtIPEthernet.setText(sharedPreferences.getString("pengaturan_address_ethernet", ""));
    }
    /**
     * Returns device names in list order, so index i of the result matches index i of mDeviceList;
     * a null list yields an empty array.
     */
    private String[] getArray(ArrayList<BluetoothDevice> val) {
        if(val == null) {
            return new String[0];
        }
        final int size = val.size();
        final String[] array = new String[size];

        for(int i = 0; i < size; i++){
            array[i] = val.get(i).getName();
        }

        return array;
    }
    /**
     * Connects to the saved Bluetooth address. It returns quietly when mDeviceList is empty, shows
     * an alert when the address cannot be resolved, pairs an unbonded device first, and toggles
     * the connector: connect when closed, disconnect when open.
     */
    private void connectBluetooth() {
        SharedPreferences sharedPreferences = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);

        if (mDeviceList == null || mDeviceList.size() == 0) {
            return;
        }
        try {
            // With nothing saved the address is "-"; getRemoteDevice throws
            // IllegalArgumentException for a malformed address, and this catch turns that into the
            // "Printer belum dipilih" alert below.
            device = mBluetoothAdapter.getRemoteDevice(sharedPreferences.getString("pengaturan_address_device", "-"));
        } catch (Exception ex) {
            ex.printStackTrace();
            device = null;
        }
        if (device == null) {
            new AlertDialogCustom(this).simple("ERROR", "Printer belum dipilih", R.drawable.warning,null);
            return;
        }

        // Pairing is started only for unbonded devices; if the reflective call throws, a toast is
        // shown and no connection is tried.
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            try {
                createBond(device);
            } catch (Exception e) {
                showToast("Failed to pair device");
                return;
            }
        }

        try {

            // When already connected this branch disconnects instead, which is why the IOException
            // handler in onCreate disconnects first before calling this method.
            if(!mConnector.isConnected()) {
                mConnector.connect(device);
            }else{
                mConnector.disconnect();
            }
        } catch (P25ConnectionException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the public no-argument createBond method on BluetoothDevice by reflection and
     * invokes it on the given device; any failure is logged and rethrown so connectBluetooth can
     * report it.
     */
    private void createBond(BluetoothDevice device) throws Exception {
        try {
            Class<?> class1 = Class.forName("android.bluetooth.BluetoothDevice");
            Method createBondMethod = class1.getMethod("createBond");
            createBondMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Rebuilds the device spinner from mDeviceList, falling back to a single "Pilih printer" entry
     * so the spinner is never empty; that entry maps to no device, and the listener's size check
     * ignores it.
     */
    private void updateDeviceList() {
        ArrayList <String> pairedDeviceArrayList = new ArrayList<String>();

        pairedDeviceArrayList.addAll(Arrays.asList(getArray(mDeviceList)));

        if(pairedDeviceArrayList.size() == 0) {
            pairedDeviceArrayList.add("Pilih printer");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, pairedDeviceArrayList);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mDeviceSp.setAdapter(adapter);
        // The saved name is re-selected only when Bluetooth is the saved interface and a name
        // exists; matching is by name, so with two devices of the same name the later one wins.
        if (sharedPreferences.getString("pengaturan_print_sementara", "0").equals("1") && !sharedPreferences.getString("pengaturan_bluetooth", "").equals("")) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (sharedPreferences.getString("pengaturan_bluetooth", "").equals(adapter.getItem(i))) {
                    mDeviceSp.setSelection(i);
                }
            }
        }
        mDeviceSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Walks the list up to the selected position and stores that device in the field;
                // then setPengaturanPrinter(1) saves its name and address at once.
                if(mDeviceList.size() > 0){
                    int index = 0;
                    for (BluetoothDevice device : mDeviceList) {
                        if(index == position) {
                            PengaturanPrinter.this.device = device;
                            break;
                        }
                        index++;
                    }
                    // This is the field, not the loop variable; if the position is past the end of
                    // the list, the previously chosen device is saved again.
                    if (device != null) {
                        setPengaturanPrinter(1);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * List order is a contract: positions 0 to 3 match state 1 to 4 in the tipe* methods and the
     * stored values "1" to "4" read by check, so entries must not be reordered on their own.
     */
    private void updateAntarMukaList() {
        ArrayList<String> antarMukaPrinterArrayList = new ArrayList<String>();
        antarMukaPrinterArrayList.add("Bluetooth");
        antarMukaPrinterArrayList.add("USB");
        antarMukaPrinterArrayList.add("EPSON (ETHERNET)");
        antarMukaPrinterArrayList.add("ETHERNET");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, antarMukaPrinterArrayList);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        antarMukaPrinter.setAdapter(adapter);

        antarMukaPrinter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Panggil method berdasarkan nilai yang dipilih
                if (position == 0) {
                    tipeBluetooth();
                }else if (position == 1) {
                    tipeUsb();
                } else if (position == 2) {
                    tipeEpson();
                } else if (position == 3) {
                    tipeEthernet();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing happens when no item is selected
            }
        });
    }
    /**
     * Alert shown when Bluetooth is off, whether found by a search or reported by the adapter
     * broadcast.
     */
    private void showDisabled() {
        new AlertDialogCustom(this).simple("KESALAHAN", "Aktifkan bluetooth perangkat kemudian coba lagi", R.drawable.warning,null);
    }

    private void showUnsupported() {
        showToast("Bluetooth is unsupported by this device");
    }

    /**
     * Uses the application context, so the toast does not depend on this activity's window.
     */
    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the ESC/POS byte stream used by the Bluetooth, USB and raw network paths: optional
     * logo, store name and address, header lines, receipt code, date and cashier, item rows,
     * totals, footer, feedback link, bottom margin, cut and drawer pulse. Store data, cashier name
     * and all layout settings are read fresh on each call.
     */
    private byte[] cetakUniversal() throws IOException {
        //shared preference
        SharedPreferences sp = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        SharedPreferences sh = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        int karakter = sp.getInt("panjang_karakter", 32);
        int panjang_csg = sp.getInt("pengaturan_panjang_logo", 12);
        int panjang_canvas = sp.getInt("pengaturan_panjang_canvas_logo", 32);
        int cetak_logo_pilihan = sp.getInt("pengaturan_mode_cetak_logo", 0);
        ModelToko modelToko = new ModelToko(PengaturanPrinter.this);
        DataToko dataToko = modelToko.getToko();
        String nama_toko = dataToko.getNamaToko();
        String alamat = dataToko.getAlamat();

        String[] role = {"Owner", "Admin", "Manager", "Kasir"};

        // An id_role_other of "0" means the cashier shown is the stored username; otherwise the
        // stored name_other is used.
        boolean role_toko = sh.getString("id_role_other", "0").equals("0");
        String kasir = "";
        //pemilik toko belum login
        if(role_toko){
            kasir = sh.getString("username", "");
        }
        //pemilik toko sudah login
        else {
            kasir = sh.getString("name_other", "");
        }
        kasir = formatnama(kasir);
        // formatnama returns its argument unchanged, so the right-hand column of the second line
        // is empty.
        String kasir_second = formatnama("");
        // Item lines and amounts are constants here: 1 x 8000 plus 2 x 7000 gives 22000, paid
        // 25000, change 3000.
        String[] nama_Menu = {"Jus Apel","Jus Mangga"};
        Double[] jml_Beli = {1.0,2.0};
        Double[] harga_Satuan = {8000.0,7000.0};
        Double[] total_Harga = {8000.0,14000.0};
        Double _total_Bayar = 22000.0;
        Double jml_bayar = 25000.0;
        Double nilai_pajak =  Double.valueOf(sp.getFloat("nilai_pajak", Float.valueOf("0.00")));
        Double kembali = 3000.0;
        String keterangan_footer = sp.getString("keterangan_footer", "");
        String keterangan_header = sp.getString("keterangan_header", "");
        EscCommand esc = new EscCommand();
        // ================Logo===================
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);  //Set to left align
        // The logo prints only when tampil_logo_struk is on; mode 0 sends column bit-image bands,
        // mode 1 sends canvas rows, and any other mode value prints only the line feed.
        if(sp.getBoolean("tampil_logo_struk", false)) {
            esc.addPrintAndLineFeed();
            if (cetak_logo_pilihan == 0) {
                Bitmap bmp = null;
                // With no stored store image, the bundled shop drawable is printed instead.
                String path_gambar = Environment.getExternalStorageDirectory() + "/KasirPintar/Toko/Gambar/gambar_toko.png";
                File fileGambar = new File(path_gambar);
                try {
                    if (fileGambar.exists()) {
                        // Decodes at roughly the printed width, 12 times the logo setting, so with
                        // the default 12 the file is subsampled toward 144 pixels wide.
                        bmp = decodeFile(fileGambar, 12 * panjang_csg);
                    } else {
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.shop);
                    }
                    int nWidth = 12 * panjang_csg;
                    // Height keeps the aspect ratio: a 250 x 200 bitmap printed 144 wide gets 144
                    // * 200 / 250 = 115 rows.
                    int nHeight = bmp.getHeight() * nWidth / bmp.getWidth();
                    esc.addByte(printBitmap(bmp, nWidth, nHeight));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                esc.addPrintAndLineFeed();
            } else if (cetak_logo_pilihan == 1) {

                // One raster row: an 8-byte header plus width / 8 data bytes; with the default
                // canvas of 32 * 12 = 384 pixels that is 48 data bytes, so the 56 bytes are filled
                // exactly.
                byte[] bit = new byte[56];
                CetakGambar initGambar = new CetakGambar();
                Bitmap bmp;
                String path_gambar = Environment.getExternalStorageDirectory() + "/KasirPintar/Toko/Gambar/gambar_toko.png";
                File fileGambar = new File(path_gambar);
                if (fileGambar.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    bmp = BitmapFactory.decodeFile(fileGambar.getAbsolutePath(), options);
                } else {
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.shop);
                }
                // The canvas is the full print width, and the logo is drawn at x = (canvas - logo
                // width) / 2; for the defaults that is (384 - 144) / 2 = 120.
                initGambar.initCanvas(panjang_canvas * 12);
                int nWidth = 12 * panjang_csg;
                int nHeight = bmp.getHeight() * nWidth / bmp.getWidth();
                int y = 0;
                initGambar.drawImage((panjang_canvas * 12 - nWidth) / 2, y, Bitmap.createScaledBitmap(bmp, nWidth, nHeight, false));
                byte[] bt = initGambar.printDraw();
                int dem = 0;
                // One command per canvas row; dem walks through the drawn bytes so that each row
                // takes the next width / 8 bytes.
                for (int nn = 0; nn < initGambar.getLength(); nn++) {
                    bit[0] = 0x1D;
                    bit[1] = 0x76;
                    bit[2] = 0x30;
                    bit[3] = 0;
                    bit[4] = (byte) (initGambar.getWidth() / 8);
                    bit[5] = 0;
                    bit[6] = 1;
                    bit[7] = 0;
                    for (int i = 0; i < initGambar.getWidth() / 8; i++) {
                        bit[8 + i] = bt[dem];
                        dem++;
                    }
                    esc.addByte(bit);

                }
                esc.addPrintAndLineFeed();
                esc.addPrintAndLineFeed();
            }
        }
        // ================Nama Toko (centered)===================
        byte[] nama = new byte[] {0x1B,0x21,0x00};
        // Bit 0x10 of the third byte is set for the store name line and cleared right after, so
        // the mode applies to the name only.
        nama[2] |= 0x10;
        esc.addByte(nama);
        esc = addTextCenterUsb(esc,karakter, nama_toko);
        nama[2] &= ~0x10;
        esc.addByte(nama);
        //**==============================================================alamat
        esc = addTextCenterUsb(esc,karakter, alamat);
        // ================Keterangan tambahan / Header=========================================
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);  //Set to left align
        // Header text is split on newlines and each line is centered on its own, wrapping lines
        // longer than the width.
        if(!keterangan_header.equals("")) {
            String[] arr_keterangan = keterangan_header.split("\n");
            for (int i = 0; i < arr_keterangan.length; i++) {
                esc = addTextCenterUsb(esc,karakter, arr_keterangan[i]);
            }
        }
        // *================No Struk Bawah Nama Toko===================
        if (sp.getBoolean("kode_struk", true)) {
            // The receipt code line is on unless kode_struk is stored as false.
            esc = addTextCenterUsb(esc,karakter, "5120170609");
        }
        esc.addText(garisUsb(karakter));
        //======================================================================================================== message penjualan
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        //cetak tanggal kasir
        String value;
        // The date part of the timestamp is split on '-' and joined back, giving the 10-character
        // "2017-06-09".
        String[] hari = "2017-06-09 03:18:18".split(" ")[0].split("-");
        value = hari[0]+"-"+hari[1]+"-"+hari[2];

        esc.addText(""+value);
        String utama_kas = getResources().getString(R.string.cetak_struk_kasir);
        // Pads so the cashier label ends near the right edge: with 32 columns this is 2 + (20 - L)
        // spaces for a label of L characters, so 10 date characters + 22 - L + L = 32.
        esc.addText(spaceUsb((karakter / 16) + hitungSpaceAkhir(utama_kas+kasir, karakter*10/16)));
        esc.addText(utama_kas+kasir);
        esc.addPrintAndLineFeed();
        String jam = "2017-06-09 03:18:18".split(" ")[1];
        esc.addText(jam);
        // With 32 columns and an empty second name this is 4 + 20 = 24 spaces, and the 8-character
        // time plus 24 fills the line.
        esc.addText(spaceUsb((karakter / 8) + hitungSpaceAkhir(kasir_second, karakter*10/16)));
        esc.addText(kasir_second);
        esc.addPrintAndLineFeed();
        esc.addText(garisUsb(karakter));//border
        esc.addPrintAndLineFeed();
        for (int i = 0; i < nama_Menu.length; i++) {
            //cetak nama barang
            esc.addText(""+ nama_Menu[i]);
            esc.addPrintAndLineFeed();
            //cetak jumlah *
            String jml_X_harga = CurrencyFormater.curNumber(PengaturanPrinter.this, jml_Beli[i]) + " X " + CurrencyFormater.curNumber(PengaturanPrinter.this, harga_Satuan[i]);
            esc.addText(""+ jml_X_harga);
            //cetak sub total menu
            esc.addText(spaceUsb((karakter / 2)  - jml_X_harga.length()));
            esc.addText(spaceUsb((karakter/2) - CurrencyFormater.curNumber(PengaturanPrinter.this, total_Harga[i]).length()));
            esc.addText(""+CurrencyFormater.curNumber(PengaturanPrinter.this, total_Harga[i]));
            esc.addPrintAndLineFeed();
        }
        esc.addText(garisUsb(karakter));
        esc.addPrintAndLineFeed();
        /**=================================================================================total*/
        String total = getResources().getString(R.string.cetak_struk_total);
        esc.addText(""+total);
        // The amount is right-aligned: a label and amount of 14 characters together get 18 spaces
        // at 32 columns.
        esc.addText(spaceUsb(karakter - (total+CurrencyFormater.curNumber(PengaturanPrinter.this, _total_Bayar)).length()));
        esc.addText(""+ CurrencyFormater.curNumber(PengaturanPrinter.this, _total_Bayar));
        esc.addPrintAndLineFeed();
        /** ============================================================================================================== bayar  */
        String total_bayar = getResources().getString(R.string.cetak_struk_bayar);
        esc.addText(""+total_bayar);
        esc.addText(spaceUsb(karakter - (total_bayar+CurrencyFormater.curNumber(PengaturanPrinter.this, jml_bayar)).length()));
        esc.addText(""+CurrencyFormater.curNumber(PengaturanPrinter.this, jml_bayar));
        esc.addPrintAndLineFeed();
        /**==========================================================================================================kembali*/
        String kembali_me = getResources().getString(R.string.cetak_struk_kembali);
        esc.addText(""+kembali_me);
        esc.addText(spaceUsb(karakter - (kembali_me+CurrencyFormater.curNumber(PengaturanPrinter.this, kembali)).length()));
        esc.addText(""+CurrencyFormater.curNumber(PengaturanPrinter.this, kembali));
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);  //Set to left align
        // Footer lines are centered one by one, like the header lines.
        if (!keterangan_footer.equals("")) {
            String[] arr_keterangan = keterangan_footer.split("\n");
            for (int i = 0; i < arr_keterangan.length; i++) {
                esc = addTextCenterUsb(esc,karakter, arr_keterangan[i]);
            }
        }
        // The feedback link prints unless link_feedback is stored as false, and uses the store's
        // username from the database.
        if (sp.getBoolean("link_feedback", true)) {
            esc = addTextCenterUsb(esc,karakter, "Link Kritik dan Saran:" );
            esc = addTextCenterUsb(esc,karakter, "shortlink.example/f/" + dataToko.getUsername());
        }

        //Print Space
        for (int i = 0; i < sp.getInt("margin_footer", 3); i++) {
            esc.addPrintAndLineFeed();
        }
        //cut paper
        esc.addCutPaper();
        // open the cash drawer
        byte[] bt = new byte[] {0x1b, 0x70, 0x00, 0x40, 0x50};
        // The drawer pulse is sent after the cut, so it is the last command in the stream.
        esc.addByte(bt);
        return GpUtils.ByteTo_byte(esc.getCommand());
    }
    /**
     * Pads the logo on a white bitmap through compressPic, then turns it into bit-image bands
     * through draw2PxPoint.
     */
    public byte[] printBitmap(Bitmap mBitmap, int nWidth, int nHeight) throws IOException {
        Bitmap bmp = compressPic(mBitmap, nWidth, nHeight);
        return draw2PxPoint(bmp);
    }

    /**
     * Returns 1 for a dark pixel, 0 for a light pixel or a point outside the bitmap.
     *
     * @param x x
     * @param y y
     */
    private byte px2Byte(int x, int y, Bitmap bit) {
        // Example: a pure red pixel (255, 0, 0) gives gray 76, below 128, so it prints as a dot;
        // reads past the right or bottom edge return 0, so short bands are padded with white.
        if (x < bit.getWidth() && y < bit.getHeight()) {
            byte b;
            int pixel = bit.getPixel(x, y);
            int red = (pixel & 0x00ff0000) >> 16; // 取高两位
            int green = (pixel & 0x0000ff00) >> 8; // 取中两位
            int blue = pixel & 0x000000ff; // 取低两位
            int gray = RGB2Gray(red, green, blue);
            if (gray < 128) {
                b = 1;
            } else {
                b = 0;
            }
            return b;
        }
        return 0;
    }

    /**
     * Weighted luma sum; a mid-gray (200, 200, 200) stays 200 and prints as white. The alpha
     * channel is not looked at, so a transparent pixel takes the color of its RGB bits.
     */
    private int RGB2Gray(int r, int g, int b) {
        return (int) (0.29900 * r + 0.58700 * g + 0.11400 * b);
    }

    /**
     * 对图片进行二值化处理
     *
     * @return byte[]
     */
    private byte[] draw2PxPoint(Bitmap bmp) {
       // One bit per pixel, plus 1000 spare bytes for the per-band headers, the trailing line
       // feeds and the fixed bytes at both ends.
       byte[] bmp_byte = new byte[((bmp.getWidth()*bmp.getHeight()/8)+1000)];

        int k = 0;
        // Six fixed bytes open the stream, before any band.
        bmp_byte[k] = 0x1B;
        k++;
        bmp_byte[k] = 0x33;
        k++;
        bmp_byte[k] = 0;
        k++;
        bmp_byte[k] = 0x1B;
        k++;
        bmp_byte[k] = 0x61;
        k++;
        bmp_byte[k] = 0;
        k++;

        // One band per 24 pixel rows, rounded up by the float division: a 100-row bitmap gives j =
        // 0 to 4, five bands, the last one mostly white.
        for (int j = 0; j < bmp.getHeight() / 24f; j++) {
            bmp_byte[k] = 0x1B;
            k++;
            bmp_byte[k] = 0x2A;
            k++;
            bmp_byte[k] = 33; // x24
            k++;
            // The width is split into low and high bytes: 300 pixels gives 44 and 1.
            bmp_byte[k] = (byte) (bmp.getWidth() % 256); // nL
            k++;
            bmp_byte[k] = (byte) (bmp.getWidth() / 256); // nH
            k++;
            for (int i = 0; i < bmp.getWidth(); i++) {
                // Each column of a band is 3 bytes of 8 vertical pixels, 24 rows in all, top pixel
                // in the highest bit.
                for (int m = 0; m < 3; m++) {
                    for (int n = 0; n < 8; n++) {
                        byte b = px2Byte(i, j * 24 + m * 8 + n, bmp);
                        // x += x + b is x = 2x + b, a shift left with the new bit added, so after
                        // 8 passes the byte holds the 8 pixels in order.
                        bmp_byte[k] += bmp_byte[k] + b;
                    }
                    k++;
                }
            }
            // A byte of 10 ends each band, so the next band starts on a new line.
            bmp_byte[k] = 10;
            k++;
        }
        bmp_byte[k] = 0x1B;
        k++;
        bmp_byte[k] = 0x32;
        k++;

        // Only the k bytes actually written are returned, so the spare capacity is dropped.
        byte[] need_byte = new byte[k];
        System.arraycopy(bmp_byte, 0, need_byte, 0, k);
        return need_byte;
    }

    /**
     * Places the bitmap on a white canvas shifted right by panjang_karakter * 5 - nWidth / 3. With
     * 32 columns and nWidth 144 the offset is 160 - 48 = 112, and the canvas is 256 wide with the
     * image in x 112 to 256.
     */
    private Bitmap compressPic(Bitmap bitmap,int nWidth,int nHeight) {
        // 获得图片的宽，高
        SharedPreferences sp = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);

        int karakter = (sp.getInt("panjang_karakter", 32)*5) - (nWidth/3);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 设置想要的大小
        int newWidth = karakter + nWidth;
        int newHeight = nHeight;
        Bitmap newbm = Bitmap.createBitmap(newWidth, newHeight,Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbm);
        cv.drawColor(Color.WHITE);
        // The whole source is stretched into the destination rectangle, which is nWidth x nHeight,
        // so no cropping happens here.
        cv.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(karakter, 0, newWidth, newHeight), null);

        // 得到新的图片
        return newbm;
    }

    /**
     * Writes the ESC/POS receipt to the connector's stream and flushes; once the write succeeds,
     * Bluetooth and the current device are saved as the chosen printer, so device must already be
     * set.
     */
    private void printStruk() throws IOException {

        OutputStream myOutputStream = mConnector.getOS();
        byte[] bt = cetakUniversal();
        myOutputStream.write(bt);
        myOutputStream.flush();
        setPengaturanPrinter(1);
    }

    /**
     * Reads only the bounds first, then decodes with a power-of-two sample size that keeps both
     * sides at least width pixels; the height is compared against width too.
     */
    private Bitmap decodeFile(File f, int width){
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in,null,o);
            in.close();
            //Find the correct scale value. It should be the power of 2.
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            while(true){
                // Example with a 1000 x 800 file and width 144: halving to 500 x 400 and then 250
                // x 200 passes, and 125 < 144 stops, so the scale is 4 and the result is about 250
                // x 200.
                if(width_tmp/2 < width || height_tmp/2 < width)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;

            in = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return bitmap;
        } catch (IOException e) {}
        return null;
    }

    /**
     * Writes one newline and logs instead of throwing when the write fails.
     */
    private void enter(OutputStream myOutputStream){
        try{
            myOutputStream.write("\n".getBytes());
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    /**
     * Builds panjang spaces; zero or a negative count gives an empty string, which the padding
     * math relies on when text overflows a column.
     */
    private String spaceUsb(int panjang){
        String hasil = "";
        int spasi = panjang;
        while(spasi > 0){
            hasil += " ";
            spasi--;
        }
        return hasil;
    }

    /**
     * A rule of panjang dashes with no newline; callers add the line feed, unlike garisEpson.
     */
    private String garisUsb(int panjang){
        String hasil = "";
        int spasi = panjang;
        while(spasi > 0){
            hasil += "-";
            spasi--;
        }
        return hasil;
    }
    /**
     * Stream form of spaceUsb, writing one space per byte; IOExceptions are logged, not thrown.
     */
    private void space(OutputStream myOutputStream, int panjang){
        try{
            int spasi = panjang;
            while(spasi > 0){
                myOutputStream.write(" ".getBytes());
                spasi--;
            }
        }catch(IOException e){
            e.printStackTrace();

        }
    }
    /**
     * Stream form of garisUsb, one dash per write.
     */
    private void garis(OutputStream myOutputStream, int panjang){
        try{
            int spasi = panjang;
            while(spasi > 0){
                myOutputStream.write("-".getBytes());
                spasi--;
            }
        }catch(IOException e){
            e.printStackTrace();

        }
    }
    /**
     * Returns the name unchanged; every receipt builder passes the cashier name through it.
     */
    private String formatnama(String nama) {

        return nama;
    }
    /**
     * Space left in a column of panjang for teks; it goes negative when the text is longer, and
     * spaceUsb then adds nothing.
     */
    private int hitungSpaceAkhir(String teks, int panjang) {
        return panjang - teks.length();
    }
    /**
     * Draws a stored PNG into a 192-pixel canvas through PrintPic and writes it to the Bluetooth
     * stream one raster row at a time, using the same 8-byte header layout as logo mode 1 and
     * flushing after each row.
     */
    private void printImage() throws IOException {

        OutputStream myOutputStream = mConnector.getOS();
        byte[] bit = new byte[56];
        PrintPic image = new PrintPic();
        image.initCanvas(192);
        image.initPaint();
        image.drawImage(0, 0, "/storage/sdcard0/KasirPintar/Struck/20170828123531.png");

        byte[] bt = image.printDraw();
        int dem = 0;
        for (int nn = 0; nn < image.getLength(); nn++) {
            bit[0] = 0x1D;
            bit[1] = 0x76;
            bit[2] = 0x30;
            bit[3] = 0;
            bit[4] = (byte) (image.getWidth() / 8);
            bit[5] = 0;
            bit[6] = 1;
            bit[7] = 0;
            for (int i = 0; i < image.getWidth() / 8; i++) {
                bit[8 + i] = bt[dem];
                dem++;
            }
            myOutputStream.write(bit);
            myOutputStream.flush();
        }
    }

    /**
     * Saves the chosen interface as "1" to "4" along with its details. Position 1 needs device
     * set, 3 needs the widgets from tipeEpson and 4 needs the field from tipeEthernet; any other
     * position writes nothing.
     */
    private void setPengaturanPrinter(int position) {
        SharedPreferences sharedPreferences = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (position == 1){
            editor.putString("pengaturan_print_sementara", String.valueOf(position));

            // Saves the name for display and re-selection in updateDeviceList, and the address
            // that connectBluetooth resolves.
            editor.putString("pengaturan_bluetooth", device.getName());
            TextView printerTerpilihTextView = findViewById(R.id.printer_terpilih);
            printerTerpilihTextView.setText("Printer : "+device.getName());
            editor.putString("pengaturan_address_device", device.getAddress());

            editor.apply();
        } else if (position == 2) {
            editor.putString("pengaturan_print_sementara", String.valueOf(position));
            editor.apply();
        } else if (position == 3) {
            editor.putString("pengaturan_print_sementara", String.valueOf(position));
            // Save parameters
            editor.putString("pengaturan_epson_ip", mEditTarget.getText().toString());
            editor.putInt("pengaturan_epson_printer", ((SpnModelsItem) mSpnSeries.getSelectedItem()).getModelConstant());
            editor.putInt("pengaturan_epson_bahasa", ((SpnModelsItem) mSpnLang.getSelectedItem()).getModelConstant());
            editor.apply();
        }else if (position == 4) {
            editor.putString("pengaturan_print_sementara", String.valueOf(position));
            editor.putString("pengaturan_address_ethernet", edtIPEthernet.getText().toString());
            editor.apply();
        }
    }
    /**
     * Restores the interface spinner from the saved value. Values outside "1" to "4" leave it at
     * its default position.
     */
    private void check(SharedPreferences sharedPreferences) {
        if (sharedPreferences.getString("pengaturan_print_sementara", "0").equals("1")) {
            RadioButton rb_bluetooth = findViewById(R.id.rb_radio_bluetooth);
            rb_bluetooth.setChecked(true);
            simpanPengaturan.setChecked(true);
            // The spinner position is the stored value minus one, matching the order in
            // updateAntarMukaList; its listener then calls the matching tipe* method.
            antarMukaPrinter.setSelection(0);
        }
        else if (sharedPreferences.getString("pengaturan_print_sementara", "0").equals("2")) {
            RadioButton rb_usb = findViewById(R.id.rb_radio_usb);
            rb_usb.setChecked(true);
            simpanPengaturan.setChecked(true);
            antarMukaPrinter.setSelection(1);
        }
        else if (sharedPreferences.getString("pengaturan_print_sementara", "0").equals("3")) {
            RadioButton rb_usb = findViewById(R.id.rb_radio_usb);
            rb_usb.setChecked(true);
            simpanPengaturan.setChecked(true);
            antarMukaPrinter.setSelection(2);
        }
        else if (sharedPreferences.getString("pengaturan_print_sementara", "0").equals("4")) {
            simpanPengaturan.setChecked(true);
            antarMukaPrinter.setSelection(3);
        }
    }
    // Declare EPSON ============================================================================
    private Context mContext = null;
    /**
     * Address field for the epos2 printer; assigned in tipeEpson, and read by connectPrinter and
     * setPengaturanPrinter(3).
     */
    private EditText mEditTarget;
    private Spinner mSpnSeries = null;
    private Spinner mSpnLang = null;
    /**
     * Non-null only between initializeObject and finalizeObject; every epos2 step checks it first.
     */
    private Printer mPrinter = null;

    /**
     * Sends cetakUniversal's bytes to the saved ethernet address on port 9100 from a background
     * thread; connection and write errors are only logged, and the varargs printers are not used.
     */
    private class PrintTask extends AsyncTask<Printer, Boolean, String> {

        @Override
        protected String doInBackground(Printer... printers) {
            SharedPreferences sharedPreferences = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
            Socket sock = null;
            try{
                publishProgress(true);
                // The saved address is used first; the field text is the fallback when nothing was
                // saved.
                sock = new Socket(sharedPreferences.getString("pengaturan_address_ethernet", edtIPEthernet.getText().toString()), 9100);
                OutputStream ostream = sock.getOutputStream();
                byte[] bt = cetakUniversal();
                ostream.write(bt);
                ostream.close();
                sock.close();
            }
            catch (UnknownHostException e){
                e.printStackTrace();
            }
            catch (IOException e){
                e.printStackTrace();
            }
            finally {
                // Closing the socket also closes its stream when the write or the receipt failed.
                try {
                    if (sock != null) {
                        sock.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            publishProgress(false);

            return "";
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);

            values[0].booleanValue();
        }
    }

    /**
     * Runs the epos2 steps in order: create the printer, fill its buffer, connect and send. A
     * failure in either of the last two releases the printer object; on success it stays alive
     * until onPtrReceive disconnects it.
     */
    private boolean runPrintReceiptSequence() {
        if (!initializeObject()) {
            return false;
        }

        if (!createReceiptData()) {
            finalizeObject();
            return false;
        }

        if (!printData()) {
            finalizeObject();
            return false;
        }

        return true;
    }
    /**
     * Builds the Printer from the series and language constants in the two spinners, so tipeEpson
     * must have filled them; the activity becomes its receive listener.
     */
    private boolean initializeObject() {

        try {
            mPrinter = new Printer(((SpnModelsItem) mSpnSeries.getSelectedItem()).getModelConstant(),
                    ((SpnModelsItem) mSpnLang.getSelectedItem()).getModelConstant(),
                    mContext);

        }
        catch (Exception e) {
            ShowMsg.showException(e, "Printer", mContext);
            return false;
        }

        mPrinter.setReceiveEventListener(this);

        return true;
    }

    /**
     * Clears the pending command buffer and detaches the listener before dropping the reference;
     * it returns at once when nothing is held, so it may be called twice.
     */
    private void finalizeObject() {
        if (mPrinter == null) {
            return;
        }

        mPrinter.clearCommandBuffer();

        mPrinter.setReceiveEventListener(null);

        mPrinter = null;
    }

    /**
     * Connects to the address in mEditTarget with the library's default timeout, then opens a
     * transaction; a connect failure is shown and returns false.
     */
    private boolean connectPrinter() {
        boolean isBeginTransaction = false;

        if (mPrinter == null) {
            return false;
        }

        try {
            mPrinter.connect(mEditTarget.getText().toString(), Printer.PARAM_DEFAULT);
        }
        catch (Exception e) {
            ShowMsg.showException(e, "connect", mContext);
            return false;
        }

        try {
            mPrinter.beginTransaction();
            isBeginTransaction = true;
        }
        catch (Exception e) {
            ShowMsg.showException(e, "beginTransaction", mContext);
        }

        if (isBeginTransaction == false) {
            try {
                mPrinter.disconnect();
            }
            catch (Epos2Exception e) {
                return false;
            }
        }

        return true;
    }

    /**
     * Ends the transaction and disconnects, then releases the object. It runs on the worker thread
     * that onPtrReceive starts, so error messages are posted to the UI thread.
     */
    private void disconnectPrinter() {
        if (mPrinter == null) {
            return;
        }

        try {
            mPrinter.endTransaction();
        }
        catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public synchronized void run() {
                    ShowMsg.showException(e, "endTransaction", mContext);
                }
            });
        }

        try {
            mPrinter.disconnect();
        }
        catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public synchronized void run() {
                    ShowMsg.showException(e, "disconnect", mContext);
                }
            });
        }

        finalizeObject();
    }

    /**
     * Connects, reads the status, and sends only when isPrintable passes; on a status or send
     * failure the printer is disconnected and false returned so the caller can release it.
     */
    private boolean printData() {
        if (mPrinter == null) {
            return false;
        }

        if (!connectPrinter()) {
            return false;
        }

        PrinterStatusInfo status = mPrinter.getStatus();

        dispPrinterWarnings(status);

        if (!isPrintable(status)) {
            ShowMsg.showMsg(makeErrorMessage(status), mContext);
            try {
                mPrinter.disconnect();
            }
            catch (Exception ex) {
                // Do nothing
            }
            return false;
        }

        try {
            mPrinter.sendData(Printer.PARAM_DEFAULT);
        }
        catch (Exception e) {
            ShowMsg.showException(e, "sendData", mContext);
            try {
                mPrinter.disconnect();
            }
            catch (Exception ex) {
                // Do nothing
            }
            return false;
        }

        return true;
    }

    /**
     * Printable means a status exists and neither the connection flag nor the online flag is
     * FALSE; paper and cover state are not checked here.
     */
    private boolean isPrintable(PrinterStatusInfo status) {
        if (status == null) {
            return false;
        }

        if (status.getConnection() == Printer.FALSE) {
            return false;
        }
        else if (status.getOnline() == Printer.FALSE) {
            return false;
        }

        return true;
    }

    @Override
    public void onPtrReceive(final Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId) {
        runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                ShowMsg.showResult(code, makeErrorMessage(status), mContext);

                dispPrinterWarnings(status);

                updateButtonState(true);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        disconnectPrinter();
                    }
                }).start();

            }

        });
    }

    private void dispPrinterWarnings(PrinterStatusInfo status) {
    }

    /**
     * Concatenates one message for each condition found, so a status with the cover open and the
     * paper out yields both texts in a row; an all-clear status gives an empty string.
     */
    private String makeErrorMessage(PrinterStatusInfo status) {
        String msg = "";

        if (status.getOnline() == Printer.FALSE) {
            msg += getString(R.string.handlingmsg_err_offline);
        }
        if (status.getConnection() == Printer.FALSE) {
            msg += getString(R.string.handlingmsg_err_no_response);
        }
        if (status.getCoverOpen() == Printer.TRUE) {
            msg += getString(R.string.handlingmsg_err_cover_open);
        }
        if (status.getPaper() == Printer.PAPER_EMPTY) {
            msg += getString(R.string.handlingmsg_err_receipt_end);
        }
        if (status.getPaperFeed() == Printer.TRUE || status.getPanelSwitch() == Printer.SWITCH_ON) {
            msg += getString(R.string.handlingmsg_err_paper_feed);
        }
        if (status.getErrorStatus() == Printer.MECHANICAL_ERR || status.getErrorStatus() == Printer.AUTOCUTTER_ERR) {
            msg += getString(R.string.handlingmsg_err_autocutter);
            msg += getString(R.string.handlingmsg_err_need_recover);
        }
        if (status.getErrorStatus() == Printer.UNRECOVER_ERR) {
            msg += getString(R.string.handlingmsg_err_unrecover);
        }
        if (status.getErrorStatus() == Printer.AUTORECOVER_ERR) {
            if (status.getAutoRecoverError() == Printer.HEAD_OVERHEAT) {
                msg += getString(R.string.handlingmsg_err_overheat);
                msg += getString(R.string.handlingmsg_err_head);
            }
            if (status.getAutoRecoverError() == Printer.MOTOR_OVERHEAT) {
                msg += getString(R.string.handlingmsg_err_overheat);
                msg += getString(R.string.handlingmsg_err_motor);
            }
            if (status.getAutoRecoverError() == Printer.BATTERY_OVERHEAT) {
                msg += getString(R.string.handlingmsg_err_overheat);
                msg += getString(R.string.handlingmsg_err_battery);
            }
            if (status.getAutoRecoverError() == Printer.WRONG_PAPER) {
                msg += getString(R.string.handlingmsg_err_wrong_paper);
            }
        }
        if (status.getBatteryLevel() == Printer.BATTERY_LEVEL_0) {
            msg += getString(R.string.handlingmsg_err_battery_real_end);
        }

        return msg;
    }

    /**
     * This parameter shadows the state field; it only enables or disables the test button and
     * leaves the interface choice alone.
     */
    private void updateButtonState(boolean state) {
        Button btnReceipt = findViewById(R.id.btn_test_cetak);
        btnReceipt.setEnabled(state);
    }

    /**
     * Fills the epos2 command buffer with the same receipt layout as cetakUniversal, passing text
     * in chunks through addText. method names the call in progress, so an exception message says
     * which step failed. It returns false when there is no printer or any call throws.
     */
    private boolean createReceiptData() {
        String method = "";
        StringBuilder textData = new StringBuilder();
        //shared preferences
        SharedPreferences sp = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        SharedPreferences sh = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        int karakter = sp.getInt("panjang_karakter", 32);
        ModelToko modelToko = new ModelToko(this);
        DataToko dataToko = modelToko.getToko();
        String nama_toko = dataToko.getNamaToko();
        String alamat = dataToko.getAlamat();
        String[] role = {"Owner", "Admin", "Manager", "Kasir"};
        boolean role_toko = sh.getString("id_role_other", "0").equals("0");
        String kasir = "";

        //pemilik toko belum login
        if (role_toko) {
            kasir = sh.getString("username", "");
        }
        //pemilik toko sudah login
        else {
            kasir = sh.getString("name_other", "");
        }
        kasir = formatnama(kasir);
        String kasir_second = formatnama("");
        String[] nama_Menu = {"Jus Apel", "Jus Mangga"};
        Double[] jml_Beli = {1.0, 2.0};
        Double[] harga_Satuan = {8000.0, 7000.0};
        Double[] total_Harga = {8000.0, 14000.0};
        Double _total_Bayar = 22000.0;
        Double jml_bayar = 25000.0;
        Double nilai_pajak = Double.valueOf(sp.getFloat("nilai_pajak", Float.valueOf("0.00")));
        Double kembali = 3000.0;
        String keterangan_footer = sp.getString("keterangan_footer", "");
        String keterangan_header = sp.getString("keterangan_header", "");

        Printer printer = mPrinter;
        if (printer == null) {
            return false;
        }
        try {
            method = "addTextAlign";
            printer.addTextAlign(Printer.ALIGN_LEFT); // Align to left
            //======================================================gambaresc
            method = "addImage";
            if (sp.getBoolean("tampil_logo_struk", false)) {
                CetakGambar gambar = new CetakGambar();
                // The canvas width is the line width times 12, 384 pixels at 32 columns.
                gambar.initCanvas(karakter * 12); //set panjang canvas kertas
                Bitmap image = null;
                String path_gambar = Environment.getExternalStorageDirectory() + "/KasirPintar/Toko/Gambar/gambar_toko.png";
                File fileGambar = new File(path_gambar);
                if (fileGambar.exists()) {
                    image = decodeFile(fileGambar, 5 * karakter);
                } else {
                    image = BitmapFactory.decodeResource(getResources(), R.drawable.shop);
                }
                // The logo is 5 pixels per column wide, 160 at 32 columns, and its height keeps
                // the aspect ratio.
                int len = 5 * karakter;
                // integer baru sebagai ukuran panjang dari pixel yang akan digambar

                // variable img bertipe Bitmap mempunyai fungsi mengkompresi gambar
                Bitmap img = compressPic(image, len, image.getHeight() * len / image.getWidth());
                // add image pada epson
                printer.addImage(img, 0, 0, len, img.getHeight() * len / img.getWidth(), 1, 0, 0, Printer.PARAM_DEFAULT, 2);
            }
            //===========================================================
            method = "addFeedLine";
            printer.addFeedLine(1);
            //================================================================*********************nama toko
            textData.append(addTextCenter(karakter, nama_toko));
            //================================================================alamat
            textData.append(addTextCenter(karakter, alamat));
            // ================================================================Keterangan tambahan - Header===============================
            if (!keterangan_header.equals("")) {
                String[] arr_pesan = keterangan_header.split("\n");
                for (int i = 0; i < arr_pesan.length; i++) {
                    textData.append(addTextCenter(karakter, arr_pesan[i]));
                }
            }
            // ================================================================No Struk & nama toko===================
            if (sp.getBoolean("kode_struk", true)) {
                textData.append(addTextCenter(karakter, "5120170609"));
            }
            textData.append(garisEpson(karakter));
            method = "addText";
            // Each section goes out as one addText call, and the builder is emptied so the next
            // section starts clean.
            printer.addText(textData.toString());
            textData.delete(0, textData.length());
            // ================================================================ message penjualan
            // ================================================================Tanggal
            method = "addTextAlign";
            printer.addTextAlign(Printer.ALIGN_LEFT); // Align to left
            String[] hari = "2017-06-09 03:18:18".split(" ")[0].split("-");
            String value = hari[0] + "-" + hari[1] + "-" + hari[2];
            textData.append(value);
            String utama_kas = getResources().getString(R.string.cetak_struk_kasir);
            // Same spacing rule as the USB receipt, so both layouts line up the cashier label the
            // same way.
            textData.append(spaceUsb((karakter / 16) + hitungSpaceAkhir(utama_kas + kasir, karakter * 10 / 16)));
            textData.append(utama_kas + kasir);
//                cetak waktu
            textData.append("\n");
            String jam = "2017-06-09 03:18:18".split(" ")[1];
            textData.append(jam);
            textData.append(spaceUsb((karakter / 8) + hitungSpaceAkhir(kasir_second, karakter * 10 / 16)));
            textData.append(kasir_second);
            textData.append("\n");
            textData.append(garisEpson(karakter));
            method = "addText";
            printer.addText(textData.toString());
            textData.delete(0, textData.length());
            for (int i = 0; i < nama_Menu.length; i++) {
                textData.append(nama_Menu[i]);
                textData.append("\n");
                //cetak jumlah *
                String jml_X_harga = CurrencyFormater.curNumber(PengaturanPrinter.this, jml_Beli[i]) + " X " + CurrencyFormater.curNumber(PengaturanPrinter.this, harga_Satuan[i]);
                textData.append(jml_X_harga);
                //cetak sub total menu
                textData.append(spaceUsb((karakter / 2) - jml_X_harga.length()));
                textData.append(spaceUsb((karakter / 2) - CurrencyFormater.curNumber(PengaturanPrinter.this, total_Harga[i]).length()));
                textData.append(CurrencyFormater.curNumber(PengaturanPrinter.this, total_Harga[i]));
                textData.append("\n");
            }
            //** ======================================================================================================garis***************
            textData.append(garisEpson(karakter));
            printer.addText(textData.toString());
            textData.delete(0, textData.length());
            /**
             * =================================================================================total*/
            String total = getResources().getString(R.string.cetak_struk_total);
            textData.append(total);
            textData.append(spaceUsb(karakter - (total + CurrencyFormater.curNumber(PengaturanPrinter.this, _total_Bayar)).length()));
            textData.append(CurrencyFormater.curNumber(PengaturanPrinter.this, _total_Bayar));
            textData.append("\n");
            /**============================================================================================================  bayar  */
            String total_bayar = getResources().getString(R.string.cetak_struk_bayar);
            textData.append(total_bayar);
            textData.append(spaceUsb(karakter - (total_bayar + CurrencyFormater.curNumber(PengaturanPrinter.this, jml_bayar)).length()));
            textData.append(CurrencyFormater.curNumber(PengaturanPrinter.this, jml_bayar));
            textData.append("\n");
            /**
             * =================================================================================================kembali*/
            String kembali_me = getResources().getString(R.string.cetak_struk_kembali);
            textData.append(kembali_me);
            textData.append(spaceUsb(karakter - (kembali_me + CurrencyFormater.curNumber(PengaturanPrinter.this, kembali)).length()));
            textData.append(CurrencyFormater.curNumber(PengaturanPrinter.this, kembali));
            textData.append("\n\n");
            printer.addText(textData.toString());
            textData.delete(0, textData.length());

            // ================================================================footer===============================
            method = "addTextAlign";
            printer.addTextAlign(Printer.ALIGN_LEFT); // Align to left
            if (!keterangan_footer.equals("")) {
                String[] arr_pesan = keterangan_footer.split("\n");
                for (int i = 0; i < arr_pesan.length; i++) {
                    textData.append(addTextCenter(karakter, arr_pesan[i]));
                }
            }
            if (sp.getBoolean("link_feedback", true)) {
                textData.append(addTextCenter(karakter, "Link Kritik dan Saran:"));
                textData.append(addTextCenter(karakter, "shortlink.example/f/" + dataToko.getUsername()));
            }
            //Print Space
            for (int i = 0; i < sp.getInt("margin_footer", 3); i++) {
                textData.append("\n");
            }
            method = "addText";
            printer.addText(textData.toString());
            textData.delete(0, textData.length());

            method = "addCut";

            // The cut is queued; the pulse and the send are then tried in their own block, where
            // an epos2 error is only logged and does not make the method return false.
            printer.addCut(Printer.CUT_FEED);
            try {
                printer.addPulse(0, 0);
                printer.sendData(Printer.PARAM_DEFAULT);
            } catch (Epos2Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            ShowMsg.showException(e, method, mContext);
            return false;
        }

        return true;
    }
    /**
     * A rule of panjang dashes ending in a newline, ready to append to a text chunk.
     */
    private String garisEpson(int panjang){
        int spasi = panjang;
        StringBuilder hasil = new StringBuilder();
        while(spasi > 0){
            hasil.append("-");
            spasi--;
        }
        hasil.append("\n");
        return hasil.toString();
    }

    /**
     * Centers text in columnLength columns and wraps longer text into full-width lines. Example at
     * 32 columns with 70 characters: two 32-character lines, then the last 6 characters after (32
     * - 6) / 2 = 13 spaces. Text of exactly 32 prints unpadded, and empty text adds nothing.
     */
    private String addTextCenter(int columnLength, String text) {
        StringBuilder sb = new StringBuilder();
        int maxString = columnLength;

        int size = text.length();

        while (size > 0) {
            if (size < maxString) {
                int pjNm = (maxString - text.length()) / 2;
                String spaceCenter = "";
                while (pjNm > 0) {
                    spaceCenter += " ";
                    pjNm--;
                }

                sb.append(spaceCenter);
                sb.append(text);
                sb.append("\n");
            } else {
                String sub = text.substring(0, maxString);
                sb.append(sub);
                sb.append("\n");

                text = text.substring(maxString);
            }
            size = size - maxString;
        }
        return sb.toString();
    }
    /**
     * Asks for write storage permission only when it is not already granted; the result comes back
     * to the activity with the code WRITE_EXTERNAL_PERMISSION.
     */
    public void launchActivityWriteExternal(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_PERMISSION);
        }
    }

    /**
     * Plain text version of the receipt with the same layout rules, minus logo, cut and drawer,
     * plus a receipt number line; any exception while building returns an empty string.
     */
    private String renderStruk() {
        SharedPreferences sp = getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        SharedPreferences sh = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        int karakter = sp.getInt("panjang_karakter", 32);
        ModelToko modelToko = new ModelToko(this);
        DataToko dataToko = modelToko.getToko();
        String nama_toko = dataToko.getNamaToko();
        String alamat = dataToko.getAlamat();
        String[] role = {"Owner", "Admin", "Manager", "Kasir"};
        boolean role_toko = sh.getString("id_role_other", "0").equals("0");
        String kasir = "";
        //pemilik toko belum login
        if (role_toko) {
            kasir = sh.getString("username", "");
        }
        //pemilik toko sudah login
        else {
            kasir = sh.getString("name_other", "");
        }
        kasir = formatnama(kasir);
        String kasir_second = formatnama("");
        String[] nama_Menu = {"Jus Apel", "Jus Mangga"};
        Double[] jml_Beli = {1.0, 2.0};
        Double[] harga_Satuan = {8000.0, 7000.0};
        Double[] total_Harga = {8000.0, 14000.0};
        Double _total_Bayar = 22000.0;
        Double jml_bayar = 25000.0;
        Double nilai_pajak = Double.valueOf(sp.getFloat("nilai_pajak", Float.valueOf("0.00")));
        Double kembali = 3000.0;
        String keterangan_footer = sp.getString("keterangan_footer", "");
        String keterangan_header = sp.getString("keterangan_header", "");
        StringBuilder textData = new StringBuilder();
        try {
            textData.append(addTextCenter(karakter, nama_toko));
            textData.append(addTextCenter(karakter, alamat));
            if (!keterangan_header.equals("")) {
                String[] arr_pesan = keterangan_header.split("\n");
                for (int i = 0; i < arr_pesan.length; i++) {
                    textData.append(addTextCenter(karakter, arr_pesan[i]));
                }
            }
            if (sp.getBoolean("kode_struk", true)) {
                textData.append(addTextCenter(karakter, "5120170609"));
            }
            textData.append(garisEpson(karakter));
            textData.append("2017-06-09 03:18:18".split(" ")[0]);
            String utama_kas = getResources().getString(R.string.cetak_struk_kasir);
            textData.append(spaceUsb((karakter / 16) + hitungSpaceAkhir(utama_kas + kasir, karakter * 10 / 16)));
            textData.append(utama_kas);
            textData.append(kasir);
            textData.append("\n");
            textData.append("2017-06-09 03:18:18".split(" ")[1]);
            textData.append(spaceUsb((karakter / 8) + hitungSpaceAkhir(kasir_second, karakter * 10 / 16)));
            textData.append(kasir_second);
            textData.append("\n");
            // The number line is on unless no_struk is stored as false.
            if (sp.getBoolean("no_struk", true)) {
                textData.append("No.12-2331");
                textData.append("\n");
            }
            textData.append(garisEpson(karakter));
            for (int i = 0; i < nama_Menu.length; i++) {
                textData.append(nama_Menu[i]);
                textData.append("\n");
                String jml_X_harga = CurrencyFormater.curNumber(PengaturanPrinter.this, jml_Beli[i]) + " X " + CurrencyFormater.curNumber(PengaturanPrinter.this, harga_Satuan[i]);
                textData.append(jml_X_harga);
                textData.append(spaceUsb((karakter / 2) - jml_X_harga.length()));
                textData.append(spaceUsb((karakter / 2) - CurrencyFormater.curNumber(PengaturanPrinter.this, total_Harga[i]).length()));
                textData.append(CurrencyFormater.curNumber(PengaturanPrinter.this, total_Harga[i]));
                textData.append("\n");
            }
            textData.append(garisEpson(karakter));
            String total = getResources().getString(R.string.cetak_struk_total);
            textData.append(total);
            textData.append(spaceUsb(karakter - (total + CurrencyFormater.curNumber(PengaturanPrinter.this, _total_Bayar)).length()));
            textData.append(CurrencyFormater.curNumber(PengaturanPrinter.this, _total_Bayar));
            textData.append("\n");
            String total_bayar = getResources().getString(R.string.cetak_struk_bayar);
            textData.append(total_bayar);
            textData.append(spaceUsb(karakter - (total_bayar + CurrencyFormater.curNumber(PengaturanPrinter.this, jml_bayar)).length()));
            textData.append(CurrencyFormater.curNumber(PengaturanPrinter.this, jml_bayar));
            textData.append("\n");
            String kembali_me = getResources().getString(R.string.cetak_struk_kembali);
            textData.append(kembali_me);
            textData.append(spaceUsb(karakter - (kembali_me + CurrencyFormater.curNumber(PengaturanPrinter.this, kembali)).length()));
            textData.append(CurrencyFormater.curNumber(PengaturanPrinter.this, kembali));
            textData.append("\n\n");
            if (!keterangan_footer.equals("")) {
                String[] arr_pesan = keterangan_footer.split("\n");
                for (int i = 0; i < arr_pesan.length; i++) {
                    textData.append(addTextCenter(karakter, arr_pesan[i]));
                }
            }
            if (sp.getBoolean("link_feedback", true)) {
                textData.append(addTextCenter(karakter, "Link Kritik dan Saran:"));
                textData.append(addTextCenter(karakter, "shortlink.example/f/" + dataToko.getUsername()));
            }
            for (int i = 0; i < sp.getInt("margin_footer", 3); i++) {
                textData.append("\n");
            }
        } catch (Exception e) {
            return "";
        }
        return textData.toString();
    }

    /**
     * Disconnects Bluetooth and unregisters the receiver in separate try blocks, so a failure in
     * the first still lets the second run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mConnector.disconnect();
        }catch (Exception e) {e.printStackTrace();}
        try {
            unregisterReceiver(mReceiver);

        }catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Reads the flag again each time the screen comes back to the front, so the switch shows the
     * stored value.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Switch cetak_otomatis = findViewById(R.id.cetak_struk_otomatis);
        if (sharedPreferences.getBoolean("cetak_struk_otomatis", false)) {
            cetak_otomatis.setChecked(true);
        } else {
            cetak_otomatis.setChecked(false);
        }
    }

    /**
     * The addTextCenter algorithm sending each line to the given EscCommand instead of a builder;
     * it returns the same instance, so callers can reassign it without copying.
     */
    private EscCommand addTextCenterUsb(EscCommand esc, int columnLength, String text) {
        int maxString = columnLength;
        int size = text.length();
        while (size > 0) {
            if (size < maxString) {
                int pjNm = (maxString - text.length())/2;
                String spaceCenter = "";
                while(pjNm > 0){
                    spaceCenter += " ";
                    pjNm--;
                }
                esc.addText(spaceCenter+""+text+"\n");
            } else {
                String sub = text.substring(0,maxString);
                esc.addText(sub+"\n");
                text = text.substring(maxString);
            }
            size = size - maxString;

        }
        return esc;
    }

    /**
     * The addTextCenter algorithm writing each centered or wrapped line straight to a stream,
     * encoded with getBytes in the default charset; write failures are thrown to the caller.
     */
    private void addTextCenterBluetooth(OutputStream myOutputStream,int columnLength, String text) throws IOException {
        int maxString = columnLength;
        int size = text.length();
        while (size > 0) {
            if (size < maxString) {
                int pjNm = (maxString - text.length())/2;
                String spaceCenter = "";
                while(pjNm > 0){
                    spaceCenter += " ";
                    pjNm--;
                }
                myOutputStream.write((spaceCenter+""+text+"\n").getBytes());
            } else {
                String sub = text.substring(0,maxString);
                myOutputStream.write((sub+"\n").getBytes());
                text = text.substring(maxString);
            }
            size = size - maxString;
        }
    }
}
