/*
 * Runs a point-of-sale order screen: it lists items from the local ModelBarang store grouped by
 * category, adds them to a cart held in MainActivity.transaksiBarang through one-tap adds or a
 * quantity dialog, and prices each line from wholesale tiers, line discounts, add-ons, a general
 * discount and tax. Most steps share state through MainActivity fields: id_barang_global picks the
 * item, stok_barang caps quantities, data_struk carries the line being added, and total_struk,
 * diskon, nilai_diskon and pajak hold the totals; showTransaksiBarang and setMarginAkhir then
 * redraw the results. Saving an order writes a pending record through ModelTransaksiSementara and
 * pushes it with Sinkronisasi. On success it is stored in a Firestore collection named after the
 * store id, with one DetailPesanan document per line, and local stock is lowered. Child screens
 * report back through onActivityResult by request code: 100 and 1000 for customers, 5000 for
 * add-ons and 6000 for notes.
 */
package org.lanvobex.waiterkasirpintar.transaction;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.MainActivity;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.waiterkasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.waiterkasirpintar.config.AlertDialogCustom;
import org.lanvobex.waiterkasirpintar.config.Config;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.config.CustomToast;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataTipeHarga;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.waiterkasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.waiterkasirpintar.model.DataNotifikasi;
import org.lanvobex.waiterkasirpintar.printer.CetakStruk;
import org.lanvobex.waiterkasirpintar.printer.P25Connector;
import org.lanvobex.waiterkasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.waiterkasirpintar.staff.activity.LoginStaff;
import org.lanvobex.waiterkasirpintar.transaction.activity.AddOn;
import org.lanvobex.waiterkasirpintar.transaction.activity.CatatanTransaksi;
import org.lanvobex.waiterkasirpintar.transaction.activity.Invoice;
import org.lanvobex.waiterkasirpintar.transaction.adapter.DetailPesananAdapter;
import org.lanvobex.waiterkasirpintar.transaction.adapter.TransaksiAdapter;
import org.lanvobex.waiterkasirpintar.transaction.adapter.TransaksiCariAdapter;
import org.lanvobex.waiterkasirpintar.transaction.adapter.TransaksiPilihTipeHarga;
import org.lanvobex.waiterkasirpintar.transaction.adapter.TransaksiSementaraAdapterFirebase;
import org.lanvobex.waiterkasirpintar.transaction.model.DataKategori;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStruk;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStrukSementara;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStrukSementaraFirebase;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksiSementara;
import org.lanvobex.waiterkasirpintar.vendor.barcodeScanner.FullScannerActivity;

/**
 * Receives row taps from TransaksiCariAdapter through onItemClick; the fragment passes itself to
 * each adapter it builds in findBarang.
 */
public class Transaksi extends Fragment implements TransaksiCariAdapter.OnItemClickListener {
    /**
     * Cart list adapter, rebuilt by every showTransaksiBarang call; the edit and swipe-delete
     * handlers call notifyDataSetChanged on whichever instance was built last.
     */
    TransaksiAdapter transaksi_adapter;
    /**
     * Root of the inflated layout; nearly every method finds its views through it, so none of them
     * can run before onCreateView has set it.
     */
    View v;
    /**
     * input_tag is the tag row of the quantity dialog currently open; it is assigned when that
     * dialog opens or its add-on button is tapped, and setTags writes into it when add-ons come
     * back.
     */
    LinearLayout backspace, tambah_transaksi_tambahan, input_tag;
    /**
     * Static so the static TambahJumlahTransaksi task can read the item it updates.
     */
    private static int barang_g = 0;
    /**
     * Category strip; the search watcher hides it while the search text is non-empty.
     */
    HorizontalScrollView h_kategori;
    LinearLayout tombol_cari, doneCheck, btnCetak, scanBarcode, linier_atas;
    RelativeLayout kotak_tunai_rel, kategoriTerpilih, linier_bayar;
    TextView tv_pajak, tv_diskon, txtKategori, jumlah_barang, totalTextView,
            pelanggan_dialog_pesanan, tv_donasi, jumlah_transaksi, kode_barang, nama_barang, sub_nama_barang;
    EditText input_catatan;
    ImageView img_foto_pelanggan, gambar_barang;
    private final static int WRITE_EXTERNAL_PERMISSION = 1;
    /**
     * dataKategori holds one entry per category run in data_barang, keyed by the run's first
     * position, and feeds the category radio buttons; dataKategoriAll holds one entry per item,
     * with the category name only on the first item of each run, and feeds the list adapter.
     */
    ArrayList<DataKategori> dataKategori = new ArrayList<>();
    ArrayList<DataKategori> dataKategoriAll = new ArrayList<>();
    LinearLayout kotak_tunai_relative,kotak_cari;
    Animation animKotakTunai;
    RecyclerView list_cari_barang;
    /**
     * Static like data_barang; findBarang replaces it on every search.
     */
    static TransaksiCariAdapter adapter;
    AutoCompleteTextView text;
    TextView tv_nama_pelanggan;
    /**
     * keypad is parsed by cekBayar as the cash amount given and compared to the cart total;
     * tipe_pembayaran is "tunai" or "kredit" and picks which check cekBayar applies.
     */
    String keteranganStruk = "",  keypad = "0",tipe_pembayaran="tunai", jatuh_tempo = "", nama_transaksi="", keterangan_transaksi="", waktu_transaksi="", nama_pelanggan="";
    /**
     * Static like context and barang_g, because TambahJumlahTransaksi updates data_barang from a
     * background thread.
     */
    static ArrayList<DataBarang> data_barang = new ArrayList<>();
    /**
     * Set at the start of onCreateView; read by the static TambahJumlahTransaksi task and by the
     * save callbacks, which run after the view is built.
     */
    private static Context context = null;
    DetailPesananAdapter detailPesanan;
    int id_transaksi_tersimpan = -1;
    ListView list_cari_kategori;
    int coba_printer = 2;
    ObjectAnimator objectAnimator;
    boolean status_collapse = false;
    /**
     * Either "persen" or "rupiah"; each quantity dialog resets it to "persen" and its radio group
     * switches it, deciding how the typed discount is read.
     */
    String metode_diskon = "persen";
    /**
     * Add-ons gathered for the quantity dialog that is open; result 5000 appends to it, and saving
     * a line hands the list to the new DataStruk and then replaces it with an empty one, so the
     * next line starts without add-ons.
     */
    ArrayList<DataStruk> data_add_on = new ArrayList<>();
    /**
     * Request code for a picked image; onActivityResult sends the returned Uri to the crop screen.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    LinearLayout tampil_adapter_scanner;
    /**
     * -1 means the current order has no receipt id yet; the first save calls getIdStruk, which
     * stores a new one here, and clearTransaksi puts -1 back.
     */
    int id_struk_transaksi = -1;
    /**
     * Staff and table details for the order being saved; "all" is the default addressee, and
     * no_meja holds "table/people", or "" when none was entered.
     */
    String email_staff_pemesan = "", nama_staff_pemesan = "", email_staff_dituju = "all", id_kasir="" , no_meja = "", hasil_catatan;
    /**
     * f_no_struk is the next order number, kept current by the snapshot listener in onCreateView
     * and used for the default order name and the NoStruk field.
     */
    int jumlahTransaksi = 0,noStruk = 0, f_no_struk;
    ArrayList<DataStrukSementara> k_simpan;
    /**
     * Set while the out-of-stock dialog is open, so repeated taps show only one dialog.
     */
    boolean stok_habis = false;
    SharedPreferences usersharedPreferences;
    FirebaseFirestore fire;
    /**
     * idToko names the Firestore collection that holds this store's orders; it is read from the
     * "myloginapp" preferences with "0" as default.
     */
    String idToko,detailID,docId;
    /**
     * Firestore-backed adapter for pending orders, built in onCreateView and started in onStart;
     * if building it failed it stays null and onStart skips it.
     */
    TransaksiSementaraAdapterFirebase transAdapter;
    /**
     * Builds the screen: wires every button, loads the item list and the default tax, then sets up
     * the Firestore order query and the receipt-number listener; a failure in either Firestore
     * step shows the re-login dialog.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        setHasOptionsMenu(true);
        // Asks for storage permission up front, as item and customer pictures are loaded from
        // paths on external storage.
        launchActivityWriteExternal();
        v = inflater.inflate(R.layout.transaksi, container, false);

        h_kategori = v.findViewById(R.id.h_kategori);
        tv_diskon = v.findViewById(R.id.txt_diskon);
        tv_pajak = v.findViewById(R.id.txt_pajak);

        RelativeLayout more = v.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ModelTransaksiSementara modelTransaksiSementara = new ModelTransaksiSementara(getActivity());

                                        modelTransaksiSementara.showAll();
                                        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                                        // Menu ids 2 and 3 are matched in the click listener
                                        // below; id 3 offers whichever layout is not active.
                                        popupMenu.getMenu().add(0, 2, 0, getResources().getString(R.string.clear_transaksi));
                                        SharedPreferences pengaturan = getActivity().getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
                                        // "tampilkan_list_view" 0 means a vertical list and any
                                        // other value a grid; changeView reads the same key.
                                        int jenis_list_view = pengaturan.getInt("tampilkan_list_view", 0);
                                        if (jenis_list_view == 0) {
                                            popupMenu.getMenu().add(0, 3, 0, "Tampilkan dalam grid");
                                        } else {
                                            popupMenu.getMenu().add(0, 3, 0, "Tampilkan dalam list");
                                        }

                                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                            @Override
                                            public boolean onMenuItemClick(MenuItem menuItem) {
                                                if (menuItem.getItemId() == 2) {
                                                    clearTransaksi();
                                                } else if (menuItem.getItemId() == 3) {
                                                    SharedPreferences pengaturan = getActivity().getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = pengaturan.edit();
                                                    int jenis_list_view = pengaturan.getInt("tampilkan_list_view", 0);

                                                    // Switching to grid first asks for a column count,
                                                    // prefilled with 3; switching back to a list needs
                                                    // no input and takes effect at once.
                                                    if (jenis_list_view == 0) {
                                                        AlertDialogCustom a = new AlertDialogCustom(getActivity());
                                                        a.oneInput("Tampilkan dalam Grid", "3", "Jumlah grid", R.drawable.fi_grid, R.drawable.fi_grid, null, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                EditText editText = view.getRootView().findViewById(R.id.isi);
                                                                // Grid columns are capped at 10, so entering 12
                                                                // stores 10. The choice is saved before changeView()
                                                                // so the new layout manager reads it. An empty field or 0
                                                                // keeps the dialog open, as a grid needs a column.
                                                                if (editText.getText().toString().equals("") || Integer.parseInt(editText.getText().toString()) < 1) {
                                                                    return;
                                                                }
                                                                if (Integer.parseInt(editText.getText().toString()) >= 10) {
                                                                    editor.putInt("jumlah_grid_view", 10);
                                                                } else {
                                                                    editor.putInt("jumlah_grid_view", Integer.parseInt(editText.getText().toString()));
                                                                }

                                                                editor.putInt("tampilkan_list_view", 1);
                                                                editor.commit();
                                                                changeView();
                                                                a.dismiss();
                                                            }
                                                        }, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                a.dismiss();
                                                            }
                                                        }, "SIMPAN", "BATAL");


                                                    } else {
                                                        // Back to list mode only the flag is reset; the
                                                        // stored column count is kept for the next switch to
                                                        // grid.
                                                        editor.putInt("tampilkan_list_view", 0);
                                                        editor.commit();
                                                        changeView();
                                                    }

                                                }
                                                return true;
                                            }
                                        });
                                        popupMenu.show();
                                    }
                                }
        );


        RelativeLayout bars = v.findViewById(R.id.bars);
        // Opens MainActivity's navigation drawer from the left edge.
        bars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).drawer.openDrawer(Gravity.LEFT);
            }
        });
        txtKategori = v.findViewById(R.id.kategori);

        // An empty MainActivity.kategori means no category filter; findBarang passes the same
        // value to the item query.
        if (((MainActivity) getActivity()).kategori.equals("")) {
            txtKategori.setText(getResources().getString(R.string.transaksi_semua_item));
        } else {
            txtKategori.setText(((MainActivity) getActivity()).kategori);
        }

        list_cari_kategori = v.findViewById(R.id.pencarian_kategori);
        linier_atas = v.findViewById(R.id.linier_atas);
        linier_bayar = v.findViewById(R.id.linier_bayar);
        doneCheck = v.findViewById(R.id.doneCheck);
        // The tick button shows the item list again and opens the dialog that saves the cart as a
        // pending order.
        doneCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_cari_barang.setVisibility(View.VISIBLE);
                tampilDoalogSimpanTransaksi();
            }
        });
        // The payment panel starts hidden; the cart box click slides it in and the backspace
        // button slides it out.
        linier_bayar.setVisibility(View.GONE);
        // Any stored barcode value is cleared when the screen is built and again before each scan;
        // onResume opens the search and puts a scanned one into its field.
        setValueResetBarcode();
        scanBarcode = v.findViewById(R.id.barcode);

        // Clears any old barcode before opening the scanner, so onResume only reacts to a value
        // written after this scan; the scanner opens only once camera permission is granted.
        scanBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValueResetBarcode();
                launchActivity(FullScannerActivity.class);
            }
        });

        jumlah_barang = v.findViewById(R.id.jumlah_barang);
        totalTextView = v.findViewById(R.id.total);

        text = v.findViewById(R.id.cari_barang);
        text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posisi, long id) {
                ((MainActivity) getActivity()).id_barang_global = view.getId();
                // The clicked suggestion's view id is taken as the item id; 0 means the row is not
                // an item and nothing is added.
                if (((MainActivity) getActivity()).id_barang_global != 0) {

                    final ArrayList<DataTipeHarga> data_tipe_harga = new ModelBarang(getActivity()).getDataTipeHarga(((MainActivity) getActivity()).id_barang_global);
                    // With zero or one price type the first type's wholesale tiers are packed as
                    // [{"j": minimum quantity, "h": price}]; with zero types get(0) throws, the
                    // catch leaves the array empty, and "[]" is passed, which harga_jual treats as
                    // no tiers.
                    if (data_tipe_harga.size() == 1 || data_tipe_harga.size() == 0) {

                        JSONArray jsonArray = new JSONArray();
                        try {
                            for (int i = 0; i < data_tipe_harga.get(0).getData_grosir().size(); i++) {
                                JSONObject obj = new JSONObject();
                                obj.put("j", data_tipe_harga.get(0).getData_grosir().get(i).getJumlah_minimum());
                                obj.put("h", data_tipe_harga.get(0).getData_grosir().get(i).getHarga());
                                jsonArray.put(obj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tampilDialogTransaksi(posisi, jsonArray.toString());

                    } else if (data_tipe_harga.size() > 1) {
                        // Several price types: the user picks one, and that type's tiers go to the
                        // quantity dialog.
                        pilihTipeHarga(data_tipe_harga, "pertama", posisi, view);
                    }
                }
            }
        });
        list_cari_barang = v.findViewById(R.id.pencarian_barang);

        img_foto_pelanggan = v.findViewById(R.id.foto_pelanggan);

        backspace = v.findViewById(R.id.back_space);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the payment panel to the item list: the panel slides 1000 px to
                // the right over 200 ms, and only when the slide ends is it made invisible, so the
                // motion stays visible.
                doneCheck.setVisibility(View.VISIBLE);
                list_cari_barang.setVisibility(View.VISIBLE);
                kotak_tunai_relative.setVisibility(View.VISIBLE);
                TranslateAnimation animate = new TranslateAnimation(0, 1000, 0, 0);
                animate.setStartOffset(0);
                animate.setDuration(200);
                animate.setFillAfter(false);

                animate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        linier_atas.setVisibility(View.VISIBLE);
                        linier_bayar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                linier_bayar.setAnimation(animate);
                linier_atas.setVisibility(View.VISIBLE);

                // Refreshes the order count and enables the cart box when the cart has lines.
                setMarginAkhir();

            }
        });

        tv_nama_pelanggan = v.findViewById(R.id.nama_pelanggan);
        tambah_transaksi_tambahan = v.findViewById(R.id.gambar_tambah);
        tambah_transaksi_tambahan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog for a free-form item that is not in the item list.
                tampilDialogTambahTransaksi();
            }
        });

        final ImageView gambar_pencarian = v.findViewById(R.id.pencarian);

        final TextView tulisan_pencarian = v.findViewById(R.id.tulisan_pencarian);

        tombol_cari = v.findViewById(R.id.tombol_cari);
        tombol_cari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The barcode button's visibility doubles as the search state: visible means
                // search is closed, so the tap opens it with the keyboard and hides the add and
                // scan buttons; otherwise the tap closes it and clears the text, which reloads the
                // full list through the watcher.
                if (scanBarcode.getVisibility() == View.VISIBLE) {
                    gambar_pencarian.setImageResource(R.drawable.backspace);
                    text.setVisibility(View.VISIBLE);
                    text.setFocusable(true);
                    text.setText("");
                    text.requestFocus();
                    if (text.requestFocus()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(text, InputMethodManager.SHOW_FORCED);
                    }
                    tambah_transaksi_tambahan.setVisibility(View.GONE);
                    scanBarcode.setVisibility(View.GONE);
                    tulisan_pencarian.setVisibility(View.GONE);
                } else {
                    gambar_pencarian.setImageResource(R.drawable.cari);

                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    text.setVisibility(View.GONE);
                    text.setText("");
                    tambah_transaksi_tambahan.setVisibility(View.VISIBLE);
                    scanBarcode.setVisibility(View.VISIBLE);
                    tulisan_pencarian.setVisibility(View.VISIBLE);
                }
            }
        });


        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke queries the item store again and builds a new adapter through
                // findBarang.
                findBarang(s.toString());
                if (s.toString().length() > 0) {
                    h_kategori.setVisibility(View.GONE);
                } else {
                    h_kategori.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        int posisi = ((MainActivity) getActivity()).id_barang_global;
                    }
                }
                return false;
            }
        });
        // Needs list_cari_barang, found above; it sets the layout manager, loads the items and
        // builds the category buttons.
        changeView();
        // Plain taps are handled by the adapter, which calls onItemClick on this fragment; a long
        // press skips the one-tap add and opens the quantity dialog, through the price-type picker
        // when the item has any price type.
        list_cari_barang.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), list_cari_barang, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        ((MainActivity) getActivity()).id_barang_global = data_barang.get(position).getId();
                        // position indexes data_barang as last filled by findBarang; a placeholder
                        // row has id 0 and is ignored.
                        if (((MainActivity) getActivity()).id_barang_global != 0) {
                            final ArrayList<DataTipeHarga> data_tipe_harga = new ModelBarang(getActivity()).getDataTipeHarga(((MainActivity) getActivity()).id_barang_global);
                            if (data_tipe_harga.size() > 0) {
                                pilihTipeHarga(data_tipe_harga, "pertama", position, view);

                            } else {
                                tampilDialogTransaksiPertama(view, position, "");
                            }
                        }
                    }
                })
        );
        // Cart box and search box views; the cart box click listener below needs them.
        kotak_tunai_relative = v.findViewById(R.id.kotak_tunai_relative);
        kotak_tunai_rel = v.findViewById(R.id.kotak_tunai_rel);
        kotak_cari = v.findViewById(R.id.kotak_cari);

        animKotakTunai = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_in_tunai);

        // Opening the payment panel: lines are repriced first, discount and tax labels filled, the
        // keyboard hidden and the cart list rebuilt, then the panel slides in from 1000 px to the
        // right over 200 ms while the item list and top bar are hidden.
        kotak_tunai_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                perhitungan_ulang();
                LinearLayout linier_pajak = v.findViewById(R.id.linier_pajak);
                // The tax and discount row shows only when at least one of the two is non-zero.
                if(((MainActivity) getActivity()).diskon == 0 && ((MainActivity) getActivity()).pajak == 0){
                    linier_pajak.setVisibility(View.GONE);
                }else{
                    linier_pajak.setVisibility(View.VISIBLE);
                }
                // In rupiah mode the label shows the fixed amount; otherwise it shows the
                // percentage.
                if (((MainActivity) getActivity()).status_diskon_general.equals("rupiah")) {

                    tv_diskon.setText(getActivity().getResources().getString(R.string.database_diskon) + " : " + CurrencyFormater.cur(getActivity(), ((MainActivity) getActivity()).nilai_diskon));
                } else {
                    tv_diskon.setText(getActivity().getResources().getString(R.string.database_diskon) + " : " + CurrencyFormater.curNumber(getActivity(), ((MainActivity) getActivity()).diskon) + "%");
                }

                tv_pajak.setText(getActivity().getResources().getString(R.string.database_pajak) + " : " + CurrencyFormater.curNumber(getActivity(), ((MainActivity) getActivity()).pajak) + "%");

                kotak_tunai_relative.setVisibility(View.INVISIBLE);

                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }


                linier_bayar.setVisibility(View.VISIBLE);
                showTransaksiBarang(false, 0);
                TranslateAnimation animate = new TranslateAnimation(1000, 0, 0, 0);
                animate.setStartOffset(0);
                animate.setDuration(200);
                animate.setFillAfter(false);
                animate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                linier_bayar.setAnimation(animate);
                list_cari_barang.setVisibility(View.GONE);
                linier_atas.setVisibility(View.GONE);
            }
        });


        LinearLayout pelanggan = v.findViewById(R.id.pelanggan);
        // The customer button opens Invoice with request code 100; the checked payment radio
        // button picks cash or credit, and credit also sends the due date and invoice=true.
        // onActivityResult handles the returned customer.
        pelanggan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RadioGroup rgTask = v.findViewById(R.id.rgTask);
                int k = rgTask.getCheckedRadioButtonId();
                RadioButton checkedRb = v.findViewById(k);

                Intent i = new Intent(getActivity().getBaseContext(), Invoice.class);


                switch (checkedRb.getId()) {
                    case R.id.rCash:
                        tipe_pembayaran = "tunai";

                        if (((MainActivity) getActivity()).data_pelanggan != null) {
                            i.putExtra("id_pelanggan", ((MainActivity) getActivity()).data_pelanggan.getId());
                        } else {
                            i.putExtra("id_pelanggan", 0);
                        }
                        i.putExtra("invoice", false);
                        startActivityForResult(i, 100);
                        break;


                    case R.id.rCredit:
                        tipe_pembayaran = "kredit";

                        if (((MainActivity) getActivity()).data_pelanggan != null) {
                            i.putExtra("id_pelanggan", ((MainActivity) getActivity()).data_pelanggan.getId());
                        } else {
                            i.putExtra("id_pelanggan", 0);
                        }
                        if (!jatuh_tempo.equals("")) {
                            i.putExtra("jatuh_tempo", jatuh_tempo);
                        } else {
                            i.putExtra("jatuh_tempo", "");
                        }
                        i.putExtra("invoice", true);
                        startActivityForResult(i, 100);
                        break;
                }
            }
        });

        // Receipt remark entry; the text is kept in keteranganStruk.
        LinearLayout keterangan_struk = v.findViewById(R.id.keterangan_struk);
        keterangan_struk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                masukkanKeteranganStruk();
            }
        });
        // Table entry for the main screen; passing null makes masukkanNoMeja write to the screen's
        // own table label.
        LinearLayout lin_nomor_meja = v.findViewById(R.id.lin_meja);
        lin_nomor_meja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                masukkanNoMeja(null);
            }
        });

        // The scanner result row adds the item in id_barang_global, which findBarang sets when a
        // search returns exactly one item, and uses list position 0.
        tampil_adapter_scanner = v.findViewById(R.id.tampil_adapter_scanner);
        tampil_adapter_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((MainActivity) getActivity()).id_barang_global != 0) {
                    final ArrayList<DataTipeHarga> data_tipe_harga = new ModelBarang(getActivity()).getDataTipeHarga(((MainActivity) getActivity()).id_barang_global);
                    if (data_tipe_harga.size() > 0) {
                        pilihTipeHarga(data_tipe_harga, "pertama", 0, v);
                    } else {
                        tampilDialogTransaksiPertama(v, 0, "");
                    }
                }
            }
        });


        nama_barang = v.findViewById(R.id.nama_barang);
        sub_nama_barang = v.findViewById(R.id.subtext);
        kode_barang = v.findViewById(R.id.kode_barang);
        gambar_barang = v.findViewById(R.id.gambar);
        jumlah_transaksi = v.findViewById(R.id.jumlah_transaksi);
        kategoriTerpilih = v.findViewById(R.id.kategori_terpilih);
        //baca pajak default

        try {
            // Default tax is stored as a float and goes through its string form, so 0.1f becomes
            // 0.1 rather than 0.10000000149011612; a missing preference gives 0.
            SharedPreferences pengaturan = getActivity().getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
            ((MainActivity) getActivity()).pajak = Double.parseDouble("" + pengaturan.getFloat("pengaturan_pajak_default", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout pengaturan = v.findViewById(R.id.pengaturan);

        pengaturan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).changeToPengaturan();
            }
        });


        // Keeps the keyboard hidden when the screen opens; the search button shows it on demand.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Pesanan sementara dari Firestore: koleksi sesuai id_toko user (myloginapp), urut Timestamp terbaru
        try {
            // The store id comes from the login preferences, with "0" when absent.
            usersharedPreferences = getContext().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            idToko = usersharedPreferences.getString("id_toko", "0");
            fire = FirebaseFirestore.getInstance();
            // Newest pending orders first; the Timestamp field is written as "yyyy-MM-dd HH:mm:ss"
            // text, which sorts in time order.
            com.google.firebase.firestore.Query query = fire.collection(idToko).orderBy("Timestamp", Query.Direction.DESCENDING);
            FirestoreRecyclerOptions<DataStrukSementaraFirebase> options = new FirestoreRecyclerOptions.Builder<DataStrukSementaraFirebase>().setQuery(query, DataStrukSementaraFirebase.class).build();
            transAdapter = new TransaksiSementaraAdapterFirebase(options, getActivity());
        }catch (Exception e){
            dialogRelog();
        }

        try {
            // document() with no path makes a random id on the device without a network call; the
            // save path makes its own id for each order, so this value is only kept in the field.
            docId = fire.collection(idToko).document().getId(); //Buat ngambil ID unik dari setiap struk
            //Mengambil no_struk order sort dari tertinggi ke terendah
            fire.collection(idToko).orderBy("NoStruk", Query.Direction.DESCENDING).limit(1).addSnapshotListener(new EventListener<QuerySnapshot>() {
                // Runs on each change to the highest NoStruk document, so f_no_struk stays at
                // highest plus one: if the top order has NoStruk 41 the next is 42, and an empty
                // collection gives 1. limit(1) means the loop body runs at most once.
                @Override
                public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException error) {
                    // no snapshot is delivered together with an error
                    if (queryDocumentSnapshots == null) {
                        return;
                    }
                    if (queryDocumentSnapshots.size() > 0) { //Hanya mengecek 1 data saja dari paling atas
                        for (DocumentSnapshot queryDocument : queryDocumentSnapshots.getDocuments()) {
                            saveNoStruk(queryDocument.getLong("NoStruk").intValue() + 1);
                        }
                    } else {
                        saveNoStruk(1);
                    }
                }

            });

        }catch (Exception e){
            dialogRelog();
        }

        return v;
    }


    /**
     * Only stores the value; the save dialog reads it for its default name and the NoStruk field.
     */
    private void saveNoStruk(int i) {
        f_no_struk = i;
    }

