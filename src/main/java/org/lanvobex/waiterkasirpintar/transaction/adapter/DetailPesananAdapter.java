/*
 * Binds the detail rows of one order into list items, reading them live from Firestore through
 * FirebaseUI. Each row shows the item name, note, quantity, a price line and a subtotal. Each
 * row's add-on JSON is parsed for display, and the local SQLite item table supplies its stock.
 * Tapping a row flips its status between 0 and 1 in Firestore. Deleting a row goes through
 * deleteData, which also removes the parent order once its DetailPesanan subcollection is empty.
 * udpateData recomputes a row's subtotal from the stored price, discount and add-ons. Every
 * Firestore path is built from the shop id in the "myloginapp" preferences, the order id passed to
 * the constructor and the row's own document id.
 */
package org.lanvobex.waiterkasirpintar.transaction.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.transaction.activity.GridViewItem;
import org.lanvobex.waiterkasirpintar.transaction.model.DetailPesanan;

/**
 * The item type is DetailPesanan, so FirebaseUI maps each document of the query given in the
 * options to one row and keeps the list in step with the database.
 */
public class DetailPesananAdapter extends FirestoreRecyclerAdapter<DetailPesanan, DetailPesananAdapter.DetailPesananHolder> {

    /**
     * Taken from the parent view in onCreateViewHolder, so it is null until the first holder is
     * created. onBindViewHolder, the click handlers and both Firestore helpers all rely on it
     * being set.
     */
    Context context;

    //diambil dari database
    int diskon, statusPesanan;
    /**
     * These fields are shared by every row and rewritten in each onBindViewHolder call. Between
     * binds they hold the values of the row bound last, and the dialog code reads stokBarang from
     * here.
     */
    double hargaBarang, stokBarang, subTotal;
    String addOn;

    //variable bantuan
    String docID;

    /**
     * Quantity of the row being bound, used only to build txtItem.
     */
    int banyakBarang;

    /**
     * Price line shown in tvItem, built from quantity, unit price, discount and add-on total.
     */
    String txtItem;

    /**
     * docID is the parent order document inside the shop's collection, and all row reads and
     * writes go under its DetailPesanan subcollection. When statusPesanan is 2 the row delete
     * button only shows a toast.
     */
    public DetailPesananAdapter(@NonNull FirestoreRecyclerOptions<DetailPesanan> options, String docID, int statusPesanan) {
        super(options);
        this.docID = docID;
        this.statusPesanan = statusPesanan;
    }

