/*
 * Lists a shop's pending orders from Firestore, one row per order document. Staff can delete an
 * order, mark it finished, open its item list, add items and print a temporary receipt. Each row
 * reads the order's DataPesanan JSON for its labels and its StatusPesanan for which controls show.
 * The shop id from the "myloginapp" preferences names the top-level collection, and each order's
 * items live in its DetailPesanan subcollection. Opening an order starts two snapshot listeners
 * and a nested adapter that run until its dialog closes; one listener rebuilds the item JSON,
 * saves and pushes it, and keeps it in array_data_pesanan for the print button.
 */
package org.lanvobex.waiterkasirpintar.transaction.adapter;

import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.MainActivity;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.config.CustomToast;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.pesanan.model.DataAddOn;
import org.lanvobex.waiterkasirpintar.pesanan.model.DataPesanan;
import org.lanvobex.waiterkasirpintar.pesanan.model.DataTransaksi;
import org.lanvobex.waiterkasirpintar.printer.CetakStruk;
import org.lanvobex.waiterkasirpintar.printer.P25Connector;
import org.lanvobex.waiterkasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.waiterkasirpintar.transaction.activity.GridViewItem;
import org.lanvobex.waiterkasirpintar.transaction.model.DataKategori;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStrukSementara;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStrukSementaraFirebase;
import org.lanvobex.waiterkasirpintar.transaction.model.DetailPesanan;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksiSementara;

/**
 * FirebaseUI feeds each DataStrukSementaraFirebase through onBindViewHolder. Several adapter
 * fields are shared by every row and every dialog, so the values left by the most recent bind or
 * open apply to all of them.
 */
public class TransaksiSementaraAdapterFirebase extends FirestoreRecyclerAdapter<DataStrukSementaraFirebase, TransaksiSementaraAdapterFirebase.TransakasiSementaraHolder> {
    /**
     * Set in onCreateViewHolder from the parent view group, then used by every dialog, inflater
     * and SQLite model built below. It is null until the first holder is created, and it must be a
     * MainActivity for the print button to work.
     */
    Context context;

    /**
     * Reassigned to the default Firestore instance on every bind; all reads and writes below go
     * through it.
     */
    FirebaseFirestore db;

    ArrayList<String> array = new ArrayList<>();
    ArrayList<String> detailPesananArray = new ArrayList<>();
    /**
     * Shop id read from preferences on every bind, "0" when absent. It names the collection
     * holding every order touched here, so paths look like idToko/orderId/DetailPesanan/itemId.
     */
    String idToko;

    /**
     * Activity given by the caller, used for Sinkronisasi pushes, toasts, the SQLite model in the
     * item listener and the item search adapter.
     */
    FragmentActivity fragmentActivity;

    SharedPreferences usersharedPreferences;

    /**
     * Stores the activity alongside the FirebaseUI options; rows only arrive once the caller
     * starts the inherited listening.
     */
    public TransaksiSementaraAdapterFirebase(@NonNull FirestoreRecyclerOptions<DataStrukSementaraFirebase> options, FragmentActivity fragmentActivity) {
        super(options);
        this.fragmentActivity = fragmentActivity;
    }