    /**
     * Tap from the item adapter: position indexes data_barang, and an item with id 0 (the "not
     * found" placeholder) does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        ((MainActivity) getActivity()).id_barang_global = data_barang.get(position).getId();
        if (((MainActivity) getActivity()).id_barang_global != 0)

        {
            // Puts the cart box back in place before the throw animation measures its position as
            // the target.
            kotak_tunai_rel.setTranslationY(0);
            final ArrayList<DataTipeHarga> data_tipe_harga = new ModelBarang(getActivity()).getDataTipeHarga(((MainActivity) getActivity()).id_barang_global);
            JSONArray jsonArray = new JSONArray();
            try {
                // Tiers are packed only when the item has exactly one price type; with none or
                // several the JSON stays "[]" and the line is priced at the base price.
                if (data_tipe_harga.size() == 1) {
                    for (int i = 0; i < data_tipe_harga.get(0).getData_grosir().size(); i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("j", data_tipe_harga.get(0).getData_grosir().get(i).getJumlah_minimum());
                        obj.put("h", data_tipe_harga.get(0).getData_grosir().get(i).getHarga());
                        jsonArray.put(obj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            klikTransaksi(view, position, jsonArray.toString());
        }
    }

    /**
     * Starts the Firestore adapter listening; a null adapter means its setup failed.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (transAdapter != null) {
            transAdapter.startListening(); //Mulai mendengarkan data Firestore sesuai options TransaksiSementaraAdapterFirebase
        }
    }

    /**
     * Rebuilds the item list with a list or grid layout manager from the "pengaturan" preferences,
     * reloads items with no filter, and builds one category radio button per category run.
     */
    private void changeView() {
        // Drops scroll listeners so repeated calls do not stack them.
        list_cari_barang.clearOnScrollListeners();
        RecyclerView.LayoutManager mLayoutManager;

        SharedPreferences pengaturan = getActivity().getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        int jenis_list_view = pengaturan.getInt("tampilkan_list_view", 0);


        if (jenis_list_view == 0) {
            mLayoutManager = new LinearLayoutManager(getActivity());
            list_cari_barang.setLayoutManager(mLayoutManager);

        } else {

            // Grid columns come from "jumlah_grid_view", 3 if never set; the grid dialog caps the
            // stored value at 10.
            mLayoutManager = new GridLayoutManager(getActivity(), pengaturan.getInt("jumlah_grid_view", 3));
            list_cari_barang.setLayoutManager(mLayoutManager);
        }


        // findBarang("") refills data_barang and dataKategori, which the category loop below
        // reads.
        findBarang("");

        RadioGroup daftar_kategori = v.findViewById(R.id.daftar_kategori);
        // Old buttons are removed first, as this method runs again after each layout change and
        // each clear.
        daftar_kategori.removeAllViews();


        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        for (int i = 0; i < dataKategori.size(); i++) {
            View peta = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_kategori_transaksi, null);

            final RadioButton r = peta.findViewById(R.id.nama_kategori);
            // Button ids are the category indexes 0, 1, 2 and so on, which keeps each id unique
            // within the radio group.
            r.setId(i);

            r.setText(dataKategori.get(i).getNama());
            final int finalY = i;
            // Checking a category scrolls its first item to the top: the stored id is that item's
            // position, so a category starting at item 7 scrolls to 7. GridLayoutManager extends
            // LinearLayoutManager, so the cast holds in both layouts.
            r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b == true) {
                        LinearLayoutManager layoutManager = ((LinearLayoutManager) list_cari_barang.getLayoutManager());
                        layoutManager.scrollToPositionWithOffset(dataKategori.get(finalY).getId(), 0);
                    }
                }
            });


            daftar_kategori.addView(peta);
        }

        // Shows the current cart again after the list is rebuilt.
        showTransaksiBarang(false, 0);
    }


    /**
     * Shrinks v from its measured height to 0 and marks it GONE when the animation ends; for
     * example 300 px at density 2 gives a 150 ms animation. Posting starts it after the current
     * layout pass.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view is set GONE instead of being sized to 0, so its space is
                // released from the layout.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.post(new Runnable() {
            @Override
            public void run() {
                v.startAnimation(a);
            }
        });

    }

    /**
     * One-tap add: works out start and end points for the throw animation, checks stock for the
     * item, its package parts and its raw materials, then adds one unit through
     * tampilDialogTransaksi and updates the row's badge and stock label. position indexes
     * data_barang, and json is the tier data for the line.
     */
    private void klikTransaksi(View view, int position, String json) {
        getResources();

        // Start point is the middle of the row picture in window coordinates, moved 50 px up and
        // left; the end point is 20 px right of the cart box and half the cart box's height above
        // its top.
        int[] v1Loc = new int[2];
        view.getLocationOnScreen(v1Loc);
        int x1 = v1Loc[0];
        int y1 = v1Loc[1];
        ImageView gambar = view.findViewById(R.id.gambar);

        int[] location = new int[2];
        gambar.getLocationInWindow(location);
        float x = location[0] + gambar.getWidth() / 2 - 50;
        int y = location[1] + gambar.getHeight() / 2 - 50;

        int[] v2Loc = new int[2];
        kotak_tunai_rel.getLocationOnScreen(v2Loc);
        int x2 = v2Loc[0] + 20;
        int y2 = v2Loc[1] - kotak_tunai_relative.getHeight() / 2;

        ((MainActivity) getActivity()).id_barang_global = data_barang.get(position).getId();
        if (((MainActivity) getActivity()).id_barang_global != 0)

        {
            ModelBarang modelBarang = new ModelBarang(getActivity());
            DataBarang d = modelBarang.findByIdBarang(((MainActivity) getActivity()).id_barang_global);
            // bagian[0], the first word of the item name, gives the letter and picture for the
            // flying badge.
            String[] bagian = d.getNama_barang().split(" ");

            ((MainActivity) getActivity()).stok_barang = d.getStok();

            // An item with is_stok 1 has its limit raised to 10000, so the stock check below
            // passes.
            if (d.getIs_stok() == 1) {
                ((MainActivity) getActivity()).stok_barang = 10000;
            }


            boolean cek = true;
            LinearLayout linier = view.findViewById(R.id.linier);
            TextView jumlah_transaksi = view.findViewById(R.id.jumlah_transaksi);

            // The new count is the row badge plus one, with a comma read as a decimal point: "2,5"
            // gives 3.5. If the badge does not parse the count stays 0, because the increment sits
            // after the parse.
            double jml_barang = 0;
            try {
                jml_barang = Double.parseDouble(jumlah_transaksi.getText().toString().replace(",", "."));
                jml_barang++;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The row shows "Out of stock" when the new count uses up the stock: stock 3 and count
            // 3 leaves 0, the label changes, but the add below still goes through since 3 is at
            // least 3.
            if (!((d.getStok() - jml_barang) > 0)) {
                TextView stok = view.findViewById(R.id.stok);
                stok.setText("Out of stock");
            }


            // Adds only when stock is positive and covers the new count; otherwise the else branch
            // decides from the "kebutuhan" stock setting.
            if (((MainActivity) getActivity()).stok_barang > 0 && ((MainActivity) getActivity()).stok_barang >= jml_barang) {
                String nama_paket = "";

                //jika brg merupakan paket, lihat stok itemnya
                if (!d.getPaket().equals("[]")) {
                    int akses = 1;
                    String pakets = d.getPaket();
                    try {
                        JSONArray arr = new JSONArray(pakets);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            String kode = obj.getString("kode_barang");
                            double banyak = obj.getDouble("banyak_barang");
                            DataBarang e = modelBarang.findByKodeBarang(kode);

                            if(e.getNama_barang() != null){
                                double h_stok = e.getStok();
                                if (e.getIs_stok() == 1) {
                                    h_stok = 900000;
                                }
                                if (h_stok < (banyak * jml_barang)) {
                                    nama_paket = e.getNama_barang();
                                    akses = 0;
                                    cek = false;
                                }
                            }

                        }

                    } catch (JSONException e) {
                    }

                    // Bad JSON above is ignored and cek keeps whatever the parts checked before
                    // the error set; the warning names the last part found short.
                    if (akses == 0) {
                        CustomToast customToast = new CustomToast();
                        customToast.warning(getActivity(), "Paket " + nama_paket + " " + getActivity().getResources().getString(R.string.stok_habis), Gravity.TOP);
                    }
                }

                //jika brg punya bahan baku, lihat stok bahan baku
                if (!d.getBahan_baku().equals("[]")) {
                    // Raw materials are checked the same way as package parts, with the same
                    // quantity rule and the same 900000 value for items with is_stok 1.
                    int akses = 1;
                    String bahan_baku = d.getBahan_baku();
                    try {
                        JSONArray arr = new JSONArray(bahan_baku);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            String kode = obj.getString("kode_barang");
                            double banyak = obj.getDouble("banyak_barang");
                            DataBarang e = modelBarang.findByKodeBarang(kode);

                            if(e.getNama_barang() != null){
                                double h_stok = e.getStok();
                                if (e.getIs_stok() == 1) {
                                    h_stok = 900000;
                                }
                                if (h_stok < (banyak * jml_barang)) {
                                    nama_paket = e.getNama_barang();
                                    akses = 0;
                                    cek = false;
                                }
                            }
                        }

                    } catch (JSONException e) {
                    }

                    if (akses == 0) {
                        CustomToast customToast = new CustomToast();
                        customToast.warning(getActivity(), "Bahan " + nama_paket + " " + getActivity().getResources().getString(R.string.stok_habis), Gravity.TOP);
                    }
                }

                // All parts cover the count: throw animation, then badge and stock label, then one
                // unit goes into the cart.
                if (cek == true) {
                    try {
                        animateQuad(bagian, (int) x, y, x2, y2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // A count of 0 or less hides the badge.
                    if (jml_barang <= 0) {
                        jumlah_transaksi.setVisibility(View.INVISIBLE);
                    } else {
                        jumlah_transaksi.setVisibility(View.VISIBLE);
                    }
                    jumlah_transaksi.setText(CurrencyFormater.curNumber(getActivity(), jml_barang));

                    TextView stok = view.findViewById(R.id.stok);
                    stok.setText(CurrencyFormater.curNumber(getActivity(), d.getStok() - jml_barang));

                    // tampilDialogTransaksi adds one unit from the stored count; setMarginAkhir
                    // then refreshes the order count and cart box.
                    tampilDialogTransaksi(position, json);
                    setMarginAkhir();
                }

            } else {
                // Stock too low: with stock checking on ("kebutuhan"/"stok", true by default) the
                // out-of-stock dialog shows; with it off the unit is added anyway, without the
                // package and raw-material checks.
                SharedPreferences kebutuhan = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
                boolean stok = kebutuhan.getBoolean("stok", true);
                if (stok) {
                    stokHabis();
                } else {
                    try {
                        animateQuad(bagian, (int) x, y, x2, y2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (jml_barang <= 0) {
                        jumlah_transaksi.setVisibility(View.INVISIBLE);
                    } else {
                        jumlah_transaksi.setVisibility(View.VISIBLE);
                    }
                    jumlah_transaksi.setText(CurrencyFormater.curNumber(getActivity(), jml_barang));

                    tampilDialogTransaksi(position, json);
                    setMarginAkhir();
                }

            }
        }
    }



    /**
     * Same shrink as collapse(View), but started at once and only when animate is true; with false
     * nothing changes.
     */
    public static void collapse(final View v, boolean animate) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        if (animate) {
            v.startAnimation(a);
        }
    }

    /**
     * Grows v from 1 px to its measured height and ends at WRAP_CONTENT, so later content changes
     * still resize it; the duration follows the height in dp, as in collapse.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // Starts at 1 px and is made VISIBLE before the animation, so the view is laid out while
        // it grows.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.post(new Runnable() {
            @Override
            public void run() {
                v.startAnimation(a);
            }
        });
    }

    /**
     * Reprices every cart line and rebuilds the cart list; run before the payment panel opens so
     * its totals match the current quantities, tiers and general discount.
     */
    private void perhitungan_ulang() {
        ArrayList<DataStruk> data = ((MainActivity) getActivity()).transaksiBarang;
        ArrayList<DataStruk> ulang = new ArrayList<>();

        // In rupiah mode the fixed discount is turned into a percentage of the lines' subtotals
        // before discount and tax, rounded to 2 places, and kept in diskon. Each line's sub_untung
        // below uses that percentage.
        if (((MainActivity) getActivity()).status_diskon_general.equals("rupiah")) {
            // Example: a 5000 discount on lines totalling 40000 gives diskon 12.5.
            double total = 0;
            for (int i = 0; i < data.size(); i++) {
                total += data.get(i).getSub_total();
            }
            ((MainActivity) getActivity()).diskon = round((((MainActivity) getActivity()).nilai_diskon / total) * 100, 2); //diskon keseluruhan, akan merata ke seluruh barang
        }

        for (int i = 0; i < data.size(); i++) {
            double h_jual = data.get(i).getHarga_jual();
            // Lines with a typed temporary price keep it; the others are repriced from their
            // tiers, so a quantity change can move a line into a different tier.
            if (!data.get(i).isHarga_sementara()) {
                h_jual = harga_jual(data.get(i).getBanyak_barang(), data.get(i).getHarga_grosir(), data.get(i).getHarga_jual());
            }
            // Line subtotal: quantity times price less the line discount percent, rounded to 2
            // places, plus add-ons at their own price. Example: 3 × 10000 at 10% is 27000, and an
            // add-on of 2 × 2000 makes 31000.
            double subtotal = round((data.get(i).getBanyak_barang() * h_jual) - ((data.get(i).getBanyak_barang() * h_jual) * data.get(i).getDiskon() / 100), 2);
            for (int a = 0; a < data.get(i).getAdd_on().size(); a++) {
                subtotal += data.get(i).getAdd_on().get(a).getHarga_jual() * data.get(i).getAdd_on().get(a).getBanyak_barang();
            }
            double h_beli = data.get(i).getHarga_beli();

            double sub_untung = round((h_jual - (h_jual * (((MainActivity) getActivity()).diskon) / 100)) * (data.get(i).getBanyak_barang()) - (data.get(i).getBanyak_barang() * h_jual * data.get(i).getDiskon() / 100), 2);
            sub_untung = sub_untung - (h_beli * data.get(i).getBanyak_barang());
            for (int a = 0; a < data.get(i).getAdd_on().size(); a++) {
                sub_untung += (data.get(i).getAdd_on().get(a).getHarga_jual() - data.get(i).getAdd_on().get(a).getHarga_beli()) * data.get(i).getAdd_on().get(a).getBanyak_barang();
            }
            // New DataStruk objects are collected in a separate list; the old list is then emptied
            // and replaced, so any adapter still holding it sees it empty, and callers build a new
            // adapter through showTransaksiBarang.
            ulang.add(new DataStruk(data.get(i).getNama_barang(), data.get(i).getKode_barang(), data.get(i).getBanyak_barang(), h_jual, data.get(i).getHarga_beli(), data.get(i).getDiskon(), subtotal, sub_untung, data.get(i).getHarga_grosir(), data.get(i).isHarga_sementara(), data.get(i).getIs_stok(), data.get(i).getCatatan(), data.get(i).getAdd_on(), data.get(i).getBahan_baku(), data.get(i).getPaket(), data.get(i).getKategori()));
        }

        ((MainActivity) getActivity()).transaksiBarang.clear();
        ((MainActivity) getActivity()).transaksiBarang = ulang;
    }

    /**
     * Shows the item's price types; picking one when tipe is "pertama" packs that type's tiers as
     * [{"j","h"}] JSON and opens the quantity dialog for the same row.
     */
    private void pilihTipeHarga(final ArrayList<DataTipeHarga> data_tipe_harga, final String tipe, final int posisi, final View views) {
        View inputnya = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_tipe_harga, null);

        final ListView lv = inputnya.findViewById(R.id.list_tipe_harga);
        lv.setDividerHeight(0);
        lv.setAdapter(new TransaksiPilihTipeHarga(getActivity(), R.layout.adapter_pilih_tipe_harga, data_tipe_harga, ""));
        // Built before the list listener so the listener can close it after a pick.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (tipe.equals("pertama")) {
                    JSONArray jsonArray = new JSONArray();
                    try {
                        for (int a = 0; a < data_tipe_harga.get(i).getData_grosir().size(); a++) {
                            JSONObject obj = new JSONObject();
                            obj.put("j", data_tipe_harga.get(i).getData_grosir().get(a).getJumlah_minimum());
                            obj.put("h", data_tipe_harga.get(i).getData_grosir().get(a).getHarga());
                            jsonArray.put(obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tampilDialogTransaksiPertama(views, posisi, jsonArray.toString());
                    alertDialog.cancel();
                }
            }
        });

        // The dialog's "ya" button only closes it.
        Button hapus = inputnya.findViewById(R.id.ya);
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });

        alertDialog.setView(inputnya);

        // Errors from show are printed and ignored.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full quantity dialog for a new line. views is the item row, whose badge gives the starting
     * quantity; position indexes data_barang; data_tipe_harga is the tier JSON. Saving prices the
     * line, updates the stored count and the row, and puts the line into the cart.
     */
    private void tampilDialogTransaksiPertama(final View views, final int position, final String data_tipe_harga) {
        ModelBarang modelBarang = new ModelBarang(getActivity());
        double jml_barang = 0;
        try {
            // A view without a badge, such as the scanner row, throws here and the quantity starts
            // from 0, which the dialog shows as 1.
            jml_barang = Double.parseDouble(((TextView) views.findViewById(R.id.jumlah_transaksi)).getText().toString().replace(",", "."));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((MainActivity) getActivity()).stok_barang = modelBarang.findStokBarang(((MainActivity) getActivity()).id_barang_global);
        DataBarang d = modelBarang.findByIdBarang(((MainActivity) getActivity()).id_barang_global);
        modelBarang.findHargaBarang(((MainActivity) getActivity()).id_barang_global);
        double h_beli = d.getHarga_beli();
        // A fresh add-on list for this dialog; results with code 5000 append to it.
        data_add_on = new ArrayList<DataStruk>();


        View inputnya = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_jumlah_transaksi, null);
        final CheckBox cek_ubah_harga = inputnya.findViewById(R.id.checkBox2);
        final CheckBox cek_ubah_diskon = inputnya.findViewById(R.id.checkBox3);
        final CheckBox cek_ubah_catatan = inputnya.findViewById(R.id.checkBox4);

        SharedPreferences shared = getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);

        if (shared.getInt("ubah_harga_sementara", 1) == 0) {
            cek_ubah_harga.setVisibility(View.GONE);
            cek_ubah_diskon.setVisibility(View.GONE);
        } else {
            cek_ubah_harga.setVisibility(View.GONE);
            cek_ubah_diskon.setVisibility(View.GONE);
        }

        final EditText input_jumlah_barang = inputnya.findViewById(R.id.jumlahBarang);
        final TextView nama_barang_dialog = inputnya.findViewById(R.id.nama_barang);
        final TextView stok_barang_dialog = inputnya.findViewById(R.id.jumlah_stok_habis);
        final TextView harga_barang_dialog = inputnya.findViewById(R.id.txtHargaJual);
        final TextView kode_barang_dialog = inputnya.findViewById(R.id.txtKodeBarang);
        final EditText input_ubah_harga = inputnya.findViewById(R.id.ubah_harga);
        final EditText editCatatan = inputnya.findViewById(R.id.tambah_catatan);
        // Points the shared note field at this dialog's input, so the note screen's result (6000)
        // lands here.
        input_catatan = editCatatan;
        final LinearLayout more_catatan = inputnya.findViewById(R.id.more_catatan);
        more_catatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CatatanTransaksi.class);
                startActivityForResult(i, 6000);
            }
        });

        LinearLayout tambah_add_on = inputnya.findViewById(R.id.add_on);
        tambah_add_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // input_tag is set on tap, just before the add-on screen opens, so setTags fills
                // this dialog's tag row when result 5000 arrives.
                input_tag = inputnya.findViewById(R.id.tag);
                Intent i = new Intent(getActivity(), AddOn.class);
                startActivityForResult(i, 5000);
            }
        });

        ImageView gambar = inputnya.findViewById(R.id.gambar);

        try {
            String kode = d.getKode_barang();
            // Item pictures are files named by item code under KasirPintar/Barang/Gambar on
            // external storage.
            String lokasi_gambar = Environment.getExternalStorageDirectory() + "/KasirPintar/Barang/Gambar/" + kode + ".png";

            Glide.with(getActivity())
                    .load(lokasi_gambar)
                    .centerCrop()
                    .into(gambar);

        } catch (Exception e) {
            e.printStackTrace();
        }

        nama_barang_dialog.setText(d.getNama_barang());
        kode_barang_dialog.setText(d.getKode_barang());

        // Items with tier data show "Tipe harga" instead of one price, since the price depends on
        // quantity.
        if (!d.getData_grosir().equals("") && !d.getData_grosir().equals("[]")) {
            harga_barang_dialog.setText("Tipe harga");
        } else {
            harga_barang_dialog.setText(CurrencyFormater.cur(getActivity(), d.getHarga_jual()));
        }

        SharedPreferences pengaturan = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        boolean stok = pengaturan.getBoolean("stok", true);
        // With stock checking on the dialog shows the stock; with it off the cap becomes 100000
        // and the stock text is hidden. is_stok 1 has the same effect.
        if (stok) {
            stok_barang_dialog.setText(CurrencyFormater.curNumber(getActivity(),((MainActivity) getActivity()).stok_barang) + " item");
        }else{
            ((MainActivity) getActivity()).stok_barang = 100000;
            stok_barang_dialog.setVisibility(View.GONE);
        }

        if(d.getIs_stok() == 1){
            ((MainActivity) getActivity()).stok_barang = 100000;
            stok_barang_dialog.setVisibility(View.GONE);
        }

        final LinearLayout lin_ubah_diskon = inputnya.findViewById(R.id.lin_ubah_diskon);
        final EditText input_diskon = inputnya.findViewById(R.id.ubah_diskon);

        // Ticking the discount box sets MainActivity.ubah_diskon and fills the field with the
        // item's discount; unticking clears both.
        cek_ubah_diskon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    ((MainActivity) getActivity()).ubah_diskon = true;
                    lin_ubah_diskon.setVisibility(View.VISIBLE);
                    input_diskon.setText(String.valueOf(d.getDiskon()));
                } else {
                    ((MainActivity) getActivity()).ubah_diskon = false;
                    input_diskon.setText("");
                    lin_ubah_diskon.setVisibility(View.GONE);
                }
            }
        });

        // Each new dialog starts with a percent discount method and no discount override.
        metode_diskon = "persen";
        ((MainActivity) getActivity()).ubah_diskon = false;
        RadioGroup rgTask = inputnya.findViewById(R.id.rgTask);
        rgTask.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.persen) {
                    metode_diskon = "persen";
                } else if (i == R.id.rupiah) {
                    metode_diskon = "rupiah";
                }
            }
        });
        // The temporary-price box sets MainActivity.ubah_harga, which the save handler checks; the
        // field is prefilled with the item's sale price.
        cek_ubah_harga.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    ((MainActivity) getActivity()).ubah_harga = true;
                    input_ubah_harga.setVisibility(View.VISIBLE);
                    input_ubah_harga.setText("" + d.getHarga_jual());
                } else {
                    ((MainActivity) getActivity()).ubah_harga = false;
                    input_ubah_harga.setText("");
                    input_ubah_harga.setVisibility(View.GONE);
                }
            }
        });

        cek_ubah_catatan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b == true) {
                    more_catatan.setVisibility(View.VISIBLE);
                    editCatatan.setVisibility(View.VISIBLE);
                } else {
                    more_catatan.setVisibility(View.GONE);
                    editCatatan.setVisibility(View.GONE);
                }
            }
        });


        // With no badge the quantity starts at 1; otherwise the badge value is shown with any
        // comma turned into a dot so the plus, minus and save handlers can parse it.
        if (jml_barang <= 0) {
            input_jumlah_barang.setText(String.valueOf(1));
        } else {
            input_jumlah_barang.setText(CurrencyFormater.curNumber(getActivity(),jml_barang).replace(",", "."));
        }

        LinearLayout tambah_barang = inputnya.findViewById(R.id.tambah_barang);
        LinearLayout kurang_barang = inputnya.findViewById(R.id.kurang_barang);

        final EditText editJumlahBarang = input_jumlah_barang;
        final DataBarang dbarang = d;

        // Plus adds 1 freely when stock checking is off; with it on, 1 is added only if the result
        // stays within stok_barang, so at stock 5 a quantity of 5 stays 5.
        tambah_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                double jm = editJumlahBarang.getText().toString().trim().equals("") ? 0 : Double.parseDouble(editJumlahBarang.getText().toString());
                if(!stok){
                    editJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(),(jm+1)).replace(",", "."));
                }else{
                    double hitungJumlah = (jm + 1);
                    if (hitungJumlah <= ((MainActivity) getActivity()).stok_barang) {
                        jm = hitungJumlah;
                    }
                    editJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(),jm).replace(",", "."));
                }
            }
        });

        // Minus does nothing below 1 and can reach 0: 1 becomes 0, while 0.5 stays 0.5.
        kurang_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double jm = editJumlahBarang.getText().toString().trim().equals("") ? 0 : Double.parseDouble(editJumlahBarang.getText().toString());
                if (jm < 1) {
                    return;
                }
                jm = jm - 1;
                editJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(),(jm)).replace(",", "."));

            }
        });

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        Button hapus = inputnya.findViewById(R.id.hapus);

        hapus.setText(getResources().getString(R.string.cancel_button));
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        // Save: an empty field becomes "0" and waits for another tap; otherwise the price,
        // discount, subtotal and profit are worked out and the line is stored.
        Button lanjut = inputnya.findViewById(R.id.lanjut);
        lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String isi = editJumlahBarang.getText().toString().trim();
                String nama_paket = "";


                if (isi.equals("")) {
                    editJumlahBarang.setText("0");
                    return;
                }

                double jml_barang = Double.parseDouble(editJumlahBarang.getText().toString().trim());
                // Over the stock the field is set to the stock and nothing is saved, so the next
                // tap saves that amount.
                if (jml_barang > ((MainActivity) getActivity()).stok_barang) {
                    editJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(),((MainActivity) getActivity()).stok_barang).replace(",","."));
                    CustomToast a = new CustomToast();
                    a.danger(getActivity(), "Jumlah melebihi stok", Gravity.TOP);
                } else {
                    double h_jual = 0;
                    // A temporary price must be filled in; the price-below-cost rule is checked
                    // next.
                    if (((MainActivity) getActivity()).ubah_harga == true) {
                        if (input_ubah_harga.getText().toString().equals("")) {
                            CustomToast a = new CustomToast();
                            a.danger(getActivity(), "Input harga sementara kosong", Gravity.TOP);
                            return;
                        } else {
                            SharedPreferences shared = getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);

                            SharedPreferences user = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                            String user_role_other = user.getString("id_role_other", "0");

                            if (shared.getInt("kunci_jual_barang_di_bawah_harga_dasar", 1) == 1 && !user_role_other.equals("0") && Double.parseDouble(input_ubah_harga.getText().toString()) < h_beli) { //kalau user role = 0 maka superadmin, ga ada kunciannya
                                AlertDialogCustom ad = new AlertDialogCustom(getActivity());
                                ad.simple("PERINGATAN", "Harga jual harus lebih besar dari harga dasar", R.drawable.error, null);
                                return;
                            } else {
                                h_jual = Double.parseDouble(input_ubah_harga.getText().toString());
                                ((MainActivity) getActivity()).ubah_harga = false;
                            }
                        }
                    } else {
                        // Without a temporary price the price comes from the tiers for this
                        // quantity, or the item's sale price when no tier applies.
                        h_jual = harga_jual(jml_barang, data_tipe_harga, dbarang.getHarga_jual());
                    }
                    SharedPreferences pengaturan = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
                    // The item's own discount applies only while the "diskon" setting is on
                    // (default true).
                    boolean diskon = pengaturan.getBoolean("diskon", true);
                    float persen = 0;
                    if (diskon) {
                        persen = dbarang.getDiskon();
                    }
                    // A typed discount overrides it: percent is used as is, while a rupiah amount
                    // becomes a percent of the unit price, so 1500 off 10000 gives 15.
                    if (((MainActivity) getActivity()).ubah_diskon == true) {
                        if (metode_diskon.equals("persen")) {
                            persen = Float.parseFloat(input_diskon.getText().toString());
                        } else {
                            persen = Float.parseFloat(String.valueOf((Double.parseDouble(input_diskon.getText().toString()) / h_jual) * 100));
                        }
                    }
                    // Profit: discounted amount rounded to 2 places, minus cost for the quantity,
                    // plus each add-on's margin. Example: 2 × 10000 at 10% is 18000, and cost 2 ×
                    // 6000 leaves 6000.
                    double sub_untung = round((jml_barang * h_jual) - ((jml_barang * h_jual) * persen / 100), 2) - (h_beli * jml_barang);

                    for (int i = 0; i < data_add_on.size(); i++) {
                        sub_untung += (data_add_on.get(i).getHarga_jual() - data_add_on.get(i).getHarga_beli()) * data_add_on.get(i).getBanyak_barang();
                    }
                    // Subtotal: the same discounted amount plus add-ons at their sale price, so
                    // 18000 with a 2 × 2000 add-on gives 22000.
                    double subtotal_keranjang = round((jml_barang * h_jual) - ((jml_barang * h_jual) * persen / 100), 2);
                    for (int i = 0; i < data_add_on.size(); i++) {
                        subtotal_keranjang += data_add_on.get(i).getHarga_jual() * data_add_on.get(i).getBanyak_barang();
                    }

                    // A unit size is appended to the name in parentheses; then total_struk grows
                    // by the subtotal, and data_struk is built with the add-ons and with
                    // bahan_baku and paket turned into item lists by changeJsonPaket.
                    try {
                        if (!dbarang.getBerat_dan_satuan().equals("")) {
                            nama_paket = " (" + dbarang.getBerat_dan_satuan() + ")";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).total_struk = ((MainActivity) getActivity()).total_struk + subtotal_keranjang;
                    ((MainActivity) getActivity()).data_struk = new DataStruk(dbarang.getId(), dbarang.getNama_barang() + nama_paket, dbarang.getKode_barang(), jml_barang, h_jual, dbarang.getHarga_beli(), persen, subtotal_keranjang, sub_untung, data_tipe_harga, cek_ubah_harga.isChecked(), dbarang.getIs_stok(), editCatatan.getText().toString(), data_add_on, changeJsonPaket(dbarang.getBahan_baku()), changeJsonPaket(dbarang.getPaket()), dbarang.getKategori());

                    // The row badge shows the new quantity, or is hidden at 0; a missing badge
                    // view is ignored.
                    try {
                        TextView jumlah_transaksi = views.findViewById(R.id.jumlah_transaksi);
                        if (jml_barang <= 0) {
                            jumlah_transaksi.setVisibility(View.INVISIBLE);
                        } else {
                            jumlah_transaksi.setVisibility(View.VISIBLE);
                        }
                        jumlah_transaksi.setText(CurrencyFormater.curNumber(getActivity(), jml_barang));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The add-ons now belong to data_struk, so a new empty list takes their place.
                    data_add_on = new ArrayList<DataStruk>();
                    //simpan perubahan di database
                    modelBarang.updateJumlahTransaksi(((MainActivity) getActivity()).id_barang_global, jml_barang);

                    // The cached item row in data_barang takes the new count, so its badge matches
                    // when the list is redrawn.
                    DataBarang d = data_barang.get(position);
                    d.setJumlah_transaksi(jml_barang);

                    //buatnya agar jika diupdate, dia hanya mengganti data struk nya sj untuk barang yg sama
                    if (jml_barang > 0) {
                        tambahBarangDiStruk(((MainActivity) getActivity()).data_struk);
                    }
                    showTransaksiBarang(false, 0);
                    LinearLayout linier = views.findViewById(R.id.linier);
                    TextView jumlah_transaksi = views.findViewById(R.id.jumlah_transaksi);

                    // The row's stock label changes only while the result stays at 0 or above.
                    if (d.getStok() - jml_barang >= 0) {
                        TextView stok = views.findViewById(R.id.stok);
                        stok.setText(CurrencyFormater.curNumber(getActivity(), d.getStok() - jml_barang));
                    }


                    setMarginAkhir();

                    alertDialog.cancel();

                }
            }
        });
        alertDialog.setView(inputnya);
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears input_tag and fills it with one "quantity x name" chip per add-on; input_tag must
     * already point at the open dialog.
     */
    private void setTags(ArrayList<DataStruk> dd) {
        input_tag.removeAllViews();
        for (int i = 0; i < dd.size(); i++) {
            //bikin tag
            View inputnya = LayoutInflater.from(getActivity()).inflate(R.layout.tags, null);

            TextView keterangan = inputnya.findViewById(R.id.keterangan);
            keterangan.setText(CurrencyFormater.curNumber(getActivity(), dd.get(i).getBanyak_barang()) + " x " + dd.get(i).getNama_barang());
            input_tag.addView(inputnya);
        }

    }

    /**
     * Tier lookup: harga_grosir is a JSON array of {"j": minimum quantity, "h": price}. The result
     * is the price of the last tier, in array order, whose j is at most the quantity, or
     * harga_jual if none: tiers j1:10000, j5:9000, j10:8000 at quantity 6 give 9000. "" or bad
     * JSON is caught and gives harga_jual, and "[]" skips the loop.
     */
    private double harga_jual(double jml_barang, String harga_grosir, double harga_jual) {
        double harga = harga_jual;
        try {
            JSONArray arr = new JSONArray(harga_grosir);
            int i = 0;
            while (i < arr.length()) {
                JSONObject obj = new JSONObject(arr.get(i).toString());

                if (jml_barang >= (obj.getDouble("j"))) {
                    harga = obj.getDouble("h");
                }

                // Stops when obj is the last tier, since there is no next one to compare.
                if (i + 2 > arr.length()) {
                    return harga;
                }
                // Each pass checks the pair obj and next and advances by one, so every tier is
                // compared against the quantity in order.
                JSONObject next = new JSONObject(arr.get(++i).toString());

                if ((jml_barang >= (obj.getDouble("j"))) && (jml_barang < (next.getDouble("j")))) {
                    harga = obj.getDouble("h");
                }

                if (jml_barang >= (next.getDouble("j"))) {
                    harga = next.getDouble("h");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return harga;
    }

    /**
     * Throws a small badge from the tapped row to the cart box: the badge is added to
     * relative_layout, moves for 500 ms along a curve (or a straight line before Lollipop),
     * shrinks to 60% on the way, and is hidden when it arrives.
     */
    private void animateQuad(String[] bagian, int startX, int startY, int endX, int endY) {
        RelativeLayout layout = v.findViewById(R.id.relative_layout);
        final View temp = LayoutInflater.from(getActivity()).inflate(R.layout.animasi_throw, null);
        final ImageView imageView = temp.findViewById(R.id.gambar);
        final TextView txt = temp.findViewById(R.id.subtext);
        // An empty first word, as from a name starting with a space, makes substring throw; both
        // callers catch it and the animation is skipped.
        txt.setText(bagian[0].substring(0, 1).toUpperCase());

        final CircleImageView imagelogo = new CircleImageView(getActivity());
        imagelogo.setImageResource(R.drawable.user);

        String lokasi_gambar = Environment.getExternalStorageDirectory() + "/KasirPintar/Barang/Gambar/" + bagian[0] + ".png";

        try {
            Glide.with(getActivity())
                    .load(lokasi_gambar)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }


        layout.addView(temp);

        // get the display size
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // animate the view along the quad path
        Random rand = new Random();
        Path path = new Path();

        // start point
        path.moveTo(startX, startY);
        // The curve bends toward the screen's horizontal middle, 100 to 299 px above the start,
        // since rand.nextInt(200) gives 0 to 199.
        float controlX = (width / 2);
        float controlY = (startY - rand.nextInt(200) - 100);
        // The first control point equals the start, so the path leaves straight toward the middle
        // control point.
        path.cubicTo(startX, startY, controlX, controlY, endX, endY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ObjectAnimator.ofFloat with two properties and a Path moves X and Y together along
            // the path; this overload needs API 21.
            objectAnimator = ObjectAnimator.ofFloat(temp, View.X, View.Y, path);

            setAnimValues(objectAnimator, 500);
            objectAnimator.start();

            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    temp.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            // Older devices get a straight translation from start to end, posted so it starts
            // after the badge is laid out.
            TranslateAnimation animate = new TranslateAnimation(startX, endX, startY, endY);
            animate.setDuration(500);
            animate.setFillAfter(false);

            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    temp.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            temp.post(new Runnable() {
                @Override
                public void run() {
                    temp.startAnimation(animate);
                }
            });
        }

        //=========== Add scaling animation
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(temp,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.6f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.6f));

        // The shrink runs at the same time and for the same length as the move.
        setAnimValues(scaleDown, 500);
        scaleDown.start();
    }

    /**
     * Shared timing for both animators: the given duration and a fast-out linear-in curve.
     */
    public void setAnimValues(ObjectAnimator anim, int mDuration) {
        anim.setDuration(mDuration);
        anim.setInterpolator(new FastOutLinearInInterpolator());
    }

    /**
     * Opens uCrop with a square 1:1 crop that writes to "SampleCropImage" in the cache folder; the
     * result returns to this fragment with request code 69.
     */
    private void startCropActivity(Uri uri) {

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getActivity().getCacheDir(), "SampleCropImage")))
                .withAspectRatio(1f, 1f);
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setActiveWidgetColor(getResources().getColor(R.color.colorAccent));
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        uCrop.withOptions(options);
        uCrop.start(this.getContext(), this, 69);
    }

    /**
     * Every result first refreshes the pay button colour through cekBayar, then is routed by
     * request code: 0x01 picked picture, 100 customer from the payment panel, 5000 add-ons, 6000
     * note, 1000 customer from the save dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        cekBayar();
        if (requestCode == REQUEST_SELECT_PICTURE) {
            try {
                // A picked picture goes to cropping; a missing Intent or Uri is caught and
                // ignored.
                if (data.getData() != null) {
                    startCropActivity(data.getData());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 100) {
            ImageView foto_pelanggan = v.findViewById(R.id.foto_pelanggan);
            if (resultCode == Activity.RESULT_OK) {
                final int id = data.getIntExtra("id_pelanggan", 0);
                // A positive id is a saved customer: its record becomes
                // MainActivity.data_pelanggan, the due date is taken from the result with the old
                // one as default, and the photo is loaded from a file named by the MD5 of the
                // email.
                if (id > 0) {
                    ModelPelanggan modelPelanggan = new ModelPelanggan(getActivity());

                    DataPelanggan d = modelPelanggan.findById(id);
                    ((MainActivity) getActivity()).data_pelanggan = d;


                    TextView nama_pelanggan = v.findViewById(R.id.nama_pelanggan);
                    nama_pelanggan.setText(d.getNama());

                    jatuh_tempo = data.getExtras().getString("jatuh_tempo", jatuh_tempo);

                    String lokasi_gambar = Environment.getExternalStorageDirectory() + "/KasirPintar/Pelanggan/Gambar/" + md5(d.getEmail()) + ".png";
                    try {
                        Glide.with(getActivity())
                                .load(lokasi_gambar)
                                .centerCrop()
                                .into(foto_pelanggan);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    // Id 0 means a walk-in name: an empty name clears the customer and any other
                    // becomes a DataPelanggan with id 0; either way the photo, due date and
                    // payment type go back to cash.
                    String nama = data.getStringExtra("nama_pembeli");
                    if (nama.equals("")) {

                        tv_nama_pelanggan.setText(getResources().getString(R.string.database_pelanggan));
                        ((MainActivity) getActivity()).data_pelanggan = null;
                    } else {
                        tv_nama_pelanggan.setText(nama);
                        ((MainActivity) getActivity()).data_pelanggan = new DataPelanggan(0, nama, "");
                    }
                    foto_pelanggan.setImageResource(R.drawable.user);
                    ((MainActivity) getActivity()).id_pelanggan = 0;
                    RadioButton rb1 = v.findViewById(R.id.rCash);
                    tipe_pembayaran = "tunai";
                    jatuh_tempo = "";

                    rb1.setChecked(true);

                }
            } else {
                // Cancelled: only the label, photo and id_pelanggan are reset; data_pelanggan is
                // left as it was.
                tv_nama_pelanggan.setText(getResources().getString(R.string.database_pelanggan));
                foto_pelanggan.setImageResource(R.drawable.user);

                ((MainActivity) getActivity()).id_pelanggan = 0;
            }
        }

        if (requestCode == 5000) {
            if (resultCode == Activity.RESULT_OK) {
                // Returned add-ons are appended to the open dialog's list and all its tags are
                // redrawn.
                ArrayList<DataStruk> data_add_ons = data.getParcelableArrayListExtra("add_on");
                data_add_on.addAll(data_add_ons);
                setTags(data_add_on);
            }
        }

        if (requestCode == 6000) {
            if (resultCode == Activity.RESULT_OK) {

                // The note from CatatanTransaksi fills the open dialog's note field; a cancel
                // clears hasil_catatan but leaves the field.
                final String catatan = data.getStringExtra("catatan");
                if (!catatan.equals("")) {
                    hasil_catatan = catatan;
                } else {
                    hasil_catatan = "";
                }

                input_catatan.setText(hasil_catatan);
            } else {
                hasil_catatan = "";
            }
        }

        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // Same customer handling as code 100 but for the save dialog: the dialog's
                // customer label is updated, and no due date or photo file is read.
                final int id = data.getIntExtra("id_pelanggan", 0);
                if (id > 0) {
                    ModelPelanggan modelPelanggan = new ModelPelanggan(getActivity());

                    DataPelanggan d = modelPelanggan.findById(id);
                    ((MainActivity) getActivity()).data_pelanggan = d;


                    pelanggan_dialog_pesanan.setText(d.getNama());
                } else {
                    String nama = data.getStringExtra("nama_pembeli");
                    if (nama.equals("")) {

                        tv_nama_pelanggan.setText(getResources().getString(R.string.database_pelanggan));
                        ((MainActivity) getActivity()).data_pelanggan = null;
                        pelanggan_dialog_pesanan.setText("Pelanggan atau Pembeli");
                    } else {
                        tv_nama_pelanggan.setText(nama);
                        ((MainActivity) getActivity()).data_pelanggan = new DataPelanggan(0, nama, "");
                        pelanggan_dialog_pesanan.setText(nama);
                    }
                    img_foto_pelanggan.setImageResource(R.drawable.user);
                    ((MainActivity) getActivity()).id_pelanggan = 0;
                    RadioButton rb1 = v.findViewById(R.id.rCash);
                    tipe_pembayaran = "tunai";
                    jatuh_tempo = "";


                }
            } else {
                tv_nama_pelanggan.setText(getResources().getString(R.string.database_pelanggan));
                img_foto_pelanggan.setImageResource(R.drawable.user);

                ((MainActivity) getActivity()).id_pelanggan = 0;
            }
        }
    }

    /**
     * Copies the content at uri to KasirPintar/Barang/GambarKategori/<str>.png in 1 KB chunks,
     * then uploads that file through Sinkronisasi; copy errors are ignored, and the returned File
     * points at the target path either way.
     */
    private File savebitmap(Uri uri, String str) {
        String namafolder = Environment.getExternalStorageDirectory() + "/KasirPintar/Barang/GambarKategori";

        byte[] buffer = new byte[1024];
        int read;

        File file = new File(namafolder);
        file.mkdirs();


        String outputFileString = str + ".png";

        File outputFile = new File(outputFileString);

        if (outputFile.exists()) {
            outputFile.delete();
            outputFile = new File(namafolder, str + ".png");
        }
        try {
            outputFile = new File(namafolder, str + ".png");
            InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);

            OutputStream out = new FileOutputStream(outputFile);

            // read returns -1 at the end of the stream, which stops the loop; a read of 0 also
            // ends it.
            while ((read = inputStream.read(buffer)) > 0) {
                out.write(Arrays.copyOfRange(buffer, 0, Math.max(0, read)));
            }
        } catch (Exception e) {

        } finally {
            System.out.close();
        }

        if (uri != null) {
            new Sinkronisasi(getActivity())
                    .uploadGambar(new Sinkronisasi.TaskListener() {
                        @Override
                        public void onFinished(boolean results) {

                        }
                    }, str, namafolder + "/" + str + ".png");

        }

        return outputFile;
    }

    /**
     * Converts dp to pixels for this screen: 90 dp at density 2 is 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * MD5 of the string's default-charset bytes as 32 lowercase hex digits, high nibble first, so
     * byte 0x3a becomes "3a"; returns "" only if MD5 is not available.
     */
    public static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(a[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Dialog that saves the cart as a new pending order. The name defaults to "Order - " plus
     * f_no_struk, so 42 gives "Order - 42"; table and customer can be set, and saving sends the
     * order through Sinkronisasi and then to Firestore.
     */
    private void tampilDoalogSimpanTransaksi() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ModelTransaksiSementara mts = new ModelTransaksiSementara(getActivity());
        final View inputnya = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_two_input, null);

        final Button ya = inputnya.findViewById(R.id.ya);
        final Button tidak = inputnya.findViewById(R.id.tidak);
        final TextView judul_dialog = inputnya.findViewById(R.id.judul_dialog);
        final EditText input_nama_transaksi = inputnya.findViewById(R.id.isi);
        final LinearLayout linier_tampilkan_lebih = inputnya.findViewById(R.id.linier_banyak);
        final LinearLayout tampilkan_lebih = inputnya.findViewById(R.id.tampilkan_lebih);
        final TextView text_tampilkan = inputnya.findViewById(R.id.text_tampilkan);
        final ImageView img_tampilkan = inputnya.findViewById(R.id.img_tampilkan);

        // Shows or hides the extra fields and turns the arrow by 180 degrees.
        tampilkan_lebih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linier_tampilkan_lebih.getVisibility() == View.VISIBLE) {
                    text_tampilkan.setText(getResources().getString(R.string.database_sub_barang_tambah_tampilkan_lebih));
                    img_tampilkan.animate().rotation(0).start();
                    collapse(linier_tampilkan_lebih);
                } else {
                    text_tampilkan.setText(getResources().getString(R.string.database_sub_barang_tambah_tampilkan_sedikit));
                    img_tampilkan.animate().rotation(180).start();
                    expand(linier_tampilkan_lebih);

                }
            }
        });

        input_nama_transaksi.setText("Order - " + f_no_struk);
        input_nama_transaksi.setHint(getActivity().getResources().getString(R.string.transaksi_nama_transaksi));

        final EditText input_keterangan = inputnya.findViewById(R.id.keterangan);
        input_keterangan.setText("");
        input_keterangan.setSingleLine(false);
        input_keterangan.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

        judul_dialog.setText("Simpan Pesanan Baru");
        ya.setText("SIMPAN");
        tidak.setText("BATAL");
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so a second tap cannot save the order twice; only the failure
                // path turns it back on.
                ya.setClickable(false);
                JSONObject arr_obj = new JSONObject();
                JSONArray arr_data_transaksi = new JSONArray();
                EditText input_nama_transaksi = view.getRootView().findViewById(R.id.isi);
                EditText input_keterangan = view.getRootView().findViewById(R.id.keterangan);
                Date date = new Date();
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                //untuk mengubah data transaksi menjadi json
                try {
                    // Each cart line becomes one JSON object with status 0 and nested add_on,
                    // bahan_baku and paket arrays holding name, code and quantity.
                    for (int i = 0; i < ((MainActivity) getActivity()).transaksiBarang.size(); i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("nama_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getNama_barang().trim());
                        obj.put("kode_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getKode_barang().trim());
                        obj.put("banyak_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getBanyak_barang());
                        obj.put("harga_jual", ((MainActivity) getActivity()).transaksiBarang.get(i).getHarga_jual());
                        obj.put("harga_beli", ((MainActivity) getActivity()).transaksiBarang.get(i).getHarga_beli());
                        obj.put("diskon", ((MainActivity) getActivity()).transaksiBarang.get(i).getDiskon());
                        obj.put("sub_total", ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_total());
                        obj.put("sub_untung", ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_untung());
                        obj.put("harga_grosir", ((MainActivity) getActivity()).transaksiBarang.get(i).getHarga_grosir());
                        obj.put("harga_sementara", ((MainActivity) getActivity()).transaksiBarang.get(i).isHarga_sementara());
                        obj.put("status", 0);
                        obj.put("catatan", ((MainActivity) getActivity()).transaksiBarang.get(i).getCatatan());
                        obj.put("kategori", ((MainActivity) getActivity()).transaksiBarang.get(i).getKategori());

                        //dibuat add on tersendiri, = [{},{},{} ]
                        JSONArray arr_add_on = new JSONArray();
                        for (int a = 0; a < ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().size(); a++) {
                            JSONObject obj2 = new JSONObject();
                            obj2.put("nama_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(a).getNama_barang());
                            obj2.put("kode_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(a).getKode_barang());
                            obj2.put("banyak_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(a).getBanyak_barang());
                            obj2.put("harga_jual", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(a).getHarga_jual());
                            obj2.put("harga_beli", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(a).getHarga_beli());
                            obj2.put("diskon", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(a).getDiskon());
                            obj2.put("sub_total", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(a).getSub_total());
                            obj2.put("sub_untung", ((MainActivity) getActivity()).transaksiBarang.get(i).getAdd_on().get(a).getSub_untung());

                            arr_add_on.put(obj2);
                        }
                        obj.put("add_on", arr_add_on);


                        JSONArray arr_bahan_baku = new JSONArray();
                        for (int a = 0; a < ((MainActivity) getActivity()).transaksiBarang.get(i).getBahan_baku().size(); a++) {
                            JSONObject obj3 = new JSONObject();
                            obj3.put("nama_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getBahan_baku().get(a).getNama_barang());
                            obj3.put("kode_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getBahan_baku().get(a).getKode_barang());
                            obj3.put("banyak_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getBahan_baku().get(a).getBanyak_barang());

                            arr_bahan_baku.put(obj3);
                        }
                        obj.put("bahan_baku", arr_bahan_baku);

                        JSONArray arr_paket = new JSONArray();
                        for (int b = 0; b < ((MainActivity) getActivity()).transaksiBarang.get(i).getPaket().size(); b++) {
                            JSONObject obj4 = new JSONObject();
                            obj4.put("nama_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getPaket().get(b).getNama_barang());
                            obj4.put("kode_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getPaket().get(b).getKode_barang());
                            obj4.put("banyak_barang", ((MainActivity) getActivity()).transaksiBarang.get(i).getPaket().get(b).getBanyak_barang());

                            arr_paket.put(obj4);
                        }
                        obj.put("paket", arr_paket);

                        // dimasukkan ke dalam array [{}, {}, {}], jadi 1 json Object utuh
                        arr_data_transaksi.put(obj);

                        // These order fields are set inside the line loop, so each pass writes the
                        // same values again; with an empty cart arr_obj stays an empty object.
                        nama_transaksi = input_nama_transaksi.getText().toString();
                        keterangan_transaksi = input_keterangan.getText().toString();
                        waktu_transaksi = dateformat.format(date);
                        arr_obj.put("data_transaksi", arr_data_transaksi);
                        arr_obj.put("nama_transaksi", nama_transaksi);
                        arr_obj.put("keterangan_transaksi", keterangan_transaksi);
                        arr_obj.put("created_at", waktu_transaksi);

                        // A receipt id is taken once per order; getIdStruk stores it in
                        // id_struk_transaksi.
                        if (id_struk_transaksi == -1) {
                            getIdStruk();
                        }

                        SharedPreferences user = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                        // The ordering staff is the logged-in owner when id_role_other is "0",
                        // else the staff member's email and name from the same preferences; values
                        // already set are kept.
                        if (email_staff_pemesan.equals("")) {
                            String user_role_other = user.getString("id_role_other", "0");
                            if (user_role_other.equals("0")) {
                                email_staff_pemesan = user.getString("email", "");
                            } else {
                                email_staff_pemesan = user.getString("email_other", "");
                            }
                        }

                        if (nama_staff_pemesan.equals("")) {
                            String user_role_other = user.getString("id_role_other", "0");

                            if (user_role_other.equals("0")) {
                                nama_staff_pemesan = user.getString("username", "");
                            } else {
                                nama_staff_pemesan = user.getString("name_other", "");
                            }
                        }

                        if (email_staff_dituju.equals("all")) {
                            email_staff_dituju = "all";
                        }
                        arr_obj.put("email_staff_pemesan", email_staff_pemesan);
                        arr_obj.put("nama_staff_pemesan", nama_staff_pemesan);
                        arr_obj.put("email_staff_dituju", email_staff_dituju);
                        // The cashier id comes from "id_user_other" in the login preferences.
                        arr_obj.put("id_kasir", user.getString("id_user_other", ""));
                        arr_obj.put("no_struk",f_no_struk);

                        // Customer and table are added only when set.
                        if (((MainActivity) getActivity()).data_pelanggan != null) {
                            arr_obj.put("nama_pelanggan", ((MainActivity) getActivity()).data_pelanggan.getNama());
                            arr_obj.put("email_pelanggan", ((MainActivity) getActivity()).data_pelanggan.getEmail());
                            nama_pelanggan = ((MainActivity) getActivity()).data_pelanggan.getNama();
                        }

                        if (!no_meja.equals("")) {
                            arr_obj.put("no_meja", no_meja);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                ModelTransaksiSementara mts;
                mts = new ModelTransaksiSementara(getActivity());
                // The order is written locally first, so the push can send it and a failed push
                // can remove this same record with deletePalingAkhir.
                final DataStrukSementara data_struk_sementara = new DataStrukSementara(input_nama_transaksi.getText().toString().trim(), arr_obj.toString(), dateformat.format(date));
                mts.create(data_struk_sementara);


                Sinkronisasi s = new Sinkronisasi(getActivity());
                // On a successful push: automatic printing if "cetak_struk_otomatis" is on, then
                // the Firestore write; on failure the local record is removed, the button
                // re-enabled and the connection error shown.
                s.pushTransaksiSementara(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean results) {
                        if (results == true) {

                            SharedPreferences printer = context.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
                            if (printer.getBoolean("cetak_struk_otomatis", false) == true) {
                                cetakPesanan(arr_data_transaksi, nama_transaksi, keterangan_transaksi, id_struk_transaksi, nama_staff_pemesan, waktu_transaksi, id_kasir, nama_pelanggan, no_meja);
                            }
                            mts.getIdTerakhir();

                            // Section Broadcast
                            FirebaseFirestore db = FirebaseFirestore.getInstance();

                            // Firestore order document: NoStruk, the full order JSON as text,
                            // StatusPesanan 0 and the save time as "yyyy-MM-dd HH:mm:ss" text,
                            // which sorts the same way as the time.
                            Map<String, Object> dataPesanan = new HashMap<>();
                            dataPesanan.put("NoStruk", f_no_struk);
                            dataPesanan.put("DataPesanan", arr_obj.toString());
                            dataPesanan.put("StatusPesanan", 0);
                            dataPesanan.put("Timestamp", dateformat.format(date));

                            // A new random id per order; this local docId hides the field of the
                            // same name.
                            String docId = db.collection(idToko).document().getId(); //Buat ngambil ID unik dari setiap struk


                            ArrayList<String> FS = new ArrayList<>();
                            db.collection(idToko).document(docId)
                                    .set(dataPesanan)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // FS collects each line as JSON text so changeStock
                                            // can run once all lines are in.
                                            FS.clear();
                                            try {
                                                JSONObject jsonObjectTransaksi = new JSONObject(arr_obj.toString());

                                                JSONArray jsonarray = jsonObjectTransaksi.getJSONArray("data_transaksi");
                                                for (int i = 0; i < jsonarray.length(); i++) {

                                                    JSONObject childobj = jsonarray.getJSONObject(i);

                                                    // getInt casts numbers to int, so a quantity of 2.5
                                                    // is stored as 2 and a price of 12500.75 as 12500.
                                                    Map<String, Object> dataChildPesanan = new HashMap<>();
                                                    dataChildPesanan.put("nama_barang", childobj.getString("nama_barang"));
                                                    dataChildPesanan.put("kode_barang", childobj.getString("kode_barang"));
                                                    dataChildPesanan.put("banyak_barang", childobj.getInt("banyak_barang"));
                                                    dataChildPesanan.put("harga_jual", childobj.getInt("harga_jual"));
                                                    dataChildPesanan.put("harga_beli", childobj.getInt("harga_beli"));
                                                    dataChildPesanan.put("diskon", childobj.getInt("diskon"));
                                                    dataChildPesanan.put("sub_total", childobj.getInt("sub_total"));
                                                    dataChildPesanan.put("sub_untung", childobj.getInt("sub_untung"));
                                                    dataChildPesanan.put("harga_grosir", childobj.getString("harga_grosir"));
                                                    dataChildPesanan.put("harga_sementara", childobj.getBoolean("harga_sementara"));
                                                    dataChildPesanan.put("catatan", childobj.getString("catatan"));
                                                    dataChildPesanan.put("status", 0);
                                                    dataChildPesanan.put("kategori", childobj.getString("kategori"));

                                                    // add_on, paket and bahan_baku are stored as JSON
                                                    // text, not as nested Firestore maps.
                                                    if (!childobj.isNull("add_on")) {
                                                        dataChildPesanan.put("add_on", childobj.getString("add_on"));
                                                    }

                                                    if (!childobj.isNull("paket")) {
                                                        dataChildPesanan.put("paket", childobj.getString("paket"));
                                                    }

                                                    if (!childobj.isNull("bahan_baku")) {
                                                        dataChildPesanan.put("bahan_baku", childobj.getString("bahan_baku"));
                                                    }


                                                    String s = String.valueOf(new JSONObject(dataChildPesanan));
                                                    FS.add(s);
                                                    // FS grows by one per line, so the stock change runs
                                                    // once, on the last line.
                                                    if (FS.size() == jsonarray.length()) {
                                                        changeStock(FS);
                                                    }


                                                    // Each line also goes into the DetailPesanan
                                                    // subcollection of the order document; the results
                                                    // are only logged.
                                                    CollectionReference detailPesanan = db.collection(idToko).document(docId).collection("DetailPesanan");
                                                    detailPesanan
                                                            .add(dataChildPesanan)
                                                            .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                                                @Override
                                                                public void onSuccess(DocumentReference documentReference) {
                                                                    Log.d("Firebase:", "sukses");
                                                                }
                                                            })
                                                            .addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(@NonNull Exception e) {
                                                                    Log.d("Firebase:", "gagal, "+e.getMessage());
                                                                }
                                                            });

                                                    // These steps sit inside the line loop and run once
                                                    // per line; the loop reads jsonarray, parsed from
                                                    // arr_obj, so clearing the cart on the first pass
                                                    // does not cut it short.
                                                    mts.resetUpdate();
                                                    alertDialog.dismiss();
                                                    clearTransaksi();
                                                    kotak_tunai_relative.setVisibility(View.VISIBLE);
                                                    linier_atas.setVisibility(View.VISIBLE);
                                                    linier_bayar.setVisibility(View.INVISIBLE);
                                                    setMarginAkhir();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Log.d("Firebase:", "gagal, "+e.getMessage());
                                        }
                                    });

                            // These run as soon as the write is queued, before Firestore reports
                            // back.
                            linier_atas.setVisibility(View.VISIBLE);
                            setMarginAkhir();
                        } else {
                            mts.deletePalingAkhir();
                            ya.setClickable(true);
                            connectionFailed();
                        }
                    }
                });
            }

            // Lowers local stock for each line by its integer quantity through
            // penguranganStokBarangNonEdit, then pushes the items with Sinkronisasi and only logs
            // the result.
            private void changeStock(ArrayList<String> fs) {
                if(fs.size() > 0){
                    for(int i = 0; i < fs.size();i++){
                        try {
                            JSONObject jsonObject = new JSONObject(fs.get(i));
                            String kode_barang = jsonObject.getString("kode_barang");
                            int banyak_barang = jsonObject.getInt("banyak_barang");
                            ModelBarang modelBarang = new ModelBarang(context);
                            modelBarang.penguranganStokBarangNonEdit(kode_barang,banyak_barang);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                Sinkronisasi s = new Sinkronisasi(getActivity());
                s.pushBarang(new Sinkronisasi.TaskListener() {
                    @Override
                    public void onFinished(boolean results) {
                            Log.d("StockChange",String.valueOf(results));
                    }
                });

            }
        });

        // Cancel also forgets the table and customer chosen for the order.
        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                no_meja = "";
                ((MainActivity) getActivity()).data_pelanggan = null;
            }
        });

        // This TextView hides the no_meja field; masukkanNoMeja writes the field and sets this
        // label.
        final TextView no_meja = inputnya.findViewById(R.id.nomor_meja);
        LinearLayout lin_nomor_meja = inputnya.findViewById(R.id.lin_nomor_meja);
        lin_nomor_meja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                masukkanNoMeja(no_meja);
            }
        });

        LinearLayout lin_pelanggan = inputnya.findViewById(R.id.lin_pelanggan);
        lin_pelanggan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a customer here returns with code 1000, which updates
                // pelanggan_dialog_pesanan.
                Intent i = new Intent(getActivity(), Invoice.class);
                i.putExtra("id_pelanggan", 0);
                i.putExtra("invoice", false);
                startActivityForResult(i, 1000);
            }
        });
        // Kept in a field so onActivityResult can update the dialog's customer label.
        pelanggan_dialog_pesanan = inputnya.findViewById(R.id.pelanggan);

        alertDialog.setView(inputnya);
        alertDialog.show();
    }

    /**
     * Hands the order to MainActivity.cetakStruk for automatic Bluetooth printing; the connection callbacks
     * do nothing here.
     */
    private void cetakPesanan(JSONArray arr_data_transaksi, String nama_transaksi, String keterangan_transaksi, int id_struk_transaksi, String nama_staff_pemesan, String created_at, String id_kasir, String nama_pelanggan, String no_meja) {

        ((MainActivity) getActivity()).cetakStruk.setJsonCetakSementara(arr_data_transaksi.toString(), nama_transaksi, keterangan_transaksi, String.valueOf(id_struk_transaksi), nama_staff_pemesan, created_at, id_kasir, nama_pelanggan, no_meja);
        ((MainActivity) getActivity()).cetakStruk.cetakOtomatisBluetooth(new CetakStruk.CettakStrukListener() {
            @Override
            public void onConnectionSuccess(BluetoothSocket socket, P25Connector con) {

            }

            @Override
            public void onConnectionSuccessUsb(UsbManager usbManager, UsbDevice usbDevice) {

            }

            @Override
            public void simpan_pengaturan(boolean result) {

            }
        });
    }

    /**
     * One-line input for the receipt remark; an empty remark puts back the default label text.
     */
    private void masukkanKeteranganStruk() {
        final TextView ket = v.findViewById(R.id.tulisan_keterangan_struk);

        final AlertDialogCustom a = new AlertDialogCustom(getActivity());
        a.oneInputString("Tambah Keterangan Struk", "", "Keterangan struk", R.drawable.notebook, R.drawable.note, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView s = view.getRootView().findViewById(R.id.isi);
                keteranganStruk = s.getText().toString();

                if (keteranganStruk.equals("")) {
                    ket.setText(getResources().getString(R.string.transaksi_keterangan_struk));
                } else {
                    ket.setText(keteranganStruk);
                }

                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                a.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                a.dismiss();
            }
        }, getResources().getString(R.string.database_sub_barang_tambah_simpan), getResources().getString(R.string.database_sub_barang_batal));
    }


    /**
     * Table dialog. cetak_meja null updates the main screen's label, otherwise the given label;
     * either way no_meja becomes "table/people", so table 4 for 3 people gives "4/3". Slashes are
     * removed from the table number so split("/") on reopening gives exactly two parts.
     */
    private void masukkanNoMeja(final TextView cetak_meja) {

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        final TextView nomor_meja_pemesanan = v.findViewById(R.id.meja);

        View inputnya = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_meja, null);

        Button ya = inputnya.findViewById(R.id.ya);
        Button tidak = inputnya.findViewById(R.id.tidak);

        final EditText nomor_meja = inputnya.findViewById(R.id.nomor_meja);
        final EditText jumlah_orang = inputnya.findViewById(R.id.jumlah_orang);

        if (!no_meja.equals("")) {
            try {
                // Reopening prefills both fields from no_meja; a value without a slash fails on
                // uraian[1], leaving the second field empty.
                String[] uraian = no_meja.split("/");
                nomor_meja.setText(uraian[0]);
                jumlah_orang.setText(uraian[1]);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LinearLayout tambah_barang = inputnya.findViewById(R.id.tambah_barang);
        final LinearLayout kurang_barang = inputnya.findViewById(R.id.kurang_barang);

        tambah_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus and minus treat an empty people field as 0.
                if (jumlah_orang.getText().toString().equals("")) {
                    jumlah_orang.setText("0");
                }

                double a = Double.parseDouble(jumlah_orang.getText().toString()) + 1;
                kurang_barang.setAlpha((float) 1);
                jumlah_orang.setText(CurrencyFormater.curNumber(getActivity(), a).replace(",", "."));
            }
        });
        kurang_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jumlah_orang.getText().toString().equals("")) {
                    jumlah_orang.setText("0");
                }

                // Minus never goes below 1 and dims itself at 1: 2 becomes 1 and dims, and at 1
                // nothing changes.
                double a = Double.parseDouble(jumlah_orang.getText().toString()) - 1;
                if (a > 0) {
                    if (a <= 1) {
                        kurang_barang.setAlpha((float) 0.1);
                    }
                    jumlah_orang.setText(CurrencyFormater.curNumber(getActivity(), a).replace(",", "."));
                }
            }
        });

        // Cancel clears no_meja and puts the placeholder text back.
        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cetak_meja == null) {
                    nomor_meja_pemesanan.setText("Meja & Orang");
                    no_meja = "";
                } else {
                    cetak_meja.setText("Meja & Orang");
                    no_meja = "";
                }
                alertDialog.cancel();
            }
        });
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cetak_meja == null) {
                    // Both fields are required; the dialog stays open until they are filled.
                    if (nomor_meja.getText().toString().equals("") || jumlah_orang.getText().toString().equals("")) {
                        CustomToast a = new CustomToast();
                        a.danger(getActivity(), "No meja dan jumlah orang wajib diisi", Gravity.TOP);
                    } else {
                        nomor_meja_pemesanan.setText("Meja " + nomor_meja.getText().toString().replace("/", "") + "/" + jumlah_orang.getText().toString());
                        no_meja = nomor_meja.getText().toString().replace("/", "") + "/" + jumlah_orang.getText().toString();
                        alertDialog.dismiss();
                    }
                } else {
                    if (nomor_meja.getText().toString().equals("") || jumlah_orang.getText().toString().equals("")) {
                        CustomToast a = new CustomToast();
                        a.danger(getActivity(), "No meja dan jumlah orang wajib diisi", Gravity.TOP);
                    } else {
                        no_meja = nomor_meja.getText().toString().replace("/", "") + "/" + jumlah_orang.getText().toString();
                        cetak_meja.setText("Meja " + nomor_meja.getText().toString().replace("/", "") + "/" + jumlah_orang.getText().toString());
                        alertDialog.dismiss();
                    }
                }
            }
        });


        alertDialog.setView(inputnya);
        // Not cancelable, so only the two buttons close it.
        alertDialog.setCancelable(false);
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the cart box; used when the cart is empty.
     */
    private void setMarginAwal() {
        kotak_tunai_relative.setEnabled(false);
    }

    /**
     * Sums quantities across lines for the "Pesanan" label, so 2 and 1.5 show as 3.5; the cart box
     * is enabled only while the cart has a line.
     */
    private void setMarginAkhir() {
        double jml = 0;
        for (int i = 0; i < ((MainActivity) getActivity()).transaksiBarang.size(); i++) {
            jml += ((MainActivity) getActivity()).transaksiBarang.get(i).getBanyak_barang();
        }
        jumlah_barang.setText(CurrencyFormater.curNumber(getActivity(),jml) + " Pesanan");

        if (((MainActivity) getActivity()).transaksiBarang.size() > 0) {
            kotak_tunai_relative.setEnabled(true);
        } else {
            kotak_tunai_relative.setEnabled(false);
        }
    }


    /**
     * Colours the pay button and returns whether payment can go ahead. The total is line subtotals
     * less diskon percent, plus tax on the rest: 100000 at 10% discount and 11% tax gives 90000 +
     * 9900 = 99900. Cash needs keypad to reach that total and credit always passes; a keypad value
     * that does not parse leaves the colour as it was and returns false.
     */
    private boolean cekBayar() {
        LinearLayout btnBayar = v.findViewById(R.id.btnProses);
        double total = 0;
        for (int i = 0; i < ((MainActivity) getActivity()).transaksiBarang.size(); i++) {
            total += ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_total();
        }
        double diskon = ((MainActivity) getActivity()).diskon * total / 100;

        total = total - diskon + (total - diskon) * ((MainActivity) getActivity()).pajak / 100;

        if (tipe_pembayaran.equals("tunai")) {

            try {
                if (Double.parseDouble(keypad) >= total) {
                    btnBayar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    return true;
                } else {
                    btnBayar.setBackgroundColor(getResources().getColor(R.color.abu_abu));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            btnBayar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            return true;
        }
        return false;
    }

    /**
     * Adds one unit of the item in id_barang_global without a dialog. Returns false and shows the
     * out-of-stock dialog when the stored count plus one goes over the stock; otherwise builds the
     * line for the new count, puts it into the cart, raises the stored count in the background and
     * redraws the cart. harga is the tier JSON kept on the line.
     */
    private boolean tampilDialogTransaksi(int d_posisi, String harga) {
        //stok barang

        ModelBarang modelBarang = new ModelBarang(getActivity());
        ((MainActivity) getActivity()).stok_barang = modelBarang.findStokBarang(((MainActivity) getActivity()).id_barang_global);
        double h_jual = modelBarang.findHargaBarang(((MainActivity) getActivity()).id_barang_global);


        SharedPreferences kebutuhan = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        boolean stok = kebutuhan.getBoolean("stok", true);
        // With stock checking off, or for an is_stok 1 item, the limit is 10000.
        if (!stok) {
            ((MainActivity) getActivity()).stok_barang = 10000;
        }

        DataBarang d = modelBarang.findByIdBarang(((MainActivity) getActivity()).id_barang_global);
        if (d.getIs_stok() == 1) {
            ((MainActivity) getActivity()).stok_barang = 10000;
        }

        double jumlah_tambah = 1;

        // The limit is checked against the count stored for the item, not against the row badge.
        if (d.getJumlah_transaksi() + jumlah_tambah > ((MainActivity) getActivity()).stok_barang) {
            stokHabis();
            return false;

        } else {
            // The price from findHargaBarang is used once when ubah_harga is set; otherwise the
            // item's sale price is used.
            if (((MainActivity) getActivity()).ubah_harga == true) {
                ((MainActivity) getActivity()).ubah_harga = false;
            } else {
                h_jual = d.getHarga_jual();
            }

            float diskon = 0;
            if (kebutuhan.getBoolean("diskon", true)) {
                diskon = d.getDiskon();
            }


            // Per-unit amounts, with the discount taken from the item's sale price. Example: price
            // 10000, 10% off, cost 6000 gives a unit subtotal of 9000 and unit profit of 3000;
            // with 2 already counted the line stores 27000 and 9000 for 3 units.
            double sub_untung = round(((jumlah_tambah * h_jual) - ((jumlah_tambah * d.getHarga_jual()) * diskon / 100)), 2) - (jumlah_tambah * d.getHarga_beli());

            double subtotal_keranjang = round((jumlah_tambah * h_jual) - ((jumlah_tambah * h_jual) * diskon / 100), 2);
            String nama_paket = "";
            try {
                if (!d.getBerat_dan_satuan().equals("")) {
                    nama_paket = " (" + d.getBerat_dan_satuan() + ")";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((MainActivity) getActivity()).total_struk = ((MainActivity) getActivity()).total_struk + subtotal_keranjang;
            ((MainActivity) getActivity()).data_struk = new DataStruk(d.getId(), d.getNama_barang() + nama_paket, d.getKode_barang(), d.getJumlah_transaksi() + jumlah_tambah, h_jual, d.getHarga_beli(), diskon, subtotal_keranjang * (d.getJumlah_transaksi() + jumlah_tambah), sub_untung * (d.getJumlah_transaksi() + jumlah_tambah), harga, false, d.getIs_stok(), keterangan_transaksi, new ArrayList<DataStruk>(), changeJsonPaket(d.getBahan_baku()), changeJsonPaket(d.getPaket()), d.getKategori());

            tambahBarangDiStruk(((MainActivity) getActivity()).data_struk);
            // TambahJumlahTransaksi reads barang_g in the background, so it is set before execute()
            // below.
            barang_g = ((MainActivity) getActivity()).id_barang_global;
            //===== menambah jumlah transaksi pada barang ke database

            new TambahJumlahTransaksi(d_posisi, jumlah_tambah).execute();

            // Redraws the cart with the new line.
            showTransaksiBarang(false, 0);
        }
        return true;
    }

    /**
     * Puts data_struk into the cart: the first line with the same item code is replaced in place
     * by a copy, otherwise it is appended. The append branches add MainActivity.data_struk, not
     * the argument, so callers set that field and pass it.
     */
    private void tambahBarangDiStruk(DataStruk data_struk) {
        //buatnya agar jika diupdate, dia hanya mengganti data struk nya sj untuk barang yg sama
        int sama = 0;
        if (((MainActivity) getActivity()).transaksiBarang.size() > 0) {
            for (DataStruk v : ((MainActivity) getActivity()).transaksiBarang) {
                if (v.getKode_barang().equals(data_struk.getKode_barang())) {
                    ((MainActivity) getActivity()).transaksiBarang.set(sama, new DataStruk(data_struk.getId_barang(), data_struk.getNama_barang(), data_struk.getKode_barang(), data_struk.getBanyak_barang(), data_struk.getHarga_jual(), data_struk.getHarga_beli(), data_struk.getDiskon(), data_struk.getSub_total(), data_struk.getSub_untung(), data_struk.getHarga_grosir(), data_struk.isHarga_sementara(), data_struk.getIs_stok(), data_struk.getCatatan(), data_struk.getAdd_on(), data_struk.getBahan_baku(), data_struk.getPaket(), data_struk.getKategori()));
                    return;
                } else {
                    sama++;
                }
            }

            ((MainActivity) getActivity()).transaksiBarang.add(((MainActivity) getActivity()).data_struk);
        } else {
            ((MainActivity) getActivity()).transaksiBarang.add(((MainActivity) getActivity()).data_struk);
        }
    }

    /**
     * Rounds half up on the exact binary value of the double, so round(2.675, 2) gives 2.67
     * because 2.675 is stored as slightly less; a negative places throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        java.math.BigDecimal bd = new java.math.BigDecimal(value);
        bd = bd.setScale(places, java.math.RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Edit dialog for a cart line. d_posisi is the line's index counted from the end and id_edit
     * its index from the start; delete uses the first, save the second.
     */
    private void tampilDialogTransaksiEdit(final DataStruk d_transaksi, final int d_posisi, final int id_edit) {

        ModelBarang modelBarang = new ModelBarang(getActivity());
        // Stock is looked up by item code; if that throws the limit becomes 10000.
        try {
            ((MainActivity) getActivity()).stok_barang = modelBarang.findStokBarang(d_transaksi.getKode_barang());
        } catch (Exception e) {
            ((MainActivity) getActivity()).stok_barang = 10000;
            e.printStackTrace();
        }

        View inputnya = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_jumlah_transaksi, null);
        final CheckBox cek_ubah_harga = inputnya.findViewById(R.id.checkBox2);
        final CheckBox cek_ubah_diskon = inputnya.findViewById(R.id.checkBox3);
        final CheckBox cek_ubah_catatan = inputnya.findViewById(R.id.checkBox4);

        SharedPreferences shared = getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);

        if (shared.getInt("ubah_harga_sementara", 1) == 0) {
            cek_ubah_harga.setVisibility(View.GONE);
            cek_ubah_diskon.setVisibility(View.GONE);
        } else {
            cek_ubah_harga.setVisibility(View.GONE);
            cek_ubah_diskon.setVisibility(View.GONE);
        }

        final EditText input_jumlah_barang = inputnya.findViewById(R.id.jumlahBarang);
        final TextView nama_barang_dialog = inputnya.findViewById(R.id.nama_barang);
        final TextView stok_barang_dialog = inputnya.findViewById(R.id.jumlah_stok_habis);
        final TextView harga_barang_dialog = inputnya.findViewById(R.id.txtHargaJual);
        final TextView kode_barang_dialog = inputnya.findViewById(R.id.txtKodeBarang);
        final EditText input_ubah_harga = inputnya.findViewById(R.id.ubah_harga);
        final EditText editCatatan = inputnya.findViewById(R.id.tambah_catatan);
        input_catatan = editCatatan;

        final LinearLayout more_catatan = inputnya.findViewById(R.id.more_catatan);
        more_catatan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CatatanTransaksi.class);
                startActivityForResult(i, 6000);
            }
        });
        ImageView gambar = inputnya.findViewById(R.id.gambar);
        String lokasi_gambar = Environment.getExternalStorageDirectory() + "/KasirPintar/Barang/Gambar/" + d_transaksi.getKode_barang() + ".png";
        try {
            Glide.with(getActivity())
                    .load(lokasi_gambar)
                    .centerCrop()
                    .into(gambar);

        } catch (Exception e) {
            e.printStackTrace();
        }

        nama_barang_dialog.setText(d_transaksi.getNama_barang());
        kode_barang_dialog.setText(d_transaksi.getKode_barang());


        if (!(d_transaksi.getHarga_grosir().equals("")) && !(d_transaksi.getHarga_grosir().equals("[]"))) {
            harga_barang_dialog.setText("Tipe harga");
        } else {
            harga_barang_dialog.setText(CurrencyFormater.cur(getActivity(), d_transaksi.getHarga_jual()));
        }

        LinearLayout add_on = inputnya.findViewById(R.id.add_on);
        // input_tag is set when this dialog opens, and the line's add-ons are shown as tags.
        input_tag = inputnya.findViewById(R.id.tag);

        setTags(d_transaksi.getAdd_on());

        add_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddOn.class);
                startActivityForResult(i, 5000);
            }
        });
        // A copy of the line's add-on list, so new add-ons go into the copy and reach the line
        // only on save.
        data_add_on = new ArrayList<DataStruk>(d_transaksi.getAdd_on());

        SharedPreferences pengaturan = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        boolean stok = pengaturan.getBoolean("stok", true);


        if (stok) {
            stok_barang_dialog.setText(CurrencyFormater.curNumber(getActivity(), ((MainActivity) getActivity()).stok_barang) + " item");
        }else{
            ((MainActivity) getActivity()).stok_barang = 100000;
            stok_barang_dialog.setVisibility(View.GONE);
        }
        if(d_transaksi.getIs_stok() == 1){
            ((MainActivity) getActivity()).stok_barang = 10000;
            stok_barang_dialog.setVisibility(View.GONE);
        }

        final LinearLayout lin_ubah_diskon = inputnya.findViewById(R.id.lin_ubah_diskon);
        final EditText input_diskon = inputnya.findViewById(R.id.ubah_diskon);

        // Existing discount, temporary price and note are shown by setting the boxes before their
        // listeners are attached below, so the listeners do not run for these; the matching
        // MainActivity flags are set by hand.
        if (d_transaksi.getDiskon() > 0) {
            cek_ubah_diskon.setChecked(true);
            ((MainActivity) getActivity()).ubah_diskon = true;
            lin_ubah_diskon.setVisibility(View.VISIBLE);
            input_diskon.setText(String.valueOf(d_transaksi.getDiskon()));
        }

        if (d_transaksi.isHarga_sementara() == true) {
            cek_ubah_harga.setChecked(true);
            ((MainActivity) getActivity()).ubah_harga = true;
            input_ubah_harga.setVisibility(View.VISIBLE);
            input_ubah_harga.setText("" + d_transaksi.getHarga_jual());
        }

        if (!d_transaksi.getCatatan().equals("")) {
            more_catatan.setVisibility(View.VISIBLE);
            cek_ubah_catatan.setChecked(true);
            editCatatan.setVisibility(View.VISIBLE);
            editCatatan.setText(d_transaksi.getCatatan());
        }

        cek_ubah_diskon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    ((MainActivity) getActivity()).ubah_diskon = true;
                    lin_ubah_diskon.setVisibility(View.VISIBLE);
                    input_diskon.setText(String.valueOf(d_transaksi.getDiskon()));
                } else {
                    ((MainActivity) getActivity()).ubah_diskon = false;
                    input_diskon.setText("");
                    lin_ubah_diskon.setVisibility(View.GONE);
                }
            }
        });

        cek_ubah_catatan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b == true) {
                    more_catatan.setVisibility(View.VISIBLE);
                    editCatatan.setVisibility(View.VISIBLE);
                    editCatatan.setText(d_transaksi.getCatatan());
                } else {
                    more_catatan.setVisibility(View.GONE);
                    editCatatan.setVisibility(View.GONE);
                    editCatatan.setText("");
                }
            }
        });

        // Starts with a percent discount method.
        metode_diskon = "persen";

        RadioGroup rgTask = inputnya.findViewById(R.id.rgTask);
        rgTask.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.persen) {
                    metode_diskon = "persen";
                } else if (i == R.id.rupiah) {
                    metode_diskon = "rupiah";
                }
            }
        });

        cek_ubah_harga.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    ((MainActivity) getActivity()).ubah_harga = true;
                    input_ubah_harga.setVisibility(View.VISIBLE);
                    input_ubah_harga.setText("" + d_transaksi.getHarga_jual());
                } else {
                    ((MainActivity) getActivity()).ubah_harga = false;
                    input_ubah_harga.setText("");
                    input_ubah_harga.setVisibility(View.GONE);
                }
            }
        });

        // The current quantity, with any comma turned into a dot so it parses.
        input_jumlah_barang.setText(CurrencyFormater.curNumber(getActivity(), d_transaksi.getBanyak_barang()).replace(",", "."));

        LinearLayout tambah_barang = inputnya.findViewById(R.id.tambah_barang);
        final LinearLayout kurang_barang = inputnya.findViewById(R.id.kurang_barang);

        double jml = Double.parseDouble(input_jumlah_barang.getText().toString());

        // Minus is dimmed at 1 or less as a sign it will not go lower.
        if (jml <= 1) {
            kurang_barang.setAlpha((float) 0.1);
        }

        final EditText editJumlahBarang = input_jumlah_barang;
        tambah_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double jm = editJumlahBarang.getText().toString().trim().equals("") ? 0 : Double.parseDouble(editJumlahBarang.getText().toString());
                if (!stok) {
                    kurang_barang.setAlpha((float) 1);
                    editJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), (jm + 1)).replace(",", "."));
                }else{
                    // Plus with stock checking on: a value above stok_barang is first shown as
                    // stok_barang, then 1 is added only if the result stays within it.
                    if (jm > ((MainActivity) getActivity()).stok_barang) {
                        editJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), ((MainActivity) getActivity()).stok_barang).replace(",", "."));
                    }

                    double hitungJumlah = (jm + 1);
                    if (hitungJumlah <= ((MainActivity) getActivity()).stok_barang) {
                        jm = jm + 1;
                    }

                    kurang_barang.setAlpha((float) 1);
                    editJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), jm).replace(",", "."));
                }
            }
        });

        kurang_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus keeps the value above 0 and dims at 1: 3 goes to 2, 2 goes to 1 and dims,
                // and 1 stays.
                double jm = editJumlahBarang.getText().toString().trim().equals("") ? 0 : Double.parseDouble(editJumlahBarang.getText().toString());
                jm = jm - 1;
                if (jm > 0) {
                    if (jm <= 1) {
                        kurang_barang.setAlpha((float) 0.1);
                    }
                    editJumlahBarang.setText(CurrencyFormater.curNumber(getActivity(), (jm)).replace(",", "."));
                }

            }
        });
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        Button hapus = inputnya.findViewById(R.id.hapus);
        // Delete: the index size − d_posisi − 1 equals id_edit; with 5 lines and id_edit 1,
        // d_posisi is 3 and the index is 5 − 3 − 1 = 1. The line's subtotal leaves total_struk,
        // its stored count goes back to 0, and it is removed.
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).total_struk = ((MainActivity) getActivity()).total_struk - ((MainActivity) getActivity()).transaksiBarang.get(((MainActivity) getActivity()).transaksiBarang.size() - d_posisi - 1).getSub_total();
                hapusJumlahTransaksi(((MainActivity) getActivity()).transaksiBarang.get(((MainActivity) getActivity()).transaksiBarang.size() - d_posisi - 1).getKode_barang());
                ((MainActivity) getActivity()).transaksiBarang.remove(((MainActivity) getActivity()).transaksiBarang.size() - d_posisi - 1);
                transaksi_adapter.notifyDataSetChanged();
                setMarginAkhir();

                alertDialog.cancel();
                TextView j = v.findViewById(R.id.daftar_item);
                j.setText(CurrencyFormater.cur(getActivity(), getTotal()));

                // An emptied cart resets total_struk, slides the payment panel out and then
                // disables the cart box.
                if (((MainActivity) getActivity()).transaksiBarang.size() <= 0) {
                    ((MainActivity) getActivity()).total_struk = 0;
                    TranslateAnimation animate = new TranslateAnimation(0, 1000, 0, 0);
                    animate.setStartOffset(0);
                    animate.setDuration(200);
                    animate.setFillAfter(false);

                    animate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            linier_atas.setVisibility(View.VISIBLE);
                            linier_bayar.setVisibility(View.INVISIBLE);

                            kotak_tunai_relative.setVisibility(View.VISIBLE);
                            setMarginAwal();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    linier_bayar.setAnimation(animate);
                    linier_atas.setVisibility(View.VISIBLE);
                }
            }
        });

        Button lanjut = inputnya.findViewById(R.id.lanjut);
        lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double jml_barang;
                try {
                    // A quantity that does not parse is taken as 1.
                    jml_barang = Double.parseDouble(editJumlahBarang.getText().toString());
                } catch (Exception e) {
                    jml_barang = 1;
                    e.printStackTrace();
                }

                // Over the stock nothing is saved and a toast is shown; the total label is still
                // refreshed and the dialog closed.
                if (jml_barang > ((MainActivity) getActivity()).stok_barang) {
                    Toast.makeText(getActivity().getApplicationContext(), "Stok barang 0", Toast.LENGTH_SHORT).show();
                } else {
                    DataBarang dbarang = null;

                    try {
                        // If the item lookup throws, a DataBarang made from the line's values
                        // supplies the id.
                        dbarang = modelBarang.findByKodeBarang(d_transaksi.getKode_barang());
                    } catch (Exception e) {
                        dbarang = new DataBarang(0, d_transaksi.getHarga_jual(), 0.0, d_transaksi.getNama_barang(), "", 0, 10000.0, d_transaksi.getIs_stok());
                        e.printStackTrace();
                    }

                    double h_jual = 0;
                    if (((MainActivity) getActivity()).ubah_harga == true) {
                        if (input_ubah_harga.getText().toString().equals("")) {
                            CustomToast a = new CustomToast();
                            a.danger(getActivity(), "Input harga sementara kosong", Gravity.TOP);
                            return;
                        } else {
                            SharedPreferences shared = getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);
                            SharedPreferences user = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                            String user_role_other = user.getString("id_role_other", "0");

                            if (shared.getInt("kunci_jual_barang_di_bawah_harga_dasar", 1) == 1 && !user_role_other.equals("0") && Double.parseDouble(input_ubah_harga.getText().toString()) < d_transaksi.getHarga_beli()) { //kalau user role = 0 maka superadmin, ga ada kunciannya
                                AlertDialogCustom ad = new AlertDialogCustom(getActivity());
                                ad.simple("PERINGATAN", "Harga jual harus lebih besar dari harga dasar", R.drawable.error, null);
                                return;
                            } else {
                                h_jual = input_ubah_harga.getText().toString().trim().equals("") ? 0 : Double.parseDouble(input_ubah_harga.getText().toString());
                                ((MainActivity) getActivity()).ubah_harga = false;
                            }
                        }
                    } else {
                        // Without a temporary price the line is repriced from its tiers for the
                        // new quantity.
                        h_jual = harga_jual(jml_barang, d_transaksi.getHarga_grosir(), d_transaksi.getHarga_jual());
                    }

                    SharedPreferences pengaturan = getActivity().getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
                    boolean diskon = pengaturan.getBoolean("diskon", true);
                    float persen = 0;

                    if (diskon) {
                        persen = d_transaksi.getDiskon();
                    }


                    // A typed discount overrides the line's: percent input that does not parse
                    // becomes 0 with a warning, and a rupiah amount becomes a percent of the unit
                    // price, so 500 off 5000 gives 10.
                    if (((MainActivity) getActivity()).ubah_diskon == true) {
                        if (metode_diskon.equals("persen")) {
                            try {
                                persen = Float.parseFloat(input_diskon.getText().toString().replace(",", "."));
                            } catch (Exception e) {
                                e.printStackTrace();
                                CustomToast a = new CustomToast();
                                a.danger(getActivity(), "Format diskon tidak sesuai", Gravity.TOP);
                                persen = 0;
                            }
                        } else {
                            persen = Float.parseFloat(String.valueOf((Double.parseDouble(input_diskon.getText().toString().replace(",", ".")) / h_jual) * 100));
                        }
                    }
                    // Same profit and subtotal rules as for a new line, over the copied add-on
                    // list.
                    double sub_untung = round((jml_barang * h_jual) - ((jml_barang * h_jual) * persen / 100), 2) - (jml_barang * d_transaksi.getHarga_beli());
                    for (int i = 0; i < data_add_on.size(); i++) {
                        sub_untung += (data_add_on.get(i).getHarga_jual() - data_add_on.get(i).getHarga_beli()) * data_add_on.get(i).getBanyak_barang();
                    }

                    double subtotal_keranjang = round((jml_barang * h_jual) - ((jml_barang * h_jual) * persen / 100), 2);
                    for (int i = 0; i < data_add_on.size(); i++) {
                        subtotal_keranjang += data_add_on.get(i).getHarga_jual() * data_add_on.get(i).getBanyak_barang();
                    }

                    ((MainActivity) getActivity()).total_struk = ((MainActivity) getActivity()).total_struk + (subtotal_keranjang - d_transaksi.getSub_total());
                    ((MainActivity) getActivity()).data_struk = new DataStruk(dbarang.getId(), d_transaksi.getNama_barang(), d_transaksi.getKode_barang(), jml_barang, h_jual, d_transaksi.getHarga_beli(), persen, subtotal_keranjang, sub_untung, d_transaksi.getHarga_grosir(), cek_ubah_harga.isChecked(), d_transaksi.getIs_stok(), editCatatan.getText().toString(), data_add_on, d_transaksi.getBahan_baku(), d_transaksi.getPaket(), d_transaksi.getKategori());
                    // total_struk has moved by the difference between the new and old subtotals,
                    // so 27000 to 36000 adds 9000; the stored count for the code is set to the new
                    // quantity and the line at id_edit is replaced in place.
                    modelBarang.updateJumlahTransaksi(d_transaksi.getKode_barang(), jml_barang);

                    ((MainActivity) getActivity()).transaksiBarang.set(id_edit, ((MainActivity) getActivity()).data_struk);

                    transaksi_adapter.notifyDataSetChanged();
                    data_add_on = new ArrayList<DataStruk>();
                }
                TextView j = v.findViewById(R.id.daftar_item);
                j.setText(CurrencyFormater.cur(getActivity(), getTotal()));

                alertDialog.cancel();
            }
        });
        alertDialog.setView(inputnya);
        alertDialog.show();

    }

    /**
     * Adds an item that is not in the item list from a typed name, code, sale price, cost and
     * whole-number quantity; the line is appended without checking for an existing code.
     */
    private void tampilDialogTambahTransaksi() {
        View inputnya = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tambah_barang_lainnya, null);

        final EditText input_jumlah_barang = inputnya.findViewById(R.id.jumlahBarang);
        final TextView nama_barang = inputnya.findViewById(R.id.editNamaBarang);
        final TextView kode_barang = inputnya.findViewById(R.id.editKodeBarang);
        final EditText editHargaJual = inputnya.findViewById(R.id.editHargaJual);
        final EditText editHargaBeli = inputnya.findViewById(R.id.editHargaBeli);

        input_jumlah_barang.setText(String.valueOf(1));
        // Focusing the quantity field shows the keyboard, posted so it runs once the field has
        // focus.
        input_jumlah_barang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                input_jumlah_barang.post(new Runnable() {
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(input_jumlah_barang, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        LinearLayout tambah_barang = inputnya.findViewById(R.id.tambah_barang);
        LinearLayout kurang_barang = inputnya.findViewById(R.id.kurang_barang);

        tambah_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int jm = input_jumlah_barang.getText().toString().trim().equals("") ? 0 : Integer.parseInt(input_jumlah_barang.getText().toString());
                jm = jm + 1;
                input_jumlah_barang.setText(String.valueOf(jm));
            }
        });

        kurang_barang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int jm = input_jumlah_barang.getText().toString().trim().equals("") ? 0 : Integer.parseInt(input_jumlah_barang.getText().toString());
                // Minus keeps the quantity at 1 or more.
                if (jm >= 2) {
                    jm = jm - 1;
                    input_jumlah_barang.setText(String.valueOf(jm));
                }
            }
        });

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        Button lanjut = inputnya.findViewById(R.id.lanjut);
        Button batal = inputnya.findViewById(R.id.batal);
        lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double jml_barang = Double.parseDouble(input_jumlah_barang.getText().toString());
                // Name and sale price are required; cost is optional and 0 when it does not parse.
                if (nama_barang.getText().toString().trim().equals("") || editHargaJual.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.transaksi_nama_barang_tidak), Toast.LENGTH_SHORT).show();
                } else {
                    double h_beli = 0;
                    try {
                        h_beli = Double.parseDouble(editHargaBeli.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    alertDialog.cancel();

                    // Subtotal is price times quantity rounded to 2 places, so 3 × 12500 = 37500;
                    // profit is set to the same amount.
                    double subtotal = round(Double.parseDouble(editHargaJual.getText().toString()) * jml_barang, 2);

                    double sub_untung = subtotal;


                    ((MainActivity) getActivity()).data_struk = new DataStruk(0, nama_barang.getText().toString().trim(), kode_barang.getText().toString().trim(), jml_barang, Double.parseDouble(editHargaJual.getText().toString()), h_beli, 0, subtotal, sub_untung, "", true, 1);
                    ((MainActivity) getActivity()).transaksiBarang.add(((MainActivity) getActivity()).data_struk);


                    // The line just added has empty tier data, a true temporary-price flag in the
                    // place the longer constructors use for it, so perhitungan_ulang keeps the
                    // typed price, and is_stok 1.
                    showTransaksiBarang(false, 0);
                    setMarginAkhir();

                }
            }
        });

        batal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                alertDialog.cancel();
            }
        });
        alertDialog.setView(inputnya);


        alertDialog.show();
    }

    /**
     * Loads items matching cari_barang in MainActivity.kategori into data_barang and rebuilds the
     * list adapter. Categories are found as runs of equal neighbours: [A, A, B] gives dataKategori
     * [(0,A), (2,B)] and dataKategoriAll [(0,A), (1,""), (2,B)].
     */
    private void findBarang(String cari_barang) {
        dataKategori.clear();
        dataKategoriAll.clear();
        data_barang = new ModelBarang(getActivity()).findAutoComplete(cari_barang, ((MainActivity) getActivity()).kategori);

        String sebelum = "";
        for (int i = 0; i < data_barang.size(); i++) {
            if (!sebelum.equals(data_barang.get(i).getKategori())) {
                dataKategori.add(new DataKategori(i, data_barang.get(i).getKategori()));
                dataKategoriAll.add(new DataKategori(i, data_barang.get(i).getKategori()));
            } else {
                dataKategoriAll.add(new DataKategori(i, ""));
            }
            sebelum = data_barang.get(i).getKategori();
        }
        // Exactly one match also sets id_barang_global to it, which the scanner row uses to add
        // that item.
        if (data_barang.size() == 1) {
            ((MainActivity) getActivity()).id_barang_global = data_barang.get(0).getId();
            adapter = new TransaksiCariAdapter(dataKategoriAll, data_barang, getActivity(), new ArrayList<DataBarang>(), cari_barang, this);
            list_cari_barang.setAdapter(adapter);
        } else if (data_barang.size() > 1) {
            adapter = new TransaksiCariAdapter(dataKategoriAll, data_barang, getActivity(), new ArrayList<DataBarang>(), cari_barang, this);
            list_cari_barang.setAdapter(adapter);
        } else {
            // No match: a placeholder row with id 0 is shown and id_barang_global is cleared, so
            // taps on it add nothing.
            data_barang.add(new DataBarang(0, getResources().getString(R.string.transaksi_tekan_untuk_menambahkan), getResources().getString(R.string.transaksi_barang_belum_tersedia), 0));
            adapter = new TransaksiCariAdapter(dataKategoriAll, data_barang, getActivity(), new ArrayList<DataBarang>(), cari_barang, this);
            list_cari_barang.setAdapter(adapter);
            ((MainActivity) getActivity()).id_barang_global = 0;
        }
    }

    /**
     * Cart total for display: line subtotals less the general discount (a fixed amount in rupiah
     * mode, else a percent), plus tax on the rest; 50000 with a 5000 discount and 10% tax gives
     * 45000 + 4500 = 49500.
     */
    private double getTotal() {
        double total = 0;
        for (int i = 0; i < ((MainActivity) getActivity()).transaksiBarang.size(); i++) {
            total += ((MainActivity) getActivity()).transaksiBarang.get(i).getSub_total();
        }

        double diskon = 0;
        if (((MainActivity) getActivity()).status_diskon_general.equals("rupiah")) {
            diskon = ((MainActivity) getActivity()).nilai_diskon;
        } else {
            diskon = ((((MainActivity) getActivity()).diskon) * total / 100);
        }
        total = total - diskon;

        total = total + ((((MainActivity) getActivity()).pajak) * total / 100);
        return total;
    }

    /**
     * Shows the total and rebuilds the cart list; an empty cart gets a single notice row. kurang
     * and sisa are handed on to TransaksiAdapter.
     */
    private void showTransaksiBarang(boolean kurang, int sisa) {
        TextView j = v.findViewById(R.id.daftar_item);
        j.setText(CurrencyFormater.cur(getActivity(), getTotal()));

        //========================buat list view nya
        SwipeMenuListView list_barang = v.findViewById(R.id.listTransaksiBarang);
        list_barang.setVisibility(View.VISIBLE);
        if (((MainActivity) getActivity()).transaksiBarang.size() == 0) {
            List<DataNotifikasi> dataNotifikasiList = new ArrayList<>();
            dataNotifikasiList.add(new DataNotifikasi(0, getResources().getString(R.string.transaksi_kosong)));
            NotifikasiAdapterListView notifikasiAdapter = new NotifikasiAdapterListView(getActivity(), 0, dataNotifikasiList);
            list_barang.setAdapter(notifikasiAdapter);
            list_barang.setDividerHeight(0);

        } else {
            // create a MenuCreator
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getActivity().getApplicationContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    // set item width
                    deleteItem.setWidth(dp2px(90));
                    // set a icon
                    deleteItem.setIcon(R.drawable.trash);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };

            // The adapter's delete callback indexes the cart from the end, so with 4 lines
            // position 0 removes index 3; it lowers total_struk, resets the stored count and
            // redraws.
            transaksi_adapter = new TransaksiAdapter(getActivity(), R.layout.adapter_transaksi, ((MainActivity) getActivity()).transaksiBarang, new TransaksiAdapter.callback() {
                @Override
                public void deleteSuccess(int position) {
                    ((MainActivity) getActivity()).total_struk = ((MainActivity) getActivity()).total_struk - ((MainActivity) getActivity()).transaksiBarang.get(((MainActivity) getActivity()).transaksiBarang.size() - position - 1).getSub_total();
                    hapusJumlahTransaksi(((MainActivity) getActivity()).transaksiBarang.get(((MainActivity) getActivity()).transaksiBarang.size() - position - 1).getKode_barang());
                    ((MainActivity) getActivity()).transaksiBarang.remove(((MainActivity) getActivity()).transaksiBarang.size() - position - 1);
                    showTransaksiBarang(false, 0);
                }
            }, kurang, sisa);
            list_barang.setAdapter(transaksi_adapter);
            list_barang.setMenuCreator(creator);

            // Tapping a line opens the edit dialog with its index from the end and from the start;
            // errors clear id_barang_global.
            list_barang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i_edit, long l) {

                    try {
                        ((MainActivity) getActivity()).id_barang_global = ((MainActivity) getActivity()).transaksiBarang.get(i_edit).getId_barang();
                        int sama = 0;
                        sama = ((MainActivity) getActivity()).transaksiBarang.size();

                        tampilDialogTransaksiEdit(((MainActivity) getActivity()).transaksiBarang.get(i_edit), (sama - 1) - i_edit, i_edit);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((MainActivity) getActivity()).id_barang_global = 0;
                    }
                }
            });
            list_barang.setDividerHeight(0);

            // Swipe button 0 deletes the line at the tapped position, counted from the start; an
            // emptied cart is cleared completely and the panel slides out.
            list_barang.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            hapusJumlahTransaksi(((MainActivity) getActivity()).transaksiBarang.get(position).getKode_barang());
                            ((MainActivity) getActivity()).transaksiBarang.remove(position);
                            transaksi_adapter.notifyDataSetChanged();
                            setMarginAkhir();
                            TextView j = v.findViewById(R.id.daftar_item);
                            j.setText(CurrencyFormater.cur(getActivity(), getTotal()));

                            if (((MainActivity) getActivity()).transaksiBarang.size() <= 0) {
                                clearTransaksi();
                                ((MainActivity) getActivity()).total_struk = 0;
                                TranslateAnimation animate = new TranslateAnimation(0, 1000, 0, 0);
                                animate.setStartOffset(0);
                                animate.setDuration(200);
                                animate.setFillAfter(false);

                                animate.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        linier_atas.setVisibility(View.VISIBLE);
                                        linier_bayar.setVisibility(View.INVISIBLE);
                                        kotak_tunai_relative.setVisibility(View.VISIBLE);
                                        setMarginAwal();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });

                                linier_bayar.setAnimation(animate);
                                linier_atas.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    // false : close the menu; true : not close the menu
                    return false;
                }
            });

        }
    }

    /**
     * A non-empty "barcode_value" opens the search if it is closed and puts the code in the search
     * box, which filters the list through the watcher; it is then cleared, so each value is used
     * once. The cart box is enabled only when the cart has lines.
     */
    @Override
    public void onResume() {
        super.onResume();
        String barcode = getActivity().getSharedPreferences("databarang", Context.MODE_PRIVATE).getString("barcode_value", "");
        if (!barcode.equals("")) {
            if (scanBarcode.getVisibility() == View.VISIBLE) {
                tombol_cari.performClick();
            }
            text.setText(barcode);
            setValueResetBarcode();
        }
        if (((MainActivity) getActivity()).transaksiBarang.size() > 0) {
            setMarginAkhir();
        } else {
            setMarginAwal();
        }
    }

    /**
     * A removed cart line's item starts over: its stored count goes back to 0 and the item list
     * is reloaded for the current search text, so the row badges come back from the stored counts.
     */
    private void hapusJumlahTransaksi(String kode_barang) {
        new ModelBarang(getActivity()).updateJumlahTransaksi(kode_barang, 0);
        findBarang(text.getText().toString());
    }

    /**
     * Empties the stored barcode; apply writes in the background while the in-memory value changes
     * at once.
     */
    private void setValueResetBarcode() {
        SharedPreferences databarang = getActivity().getSharedPreferences("databarang", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = databarang.edit();
        editor.putString("barcode_value", "");
        editor.apply();
    }

    /**
     * Shows at most one out-of-stock dialog; the flag is cleared when its OK button is tapped.
     */
    private void stokHabis() {
        if(stok_habis == false){
            stok_habis = true;
            final AlertDialogCustom a = new AlertDialogCustom(getActivity());
            a.simpleOk(getActivity().getResources().getString(R.string.stok_habis), getActivity().getResources().getString(R.string.stok_barang_sudah_habis), R.drawable.cardboard_box, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    a.dismiss();
                    stok_habis = false;

                }
            });
        }
    }

    /**
     * Without camera permission the target class is kept in MainActivity.mClss and permission is
     * requested with code 22; otherwise the activity starts at once.
     */
    public void launchActivity(Class<?> mClss) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ((MainActivity) getActivity()).mClss = mClss;
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 22);

        } else {
            startActivity(new Intent(getActivity(), mClss));

        }
    }

    /**
     * Requests storage write permission with code WRITE_EXTERNAL_PERMISSION when it is not yet
     * granted; nothing here waits for the answer.
     */
    public void launchActivityWriteExternal() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION);
        }
    }


    /**
     * Empties the current order. Stored counts are reset before changeView() reloads the list, so
     * row badges come back at zero. Then the cart, totals, discount, remark, customer, staff, table
     * and receipt id are reset, and tax returns to its default.
     */
    private void clearTransaksi() {
        ModelBarang modelBarang = new ModelBarang(getActivity());

        //reset semua jumlah transaksi di database
        try {
            modelBarang.resetJumlahTransaksi();
        } catch (Exception e) {
            e.printStackTrace();
        }

        changeView();
        ((MainActivity) getActivity()).transaksiBarang.clear();
        ((MainActivity) getActivity()).total_struk = 0;
        showTransaksiBarang(false, 0);
        ((MainActivity) getActivity()).diskon = 0;
        ((MainActivity) getActivity()).nilai_diskon = 0;
        ((MainActivity) getActivity()).status_diskon_general = "persen";
        keterangan_transaksi = "";
        jumlah_barang.setText(CurrencyFormater.curNumber(getActivity(),0.0) + " Pesanan");
        setMarginAwal();
        ((MainActivity) getActivity()).data_pelanggan = null;
        img_foto_pelanggan.setImageResource(R.drawable.user);
        ((MainActivity) getActivity()).id_pelanggan = 0;
        RadioButton rb1 = v.findViewById(R.id.persen);

        TextView text_nama_pelanggan = v.findViewById(R.id.nama_pelanggan);

        text_nama_pelanggan.setText(getActivity().getResources().getString(R.string.database_pelanggan));


        id_struk_transaksi = -1;
        email_staff_pemesan = "";
        nama_staff_pemesan = "";
        email_staff_dituju = "all";
        id_kasir = "";
        no_meja = "";
        nama_pelanggan = "";


        TextView meja = v.findViewById(R.id.meja);
        meja.setText("Meja & Orang");

        metode_diskon = "persen";
        //baca pajak default
        try {
            SharedPreferences pengaturan = getActivity().getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
            ((MainActivity) getActivity()).pajak = Double.parseDouble("" + pengaturan.getFloat("pengaturan_pajak_default", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a quantity to an item's stored transaction count off the main thread and updates the
     * cached row at d_posisi; a negative d_posisi skips the row, and errors are printed and
     * ignored.
     */
    private static class TambahJumlahTransaksi extends AsyncTask<String, Integer, String> {
        int d_posisi;
        double jml_barang;

        TambahJumlahTransaksi(int d_posisi, double jml_barang) {
            this.d_posisi = d_posisi;
            this.jml_barang = jml_barang;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                ModelBarang modelBarang = new ModelBarang(context);
                double jml_barang_awal;
                // New count is the stored count plus jml_barang, so 2 stored plus 1 gives 3; the
                // cached row's stock drops by the same amount.
                jml_barang_awal = modelBarang.getJumlahTransaksi(barang_g);
                modelBarang.updateJumlahTransaksi(barang_g, jml_barang_awal + jml_barang);
                if (d_posisi > -1) {
                    DataBarang d = data_barang.get(d_posisi);
                    d.setStok(d.getStok() - jml_barang);
                    d.setJumlah_transaksi(jml_barang_awal + jml_barang);
                    data_barang.set(d_posisi, d);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "sukses";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
        }

        /**
         * Returns its input unchanged.
         */
        private String changeNullValue(String str) {
            return str;
        }
    }

   /**
    * Disconnects the receipt printer when the screen is destroyed; failures are printed and
    * ignored.
    */
   @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            ((MainActivity) getActivity()).cetakStruk.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when pushing the order fails.
     */
    private void connectionFailed() {

        AlertDialogCustom a = new AlertDialogCustom(getActivity());
        a.simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);
    }

    /**
     * Next receipt id: the cached "id_struk" in the login preferences or, when absent, the count
     * from ModelTransaksi (all receipts for role "0", else those for the user's email), plus 1.
     * The result is stored with commit and kept in id_struk_transaksi, so a cached 17 gives 18 and
     * the next order gets 19.
     */
    private int getIdStruk() {
        int id_struk = 0;
        SharedPreferences u = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        int id = u.getInt("id_struk", -1);
        if (id == -1) {
            ModelTransaksi modelTransaksi = new ModelTransaksi(getActivity());
            String user_role_other = u.getString("id_role_other", "0");
            if (user_role_other.equals("0")) {
                id_struk = modelTransaksi.getTotalIdStruk("");

            } else {
                id_struk = modelTransaksi.getTotalIdStruk(u.getString("email", ""));
            }
        } else {
            id_struk = u.getInt("id_struk", -1);
        }


        id_struk = id_struk + 1;

        SharedPreferences.Editor ed = u.edit();
        ed.putInt("id_struk", id_struk);
        ed.commit();
        id_struk_transaksi = id_struk;

        return id_struk;
    }

    /**
     * Shown when the Firestore setup fails. OK sends a logout request, clears the login, rating,
     * version and role preferences, opens LoginStaff, leaves the kitchen topic and finishes the
     * activity.
     */
    public void dialogRelog(){
        AlertDialogCustom ad = new AlertDialogCustom(getActivity());
        ad.simpleOk("Database Updated", "Terdapat perubahan keamanan pada database, mohon login ulang untuk menggunakan aplikasi", R.drawable.gembok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences user = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                SharedPreferences rating = getActivity().getSharedPreferences("rating_app", Context.MODE_PRIVATE);
                SharedPreferences version = getActivity().getSharedPreferences("version", Context.MODE_PRIVATE);
                SharedPreferences role = getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);


                // The logout URL and the kitchen topic are read before the preferences are
                // cleared, because the token and the store id come from them.
                RequestQueue data = Volley.newRequestQueue(getActivity());
                String url = Config.getUrl(getActivity()) + "logout/" + user.getString("token", "-");
                String topicToko = user.getString("id_toko","0");
                JsonObjectRequest logout = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                // The response is not used; the preferences are cleared right after the request is
                // queued.
                data.add(logout);
                SharedPreferences.Editor kuser = user.edit();
                SharedPreferences.Editor krating = rating.edit();
                SharedPreferences.Editor kversion = version.edit();
                SharedPreferences.Editor krole = role.edit();

                kuser.clear();
                krating.clear();
                kversion.clear();
                krole.clear();

                kuser.remove("myloginapp");
                krating.remove("rating_app");
                kversion.remove("version");
                krole.remove("shared_role");


                kuser.apply();
                krating.apply();
                kversion.apply();
                krole.apply();
                startActivity(new Intent(getActivity(), LoginStaff.class));

                FirebaseMessaging.getInstance().unsubscribeFromTopic("kitchen-"+topicToko)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.d("unsubscribe","success");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.d("unsubscribe","failed");
                            }
                        });

                getActivity().finish();
            }
        });
    }

    /**
     * Turns a JSON array of {"kode_barang", "banyak_barang"} into DataStruk lines with code,
     * quantity and the name found in the item store. "" or "null" gives an empty list, an item
     * that cannot be found gets "[ item was deleted ]", and a parse error keeps the lines read
     * before it.
     */
    public ArrayList<DataStruk> changeJsonPaket(String paket){
        ArrayList<DataStruk> data_paket = new ArrayList<>();
        if(!paket.equals("") && !paket.equals("null")){
            try {
                JSONArray add_on_trans = new JSONArray(paket);
                ModelBarang modelBarang = new ModelBarang(getActivity());

                for(int i = 0; i < add_on_trans.length();i++){
                    JSONObject object = add_on_trans.getJSONObject(i);
                    DataStruk d_struk = new DataStruk();
                    d_struk.setKode_barang(object.getString("kode_barang"));
                    try{
                        d_struk.setNama_barang(modelBarang.findByKodeBarang(object.getString("kode_barang")).getNama_barang());
                    }catch (Exception e){
                        d_struk.setNama_barang("[ item was deleted ]");
                        e.printStackTrace();
                    }
                    d_struk.setBanyak_barang(object.getDouble("banyak_barang"));
                    data_paket.add(d_struk);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data_paket;
    }
}