    /**
     * Fills a recycled holder from one DetailPesanan. Every visibility and colour is set on both
     * branches because the view may still carry the previous row's state.
     */
    @Override
    protected void onBindViewHolder(@NonNull final DetailPesananHolder holder, int position, @NonNull final DetailPesanan model) {
        //menyimpan model ke variable
        banyakBarang = model.getBanyak_barang();
        hargaBarang = model.getHarga_jual();
        subTotal = model.getSub_total();

        // Running sum of the add-on sub_total values. It stays 0.0 when there are none, and that
        // value selects the shorter price-line formats below.
        Double hargaAddon = 0.0;

        //jika Add-On tidak kosong
        if (model.getAdd_on() != null) {
            // Reset for each row because addOn is a shared field; otherwise the text of the
            // previous row would carry over.
            addOn = "";
            try {
                // add_on is stored as a JSON array string. Each element must have nama_barang,
                // banyak_barang and sub_total. A malformed string or a missing key jumps to the
                // catch, which leaves tvAddOn as the recycled view had it and keeps any add-on
                // total summed so far.
                JSONArray jsonArray = new JSONArray(model.getAdd_on());

                // Each entry becomes the quantity, two spaces and the name, with a newline between
                // entries. For example, quantities 2 and 1 give "2  Keju" and "1  Telur" on two
                // lines.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    //menyimpan
                    String namaAddon = jsonObject.getString("nama_barang");
                    int jumlahAddon = jsonObject.getInt("banyak_barang");
                    Double subTotalAddon = jsonObject.getDouble("sub_total");

                    //mengatur nilai Add-On
                    addOn = addOn.concat(jumlahAddon + "" + "  " + namaAddon);

                    //disatukan dengan harga utama
                    hargaAddon += subTotalAddon;

                    //jika bukan add-on terakhir
                    if (i < jsonArray.length() - 1) {
                        addOn = addOn.concat("" + "\n");
                    }
                }

                //jika ada add-on
                if (jsonArray.length() > 0) {
                    // Shown only when the array has at least one element; an empty "[]" hides the
                    // add-on line.
                    holder.tvAddOn.setText(addOn);
                    holder.tvAddOn.setVisibility(View.VISIBLE);
                } else {
                    //jika tanpa add-on
                    holder.tvAddOn.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null add_on field hides the add-on line.
            holder.tvAddOn.setVisibility(View.GONE);
        }

        //format item sesuai diskon dan add-on
        diskon = model.getDiskon();
        // Four formats by discount and add-on presence. For example, quantity 2, price 15000,
        // diskon 10 and add-ons totalling 3000 give "2 X " plus the formatted 15000, then " -
        // Discount (10%)+ " plus the formatted 3000. The discount is shown as a percentage only
        // and is not applied here.
        if (diskon == 0) {
            if (hargaAddon == 0.0) {
                txtItem = banyakBarang + " X " + CurrencyFormater.cur(context, hargaBarang);
            } else {
                txtItem = banyakBarang + " X " + CurrencyFormater.cur(context, hargaBarang) + "" + "+ " + CurrencyFormater.cur(context, hargaAddon);
            }
        } else {
            if (hargaAddon == 0.0) {
                txtItem = banyakBarang + " X " + CurrencyFormater.cur(context, hargaBarang) + "" + " - Discount (" + diskon + "%)";
            } else {
                txtItem = banyakBarang + " X " + CurrencyFormater.cur(context, hargaBarang) + "" + " - Discount (" + diskon + "%)" + "" + "+ " + CurrencyFormater.cur(context, hargaAddon);
            }
        }

        //View
        holder.tvNamaBarang.setText(model.getNama_barang()); //nama barang
        // getCatatan() must not be null, since equals is called on it directly; an empty note
        // hides tvCatatan.
        if (!model.getCatatan().equals("")) {
            holder.tvCatatan.setText(model.getCatatan()); //catatan
            holder.tvCatatan.setVisibility(View.VISIBLE);
        } else {
            holder.tvCatatan.setVisibility(View.GONE);
        }
        // Status 1 marks a row as done: its text turns grey and the check mark appears. The else
        // branch restores the normal colours, because a recycled view may still be grey.
        if ((int) model.getStatus() == 1) {
            //Terganti warna
            holder.tvNamaBarang.setTextColor(context.getResources().getColor(R.color.abu_abu));
            holder.tvJumlahDipesan.setTextColor(context.getResources().getColor(R.color.abu_abu));
            holder.tvCatatan.setTextColor(context.getResources().getColor(R.color.abu_abu));
            holder.tvAddOn.setTextColor(context.getResources().getColor(R.color.abu_abu));

            //Munculkan centang
            holder.iCentang.setVisibility(View.VISIBLE);
        } else {
            //Terganti warna
            holder.tvNamaBarang.setTextColor(context.getResources().getColor(R.color.Hitam));
            holder.tvJumlahDipesan.setTextColor(context.getResources().getColor(R.color.Hitam));
            holder.tvCatatan.setTextColor(context.getResources().getColor(R.color.Abu));
            holder.tvAddOn.setTextColor(context.getResources().getColor(R.color.Hitam));

            //Hilangkan centang
            holder.iCentang.setVisibility(View.GONE);
        }
        holder.tvJumlahDipesan.setText(String.valueOf(model.getBanyak_barang())); //jumlah dipesan

        //stok barang
        ModelBarang modelBarang = new ModelBarang(context);
        // is_stok 1 is treated as unlimited stock and recorded as 99999, the value editData looks
        // for to show "Unlimited". Otherwise the stored stock count for the item code is used.
        if (modelBarang.findByKodeBarang(model.getKode_barang()).getIs_stok() == 1) {
            stokBarang = 99999;
        } else {
            stokBarang = modelBarang.findStokBarang(model.getKode_barang());
        }

        holder.tvItem.setText(txtItem); //item
        // The subtotal comes straight from the document's sub_total; it is not recomputed here.
        holder.tvSubTotal.setText(CurrencyFormater.cur(context, subTotal)); //subtotal

        //jika di klik
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // A tap toggles the row's done status in Firestore. The list then redraws when the
            // snapshot listener delivers the change.
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                String idToko = preferences.getString("id_toko", "0");

                FirebaseFirestore db = FirebaseFirestore.getInstance();

                //mendapatkan coloum document
                DocumentSnapshot documentSnapshot = getSnapshots().getSnapshot(holder.getAdapterPosition());

                // 1 becomes 0 and 0 becomes 1; any other status value is left alone. The update
                // result is not observed.
                if(model.getStatus()==1){
                    db.collection(idToko).document(docID).collection("DetailPesanan").document(documentSnapshot.getId()).update("status", 0);
                }else if(model.getStatus()==0){
                    db.collection(idToko).document(docID).collection("DetailPesanan").document(documentSnapshot.getId()).update("status", 1);
                }
            }

            // Builds a dialog to change a row's quantity and note, starting from the values passed
            // in. The + and − controls are limited by stokBarang, and Lanjut saves through
            // udpateData.
            private void editData(String namaBarang, String kodeBarang, String hargaJual, String catatan, int jumlahDipesan) {
                //Inisialisasi
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_jumlah_transaksi, null);
                AlertDialog dialog = new AlertDialog.Builder(context).create();

                //textview
                TextView nama_barang = dialogView.findViewById(R.id.nama_barang);
                TextView tvKodeBarang = dialogView.findViewById(R.id.txtKodeBarang);
                TextView txtHargaJual = dialogView.findViewById(R.id.txtHargaJual);
                TextView stok_barang = dialogView.findViewById(R.id.jumlah_stok_habis);

                //jumlah dan catatan barang
                EditText txtJumlahBarang = dialogView.findViewById(R.id.jumlahBarang);
                txtJumlahBarang.requestFocus();
                EditText txtCatatan = dialogView.findViewById(R.id.tambah_catatan);

                //button
                LinearLayout btnKurang = dialogView.findViewById(R.id.kurang_barang);
                final LinearLayout btnTambah = dialogView.findViewById(R.id.tambah_barang);

                LinearLayout layoutAddOn = dialogView.findViewById(R.id.add_on);
                // Add-ons cannot be changed here; udpateData keeps the stored add-ons and only
                // re-adds their total.
                layoutAddOn.setVisibility(View.GONE); //tidak dapat ubah add-on

                CheckBox checkCatatan = dialogView.findViewById(R.id.checkBox4);
                Button btnLanjut = dialogView.findViewById(R.id.lanjut);
                Button btnHapus = dialogView.findViewById(R.id.hapus);

                GridViewItem gambar = dialogView.findViewById(R.id.gambar);
                gambar.setVisibility(View.GONE);

                //ambil stok barang
                if (stokBarang == 99999) {
                    //Unlimited Stok
                    stok_barang.setText("Unlimited");
                } else {
                    //menampilkan jumlah stok
                    stok_barang.setText((int) stokBarang + " item"); //item
                }

                //masukkan kedalam Dialog
                nama_barang.setText(namaBarang);
                tvKodeBarang.setText(kodeBarang);
                txtHargaJual.setText(hargaJual);
                txtCatatan.setText(catatan);

                //cek catatan
                if (catatan.equals("")) {
                    checkCatatan.setChecked(false); //checkbox tidak dicentang
                } else {
                    checkCatatan.setChecked(true); //checkbox dicentang
                    txtCatatan.setVisibility(View.VISIBLE); //catatan ditampilkan
                }

                //jumlah barang
                txtJumlahBarang.setText(String.valueOf(jumlahDipesan));

                //fungsi tambah
                if (Integer.parseInt(txtJumlahBarang.getText().toString()) >= stokBarang) { //jumlah barang saad ini = stok barang tersedia
                    // Alpha only dims the button. The click handlers below check the stock limit
                    // themselves.
                    btnTambah.setAlpha((float) 0.1); //button tambah di disabled (Tampilan)
                } else {
                    btnTambah.setAlpha(1); //button tambah di enabled (Tampilan)
                }

                // Unchecking also clears the note text, so Lanjut then saves an empty note.
                checkCatatan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            txtCatatan.setVisibility(View.VISIBLE); //Catatan
                        } else {
                            txtCatatan.setVisibility(View.GONE); //Catatan
                            txtCatatan.setText("");
                        }
                    }
                });

                // Adds one only while the quantity is below stokBarang, and dims + once the stock
                // is reached. For example, with stock 5, quantity 4 becomes 5 and + fades; a
                // further click does nothing.
                btnTambah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        double jumlah = Double.parseDouble(txtJumlahBarang.getText().toString());
                        if (jumlah < stokBarang) {
                            jumlah = jumlah + 1;

                            btnKurang.setAlpha(1); //button kurang di enabled (Tampilan)

                            if (jumlah == stokBarang) {
                                btnTambah.setAlpha((float) 0.1); //button tambah di disabled (Tampilan)
                            } else {
                                btnTambah.setAlpha(1); //button tambah di enabled (Tampilan)
                            }

                            // The new value is written back as text, which the next click parses
                            // with Double.parseDouble and Lanjut parses with Integer.parseInt.
                            txtJumlahBarang.setText(CurrencyFormater.curNumber(context, jumlah).replace(",", "."));
                        }
                    }
                });

                // Subtracts one only if the result stays above zero, so the quantity never drops
                // below 1. For example, 2 becomes 1 and − fades; a click at 1 is ignored.
                btnKurang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        double jumlah = Double.parseDouble(txtJumlahBarang.getText().toString());
                        jumlah = jumlah - 1;

                        if (jumlah > 0) {
                            if (jumlah <= 1) { //jika jumlah sisa 1 atau 0
                                btnKurang.setAlpha((float) 0.1); //button kurang di disabled (Tampilan)
                            }

                            //cek sisa stok
                            if (jumlah < stokBarang) {
                                btnTambah.setAlpha(1); //button tambah di enabled (Tampilan)
                            }

                            txtJumlahBarang.setText(CurrencyFormater.curNumber(context, jumlah).replace(",", "."));
                        }
                    }
                });

                // Deletes the row, which may also remove the whole order, and then closes the
                // dialog. This path does not check statusPesanan.
                btnHapus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //mendapatkan coloum document
                        DocumentSnapshot documentSnapshot = getSnapshots().getSnapshot(holder.getAdapterPosition());
                        //hapus data Firestore
                        deleteData(documentSnapshot.getId());
                        dialog.dismiss();
                    }
                });

                // The quantity text must parse as an int. A value above the stock shows a toast
                // and keeps the dialog open. Otherwise the quantity and note are saved and the
                // dialog closes.
                btnLanjut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //bandingkan dengan stok barang
                        if (Integer.parseInt(txtJumlahBarang.getText().toString()) > (int) stokBarang) {
                            //Toast, jumlah dibatasi dengan stok barang
                            Toast.makeText(context, "Stok tidak cukup", Toast.LENGTH_SHORT).show();
                        } else {
                            //mendapatkan coloum document
                            DocumentSnapshot documentSnapshot = getSnapshots().getSnapshot(holder.getAdapterPosition());
                            //update data Firestore
                            udpateData(documentSnapshot.getId(), txtJumlahBarang.getText().toString(), txtCatatan.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });

                dialog.setView(dialogView);
                dialog.show();
            }
        });

        //tombol hapus
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //mendapatkan coloum document
                DocumentSnapshot documentSnapshot = getSnapshots().getSnapshot(holder.getAdapterPosition());

                if (statusPesanan == 2) {
                    //Tidak dapat dirubah jika pesanan telah selesai
                    Toast.makeText(context, "Data pesanan yang telah selesai tidak dapat diubah", Toast.LENGTH_SHORT).show();
                } else {
                    //hapus
                    deleteData(documentSnapshot.getId());
                }
            }
        });
    }

    /**
     * Reads the row once, then writes the new quantity, note and a recomputed sub_total. The write
     * happens only inside the read's success callback, so a failed read changes nothing.
     */
    private void udpateData(String idDocument, String banyak_barang, String catatan) {
        SharedPreferences preferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String idToko = preferences.getString("id_toko", "0");

        FirebaseFirestore db = FirebaseFirestore.getInstance();

        db.collection(idToko).document(docID).collection("DetailPesanan").document(idDocument).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                //Hitung nilai sub total
                Double hargaAddon = 0.0;
                //jika mendapatkan data
                try {
                    //add-on
                    String addOn = documentSnapshot.getString("add_on");
                    //membuat json array
                    JSONArray jsonArray = new JSONArray(addOn);
                    // Logs the parsed add-on array and its length before summing.
                    Log.d("hargaAddon_0", "" + jsonArray + jsonArray.length());
                    //search
                    for (int i = 0; i < jsonArray.length(); i++) {
                        //harga Add-On
                        Double hargaAddOn = jsonArray.getJSONObject(i).getDouble("sub_total");
                        //total harga add-on
                        hargaAddon = hargaAddon + hargaAddOn;
                    }
                } catch (Exception e) {
                    // Any failure here, including a missing add_on field, is logged and leaves the
                    // add-on total at 0.0, so the subtotal is still written.
                    Log.d("documentSnapshot_addon", e.getMessage());
                }

                //mendapatkan nilai harga utama
                double hargaDiskon = documentSnapshot.getLong("diskon").intValue(); //diskon
                // diskon and harga_jual must exist as whole numbers, because getLong is unboxed
                // directly. hargaDiskon is a double, so the division below keeps fractions instead
                // of truncating to zero.
                double hargaUtama = documentSnapshot.getLong("harga_jual").intValue();
                // Turns the percentage into an amount off one unit. For example, diskon 10 on
                // harga_jual 10000 gives 1000, leaving a unit price of 9000.
                hargaDiskon = hargaDiskon / 100 * hargaUtama;

                //jadikan double dan kurangkan dengan harga diskon
                hargaUtama = hargaUtama - hargaDiskon;

                // Add-ons are added once, not per unit. Continuing the example, quantity 3 gives
                // 27000, and add-ons of 2000 make 29000.
                double subTotal = hargaUtama * Integer.parseInt(banyak_barang);
                subTotal = subTotal + hargaAddon; //total

                //update di Firestore
                db.collection(idToko).document(docID).collection("DetailPesanan").document(idDocument)
                        .update("banyak_barang", Integer.parseInt(banyak_barang), "catatan", catatan, "sub_total", subTotal)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // Both outcomes are only logged; the list picks up the new values
                                // from its snapshot listener.
                                Log.d("Firebase:", "Document Update Successfully");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.d("Firebase:", "Can't updated document, " + e.getMessage());
                            }
                        });
            }
        });
    }

    /**
     * Deletes one row, then on success reads the remaining rows of the same order. Those two steps
     * run in order through nested callbacks.
     */
    private void deleteData(String idDocument) {
        SharedPreferences preferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String idToko = preferences.getString("id_toko", "0");

        FirebaseFirestore db = FirebaseFirestore.getInstance();

        //hapus data
        db.collection(idToko).document(docID).collection("DetailPesanan").document(idDocument).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("Firebase:", "Data Deleted Successfully");

                // Reads the remaining items once, and when there are none removes the parent
                // order.
                db.collection(idToko).document(docID).collection("DetailPesanan").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot value) {
                        // An empty subcollection means the deleted row was the order's last item.
                        if (value.size() == 0) { //Jika size = 0
                            // Removes the order document itself; success and failure are only
                            // logged.
                            db.collection(idToko).document(docID).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d("Firebase:", "Document Deleted Successfully");
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.d("Firebase:", "Can't deleted document, " + e.getMessage());
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public DetailPesananAdapter.DetailPesananHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates adapter_detail_transaksi without attaching it, leaving the RecyclerView to
        // attach the row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_detail_transaksi, parent, false);
        context = parent.getContext();
        return new DetailPesananHolder(v);
    }

    /**
     * Caches each row's views once, so binding does not repeat findViewById.
     */
    class DetailPesananHolder extends RecyclerView.ViewHolder {

        LinearLayout btnDelete;
        TextView tvNamaBarang, tvCatatan, tvItem, tvSubTotal, tvAddOn, tvJumlahDipesan;
        ImageView iCentang;

        public DetailPesananHolder(@NonNull View itemView) {
            super(itemView);

            btnDelete = itemView.findViewById(R.id.btn_delete);
            tvNamaBarang = itemView.findViewById(R.id.tv_nama_barang);
            tvItem = itemView.findViewById(R.id.tv_item);
            tvSubTotal = itemView.findViewById(R.id.tv_subtotal);
            tvAddOn = itemView.findViewById(R.id.tv_addon);
            tvJumlahDipesan = itemView.findViewById(R.id.jumlah_dipesan);
            tvCatatan = itemView.findViewById(R.id.tv_catatan);
            iCentang = itemView.findViewById(R.id.centang);
        }
    }
}
