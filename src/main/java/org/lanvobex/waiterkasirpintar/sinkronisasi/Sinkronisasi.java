/*
 * Synchronises the local item and temporary-transaction tables, the shop data and the user profile
 * with a remote server. Each URL is the base from Config.getUrl plus a path plus the stored
 * "token" preference. Each public method starts one independent asynchronous request: either an
 * AsyncTask that runs a blocking OkHttp call on a background thread, or a Volley request added to
 * a newly created queue. Pull methods write server rows into ModelBarang or
 * ModelTransaksiSementara, and push methods read a JSON array from those models and post it as one
 * form field. Most methods report a boolean through TaskListener.onFinished, and callers chain
 * through that callback when one step must follow another.
 */
package org.lanvobex.waiterkasirpintar.sinkronisasi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.config.Config;
import org.lanvobex.waiterkasirpintar.config.LogData;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStrukSementara;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksiSementara;

/**
 * Holds only the context and the "myloginapp" preferences that every request reads its token from.
 * Each call builds its own task, HTTP client or queue, so several calls can be in flight at once
 * without sharing state.
 */
public class Sinkronisasi {
    Context context;
    final SharedPreferences sharedPreferences;

    /**
     * Both constructors do the same work. This overload stores the Activity as the context, and
     * any running task keeps it reachable through the enclosing instance until the task ends.
     */
    public Sinkronisasi(Activity c) {
        context = c;
        sharedPreferences = c.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
    }

    public Sinkronisasi(Context c) {
        context = c;
        sharedPreferences = c.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
    }