    @Override
    protected void onBindViewHolder(@NonNull TransakasiSementaraHolder holder, int position, @NonNull DataStrukSementaraFirebase model) {
        // Preferences and Firestore are fetched again for each bound row, overwriting the shared
        // fields so later click handlers use the latest values.
        usersharedPreferences = holder.itemView.getContext().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        idToko = usersharedPreferences.getString("id_toko", "0");

        db = FirebaseFirestore.getInstance();

        // The receipt number shows first and stays as the name when DataPesanan or its
        // data_transaksi fails to parse, because the catch skips every label set inside the try.
        holder.tvNamaTrans.setText(String.valueOf(model.getNoStruk()));

        try {
            JSONObject jsonObject = new JSONObject(model.getDataPesanan());
            // Fails with JSONException when data_transaksi is not a valid JSON array
            new JSONArray(jsonObject.get("data_transaksi").toString());
            String nama_staff_pemesan = "";
            String created_at = "";
            String nama_transaksi = "";
            // Each label falls back to an empty string when its key is missing or JSON null; an
            // order without nama_staff_pemesan shows only the "Dibuat " prefix.
            if (!jsonObject.isNull("nama_staff_pemesan")) {
                nama_staff_pemesan = jsonObject.getString("nama_staff_pemesan");
            }
            if (!jsonObject.isNull("created_at")) {
                created_at = jsonObject.getString("created_at");
            }
            if (!jsonObject.isNull("nama_transaksi")) {
                nama_transaksi = jsonObject.getString("nama_transaksi");
            }
            holder.tvNamaTrans.setText(nama_transaksi);
            holder.tvTanggal.setText(created_at);
            holder.tvStaff.setVisibility(View.VISIBLE);
            holder.tvStaff.setText("Dibuat "+nama_staff_pemesan);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Status 0 and 1 keep both actions. Any other value, including the 2 written by the done
        // button, hides them with INVISIBLE so the row keeps its size. Example: status 2 shows
        // only tvStatus_2.
        int status_pesanan = model.getStatusPesanan();
        if (status_pesanan == 0) {
            holder.tvStatus_0.setVisibility(View.VISIBLE);
            holder.tvStatus_1.setVisibility(View.GONE);
            holder.tvStatus_2.setVisibility(View.GONE);
            holder.btnDone.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.VISIBLE);
        } else if (status_pesanan == 1) {
            holder.tvStatus_0.setVisibility(View.GONE);
            holder.tvStatus_1.setVisibility(View.VISIBLE);
            holder.tvStatus_2.setVisibility(View.GONE);
            holder.btnDone.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.VISIBLE);
        } else {
            holder.tvStatus_0.setVisibility(View.GONE);
            holder.tvStatus_1.setVisibility(View.GONE);
            holder.tvStatus_2.setVisibility(View.VISIBLE);
            holder.btnDone.setVisibility(View.INVISIBLE);
            holder.btnDelete.setVisibility(View.INVISIBLE);
        }
        // Deleting asks for confirmation, removes the local SQLite copy, pushes, and only touches
        // Firestore after the push succeeds.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snapshot is looked up from the holder's position at click time, so the
                // document id matches the row as currently shown.
                DocumentSnapshot documentSnapshot = getSnapshots().getSnapshot(holder.getAdapterPosition());
                JSONObject jsonObject;
                try {
                    // If DataPesanan has no nama_transaksi, getString throws and the empty catch
                    // means no dialog appears.
                    jsonObject = new JSONObject(model.getDataPesanan());
                    AlertDialog.Builder dialog = new AlertDialog.Builder(holder.itemView.getContext());
                    // Not cancelable, so only OK or Cancel closes it.
                    dialog.setCancelable(false);
                    dialog.setTitle("Delete Data");
                    dialog.setMessage("Delete data " + jsonObject.getString("nama_transaksi") + " ?");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The local row is keyed by "order -" plus the receipt number and is
                            // deleted before the push is started.
                            ModelTransaksiSementara mod = new ModelTransaksiSementara(context);
                            mod.deleteDataStrukSementara(new DataStrukSementara(
                                    "order -" + model.getNoStruk(),
                                    model.getDataPesanan(),
                                    model.getTimestamp()
                            ));
                            Sinkronisasi s = new Sinkronisasi(fragmentActivity);
                            s.pushTransaksiSementara(new Sinkronisasi.TaskListener() {
                                @Override
                                public void onFinished(boolean isSuccess) {
                                    if (isSuccess) {
                                        mod.resetUpdate();
                                        // Deleting a Firestore document leaves its subcollections
                                        // behind, so each DetailPesanan item gets a delete before
                                        // the order document does. The deletes are issued without
                                        // waiting for one another.
                                        db.collection(idToko).document(documentSnapshot.getId()).collection("DetailPesanan").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                            @Override
                                            public void onSuccess(QuerySnapshot value) {
                                                for (DocumentSnapshot d : value.getDocuments()) {
                                                    db.collection(idToko).document(documentSnapshot.getId()).collection("DetailPesanan").document(d.getId()).delete();
                                                }
                                                db.collection(idToko).document(documentSnapshot.getId()).delete();
                                            }
                                        });
                                        // Logged as soon as the push succeeds, before the
                                        // Firestore read or deletes finish.
                                        Log.d("syncStatus", "synced");
                                    } else {
                                        // The local row was already deleted before the push, so on
                                        // failure it stays gone locally while the Firestore order
                                        // and its items remain.
                                        new CustomToast().danger(fragmentActivity, "Gagal Koneksi Internet", Gravity.TOP);
                                    }
                                }
                            });
                        }
                    });
                    dialog.setNegativeButton("Cancel", null);
                    dialog.show();
                } catch (JSONException e) {
                }
            }
        });

        // Marking done is one-way: items get status 1 and the order StatusPesanan 2, after which
        // the next bind hides both buttons.
        holder.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final JSONObject jsonObject;
                // The document id is taken when the button is clicked; the dialog keeps using it
                // even if the list changes while it is open.
                DocumentSnapshot documentSnapshot = getSnapshots().getSnapshot(holder.getAdapterPosition());
                try {
                    jsonObject = new JSONObject(model.getDataPesanan());
                    AlertDialog.Builder dialog = new AlertDialog.Builder(holder.itemView.getContext());
                    dialog.setCancelable(false);
                    dialog.setTitle("Update Data");
                    dialog.setMessage("Pesanan yang telah selesai tidak dapat diubah kembali, update data " + jsonObject.getString("nama_transaksi") + " ?");
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The order is set to 2 only inside the read's success callback, after
                            // the item updates are issued but not awaited; a failed read leaves
                            // items and order unchanged.
                            db.collection(idToko).document(documentSnapshot.getId()).collection("DetailPesanan")
                                    .get()
                                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                        @Override
                                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                            for (QueryDocumentSnapshot q : queryDocumentSnapshots) {
                                                q.getReference().update(
                                                        "status", 1
                                                );
                                            }
                                            updateFirebase(documentSnapshot.getId(), 2);
                                        }
                                    });
                        }
                    });
                    dialog.setNegativeButton("Cancel", null);
                    dialog.show();
                } catch (JSONException e) {
                }
            }

            // Writes only the StatusPesanan field of the order document. Success and failure are
            // only logged, so the row learns of the change through the adapter's own snapshot
            // updates.
            private void updateFirebase(String postID, int status) {
                db.collection(idToko).document(postID).update(
                        "StatusPesanan", status
                ).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("Firebase Update", "Data updated successfully");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("Firebase Update", "Can't update data, " + e.getMessage());
                    }
                });
            }
        });

        // Tapping the row opens the detail dialog for that order.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocumentSnapshot documentSnapshot = getSnapshots().getSnapshot(holder.getAdapterPosition());
                String postID = documentSnapshot.getId();
                // The status passed on comes from the bound model, so it reflects the order as
                // last bound, not a fresh read.
                int status_pesanan = model.getStatusPesanan();

                showDetail(postID, status_pesanan);
            }

            // Builds the order dialog: a live item list, a footer, an add button that searches
            // local stock and writes a new DetailPesanan item, a print button and a close button.
            // The two listeners and the nested adapter started here are stopped only by the
            // dismiss listener, so every way of closing the dialog must go through dismiss.
            private void showDetail(String postID, int status_pesanan) {
                final android.app.AlertDialog dialog;
                android.app.AlertDialog.Builder builder;
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                // Inflated without a parent because the AlertDialog supplies the window.
                View dialogView = layoutInflater.inflate(R.layout.dialog_transaksi, null);

                LinearLayout btn_add, btn_close, btn_cetak;
                TextView tvTotalBayar, tCatatan;
                RecyclerView recyclerDetail;
                btn_add = dialogView.findViewById(R.id.btn_add);
                btn_close = dialogView.findViewById(R.id.btn_close);
                btn_cetak = dialogView.findViewById(R.id.btn_cetak);
                tvTotalBayar = dialogView.findViewById(R.id.tv_total_bayar);
                tCatatan = dialogView.findViewById(R.id.t_catatan);

                recyclerDetail = dialogView.findViewById(R.id.recycler_detail);

                // The add flow uses two dialogs: onClick opens a search list filled by findBarang,
                // and picking an item opens editData for quantity and note. The fields below carry
                // the search dialog and its list between these steps.
                btn_add.setOnClickListener(new View.OnClickListener() {

                    AlertDialog alert;
                    RecyclerView list_cari_barang;

                    // Opens the quantity dialog for one stock item, starting at jumlahDetail with
                    // the given note and capping the quantity at jumlah_stok. Pressing lanjut
                    // writes a new item document under postID and resets the order to
                    // StatusPesanan 0. The picture and add-on controls are hidden here.
                    final void editData(DataBarang barang, final Double jumlah_stok, String NamaBarang, String KodeBarang, String hargaJual, String catatan, int jumlahDetail) {
                        LayoutInflater layoutInflater = LayoutInflater.from(context);
                        final View dialogView = layoutInflater.inflate(R.layout.dialog_jumlah_transaksi, null);
                        // A separate AlertDialog on the adapter's context; its buttons close only
                        // this dialog, not the order dialog behind it.
                        final AlertDialog dialog = new AlertDialog.Builder(context).create();

                        TextView tvNamaBarang = dialogView.findViewById(R.id.nama_barang);
                        TextView tvKodeBarang = dialogView.findViewById(R.id.txtKodeBarang);
                        TextView tvHargaJual = dialogView.findViewById(R.id.txtHargaJual);
                        TextView jml_stok = dialogView.findViewById(R.id.jumlah_stok_habis);
                        EditText jmlBarang = dialogView.findViewById(R.id.jumlahBarang);
                        jmlBarang.requestFocus();
                        EditText edtCatatan = dialogView.findViewById(R.id.tambah_catatan);
                        LinearLayout btn_kurang_barang = dialogView.findViewById(R.id.kurang_barang);
                        LinearLayout btn_tambah_barang = dialogView.findViewById(R.id.tambah_barang);

                        LinearLayout btn_add_on = dialogView.findViewById(R.id.add_on);
                        btn_add_on.setVisibility(View.GONE);

                        CheckBox cek_catatan = dialogView.findViewById(R.id.checkBox4);
                        Button lanjut = dialogView.findViewById(R.id.lanjut);

                        Button hapus = dialogView.findViewById(R.id.hapus);
                        // hapus is relabelled as a cancel button and only dismisses the quantity
                        // dialog.
                        hapus.setText("Batal");
                        GridViewItem gambar = dialogView.findViewById(R.id.gambar);
                        gambar.setVisibility(View.GONE);

                        // 99999 marks an item without stock tracking
                        if (jumlah_stok == 99999.0) {
                            jml_stok.setText("Unlimited");
                        } else {
                            jml_stok.setText(jumlah_stok + " item");
                        }
                        tvNamaBarang.setText(NamaBarang);
                        tvKodeBarang.setText(KodeBarang);
                        tvHargaJual.setText(hargaJual);
                        edtCatatan.setText(catatan);
                        // The note box starts ticked and shown only when a note is passed in;
                        // findBarang passes an empty note.
                        if (catatan.equals("")) {
                            cek_catatan.setChecked(false);
                        } else {
                            cek_catatan.setChecked(true);
                            edtCatatan.setVisibility(View.VISIBLE);
                        }
                        jmlBarang.setText(String.valueOf(jumlahDetail));
                        // The plus button starts dimmed when the initial quantity already reaches
                        // the stock. Example: stock 1.0 with quantity 1 dims it at once.
                        if (Integer.parseInt(jmlBarang.getText().toString()) >= jumlah_stok) {
                            btn_tambah_barang.setAlpha(.1f);
                        } else {
                            btn_tambah_barang.setAlpha(1f);
                        }

                        // Unticking the box also clears the note, so a hidden note is not saved by
                        // lanjut.
                        cek_catatan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    edtCatatan.setVisibility(View.VISIBLE);
                                } else {
                                    edtCatatan.setVisibility(View.GONE);
                                    edtCatatan.setText("");
                                }
                            }
                        });

                        // Steps up by one only while below stock, and reaching the stock dims the
                        // plus button. Example: stock 3 and quantity 2 become 3 and plus dims; a
                        // press at 3 changes nothing. The dimming is only visual; the stock
                        // comparison is what blocks the press.
                        btn_tambah_barang.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The field is reparsed on each press, so a value typed by hand is
                                // the starting point.
                                double jml_obyek = Double.parseDouble(jmlBarang.getText().toString());
                                if (jml_obyek < jumlah_stok) {
                                    jml_obyek = jml_obyek + 1;
                                    btn_kurang_barang.setAlpha(1f);
                                    if (jml_obyek == jumlah_stok) {
                                        btn_tambah_barang.setAlpha(.1f);
                                    } else {
                                        btn_tambah_barang.setAlpha(1f);
                                    }
                                    // Commas in the formatted number are turned into dots so the
                                    // next Double.parseDouble on the field can read it.
                                    jmlBarang.setText(CurrencyFormater.curNumber(context, jml_obyek).replace(",", "."));
                                }
                            }
                        });
                        // Steps down by one but not to zero or below, and reaching 1 dims the
                        // minus button. Example: 2 becomes 1 and dims; a press at 1 computes 0 and
                        // is ignored.
                        btn_kurang_barang.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                double jml_obyek = Double.parseDouble(jmlBarang.getText().toString()) - 1;
                                if (jml_obyek > 0) {
                                    if (jml_obyek <= 1) {
                                        btn_kurang_barang.setAlpha(0.1f);
                                    }
                                    if (jml_obyek < jumlah_stok) {
                                        btn_tambah_barang.setAlpha(1f);
                                    }
                                    jmlBarang.setText(CurrencyFormater.curNumber(context, jml_obyek).replace(",", "."));
                                }
                            }
                        });
                        hapus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        lanjut.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The line total is price times quantity minus the percentage
                                // discount, rounded to two places. Profit is that rounded total
                                // minus purchase price times quantity, and the purchase part is
                                // not rounded. Example: harga_jual 12000, quantity 3, diskon 10
                                // gives 36000 - 3600 = 32400; with harga_beli 8000 the profit is
                                // 32400 - 24000 = 8400. An empty quantity fails to parse and
                                // leaves the dialog open.
                                try {
                                double subUntung = round(barang.getHarga_jual() * Double.parseDouble(jmlBarang.getText().toString()) - (barang.getHarga_jual() * Double.parseDouble(jmlBarang.getText().toString()) * barang.getDiskon() / 100), 2) - (barang.getHarga_beli() * Double.parseDouble(jmlBarang.getText().toString()));
                                double subTotal = round(barang.getHarga_jual() * Double.parseDouble(jmlBarang.getText().toString()) - (barang.getHarga_jual() * Double.parseDouble(jmlBarang.getText().toString()) * barang.getDiskon() / 100), 2);
                                    // The new item carries empty add-on and wholesale lists,
                                    // status 0 and the note. bahan_baku and paket pass through
                                    // changeJsonPaket, so an empty or "null" value is stored as
                                    // "[]".
                                    Map<String, Object> data = new HashMap<>();
                                    data.put("nama_barang",barang.getNama_barang());
                                    data.put("kode_barang",barang.getKode_barang());
                                    data.put("banyak_barang",Double.parseDouble(jmlBarang.getText().toString()));
                                    data.put("harga_jual",barang.getHarga_jual());
                                    data.put("harga_beli",barang.getHarga_beli());
                                    data.put("diskon",barang.getDiskon());
                                    data.put("sub_total",subTotal);
                                    data.put("sub_untung",subUntung);
                                    data.put("harga_grosir", "[]");
                                    data.put("harga_sementara", false);
                                    data.put("catatan", edtCatatan.getText().toString());
                                    data.put("status", 0);
                                    data.put("kategori", barang.getKategori());
                                    data.put("add_on", "[]");
                                    data.put("bahan_baku", changeJsonPaket(barang.getBahan_baku()).toString());
                                    data.put("paket", changeJsonPaket(barang.getPaket()).toString());

                                    // The add is not awaited; the item listener started in
                                    // showDetail picks up the new document and resyncs the order.
                                    // Setting StatusPesanan to 0 reopens the order, bringing back
                                    // its done and delete buttons on the next bind.
                                    db.collection(idToko).document(postID).collection("DetailPesanan").add(data);
                                    db.collection(idToko).document(postID).update("StatusPesanan", 0);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Rounds half up on the exact binary value of the double, so a value
                            // that looks like a decimal tie may go down: 2.675 is held as
                            // 2.67499999... and becomes 2.67. Negative places throw
                            // IllegalArgumentException.
                            public double round(double value, int places) {
                                if (places < 0) {
                                    throw new IllegalArgumentException();
                                }
                                BigDecimal bd = new BigDecimal(value);
                                bd = bd.setScale(places, RoundingMode.HALF_UP);
                                return bd.doubleValue();
                            }
                        });

                        dialog.setView(dialogView);
                        dialog.show();
                    }

                    // Searches local stock for param and installs a new adapter on the search list
                    // each time. Items keep the order the SQLite model returns. A category label
                    // is kept only on the first item of each run of equal categories, and the rest
                    // get an empty label. Example: categories Drinks, Drinks, Food give labels
                    // "Drinks", "", "Food".
                    final void findBarang(ModelBarang model, String param) {
                        final ArrayList<DataBarang> list = model.findAutoComplete(param, "");
                        ArrayList listKategori = new ArrayList();
                        ArrayList<DataKategori> katAll = new ArrayList();

                        String kategori_sebelum = "";
                        for (int i = 0; i < list.size(); i++) {
                            if (!kategori_sebelum.equals(list.get(i).getKategori())) {
                                listKategori.add(new DataKategori(i, list.get(i).getKategori()));
                                katAll.add(new DataKategori(i, list.get(i).getKategori()));
                            } else {
                                katAll.add(new DataKategori(i, ""));
                            }
                            kategori_sebelum = list.get(i).getKategori();
                        }

                        // The click position indexes list directly, so katAll and list must stay
                        // the same length and order.
                        TransaksiTambahAdapter transaksiTambahAdapter = new TransaksiTambahAdapter(katAll, list, fragmentActivity, new ArrayList<DataBarang>(), "", new TransaksiTambahAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, final int position) {
                                final DataBarang barang = list.get(position);
                                // Items with is_stok 1 use 99999 as unlimited stock; others use
                                // their stored stock. Zero or negative stock only shows a toast
                                // and keeps the search open. Example: is_stok 0 with stok 0 is
                                // refused.
                                Double jumlah_stok = 0.0;
                                int is_stok = barang.getIs_stok();
                                if (is_stok == 1) {
                                    jumlah_stok = 99999.0;
                                } else {
                                    jumlah_stok = barang.getStok();
                                }
                                if (jumlah_stok <= 0) {
                                    new CustomToast().danger(fragmentActivity, "Stok Habis", Gravity.TOP);
                                } else {
                                    String NamaBarang, KodeBarang, hargaJual;
                                    NamaBarang = barang.getNama_barang();
                                    KodeBarang = barang.getKode_barang();
                                    hargaJual = String.valueOf(barang.getHarga_jual());
                                    // Starts the quantity at 1 with no note, then closes the
                                    // search dialog; the quantity dialog stays open on its own.
                                    editData(barang, jumlah_stok, NamaBarang, KodeBarang, hargaJual, "", 1);
                                    alert.dismiss();
                                }
                            }
                        });
                        list_cari_barang.setAdapter(transaksiTambahAdapter);
                    }

                    @Override
                    public void onClick(View view) {
                        // A new search dialog and list are made on each press and stored in the
                        // fields read by findBarang and its click handler, so both must be
                        // assigned before findBarang runs.
                        alert = new AlertDialog.Builder(context).create();
                        LayoutInflater layoutInflater = LayoutInflater.from(context);
                        final View dialogView = layoutInflater.inflate(R.layout.dialog_list_barang, null);

                        final EditText edtCari = dialogView.findViewById(R.id.cari);

                        Button btn_batal = dialogView.findViewById(R.id.batal);
                        btn_batal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alert.dismiss();
                            }
                        });
                        // Assigned before the findBarang call at the end of this method, which
                        // sets its adapter.
                        list_cari_barang = dialogView.findViewById(R.id.pencarian_barang);

                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        list_cari_barang.setLayoutManager(layoutManager);

                        ModelBarang modelBarang = new ModelBarang(context);

                        edtCari.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                String keyword = charSequence.toString();
                                findBarang(modelBarang, keyword);
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                            }
                        });

                        // An empty search fills the list before the user types.
                        findBarang(modelBarang, "");

                        alert.setView(dialogView);
                        alert.show();
                    }
                });

                // Items are ordered by nama_barang for the nested list, the same order the
                // JSON-building listener below uses.
                Query query = db.collection(idToko).document(postID).collection("DetailPesanan").orderBy("nama_barang");

                FirestoreRecyclerOptions<DetailPesanan> options = new FirestoreRecyclerOptions.Builder<DetailPesanan>()
                        .setQuery(query, DetailPesanan.class).build();

                DetailPesananAdapter detailPesananAdapter = new DetailPesananAdapter(options, postID, status_pesanan);
                // The nested adapter listens from here until the dismiss listener stops it.
                detailPesananAdapter.startListening();
                recyclerDetail.setLayoutManager(new LinearLayoutManager(context));
                recyclerDetail.setAdapter(detailPesananAdapter);

                // Until the detail listener below first fires, printing uses the items stored
                // with this order, not those of an order opened before.
                try {
                    array_data_pesanan = new JSONObject(model.getDataPesanan()).getJSONArray("data_transaksi");
                } catch (JSONException e) {
                    array_data_pesanan = new JSONArray();
                }

                // On every change to the order's items, rebuilds data_transaksi from the item
                // documents, keeps it in array_data_pesanan for printing, and merges it into the
                // order JSON from the bound model. That JSON is saved with createUntukUpdate and
                // pushed. When the push finishes, whether it succeeded or not, the update flag is
                // reset and the JSON is written to the order's DataPesanan field. A null snapshot
                // on error throws inside the try and is only logged.
                ListenerRegistration daftarPesanan = db.collection(idToko).document(postID).collection("DetailPesanan").orderBy("nama_barang").addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                        try {
                            JSONArray array = new JSONArray();
                            for (DetailPesanan det : value.toObjects(DetailPesanan.class)) {
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("nama_barang", det.getNama_barang());
                                jsonObject1.put("kode_barang", det.getKode_barang());
                                jsonObject1.put("banyak_barang", det.getBanyak_barang());
                                jsonObject1.put("harga_jual", det.getHarga_jual());
                                jsonObject1.put("harga_beli", det.getHarga_beli());
                                jsonObject1.put("diskon", det.getDiskon());
                                jsonObject1.put("sub_total", det.getSub_total());
                                jsonObject1.put("sub_untung", det.getSub_untung());
                                jsonObject1.put("harga_grosir", det.getHarga_grosir());
                                jsonObject1.put("harga_sementara", det.getHarga_sementara());
                                jsonObject1.put("catatan", det.getCatatan());
                                jsonObject1.put("status", det.getStatus());
                                jsonObject1.put("kategori", det.getKategori());
                                // add_on, bahan_baku and paket are stored on item documents as
                                // strings; changeJsonPaket turns each into a JSONArray so
                                // convertDataTransaksi can read add_on with getJSONArray.
                                jsonObject1.put("add_on", changeJsonPaket(det.getAdd_on()));
                                jsonObject1.put("bahan_baku", changeJsonPaket(det.getBahan_baku()));
                                jsonObject1.put("paket", changeJsonPaket(det.getPaket()));

                                array.put(jsonObject1);
                            }
                            // Only data_transaksi is replaced; every other key comes from
                            // DataPesanan as it was when this row was bound.
                            JSONObject jsonObject = new JSONObject(model.getDataPesanan());
                            jsonObject.put("data_transaksi", array);

                            array_data_pesanan = array;

                            // A SQLite model built on the activity, separate from the one used by
                            // the delete button.
                            ModelTransaksiSementara mst = new ModelTransaksiSementara(fragmentActivity);
                            mst.createUntukUpdate(new DataStrukSementara(
                                    "",
                                    jsonObject.toString(),
                                    model.getTimestamp()
                            ));
                            Sinkronisasi sinkronisasi = new Sinkronisasi(fragmentActivity);
                            sinkronisasi.pushTransaksiSementara(new Sinkronisasi.TaskListener() {
                                @Override
                                public void onFinished(boolean isSuccess) {
                                    mst.resetUpdate();
                                    db.collection(idToko).document(postID).update("DataPesanan", jsonObject.toString());
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder = new android.app.AlertDialog.Builder(context);
                dialog = builder.create();
                // A transparent window background lets the layout's own background shape the
                // dialog.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setView(dialogView);
                dialog.show();


                // Sums sub_total over all items on each change; getLong drops any fraction. A
                // total of 0, as when the last item is removed or every item is zero, closes the
                // dialog and so runs the dismiss listener. Example: items of 32400 and 15000 keep
                // it open at 47400.
                ListenerRegistration totalPesanan = db.collection(idToko).document(postID).collection("DetailPesanan").addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                        double subtotal = 0;
                        for (DocumentSnapshot d : value.getDocuments()) {
                            subtotal += d.getLong("sub_total");
                        }
                        if (subtotal == 0.0) {
                            dialog.dismiss();
                        }

                        // The footer shows "Order - " and the receipt number, not the sum computed
                        // above.
                        tvTotalBayar.setText("Order - " + String.valueOf(model.getNoStruk()));

                        try {
                            JSONObject jsonObject = new JSONObject(model.getDataPesanan());
                            // The note line is set only when keterangan_transaksi is present and
                            // not null.
                            if (!jsonObject.isNull("keterangan_transaksi")) {
                                tCatatan.setText("Keterangan : " + jsonObject.getString("keterangan_transaksi"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The listeners and the detail list end with the dialog, so an order opened
                // before neither syncs again nor changes what the next one prints.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        daftarPesanan.remove();
                        totalPesanan.remove();
                        detailPesananAdapter.stopListening();
                    }
                });

                // Closing goes through dismiss, so the dismiss listener tears down the listeners
                // and the nested adapter.
                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                btn_cetak.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Customer name, email and table number are optional and default to empty.
                        // The other order keys are read with getString, and a missing one throws.
                        String nama_pelanggan = "", email_pelanggan = "", nomor_meja = "";
                        JSONArray data_transaksi = new JSONArray();
                        DataPesanan dataPesanan = new DataPesanan();


                        try {
                            JSONObject jsonObject = new JSONObject(model.getDataPesanan());
                            // Printing uses the list rebuilt by the detail listener. Before that
                            // listener first fires, this is the data_transaksi stored with the
                            // order.
                            data_transaksi = array_data_pesanan;
                            // If any parse here fails, the catch leaves dataPesanan as the
                            // no-argument instance. data_transaksi stays empty only when
                            // DataPesanan itself fails to parse; otherwise it already holds
                            // array_data_pesanan.
                            ArrayList<DataTransaksi> dataTransaksi = convertDataTransaksi(data_transaksi);

                            if (jsonObject.has("nama_pelanggan")) {
                                nama_pelanggan = jsonObject.getString("nama_pelanggan");
                            }
                            if (jsonObject.has("email_pelanggan")) {
                                email_pelanggan = jsonObject.getString("email_pelanggan");
                            }
                            if (jsonObject.has("no_meja")) {
                                nomor_meja = jsonObject.getString("no_meja");
                            }
                            dataPesanan = new DataPesanan(
                                    jsonObject.getString("nama_transaksi"),
                                    jsonObject.getString("keterangan_transaksi"),
                                    jsonObject.getString("created_at"),
                                    jsonObject.getString("email_staff_pemesan"),
                                    jsonObject.getString("nama_staff_pemesan"),
                                    jsonObject.getString("email_staff_dituju"),
                                    jsonObject.getString("id_kasir"),
                                    jsonObject.getString("no_struk"),
                                    dataTransaksi,
                                    nama_pelanggan,
                                    email_pelanggan,
                                    nomor_meja
                            );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ((MainActivity) context).cetakStruk.setJsonCetakSementara(
                                data_transaksi.toString(),
                                dataPesanan.getNama_transaksi(),
                                dataPesanan.getKeterangan_transaksi(),
                                dataPesanan.getNo_struk(),
                                dataPesanan.getNama_staff_pemesan(),
                                dataPesanan.getCreated_at(),
                                dataPesanan.getId_kasir(),
                                dataPesanan.getNama_pelanggan(),
                                dataPesanan.getNo_meja()
                        );
                        // The receipt data is staged on MainActivity before either path runs. The
                        // "pengaturan_print_sementara" setting, default "0", picks the path. "0"
                        // asks the user to pick a printer and stores the Bluetooth socket and
                        // connector, the USB manager and device, and the save choice on
                        // MainActivity. Any other value prints straight away through
                        // cetakOtomatisBluetooth with callbacks that do nothing.
                        SharedPreferences pengaturan = context.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
                        String pengaturan_print_sementara = pengaturan.getString("pengaturan_print_sementara", "0");
                        if (pengaturan_print_sementara.equals("0")) {
                            ((MainActivity) context).cetakStruk.pilihPrinter(new CetakStruk.CettakStrukListener() {
                                @Override
                                public void onConnectionSuccess(BluetoothSocket mSocket, P25Connector mConnector) {
                                    ((MainActivity) context).mSocket = mSocket;
                                    ((MainActivity) context).mConnector = mConnector;
                                }

                                @Override
                                public void simpan_pengaturan(boolean simpan_pengaturan_printer) {
                                    ((MainActivity) context).simpan_pengaturan_printer = simpan_pengaturan_printer;
                                }

                                @Override
                                public void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice) {
                                    ((MainActivity) context).mUsbManager = mUsbManager;
                                    ((MainActivity) context).mUsbDevice = mUsbDevice;
                                }
                            });
                        } else {
                            // Exceptions from the automatic path are caught and logged, so a print
                            // failure there does not leave this click handler.
                            try {
                                ((MainActivity) context).cetakStruk.cetakOtomatisBluetooth(new CetakStruk.CettakStrukListener() {
                                    @Override
                                    public void onConnectionSuccess(BluetoothSocket mSocket, P25Connector mConnector) {
                                    }

                                    @Override
                                    public void simpan_pengaturan(boolean simpan_pengaturan_printer) {
                                    }

                                    @Override
                                    public void onConnectionSuccessUsb(UsbManager mUsbManager, UsbDevice mUsbDevice) {
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public TransakasiSementaraHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        // Inflates a row without attaching it; the parent's context is kept in the shared context
        // field for the dialogs opened from bound rows.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.adapter_transaksi_sementara, group, false);
        context = group.getContext();
        return new TransakasiSementaraHolder(view);
    }

    /**
     * Holds one row's views. The three status labels are toggled so that exactly one of them shows
     * per order.
     */
    class TransakasiSementaraHolder extends RecyclerView.ViewHolder {
        LinearLayout btnDelete;
        LinearLayout btnDone;
        TextView tvNamaTrans, tvTanggal, meja;
        TextView tvStaff;
        TextView tvStatus_0, tvStatus_1, tvStatus_2;

        /**
         * Views are found once when the holder is made and reused on every bind.
         */
        public TransakasiSementaraHolder(@NonNull View itemView) {
            super(itemView);
            btnDelete = itemView.findViewById(R.id.btn_delete);
            btnDone = itemView.findViewById(R.id.btn_done);
            tvNamaTrans = itemView.findViewById(R.id.tv_Nama);
            tvTanggal = itemView.findViewById(R.id.tv_tanggal);
            meja = itemView.findViewById(R.id.no_meja);
            tvStaff = itemView.findViewById(R.id.tv_staff);
            tvStatus_0 = itemView.findViewById(R.id.tv_status_0);
            tvStatus_1 = itemView.findViewById(R.id.tv_status_1);
            tvStatus_2 = itemView.findViewById(R.id.tv_status_2);
        }
    }

    /**
     * Shared by every dialog this adapter opens. showDetail first fills it from the order's stored
     * data_transaksi, its item listener replaces it on each change, and the print button reads it.
     * It is an empty array when that parse fails.
     */
    JSONArray array_data_pesanan = new JSONArray();

    /**
     * Turns a data_transaksi array into DataTransaksi objects, reading add-ons when present and
     * sorting by nama_barang. status defaults to 0 when absent. Any other missing key, or an
     * add_on that is not an array, throws JSONException and the whole conversion fails.
     */
    public ArrayList<DataTransaksi> convertDataTransaksi(JSONArray array) throws JSONException {
        ArrayList<DataTransaksi> data = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            int status = object.has("status") ? object.getInt("status") : 0;
            ArrayList<DataAddOn> add_on_ = new ArrayList<>();
            // Items without add_on get an empty list; each add-on needs all eight keys read below.
            if (object.has("add_on")) {
                JSONArray add_on = object.getJSONArray("add_on");
                for (int i2 = 0; i2 < add_on.length(); i2++) {
                    JSONObject a = add_on.getJSONObject(i2);
                    add_on_.add(new DataAddOn(
                            a.getString("nama_barang"),
                            a.getString("kode_barang"),
                            a.getDouble("banyak_barang"),
                            a.getDouble("harga_jual"),
                            a.getDouble("harga_beli"),
                            a.getDouble("diskon"),
                            a.getDouble("sub_total"),
                            a.getDouble("sub_untung")
                    ));
                }
            }
            data.add(new DataTransaksi(
                    object.getString("nama_barang"),
                    object.getString("kode_barang"),
                    object.getDouble("banyak_barang"),
                    object.getDouble("harga_jual"),
                    object.getDouble("harga_beli"),
                    object.getDouble("diskon"),
                    object.getDouble("sub_total"),
                    object.getDouble("sub_untung"),
                    object.getString("harga_grosir"),
                    object.getBoolean("harga_sementara"),
                    object.getString("catatan"),
                    status,
                    add_on_
            ));
        }
        // String.compareTo is case-sensitive, so "Tea", "Apple", "ice" sort as "Apple", "Tea",
        // "ice".
        Collections.sort(data, new Comparator<DataTransaksi>() {
            @Override
            public int compare(DataTransaksi lhs, DataTransaksi rhs) {
                return lhs.getNama_barang().compareTo(rhs.getNama_barang());
            }
        });
        return data;
    }

    /**
     * Parses a string into a JSONArray. It returns an empty array for "", "null", text that is not
     * a JSON array, or a null argument, whose exception the outer catch takes. Example: "[1,2]"
     * gives two elements; "abc" gives an empty array after logging.
     */
    public JSONArray changeJsonPaket(String string) {
        JSONArray array = new JSONArray();
        try {
            if (!string.equals("") && !string.equals("null")) {
                try {
                    array = new JSONArray(string);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}
