/*
 * Builds the app's one main screen: a drawer menu whose three rows swap a new Transaksi,
 * OrderHistory or Pengaturan into R.id.container through gantiFragment, and closes the drawer
 * after each choice. Transaksi is added only on a fresh start, because after a rotation the
 * fragment manager restores the fragment that was showing. The public fields live as long as this
 * activity, not any one fragment, so values set on one screen are still there when another is
 * shown.
 */
package org.lanvobex.waiterkasirpintar;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.lanvobex.waiterkasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.waiterkasirpintar.pengaturan.Pengaturan;
import org.lanvobex.waiterkasirpintar.printer.CetakStruk;
import org.lanvobex.waiterkasirpintar.printer.P25Connector;
import org.lanvobex.waiterkasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.waiterkasirpintar.transaction.OrderHistory;
import org.lanvobex.waiterkasirpintar.transaction.Transaksi;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStruk;

/**
 * Hosts the fragments Transaksi, OrderHistory and Pengaturan behind a drawer, and keeps the
 * current order (cart, discount, tax, customer) and the printer connection that they share.
 */
public class MainActivity extends AppCompatActivity {
    public DrawerLayout drawer;
    // "" means all categories.
    public String kategori = "";
    public int id_barang_global = 0;
    public ArrayList<DataStruk> transaksiBarang = new ArrayList<>();
    public DataStruk data_struk;
    /**
     * All start at 0, and nothing in this class resets them, so values from one order stay until
     * other code clears them.
     */
    public double total_struk = 0, diskon = 0, nilai_diskon = 0, pajak = 0, stok_barang = 0;
    // "persen" or "rupiah"
    public String status_diskon_general = "persen";
    public boolean ubah_harga = false, ubah_diskon = false;
    public DataPelanggan data_pelanggan;
    public int id_pelanggan = 0;
    public CetakStruk cetakStruk;
    // The screen to start once the camera permission (request 22) is granted.
    public Class<?> mClss;
    public BluetoothSocket mSocket;
    public P25Connector mConnector;
    public UsbManager mUsbManager;
    public UsbDevice mUsbDevice;
    public boolean simpan_pengaturan_printer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before the first fragment transaction is committed, so any fragment shown from here
        // finds cetakStruk already built.
        cetakStruk = new CetakStruk(this);
        // The staff's phone and address that ProfilUser shows.
        new Sinkronisasi(this).getProfile();
        drawer = findViewById(R.id.drawer);

        ListView menu = findViewById(R.id.list_menu);
        menu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{"Transaksi", "Order History", "Pengaturan"}));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the three labels in the adapter: 0 is Transaksi, 1
                // is Order History, and any other position is Pengaturan.
                if (position == 0) {
                    gantiFragment(new Transaksi());
                } else if (position == 1) {
                    gantiFragment(new OrderHistory());
                } else {
                    gantiFragment(new Pengaturan());
                }
                drawer.closeDrawer(Gravity.LEFT);
            }
        });

        if (savedInstanceState == null) {
            gantiFragment(new Transaksi());
        }
    }

    private void gantiFragment(Fragment fragment) {
        // replace drops whatever fragment is in the container, and the transaction is not added to
        // the back stack, so Back leaves the activity rather than returning to the previous
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Lets a fragment switch to settings without the drawer, through the same replace that a menu
     * tap uses.
     */
    public void changeToPengaturan() {
        gantiFragment(new Pengaturan());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts mClss only when request 22 comes back with its first result granted; a denial, an
        // empty result from a cancelled request, or an unset mClss does nothing.
        if (requestCode == 22 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mClss != null) {
            startActivity(new Intent(this, mClss));
        }
    }
}
