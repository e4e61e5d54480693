/*
 * Turns JSON payloads from synchronisation into rows in the app's local SQLite models and into
 * SharedPreferences entries. For transactions, items, customers, discounts, taxes and suppliers, a
 * public method stores the payload in the shared data_json field and starts a matching AsyncTask.
 * That task parses the payload again off the UI thread and inserts records from the array
 * elements. It reports an n/total count to an optional ProgressBar and TextView, and passes the
 * data_json value to a TaskListener when done. Staff and store payloads are decoded synchronously
 * on the caller's thread and returned directly. Some decoders empty their table first so a pull
 * replaces local rows, while others only add rows.
 */
package org.lanvobex.waiterkasirpintar.sinkronisasi;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.config.LogData;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.database.diskon.model.DataDiskon;
import org.lanvobex.waiterkasirpintar.database.diskon.sqlite.ModelDiskon;
import org.lanvobex.waiterkasirpintar.database.kategori.sqlite.ModelKategoriBarang;
import org.lanvobex.waiterkasirpintar.database.pajak.model.DataPajak;
import org.lanvobex.waiterkasirpintar.database.pajak.sqlite.ModelPajak;
import org.lanvobex.waiterkasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.waiterkasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.waiterkasirpintar.database.supplier.model.DataSupplier;
import org.lanvobex.waiterkasirpintar.database.supplier.sqlite.ModelSupplier;
import org.lanvobex.waiterkasirpintar.staff.model.DataStaff;
import org.lanvobex.waiterkasirpintar.staff.sqlite.ModelStaff;
import org.lanvobex.waiterkasirpintar.toko.model.DataToko;
import org.lanvobex.waiterkasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksi;

/**
 * Each instance holds one Context, used for every model and for the myloginapp preferences, and
 * one data_json slot that all the async decoders share.
 */
public class DecodeJSON {
    private Context context;
    /**
     * Written by each public decode method just before execute() and read later by the task's
     * onPreExecute and doInBackground, so a task parses whatever string this field holds when
     * those callbacks run.
     */
    String data_json;

    public DecodeJSON(Context context) {
        this.context = context;
    }

    /**
     * Starts the transaction-report import with an empty listener. Because that listener is not
     * null, onPostExecute still raises the laporan_transaksi_update flag.
     */
    public void jsonDecodeLaporanSinkronisasi(String data_json){
        this.data_json = data_json;
        new JSONParseLaporan(new TaskListener() {
            @Override
            public void onFinished(String result) {
            }
        }).execute();
    }
    /**
     * Listener-only variant: the task has no widgets, so no progress is shown. If the caller
     * passes null, the completion flag is never written.
     */
    public void jsonDecodeLaporanSinkronisasi(TaskListener listener, String data_json){
        this.data_json = data_json;
        new JSONParseLaporan(listener).execute();
    }

    /**
     * Variant that drives the given ProgressBar and TextView as n/total while rows are inserted,
     * then calls the listener.
     */
    public void jsonDecodeLaporanSinkronisasi(ProgressBar progressBar, TextView textView,String data_json, TaskListener listener){
        this.data_json = data_json;
        new JSONParseLaporan(progressBar, textView, listener).execute();
    }

    /**
     * Imports the transaction-report payload. It expects an array whose elements are themselves
     * arrays, and only the first object of each inner array is read.
     */
    private class JSONParseLaporan extends AsyncTask<String, Integer, String> {
        JSONArray transaksi;
        private ProgressBar progressBar;
        private TextView textView;
        private final TaskListener taskListener;
        /**
         * Element count used as the denominator of the progress text. It stays 0 when the widgets
         * are absent, but onProgressUpdate then returns early anyway.
         */
        int panjang_data = 0;

