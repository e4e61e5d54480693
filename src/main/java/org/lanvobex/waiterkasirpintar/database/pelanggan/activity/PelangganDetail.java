/*
 * Shows one customer read from the local SQLite store by the numeric id in the "KEY" extra:
 * contact fields, a profile image from external storage, and transaction totals from
 * ModelTransaksi. Controls and totals are hidden when the "shared_role" preferences hold 0.
 * onCreate parses the customer's stored JSON for the server id and username, which go to the edit
 * screen and into the delete request. Deleting marks the local row, then sends a GET whose success
 * callback removes it. onResume reloads and redraws, so edits appear on return. A separate
 * picker-then-UCrop path previews a square image and can copy it to external storage.
 */
package org.lanvobex.waiterkasirpintar.database.pelanggan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.AlertDialogCustom;
import org.lanvobex.waiterkasirpintar.config.Config;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.config.CustomToast;
import org.lanvobex.waiterkasirpintar.config.LogData;
import org.lanvobex.waiterkasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.waiterkasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksi;

public class PelangganDetail extends AppCompatActivity {
    /**
     * Output of the last crop, set in onActivityResult and read by simpan when the image is copied
     * to external storage.
     */
    Uri resultUri;
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    ImageView imageView;
    /**
     * Server-side id and username taken from the customer's JSON in decodeJsonPelanggan. Both stay
     * null if the JSON is null or lacks the keys; id can be set while username stays null if only
     * username is missing.
     */
    String id_pelanggan,username;
    /**
     * Local row id as a string from the "KEY" extra. onCreate and onResume both pass it to
     * Integer.parseInt, so it must hold a decimal integer.
     */
    String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            value = extra.getString("KEY");
        }

        setContentView(R.layout.database_pelanggan_detail);

        ModelPelanggan modelPelanggan = new ModelPelanggan(this);
        // Final so the click listeners below can use it. They keep this snapshot, not the row
        // onResume reloads later.
        final DataPelanggan dataPelanggan = modelPelanggan.findById(Integer.parseInt(value));

        decodeJsonPelanggan(dataPelanggan.getData());

        // Must be looked up before showDataPelangan, because that method loads the profile image
        // into this view.
        imageView = findViewById(R.id.gambar_profile);

        showDataPelangan(dataPelanggan);

        LinearLayout hapus = findViewById(R.id.hapus);
        SharedPreferences sharedPreferences2 = getSharedPreferences("shared_role", MODE_PRIVATE);
        // getInt defaults to 1, so a missing flag means allowed and only an explicit 0 hides the
        // button. INVISIBLE keeps the button's layout space.
        if(sharedPreferences2.getInt("hapus_pelanggan",1)==0){
            hapus.setVisibility(View.INVISIBLE);
        }else{
            hapus.setVisibility(View.VISIBLE);
        }
        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialogCustom ad = new AlertDialogCustom(PelangganDetail.this);
                ad.konfirmasi(
                        getResources().getString(R.string.database_sub_barang_peringatan),
                        getResources().getString(R.string.database_sub_barang_yakin_untuk_menghapus_barang),
                        R.drawable.dustbin,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ModelPelanggan m = new ModelPelanggan(PelangganDetail.this);
                                // The local row is marked deleted (data_update 3, hidden) and its
                                // status set to 2 before the server is asked. The server response
                                // later sets status 3 and removes the row.
                                m.update(dataPelanggan.getId(), 3);
                                m.updateStatus(dataPelanggan.getEmail(), 2);

                                // The request is queued before finish(), so its callback still
                                // runs afterwards and updates the local store by email.
                                hapusPelanggan(dataPelanggan.getEmail());

                                PelangganDetail.this.finish();
                                CustomToast customToast = new CustomToast();
                                customToast.warning(PelangganDetail.this, "Data terhapus", Gravity.TOP);
                                ad.dismiss();
                            }
                        },
                        getResources().getString(R.string.database_sub_barang_iya),
                        getResources().getString(R.string.database_sub_barang_tidak));
            }
        });

        LinearLayout edit = findViewById(R.id.edit);
        SharedPreferences sharedPreferences = getSharedPreferences("shared_role", MODE_PRIVATE);
        // Same rule as the delete flag: absent means 1 (shown), and only 0 hides the edit button.
        if(sharedPreferences.getInt("edit_pelanggan",1)==0){
            edit.setVisibility(View.INVISIBLE);
        }else{
            edit.setVisibility(View.VISIBLE);
        }
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PelangganDetail.this, PelangganEdit.class);
                // The local id goes as a string, alongside the server id and username parsed from
                // JSON, which may be null.
                intent.putExtra("KEY",""+dataPelanggan.getId());
                intent.putExtra("ID_USER",id_pelanggan);
                intent.putExtra("USERNAME",username);
                PelangganDetail.this.startActivity(intent);
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        showActionBar();

    }


    /**
     * Example: {"pelanggan":{"id":"7","username":"ani"}} sets id_pelanggan to "7" and username to
     * "ani". A null string is skipped, and a JSONException is only printed.
     */
    private void decodeJsonPelanggan(String string){
        if(string!=null){
            try {
                JSONObject jsonObject = new JSONObject(string);
                JSONObject jsonPelanggan = jsonObject.getJSONObject("pelanggan");

                id_pelanggan = jsonPelanggan.getString("id");
                username = jsonPelanggan.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hex-encodes the MD5 digest of the string's default-charset bytes into 32 lowercase
     * characters. If MD5 is unavailable it falls through and returns "".
     */
    public final static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0..255, so byte -1 becomes "ff"
                // rather than a sign-extended "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit values so every byte takes two characters, e.g. byte 10 gives
                // "a", which becomes "0a".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Runs from onCreate and again from every onResume. The list click listeners are therefore
     * reassigned each time, and all texts reflect the row passed in.
     */
    private void showDataPelangan(DataPelanggan dataPelanggan) {

        TextView txtNama = findViewById(R.id.txtNama);
        TextView txtEmail = findViewById(R.id.txtEmail);
        TextView txtTelepon = findViewById(R.id.txtTelepon);
        TextView txtAlamat = findViewById(R.id.txtAlamat);
        TextView txtJumlahKredit = findViewById(R.id.txtJumlahKredit);
        TextView txtJumlahTranasksi = findViewById(R.id.txtJumlahTransaksi);
        TextView txtJumlahKeuntungan = findViewById(R.id.txtJumlahKeuntungan);
        TextView txtJumlahPendapatan = findViewById(R.id.txtJumlahPendapatan);
        TextView txtTotalKredit = findViewById(R.id.txtTotalKredit);

        LinearLayout listTransaksi = findViewById(R.id.list_transaksi);
        LinearLayout listKredit = findViewById(R.id.list_kredit);

        final ModelTransaksi m = new ModelTransaksi(this);

        listTransaksi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PelangganDetail.this, PelangganDetailTransaksi.class);
                intent.putExtra("KEY", ""+dataPelanggan.getEmail());
                intent.putExtra("TIPE", "tunai");
                PelangganDetail.this.startActivity(intent);
            }
        });
        listKredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PelangganDetail.this, PelangganDetailTransaksi.class);
                intent.putExtra("KEY", ""+dataPelanggan.getEmail());
                intent.putExtra("TIPE", "kredit");
                PelangganDetail.this.startActivity(intent);
            }
        });

        // The image file is named by the MD5 hex of the email, giving <external
        // storage>/KasirPintar/Pelanggan/Gambar/<32 hex chars>.png.
        String namaGambaruser=md5(dataPelanggan.getEmail());
        String path=  Environment.getExternalStorageDirectory()+"/KasirPintar/Pelanggan/Gambar/"+namaGambaruser+".png";
        try{
            // Disk and memory caching are both off, so a file rewritten at the same path is shown
            // fresh instead of from Glide's cache. Load exceptions are caught and ignored, leaving
            // the view as it was.
            Glide.with(this).load(path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE )
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(imageView);
        }catch (Exception e){

        }

        txtNama.setText(dataPelanggan.getNama());
        txtEmail.setText(dataPelanggan.getEmail());
        txtTelepon.setText(dataPelanggan.getNoTelepon());
        txtAlamat.setText(dataPelanggan.getAlamat());
        // The credit count and remaining credit are always shown. The three totals below each
        // depend on their own role flag.
        txtJumlahKredit.setText("Tot. piutang : "+String.valueOf(m.jumlahKreditPelanggan(dataPelanggan.getEmail()))+" kali");
        txtTotalKredit.setText("Tot. sisa piutang : "+CurrencyFormater.cur(this, m.jumlahTotalKreditPelanggan(dataPelanggan.getEmail())));


        SharedPreferences sharedPreferences = getSharedPreferences("shared_role", MODE_PRIVATE);
        // A role flag of 0 replaces the number with "No Access". A missing flag defaults to 1 and
        // shows the value.
        if(sharedPreferences.getInt("laporan_jumlah_transaksi",1)==0){
            txtJumlahTranasksi.setText("Tot. semua transaksi : No Access");
        }else{
            txtJumlahTranasksi.setText("Tot. semua transaksi : "+String.valueOf(m.jumlahTransaksiPelanggan(dataPelanggan.getEmail()))+" kali");
        }


        if(sharedPreferences.getInt("laporan_keuntungan",1)==0){
            txtJumlahKeuntungan.setText("Tot. semua keuntungan : No Access");
        }else{
            txtJumlahKeuntungan.setText("Tot. semua keuntungan : "+CurrencyFormater.cur(this, m.jumlahTotalKeuntunganPelanggan(dataPelanggan.getEmail())));
        }


        if(sharedPreferences.getInt("laporan_pendapatan",1)==0){
            txtJumlahPendapatan.setText("Tot. semua pendapatan : No Access");
        }else{
            txtJumlahPendapatan.setText("Tot. semua pendapatan : "+CurrencyFormater.cur(this, m.jumlahTotalPendapatanPelanggan(dataPelanggan.getEmail())));
        }
    }

    /**
     * Copies the cropped image from resultUri to a file named by the customer's kode, then inserts
     * the row through ModelPelanggan.
     */
    private void simpan(DataPelanggan pelanggan) {

        savebitmap(resultUri, pelanggan.getKode());
        ModelPelanggan modelPelanggan = new ModelPelanggan(this);
        modelPelanggan.create(pelanggan);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two-stage flow: the picker result starts the crop, and the crop result is stored in
        // resultUri and previewed.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                if (data.getData() != null) {
                    startCropActivity(data.getData());
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // Kept for later saving. The preview uses the same no-cache Glide settings as the
                // profile image.
                resultUri = UCrop.getOutput(data);
                Glide.with(this).load(resultUri)
                        .diskCacheStrategy(DiskCacheStrategy.NONE )
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(imageView);
            }
        }
    }

    private void tambahGambar() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The result comes back to onActivityResult with REQUEST_SELECT_PICTURE (1).
        startActivityForResult(Intent.createChooser(intent, "choose image"), REQUEST_SELECT_PICTURE);
    }


    private void startCropActivity(Uri data) {
        // Each crop writes to the same cache file "SampleCropImage", overwriting the previous one.
        // The 1:1 ratio forces a square.
        UCrop uCrop = UCrop.of(data, Uri.fromFile(new File(getCacheDir(), "SampleCropImage")))
                .withAspectRatio(1, 1);

        UCrop.Options o = new UCrop.Options();
        o.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        o.setActiveWidgetColor(getResources().getColor(R.color.colorAccent));
        o.setToolbarColor(getResources().getColor(R.color.colorPrimary));

        uCrop.withOptions(o);
        uCrop.start(PelangganDetail.this);
    }


    /**
     * Creates the folder tree if needed and copies the URI's stream into <root>/<namaFile>.png in
     * 1024-byte chunks. Exceptions are swallowed, so the file may be partial or absent. Streams
     * are closed in finally.
     */
    private File savebitmap(Uri uri, String namaFile) {
        String root = Environment.getExternalStorageDirectory().toString()+"/KasirPintar/Pelanggan/Gambar";
        InputStream in = null;
        OutputStream output = null;
        byte buffer[] = new byte[1024];
        File folder_produk = new File(root);
        File folder_img = null;
        folder_produk.mkdirs();
        File imgFile = new File(namaFile+".png");
        if (imgFile.exists()) {
            imgFile.delete();
            folder_img = new File(root, namaFile + ".png");
        } else {
            folder_img = new File(root, namaFile + ".png");
        }

        try {
            int read = 0;
            in = getContentResolver().openInputStream(uri);
            output = new FileOutputStream(folder_img);

            while ((read = in.read(buffer)) > 0) {
                // Copying only the bytes read means a short final chunk, e.g. 300 of 1024, writes
                // 300 bytes and no leftovers from the previous read.
                byte[] section = Arrays.copyOfRange(buffer, 0, Math.max(0, read));
                output.write(section);
            }
        } catch (Exception e) {

        } finally {
            try {
                if (in != null) in.close();
                if (output != null) output.close();
            } catch (IOException e) {
            }
        }
        // The target File is returned whether or not the copy succeeded.
        return folder_img;
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ModelPelanggan modelPelanggan = new ModelPelanggan(this);
        // Re-reads the row so changes saved in PelangganEdit show on return. It also runs right
        // after onCreate, so the first display is drawn twice.
        DataPelanggan dataPelanggan = modelPelanggan.findById(Integer.parseInt(value));

        showDataPelangan(dataPelanggan);
    }
    /**
     * Sends GET <base url>delete/pelanggan/<token>/<id_pelanggan>. The token comes from the
     * "myloginapp" preferences and falls back to "-" if no token is stored.
     */
    public void hapusPelanggan(final String email) {
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "-");

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = Config.getUrl(this) + "delete/pelanggan/" + token + "/" + id_pelanggan;
        // the token is masked so it never reaches the log
        LogData.d("data_json", Config.getUrl(this) + "delete/pelanggan/***/" + id_pelanggan);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ModelPelanggan modelPelanggan = new ModelPelanggan(PelangganDetail.this);
                        // On success the status becomes 3 and the local row with this email is
                        // removed.
                        modelPelanggan.updateStatus(email, 3);
                        modelPelanggan.delete(email);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }

        );
        requestQueue.add(jsonObjectRequest);
    }
}
