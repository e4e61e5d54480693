/*
 * Posts one customer (pelanggan) record to the server's create endpoint on a background thread and
 * reports the outcome through an OnEventListener. The constructor stores the fields and reads the
 * login preferences. doInBackground runs doBackup, which builds a form request, sends it
 * synchronously and parses the JSON reply. onPostExecute then calls onSuccess with the email, or
 * onFailure with any caught exception, on the main thread. A "premium-only" reply also resets the
 * stored premium flag.
 */
package org.lanvobex.waiterkasirpintar.sinkronisasi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.config.Config;
import org.lanvobex.waiterkasirpintar.config.OnEventListener;

public class SendPelanggan extends AsyncTask<String, Void, Boolean> {

    private OnEventListener mCallBack;
    /**
     * This is set only when doBackup throws, so onFailure receives null when the server answers
     * with a status other than "success".
     */
    public Exception mException;
    private final OkHttpClient client = new OkHttpClient();
    private int id;
    private String nama, kode, email, no_telepon, alamat, data;
    private int status_update;
    ProgressDialog loading;

    final SharedPreferences sharedPreferences;
    protected Context context;
    public SendPelanggan(int id, String nama, String kode, String email, String no_telepon, String alamat, String data, int status_update, Context context, OnEventListener mCallBack) {
        this.mCallBack = mCallBack;
        this.id = id;
        this.nama = nama;
        this.kode = kode;
        this.email = email;
        this.no_telepon = no_telepon;
        this.alamat = alamat;
        this.data = data;
        this.status_update = status_update;

        // The login token used in the request URL is read from here when the request is built.
        sharedPreferences = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        this.context = context;
    }

    private boolean doBackup() throws Exception {

        // Only email, name, phone (sent as "no_hp") and address go into the form.
        RequestBody postData = new FormBody.Builder()
                .add("email", email)
                .add("nama", nama)
                .add("no_hp", no_telepon)
                .add("alamat", alamat)
                .build();

        Request request = new Request.Builder()
                .url(Config.getUrl(context) + "create/pelanggan/" + sharedPreferences.getString("token", "-"))
                .post(postData)
                .build();
        // execute() blocks until the reply arrives, which is acceptable only because this runs
        // inside doInBackground.
        String jsonOut = client.newCall(request).execute().body().string();

        JSONObject jSONObject = new JSONObject(jsonOut);
        // A "premium-only" reply sets akun_premium to 0 with a synchronous commit; the method
        // still returns false because the status is not "success".
        if(jSONObject.getString("status").equals("premium-only")){

            SharedPreferences pref = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("akun_premium", 0);
            editor.commit();
        }

        HashMap<String, String> map = new HashMap<>();
        JSONObject jObject = new JSONObject(jsonOut);
        Iterator<?> keys = jObject.keys();
        try {
            // If any value fails getString, the loop stops there and the map keeps only the keys
            // copied so far.
            while( keys.hasNext() ){
                String key = (String)keys.next();
                map.put(key,  jObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result is true only when the status value is exactly "success".
        return "success".equals(map.get("status")) ? true : false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        super.onPostExecute(success);
        // Any exception thrown by the callback is caught and ignored.
        try{
            if (success) {
                // If email is null, appending "" passes the string "null".
                mCallBack.onSuccess(email + "");

            } else {
                mCallBack.onFailure(mException);
            }
        }catch (Exception e){
        }

    }

    @Override
    protected Boolean doInBackground(final String... args) {
        Boolean isSuccess;
        try {
            isSuccess = doBackup();
        } catch (Exception e) {
            e.printStackTrace();
            mException = e;
            isSuccess = false;
        }
        return isSuccess;
    }
}