        public JSONParseLaporan(ProgressBar progressBar, TextView textView, TaskListener listener) {
            this.taskListener = listener;
            this.progressBar = progressBar;
            this.textView = textView;
        }
        public JSONParseLaporan(TaskListener listener) {
            this.taskListener = listener;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The array is parsed and assigned before any widget call. With the listener-only
            // constructor the widget calls fail into this catch, and the parsed array is simply
            // not used later.
            try {
                transaksi = new JSONArray(data_json);
                progressBar.setMax(transaksi.length());
                panjang_data = transaksi.length();
                textView.setText("0/"+transaksi.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // doInBackground parses data_json again on its own instead of reusing the transaksi
            // field. An invalid payload throws JSONException here and nothing is inserted.
            if (data_json != null) {
                try {
                    JSONArray transaksi = new JSONArray(data_json);
                    ModelTransaksi modelTransaksi = new ModelTransaksi(context);
                    for (int a = 0; a < transaksi.length(); a++) {
                        // Each record's "data" field is itself a JSON string, and data_detail is
                        // parsed from it. All the transaction fields below are read from that
                        // inner object.
                        JSONObject result = transaksi.getJSONArray(a).getJSONObject(0);
                        String data = result.getString("data");
                        JSONObject data_detail = new JSONObject(data);
                        String timestamp ="";
                        // With no timestamp, the first 14 characters of id_struck are split as
                        // YYYYMMDDhhmmss and rebuilt as "YYYY-MM-DD hh:mm:ss". For this to work
                        // id_struck must have at least 14 characters.
                        if(data_detail.isNull("timestamp")){
                            timestamp = result.getString("id_struck").substring(0,4)+"-"+result.getString("id_struck").substring(4,6)+"-"+result.getString("id_struck").substring(6,8)+" "+result.getString("id_struck").substring(8,10)+":"+result.getString("id_struck").substring(10,12)+":"+result.getString("id_struck").substring(12,14);
                        }else{
                            timestamp =  data_detail.getString("timestamp");
                        }

                        // Defaults for absent or JSON-null keys: empty strings, zero amounts and
                        // "tunai" as the payment type.
                        String data_transaksi = "";
                        double total = 0;
                        double untung = 0;
                        String email_pelanggan = "";
                        String nama_pelanggan = "";
                        String jatuh_tempo = "";
                        String tipe_pembayaran = "tunai";
                        String email_kasir = "";
                        String nama_kasir = "";
                        double value_diskon = 0;
                        double diskon = 0;
                        double value_pajak = 0;
                        double pajak = 0;
                        // When data_transaksi is present, the whole inner "data" string is stored,
                        // not just the data_transaksi entry.
                        if(!data_detail.isNull("data_transaksi")){
                            data_transaksi =  data;
                        }
                        if(!data_detail.isNull("total")){
                            total =  data_detail.getDouble("total");
                        }
                        // Without a stored untung, the profit is rebuilt by summing sub_untung
                        // over the data_transaksi entries. For example, two lines with sub_untung
                        // 1500 and 2500 give 4000. That path requires data_transaksi to be
                        // present.
                        if(!data_detail.isNull("untung")){
                            untung =  data_detail.getDouble("untung");
                        }else{
                            untung = 0;
                            JSONArray array_untung = new JSONArray(data_detail.getString("data_transaksi"));
                            for (int b = 0; b < array_untung.length(); b++) {
                                untung += array_untung.getJSONObject(b).getDouble("sub_untung");
                            }
                        }
                        if(!data_detail.isNull("email_pelanggan")){
                            email_pelanggan =  data_detail.getString("email_pelanggan");
                        }
                        if(!data_detail.isNull("nama_pelanggan")){
                            nama_pelanggan =  data_detail.getString("nama_pelanggan");
                        }
                        if(!data_detail.isNull("jatuh_tempo")){
                            jatuh_tempo =  data_detail.getString("jatuh_tempo");
                        }
                        if(!data_detail.isNull("tipe_pembayaran")){
                            tipe_pembayaran =  data_detail.getString("tipe_pembayaran");
                        }
                        if(!data_detail.isNull("email_kasir")){
                            email_kasir =  data_detail.getString("email_kasir");
                        }
                        if(!data_detail.isNull("nama_kasir")){
                            nama_kasir =  data_detail.getString("nama_kasir");
                        }
                        // The try lets a non-numeric value_diskon leave 0 without aborting the
                        // record. A non-numeric diskon or pajak, by contrast, throws JSONException
                        // and stops the whole loop, leaving only the rows inserted before it.
                        if(!data_detail.isNull("value_diskon")){
                            try {
                                value_diskon = data_detail.getDouble("value_diskon");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(!data_detail.isNull("diskon")){
                            diskon =  data_detail.getDouble("diskon");
                        }
                        if(!data_detail.isNull("value_pajak")){
                            try {
                                value_pajak = data_detail.getDouble("value_pajak");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(!data_detail.isNull("pajak")){
                            pajak =  data_detail.getDouble("pajak");
                        }
                        // Each record goes to createSinkron with 0 and 1 in the fixed positions
                        // shown. One bad record ends the loop, but earlier inserts stay in place.
                        modelTransaksi.createSinkron(new DataTransaksi(0,timestamp,data_transaksi,total,untung,1,email_pelanggan,nama_pelanggan,jatuh_tempo,tipe_pembayaran,email_kasir,nama_kasir,value_diskon,diskon,value_pajak,pajak));
                        // Reports a 1-based count, so the last element of n items shows n/n.
                        publishProgress(a+1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The raw input is returned whether or not parsing succeeded, and it becomes the
            // listener's result.
            return data_json;
        }

        @Override
        protected void onPostExecute(String result) {
            // The listener runs before the flag is committed. commit() writes synchronously on the
            // UI thread, so the flag is stored by the time this method returns.
            if (taskListener != null) {
                taskListener.onFinished(result);
                SharedPreferences settings = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("laporan_transaksi_update", true);
                editor.commit();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // setting progress count
            if (progressBar != null) {
                // Only the progressBar is null-checked. The TextView is assumed to be supplied
                // together with it, which only the three-argument constructor does.
                progressBar.setProgress(values[0]);
                textView.setText(values[0]+"/"+panjang_data);
            }
        }

    }

    /**
     * Completion callback fired on the UI thread from onPostExecute. It receives the data_json
     * value the task returned.
     */
    public interface TaskListener {
        void onFinished(String result);
    }

    //Start Barang
    public void jsonDecodeBarangSinkronisasi(String data_json){
        // Item import with a no-op listener and no widgets.
        this.data_json = data_json;
        new JSONParse(new TaskListener() {
            @Override
            public void onFinished(String result) {
            }
        }).execute();
    }
    public void jsonDecodeBarangSinkronisasi(ProgressBar progressBar, TextView textView,String data_json,TaskListener listener){
        this.data_json = data_json;
        new JSONParse(progressBar,textView,listener).execute();
    }

    /**
     * Listener-only item import. It shows no progress, and a null listener just skips the
     * callback.
     */
    public void jsonDecodeBarangSinkronisasi(TaskListener listener,String data_json){
        this.data_json = data_json;
        new JSONParse(listener).execute();
    }

    /**
     * Imports items and rebuilds the item-category table from them.
     */
    private class JSONParse extends AsyncTask<String, Integer, String> {
        JSONArray array_barang;
        private ProgressBar progressBar;
        private TextView textView;
        private final TaskListener taskListener;
        int panjang_data = 0;

        public JSONParse(ProgressBar progressBar, TextView textView, TaskListener listener) {
            this.taskListener = listener;
            this.progressBar = progressBar;
            this.textView = textView;
        }
        public JSONParse(TaskListener listener) {
            this.taskListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The array is assigned before the widget calls, so array_barang is set even when the
            // listener-only constructor leaves the widgets null and those calls land in the catch.
            // doInBackground depends on this field.
            try {
                array_barang = new JSONArray(data_json);
                progressBar.setMax(array_barang.length());
                panjang_data = array_barang.length();
                textView.setText("0/"+array_barang.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // Unlike the other tasks, this one reuses the array parsed in onPreExecute. It skips
            // all work when that parse failed.
            if (array_barang != null) {
                try {
                    ArrayList<String> list_data_kategori = new ArrayList<>();
                    ModelBarang modelBarang = new ModelBarang(context);
                    ModelKategoriBarang modelKategoriBarang = new ModelKategoriBarang(context);
                    // The category table is emptied, but the item table is not. Items are added
                    // through createPull, and the categories are rebuilt from this payload alone.
                    modelKategoriBarang.hapus_table();
                    for (int a = 0; a < array_barang.length(); a++) {
                        JSONObject result = array_barang.getJSONObject(a);
                        // A DataBarang is built for every element, soft-deleted ones included, so
                        // a missing key throws JSONException and ends the loop even for rows that
                        // would be skipped. The discount text goes through convertDiskon, and the
                        // three free-text stock, log and wholesale fields go through
                        // changeNullValue.
                        DataBarang dataBarang = new DataBarang(result.getDouble("stok"),
                                result.getDouble("harga_beli"),
                                result.getDouble("harga_jual"),
                                convertDiskon(result.getString("diskon")),
                                result.getInt("soft_delete"),
                                result.getString("kode_barang"),
                                result.getString("nama_barang"),
                                result.getString("kategori"),
                                result.getString("berat_dan_satuan"),
                                result.getString("letak_rak"),
                                result.getString("keterangan"),
                                changeNullValue(result.getString("data_stok")),
                                changeNullValue(result.getString("log_barang")),
                                changeNullValue(result.getString("harga_grosir")),
                                result.getInt("barang_jasa"),
                                result.getString("bahan_baku"),
                                result.getString("paket"));
                        // Only rows with soft_delete 0 are stored and contribute categories. Rows
                        // with any other value are dropped silently.
                        if(result.getInt("soft_delete")==0){
                            modelBarang.createPull(dataBarang);
                            // Category names are trimmed and deduplicated. Blank names and the
                            // literal text "null" are ignored, so " Drinks " and "Drinks" count as
                            // one.
                            if(!result.getString("kategori").trim().equals("") && !result.getString("kategori").trim().equals("null")){
                                if(!list_data_kategori.contains(result.getString("kategori").trim())){
                                    list_data_kategori.add(result.getString("kategori").trim());
                                }
                            }
                        }


                        // Progress advances for skipped soft-deleted rows too, so the count always
                        // reaches the array length.
                        publishProgress(a + 1);

                    }
                    // Untuk memasukkan data kategori barang yang masuk
                    for(String input:list_data_kategori){
                        // Categories are written only after every item succeeds. A JSONException
                        // partway through leaves the category table empty while the earlier items
                        // remain.
                        modelKategoriBarang.createPull(input);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return data_json;
        }
        /**
         * Maps the four-letter text "null" to an empty string and returns any other value
         * unchanged.
         */
        private String changeNullValue(String data){
            if(data.equals("null")){
                data = "";
            }
            return data;
        }
        @Override
        protected void onPostExecute(String result) {
            if (taskListener != null) {
                taskListener.onFinished(result);
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // setting progress count
            if (progressBar != null) {
                progressBar.setProgress(values[0]);
                textView.setText(values[0]+"/"+panjang_data);
            }
        }

    }

    /**
     * Parses a discount string as a float, for example "12.5" gives 12.5. Non-numeric text such as
     * "null", or an empty string, falls back to 0.
     */
    private float convertDiskon(String data_diskon){
        float hasil = 0;
        try {
            hasil = Float.valueOf(data_diskon);
        } catch (Exception e) {
            // not a number: no discount
        }
        return hasil;
    }


    //Start Pelanggan
    public void jsonDecodePelangganSinkronisasi(ProgressBar progressBar, TextView textView,String data_json,TaskListener listener){
        // Customer import with progress widgets. The task empties the customer table first.
        this.data_json = data_json;
        new JSONParsePelanggan(progressBar,textView,listener).execute();
    }

    public void jsonDecodePelangganSinkronisasi(TaskListener listener,String data_json){
        this.data_json = data_json;
        new JSONParsePelanggan(listener).execute();
    }

    /**
     * Imports customers. Each array element wraps the customer fields under "pelanggan".
     */
    private class JSONParsePelanggan extends AsyncTask<String, Integer, String> {
        JSONArray array_pelanggan;
        private ProgressBar progressBar;
        private TextView textView;
        private final TaskListener taskListener;
        int panjang_data = 0;

        public JSONParsePelanggan(ProgressBar progressBar, TextView textView, TaskListener listener) {
            this.taskListener = listener;
            this.progressBar = progressBar;
            this.textView = textView;
        }
        public JSONParsePelanggan(TaskListener listener) {
            this.taskListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                array_pelanggan = new JSONArray(data_json);
                // This task, like the discount, tax and supplier tasks, guards the widget calls
                // with a null check instead of relying on the catch.
                if (progressBar != null) {
                    progressBar.setMax(array_pelanggan.length());
                    panjang_data = array_pelanggan.length();
                    textView.setText("0/"+array_pelanggan.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            if (data_json != null) {
                try {
                    JSONArray array_pelanggan = new JSONArray(data_json);
                    ModelPelanggan modelPelanggan = new ModelPelanggan(context);
                    // The table is cleared before parsing the elements, so a malformed element
                    // leaves only the customers inserted before it.
                    modelPelanggan.hapus_table();
                    for (int a = 0; a < array_pelanggan.length(); a++) {
                        // Memparsing data user
                        JSONObject result = array_pelanggan.getJSONObject(a).getJSONObject("pelanggan");
                        // The fields come from the nested "pelanggan" object. The last argument
                        // keeps the whole outer element as JSON text, and the first argument is
                        // the constant 1.
                        DataPelanggan dataPelanggan = new DataPelanggan(1,result.getString("name"),result.getString("username"),result.getString("email"),result.getString("no_hp"),result.getString("alamat"),array_pelanggan.getJSONObject(a).toString());
                        modelPelanggan.create(dataPelanggan);
                        publishProgress(a+1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return data_json;
        }

        @Override
        protected void onPostExecute(String result) {
            if (taskListener != null) {
                taskListener.onFinished(result);
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // setting progress count
            if (progressBar != null) {
                progressBar.setProgress(values[0]);
                textView.setText(values[0]+"/"+panjang_data);
            }
        }

    }

    //Start Staff
    public ArrayList<DataStaff> jsonDecodeStaff(String data_json){
        // Staff decoding runs synchronously on the caller's thread. It returns the parsed staff
        // list, which is empty for null input.
        ArrayList<DataStaff> list_staff = new ArrayList<>();
        if (data_json != null) {
            try {
                ModelStaff modelStaff = new ModelStaff(context);

                // The staff table is cleared before the payload is parsed, so invalid JSON leaves
                // the table empty and the returned list empty.
                modelStaff.hapus_table();
                JSONArray array_staff = new JSONArray(data_json);
                // Each staff object is added to the returned list and written to the table in the
                // same step, so the two match up to any failing element.
                for (int a = 0; a < array_staff.length(); a++) {
                    // Memparsing data user
                    JSONObject result = array_staff.getJSONObject(a);
                    DataStaff dataStaff = new DataStaff(result.getString("id"),result.getString("email"),
                            result.getString("name"), result.getString("alamat"), result.getString("no_hp"),
                            result.getString("username"),result.getString("type_login"),result.getString("gambar"),
                            result.getString("status_daftar"),result.getString("confirmation_code"),
                            result.getString("id_role"),result.getString("id_user"),result.getString("created_at"));
                    list_staff.add(dataStaff);
                    modelStaff.create(dataStaff);
                }

                // This runs only if every staff element parsed. id_role_other defaults to "0", and
                // in that case the filter keys are left unchanged.
                SharedPreferences settings = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                String id_role = settings.getString("id_role_other", "0");
                SharedPreferences.Editor editor_filter = settings.edit();
                // A non-zero id_role_other copies email_other and name_other into the staff filter
                // keys and sets filter_staff_int to 1. When those are missing, "-" is used.
                if(!id_role.equals("0")){
                    editor_filter.putString("filter_staff", settings.getString("email_other", "-"));
                    editor_filter.putString("filter_staff_nama", settings.getString("name_other", "-"));
                    editor_filter.putInt("filter_staff_int", 1);
                    editor_filter.apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list_staff;
    }

    //Start Toko
    public DataToko jsonDecodeToko(String data_json){
        // Decodes one store object on the calling thread. It returns null for null input or when a
        // required key before construction is missing.
        DataToko dataToko = null;
        if (data_json != null) {
            try {
                JSONObject result = new JSONObject(data_json);
                // Defaults used when the keys are absent or JSON null: subcategory 0 and stock
                // method "fifo".
                int subcategory = 0;
                String metode_akuntansi = "fifo";
                if(!result.isNull("bidang_sub_id")){
                    subcategory = result.getInt("bidang_sub_id");
                }
                if(!result.isNull("pengaturan_stok")){
                    metode_akuntansi = result.getString("pengaturan_stok");
                }
                // id is read as an int here but stored below as a string under id_toko. pajak and
                // modal must also be integers.
                dataToko = new DataToko(result.getInt("id"),result.getString("nama_toko"),result.getString("alamat_toko"),result.getString("pemilik_toko"),result.getString("telepon_toko"),
                        result.getString("motto"),result.getInt("pajak"), result.getInt("modal"),subcategory, metode_akuntansi,result.getString("username"));
                SharedPreferences settings = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // The editor collects all the values and applies them once at the end, so a
                // failure anywhere in between writes none of them.
                editor.putString("id_toko", result.getString("id"));
                editor.putString("toko_nama", result.getString("nama_toko"));
                editor.putString("toko_alamat", result.getString("alamat_toko"));
                editor.putString("toko_pemilik", result.getString("pemilik_toko"));
                editor.putString("toko_telepon", result.getString("telepon_toko"));
                editor.putInt("toko_subcategory", subcategory);
                editor.putString("toko_metode_akutansi", metode_akuntansi);
                editor.putString("toko_username", result.getString("username"));

                // The currency keys are read after DataToko is built. If one is missing, the
                // method still returns the store but skips apply(), so none of the cached store
                // preferences are saved.
                editor.putString("pengaturan_currency", result.getString("pengaturan_currency"));
                editor.putString("pengaturan_currency_country", result.getString("pengaturan_currency_country"));
                editor.putString("pengaturan_currency_code", result.getString("pengaturan_currency_code"));
                editor.apply();
            } catch (JSONException e) {
                // Parse errors are logged and swallowed, and the caller sees either null or the
                // DataToko built so far.
                LogData.d("error_data",e.toString());
            }
        }
        return dataToko;
    }

    /**
     * Writes a bitmap as image_name.png under KasirPintar/Toko/Gambar on external storage and
     * returns its absolute path.
     */
    private String saveImage(Bitmap finalBitmap, String image_name) {

        String hasil = null;
        String name = image_name + ".png";
        // The folder is rooted at the legacy external storage directory, so writing there needs
        // the app's storage access.
        String file_path = Environment.getExternalStorageDirectory() + "/KasirPintar/Toko/Gambar";
        File dir = new File(file_path);
        boolean proses = false;
        // proses is true when the folder already exists or mkdirs succeeds. If creation fails the
        // method returns null without writing.
        if (!dir.exists())
            proses = dir.mkdirs();
        else
            proses = true;
        // The path is set before writing, so a failed write still returns the path of a file that
        // may be missing or partial.
        if(proses){
            File file = new File(dir, name);
            String path = file.getAbsolutePath();
            hasil = path;
            try {
                OutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 is ignored by compress.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasil;
    }


    //Start Diskon
    public void jsonDecodeDiskonSinkronisasi(ProgressBar progressBar, TextView textView, String data_json, TaskListener listener){
        // Discount import with progress widgets. Rows are only added, and the table is not
        // cleared.
        this.data_json = data_json;
        new JSONParseDiskon(progressBar,textView,listener).execute();
    }

    public void jsonDecodeDiskonSinkronisasi(TaskListener listener,String data_json){
        this.data_json = data_json;
        new JSONParseDiskon(listener).execute();
    }

    /**
     * Imports discounts from an array of objects with nama and jumlah.
     */
    private class JSONParseDiskon extends AsyncTask<String, Integer, String> {
        JSONArray array_diskon;
        private ProgressBar progressBar;
        private TextView textView;
        private final TaskListener taskListener;
        int panjang_data = 0;

        public JSONParseDiskon(ProgressBar progressBar, TextView textView, TaskListener listener) {
            this.taskListener = listener;
            this.progressBar = progressBar;
            this.textView = textView;
        }
        public JSONParseDiskon(TaskListener listener) {
            this.taskListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                array_diskon = new JSONArray(data_json);
                if (progressBar != null) {
                    progressBar.setMax(array_diskon.length());
                    panjang_data = array_diskon.length();
                    textView.setText("0/"+array_diskon.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            if (data_json != null) {
                try {
                    JSONArray array_diskon = new JSONArray(data_json);
                    ModelDiskon modelDiskon = new ModelDiskon(context);
                    // Without a table clear, a repeated pull adds rows again unless createPull
                    // itself handles duplicates.
                    for (int a = 0; a < array_diskon.length(); a++) {
                        JSONObject result = array_diskon.getJSONObject(a);
                        // The first argument is the constant 1. jumlah must be numeric, or the
                        // loop stops at that element.
                        DataDiskon dataDiskon = new DataDiskon(1,result.getString("nama"),result.getDouble("jumlah"));
                        modelDiskon.createPull(dataDiskon);
                        publishProgress(a+1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return data_json;
        }

        @Override
        protected void onPostExecute(String result) {
            if (taskListener != null) {
                taskListener.onFinished(result);
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // setting progress count
            if (progressBar != null) {
                progressBar.setProgress(values[0]);
                textView.setText(values[0]+"/"+panjang_data);
            }
        }

    }

    //Start Pajak
    public void jsonDecodePajakSinkronisasi(ProgressBar progressBar, TextView textView, String data_json, TaskListener listener){
        this.data_json = data_json;
        new JSONParsePajak(progressBar,textView,listener).execute();
    }

    public void jsonDecodePajakSinkronisasi(TaskListener listener,String data_json){
        this.data_json = data_json;
        new JSONParsePajak(listener).execute();
    }

    /**
     * Imports taxes, following the discount task step for step: nama and jumlah per object, added
     * through createPull, with no table clear.
     */
    private class JSONParsePajak extends AsyncTask<String, Integer, String> {
        JSONArray array_pajak;
        private ProgressBar progressBar;
        private TextView textView;
        private final TaskListener taskListener;
        int panjang_data = 0;

        public JSONParsePajak(ProgressBar progressBar, TextView textView, TaskListener listener) {
            this.taskListener = listener;
            this.progressBar = progressBar;
            this.textView = textView;
        }
        public JSONParsePajak(TaskListener listener) {
            this.taskListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                array_pajak = new JSONArray(data_json);
                if (progressBar != null) {
                    progressBar.setMax(array_pajak.length());
                    panjang_data = array_pajak.length();
                    textView.setText("0/"+array_pajak.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            if (data_json != null) {
                try {
                    JSONArray array_pajak = new JSONArray(data_json);
                    ModelPajak modelPajak = new ModelPajak(context);
                    for (int a = 0; a < array_pajak.length(); a++) {
                        JSONObject result = array_pajak.getJSONObject(a);
                        // The same record layout as the discount task. A non-numeric jumlah ends
                        // the import at that element, keeping the earlier rows.
                        DataPajak dataPajak = new DataPajak(1,result.getString("nama"),result.getDouble("jumlah"));
                        modelPajak.createPull(dataPajak);
                        publishProgress(a+1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return data_json;
        }

        @Override
        protected void onPostExecute(String result) {
            if (taskListener != null) {
                taskListener.onFinished(result);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // setting progress count
            if (progressBar != null) {
                progressBar.setProgress(values[0]);
                textView.setText(values[0]+"/"+panjang_data);
            }
        }

    }


    //Start Supplier
    public void jsonDecodeSupplierSinkronisasi(ProgressBar progressBar, TextView textView, String data_json, TaskListener listener){
        this.data_json = data_json;
        new JSONParseSupplier(progressBar,textView,listener).execute();
    }

    public void jsonDecodeSupplierSinkronisasi(TaskListener listener,String data_json){
        this.data_json = data_json;
        new JSONParseSupplier(listener).execute();
    }

    /**
     * Imports suppliers. Each array element wraps the supplier fields under the key "suplier".
     */
    private class JSONParseSupplier extends AsyncTask<String, Integer, String> {
        JSONArray array_supplier;
        private ProgressBar progressBar;
        private TextView textView;
        private final TaskListener taskListener;
        int panjang_data = 0;

        public JSONParseSupplier(ProgressBar progressBar, TextView textView, TaskListener listener) {
            this.taskListener = listener;
            this.progressBar = progressBar;
            this.textView = textView;
        }
        public JSONParseSupplier(TaskListener listener) {
            this.taskListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                array_supplier = new JSONArray(data_json);
                if (progressBar != null) {
                    progressBar.setMax(array_supplier.length());
                    panjang_data = array_supplier.length();
                    textView.setText("0/"+array_supplier.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            if (data_json != null) {
                try {
                    JSONArray array_supplier = new JSONArray(data_json);
                    ModelSupplier modelSupplier = new ModelSupplier(context);
                    // The supplier table is emptied first, so the pull replaces local suppliers. A
                    // failure midway leaves only the rows inserted before it.
                    modelSupplier.hapus_table();
                    for (int a = 0; a < array_supplier.length(); a++) {
                        // The fields come from the nested "suplier" object, and the key must be
                        // spelled exactly that way or the loop stops.
                        JSONObject result = array_supplier.getJSONObject(a).getJSONObject("suplier");
                        // The second field is always an empty string. The last argument stores the
                        // whole outer element as JSON text, and the first is the constant 1.
                        DataSupplier dataSupplier = new DataSupplier(1,result.getString("name"),"",result.getString("email"),
                                result.getString("no_hp"),result.getString("alamat"),array_supplier.getJSONObject(a).toString());
                        modelSupplier.create(dataSupplier);
                        publishProgress(a+1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return data_json;
        }

        @Override
        protected void onPostExecute(String result) {
            if (taskListener != null) {
                taskListener.onFinished(result);
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // setting progress count
            if (progressBar != null) {
                progressBar.setProgress(values[0]);
                textView.setText(values[0]+"/"+panjang_data);
            }
        }

    }
}