    /**
     * Fetches the item change list and applies it to the local item table. The listener receives
     * true when the server reports no changes or the list has been walked, and false when the call
     * fails, the body is not a JSON object, or "status", "notif" or "barang" is missing.
     */
    public void pullBarang(final TaskListener taskListener) {
        final ModelBarang dbMDB = new ModelBarang(context);
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            /**
             * Each task builds its own client: 10 s to connect, 10 s to write the request and 30 s
             * to read the response.
             */
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            private final TaskListener taskListener;

            public BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // onPostExecute runs on the main thread, so the listener can update views. A null
                // listener just discards the result.
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                // Any exception thrown from doBackup, including JSON parse errors, ends up here
                // and becomes a false result.
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            private boolean doBackup() throws Exception {
                Request request = new Request.Builder()
                        .url(Config.getUrl(context) + "getNotif/barang/" + sharedPreferences.getString("token", "-"))
                        .build();
                Response response;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // OkHttp does not throw on HTTP error codes, so an error page is read here as
                // well. If it is not JSON, the constructor below throws and the task reports
                // false.
                String data = response.body().string();
                JSONObject object = new JSONObject(data);
                String status = object.getString("status");

                // Short-circuit: "notif" is only read when the status is not "updated". When both
                // are present, an empty array also counts as having nothing to apply.
                if (status.equals("updated") || object.getString("notif").equals("[]")) {
                    return true;
                } else {
                    Map<String, String> mapNotif = new HashMap<>();
                    try {
                        String data_notif = object.getString("notif");
                        JSONObject objeknya_notif = new JSONObject(data_notif);
                        // "notif" is expected to be a JSON object that maps an item code to an
                        // action code. If it is an array or malformed, the JSONException is only
                        // printed and the map keeps whatever was read so far.
                        Iterator<String> iter_notif = objeknya_notif.keys();
                        while (iter_notif.hasNext()) {
                            String key = iter_notif.next();
                            String value = objeknya_notif.getString(key);
                            // All spaces are stripped from each key, so "A 01" and "A01" collapse
                            // into one entry and the later value wins. The HashMap also means
                            // entries are applied in hash order, not in server order.
                            mapNotif.put(key.trim().replace(" ", ""), value);
                        }
                    } catch (JSONException e) {
                        // Something went wrong!
                        e.printStackTrace();
                    }
                    JSONObject data_JSON = null;
                    try {
                        // A literal "null" leaves data_JSON null. Deletes still work, but every
                        // update lookup below then throws inside its own try, so those entries are
                        // skipped rather than failing the sync.
                        if (!object.getString("barang").equals("null"))
                            data_JSON = new JSONObject(object.getString("barang"));
                        Set<Map.Entry<String, String>> entrySet = mapNotif.entrySet();
                        for (Map.Entry<String, String> entry : entrySet) {
                            try {
                                // Action "0" deletes the row with that code. A failing delete is
                                // printed and the loop moves on to the next entry.
                                if (entry.getValue().equals("0")) {//delete
                                    try {
                                        dbMDB.deleteByKode(entry.getKey().trim().replace(" ", ""));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (entry.getValue().equals("1")) {//update
                                    try {
                                        // The lookup appends one space to the already
                                        // space-stripped key. For example, notif key "A 01"
                                        // becomes map key "A01" and is read from barang under "A01
                                        // ", so only an entry stored under exactly that key is
                                        // found.
                                        JSONObject getJSONBarangOne = new JSONObject(data_JSON.getString(entry.getKey() + " "));
                                        // Every listed field must be present, or
                                        // getDouble/getInt/getString throws and this entry is
                                        // skipped. The discount alone goes through convertDiskon,
                                        // so a non-numeric discount becomes 0 instead of an error.
                                        DataBarang barang = new DataBarang(getJSONBarangOne.getDouble("stok"),
                                                getJSONBarangOne.getDouble("harga_beli"),
                                                getJSONBarangOne.getDouble("harga_jual"),
                                                convertDiskon(getJSONBarangOne.getString("diskon")),
                                                getJSONBarangOne.getInt("soft_delete"),
                                                getJSONBarangOne.getString("kode_barang"),
                                                getJSONBarangOne.getString("nama_barang"),
                                                getJSONBarangOne.getString("kategori"),
                                                getJSONBarangOne.getString("berat_dan_satuan"),
                                                getJSONBarangOne.getString("letak_rak"),
                                                getJSONBarangOne.getString("keterangan"),
                                                getJSONBarangOne.getString("data_stok"),
                                                getJSONBarangOne.getString("log_barang"),
                                                getJSONBarangOne.getString("harga_grosir"),
                                                getJSONBarangOne.getInt("barang_jasa"),
                                                getJSONBarangOne.getString("bahan_baku"),
                                                getJSONBarangOne.getString("paket")
                                        );
                                        // Rows with a non-zero soft_delete are not written at all.
                                        // When checkKodeBarang returns false the existing row is
                                        // overwritten by code; otherwise a new row is created.
                                        if (getJSONBarangOne.getInt("soft_delete") == 0)
                                            if (!dbMDB.checkKodeBarang(getJSONBarangOne.getString("kode_barang"))) {
                                                dbMDB.updatePullKode(barang, getJSONBarangOne.getString("kode_barang"));
                                            } else {
                                                dbMDB.createPull(barang);
                                            }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (entry.getValue().equals("2")) {
                                    try {
                                        JSONObject getJSONBarangOne = new JSONObject(data_JSON.getString(entry.getKey() + " "));
                                        DataBarang barang = new DataBarang(getJSONBarangOne.getDouble("stok"),
                                                getJSONBarangOne.getDouble("harga_beli"),
                                                getJSONBarangOne.getDouble("harga_jual"),
                                                convertDiskon(getJSONBarangOne.getString("diskon")),
                                                getJSONBarangOne.getInt("soft_delete"),
                                                getJSONBarangOne.getString("kode_barang"),
                                                getJSONBarangOne.getString("nama_barang"),
                                                getJSONBarangOne.getString("kategori"),
                                                getJSONBarangOne.getString("berat_dan_satuan"),
                                                getJSONBarangOne.getString("letak_rak"),
                                                getJSONBarangOne.getString("keterangan"),
                                                getJSONBarangOne.getString("data_stok"),
                                                getJSONBarangOne.getString("log_barang"),
                                                getJSONBarangOne.getString("harga_grosir"),
                                                getJSONBarangOne.getInt("barang_jasa"),
                                                getJSONBarangOne.getString("bahan_baku"),
                                                getJSONBarangOne.getString("paket")
                                        );
                                        if (getJSONBarangOne.getInt("soft_delete") == 0)
                                            if (!dbMDB.checkKodeBarang(getJSONBarangOne.getString("kode_barang"))) {
                                                dbMDB.updatePullKode(barang, getJSONBarangOne.getString("kode_barang"));
                                            } else {
                                                dbMDB.createPull(barang);
                                            }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Each branch has its own catch, so this handler only sees
                                // exceptions raised outside them. Reaching it stops the loop, and
                                // entries already applied stay applied.
                                return false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                return true;
            }
        }
        new BackupBarang(taskListener).execute();
    }

    /**
     * Parses the discount text with Float.valueOf and returns 0 for null or unparsable text. For
     * example, "12.5" gives 12.5f, while "" or "10%" gives 0.
     */
    private float convertDiskon(String str_diskon) {
        float diskon = 0;
        try {
            diskon = Float.valueOf(str_diskon);
        } catch (Exception e) {

        }
        return diskon;
    }

    public void pushBarang(final TaskListener taskListener) {
        final ModelBarang dbMDB = new ModelBarang(context);

        // Runs on the calling thread before the upload starts, so its effect on the local stock
        // stays in place even when the upload later fails.
        dbMDB.commitStok();

        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            private final TaskListener taskListener;

            public BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            public boolean doBackup() throws Exception {

                // The array is read when the task runs, not when pushBarang is called, so rows
                // changed in between are included.
                JSONArray jsonArray = dbMDB.pushBarang();

                RequestBody formBody = new FormBody.Builder()
                        .add("barang", jsonArray.toString())
                        .build();
                final Request request = new Request.Builder()
                        .url(Config.getUrl(context) + "store/barang/" + sharedPreferences.getString("token", "-"))
                        .post(formBody)
                        .build();
                Response response;
                try {
                    // A connection or timeout failure returns false without printing. An HTTP
                    // error response still reaches the parsing below.
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    return false;
                }
                String data = response.body().string();
                // Every top-level value is stored as its string form, but only "status" is used
                // afterwards.
                Map<String, String> map = new HashMap<>();
                JSONObject jsonObject = new JSONObject(data);
                Iterator<String> iter = jsonObject.keys();
                try {
                    while (iter.hasNext()) {
                        String key = iter.next();
                        map.put(key, jsonObject.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // True only for status "success". If the body has no "status", get returns null
                // and the call throws. doInBackground then turns that into false.
                return map.get("status").equals("success");
            }
        }
        new BackupBarang(taskListener).execute();
    }

    /**
     * Asks the server to clear its item notifications. On success it calls resetBarang and then
     * deleteSampah on the local model before reporting true.
     */
    public void setNotifBarang(final TaskListener taskListener) {
        final ModelBarang databarang = new ModelBarang(context);
        RequestQueue queue = Volley.newRequestQueue(context);
        final String url = Config.getUrl(context) + "setNotifClear/barang/" + sharedPreferences.getString("token", "-");
        JsonObjectRequest jsonPesan = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean status = false;
                            if (response.getString("status").equals("success")) {
                                status = true;
                                databarang.resetBarang();
                                databarang.deleteSampah();
                            }
                            if (taskListener != null) {
                                taskListener.onFinished(status);
                            }
                        } catch (Exception e) {
                            // A missing or non-string "status" lands here and the listener is
                            // never called. Callers waiting on it must not rely on always getting
                            // a result.
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (taskListener != null) {
                    // Network failures, timeouts and HTTP error codes all report false.
                    taskListener.onFinished(false);
                }
            }
        });
        // 50000 ms is the initial per-attempt timeout, combined with Volley's default retry count
        // and backoff multiplier.
        jsonPesan.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonPesan);
    }

    /**
     * Refreshes the stored user profile fields without any callback. Failures, including network
     * errors, are silently dropped.
     */
    public void getProfile() {
        RequestQueue queue = Volley.newRequestQueue(context);
        final String url = Config.getUrl(context) + "get/profil/" + sharedPreferences.getString("token", "-");
        JsonObjectRequest jsonProfile = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject pesanJSON = new JSONObject(response.toString());
                            if (pesanJSON.getString("status").equals("success")) {
                                JSONObject user = new JSONObject(pesanJSON.getString("user"));
                                SharedPreferences pref = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                                // A missing "id_role_other" defaults to "0" and takes the first
                                // branch. Any other value stores the profile under the *_other
                                // keys and copies "name" into both "username" and "name_other".
                                String id_role_other = pref.getString("id_role_other", "0");
                                SharedPreferences.Editor editor = pref.edit();
                                if (id_role_other.equals("0")) {
                                    editor.putString("username", user.getString("username"));
                                    editor.putString("alamat_user", user.getString("alamat"));
                                    editor.putString("telepon", user.getString("no_hp"));
                                    // If a field is missing, getString throws before apply, so
                                    // none of the staged values for this branch are saved.
                                    editor.apply();
                                } else {
                                    editor.putString("username", user.getString("name"));
                                    editor.putString("name_other", user.getString("name"));
                                    editor.putString("alamat_other", user.getString("alamat"));
                                    editor.putString("no_hp_other", user.getString("no_hp"));
                                    editor.apply();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue.add(jsonProfile);
    }

    /**
     * Downloads the shop data and passes the raw body to DecodeJSON.jsonDecodeToko. The result is
     * true only when that call returns a non-null value.
     */
    public void getToko(final TaskListener taskListener) {
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            private final TaskListener taskListener;

            public BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            public boolean doBackup() throws Exception {
                String url = Config.getUrl(context) + "get/toko/" + sharedPreferences.getString("token", "-");
                final Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    // Connection failures return false. A body that jsonDecodeToko cannot handle
                    // is printed and also returns false.
                    return false;
                }
                String jsonToko = response.body().string();
                try {
                    DecodeJSON decodeJSON = new DecodeJSON(context);
                    return decodeJSON.jsonDecodeToko(jsonToko) != null;

                } catch (Exception e) {
                    e.printStackTrace();

                }
                return false;
            }
        }
        new BackupBarang(taskListener).execute();
    }

    /**
     * Uploads the local temporary transactions as one form field named "transaksi". The result
     * rules match pushBarang: true only when the response status is "success".
     */
    public void pushTransaksiSementara(final TaskListener taskListener) {
        final ModelTransaksiSementara dbMDB = new ModelTransaksiSementara(context);

        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            private final TaskListener taskListener;

            public BackupBarang(TaskListener taskListener) {
                this.taskListener = taskListener;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            public boolean doBackup() throws Exception {
                // The array from pushLaporan is logged in full through LogData before sending.
                JSONArray jsonArray = dbMDB.pushLaporan();
                LogData.d(jsonArray.toString());
                RequestBody formBody = new FormBody.Builder()
                        .add("transaksi", jsonArray.toString())
                        .build();
                final Request request = new Request.Builder()
                        .url(Config.getUrl(context) + "store/transaksiSementaraAll/" + sharedPreferences.getString("token", "-"))
                        .post(formBody)
                        .build();
                Response response;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    return false;
                }
                String data = response.body().string();
                Map<String, String> map = new HashMap<>();

                JSONObject jsonObject = new JSONObject(data);
                Iterator<String> iter = jsonObject.keys();
                try {
                    while (iter.hasNext()) {
                        String key = iter.next();
                        map.put(key, jsonObject.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same check as in pushBarang: a missing "status" throws here, and doInBackground
                // turns that into false.
                return map.get("status").equals("success");
            }
        }
        new BackupBarang(taskListener).execute();
    }

    /**
     * Downloads all temporary transactions and merges them into the local table, keyed by each
     * row's created_at. The token defaults to null here, so string concatenation puts the text
     * "null" into the URL when no token is stored.
     */
    public void pullTransaksiSementara(final TaskListener taskListener) {
        final SharedPreferences pref = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        final String token = pref.getString("token", null);
        RequestQueue queue = Volley.newRequestQueue(context);
        String url = Config.getUrl(context) + "get/allTransaksiSementara/" + token;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("success")) {
                                try {
                                    //update
                                    JSONArray jsonArray = new JSONArray(response.getString("result"));
                                    ModelTransaksiSementara ps = new ModelTransaksiSementara(context);

                                    // A full clear happens only when the local table has more rows
                                    // than the server sent. For example, 5 local rows and 3 server
                                    // rows clear the table first and then recreate 3. With 2 local
                                    // rows and 3 server rows, nothing is cleared and rows are
                                    // merged.
                                    if (ps.showAll().size() > jsonArray.length())
                                        ps.hapus_table();

                                    for (int a = 0; a < jsonArray.length(); a++) {
                                        // Each result element must be an array whose first object
                                        // holds a "data" string, which is itself the JSON of one
                                        // transaction.
                                        String datanya = jsonArray.getJSONArray(a).getJSONObject(0).getString("data");
                                        try {
                                            JSONObject halaman = new JSONObject(datanya);

                                            // The raw "data" text is stored as-is next to the name
                                            // and created_at extracted from it. The first argument
                                            // is 0 and the last is 1.
                                            DataStrukSementara dataTransaksi = new DataStrukSementara(0,
                                                    halaman.getString("nama_transaksi"),
                                                    datanya,
                                                    halaman.getString("created_at"),
                                                    1
                                            );

                                            // When checkCreatedAt returns false the row with that
                                            // timestamp is updated; otherwise a new row is
                                            // created. A failing row is printed and skipped.
                                            if (!ps.checkCreatedAt(halaman.getString("created_at"))) {
                                                ps.updatePull(dataTransaksi);
                                            } else {
                                                ps.create(dataTransaksi);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Reports true whenever the status is "success", even if some rows
                                // failed to parse. On any other status the listener is not called;
                                // a network error reports false.
                                if (taskListener != null) {
                                    taskListener.onFinished(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (taskListener != null) {
                    taskListener.onFinished(false);
                }
            }
        });
        // Uses the same 50000 ms initial timeout with Volley's default retries and backoff as
        // setNotifBarang.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    /**
     * Uploads one image file as a multipart form. The result is true whenever any response body is
     * read, whatever its status or content, and false only when the call or the body read throws.
     */
    public void uploadGambar(final TaskListener taskListener, final String namaFile, final String letakFile) {
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            RequestBody formBody;
            File filenya;
            private final TaskListener taskListener;
            private String letak_file;
            private String nama_file;

            public BackupBarang(TaskListener taskListener, String nama_file, String letak_file) {
                this.taskListener = taskListener;
                this.nama_file = nama_file;
                this.letak_file = letak_file;

                // The file is not read here. OkHttp streams it when the request is sent, so a
                // missing file surfaces as an exception from execute and a false result.
                filenya = new File(letak_file);
                // The image part is named after namaFile plus ".png" and always sent as image/png.
                // The same namaFile is also sent as the "kode_barang" field.
                formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("photo", nama_file + ".png",
                                RequestBody.create(MediaType.parse("image/png"), filenya))
                        .addFormDataPart("kode_barang", nama_file)
                        .build();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            private boolean doBackup() throws Exception {

                Request request = new Request.Builder()
                        .url(Config.getUrl(context) + "store/barangGambar/" + sharedPreferences.getString("token", "-"))
                        .post(formBody)
                        .build();

                Response response;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // The body is read only to finish the exchange, and its content is not examined.
                response.body().string();
                return true;
            }
        }
        new BackupBarang(taskListener, namaFile, letakFile).execute();
    }

    /**
     * Builds and sends the same request as uploadGambar: same "store/barangGambar/" path and same
     * "photo" and "kode_barang" fields. The server therefore cannot tell the two uploads apart.
     */
    public void uploadGambarKategori(final TaskListener taskListener, final String namaFile, final String letakFile) {
        class BackupBarang extends AsyncTask<String, Void, Boolean> {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            RequestBody formBody;
            File filenya;
            private final TaskListener taskListener;
            private String letak_file;
            private String nama_file;

            public BackupBarang(TaskListener taskListener, String nama_file, String letak_file) {
                this.taskListener = taskListener;
                this.nama_file = nama_file;
                this.letak_file = letak_file;

                filenya = new File(letak_file);
                formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("photo", nama_file + ".png",
                                RequestBody.create(MediaType.parse("image/png"), filenya))
                        .addFormDataPart("kode_barang", nama_file)
                        .build();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (taskListener != null) {
                    taskListener.onFinished(result);
                }
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                try {
                    return doBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            private boolean doBackup() throws Exception {

                Request request = new Request.Builder()
                        .url(Config.getUrl(context) + "store/barangGambar/" + sharedPreferences.getString("token", "-"))
                        .post(formBody)
                        .build();

                Response response;
                try {
                    response = client.newCall(request).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // As in uploadGambar, reading the body completes the call, and any response counts
                // as success.
                response.body().string();
                return true;
            }
        }
        new BackupBarang(taskListener, namaFile, letakFile).execute();
    }

    /**
     * Receives the outcome of each request on the main thread, from onPostExecute or from a Volley
     * callback. setNotifBarang and pullTransaksiSementara can finish without calling it when the
     * response status is missing or not "success".
     */
    public interface TaskListener {
        void onFinished(boolean result);
    }
}
