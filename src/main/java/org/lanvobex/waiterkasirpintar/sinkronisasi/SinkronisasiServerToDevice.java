/*
 * Pulls data from the server onto the device, one row per section: barang, laporan, pelanggan,
 * diskon and pajak are each fetched with a Volley GET built from Config.getUrl, a path and the
 * token kept in the "myloginapp" preferences, after which the section's model runs hapus_table and
 * DecodeJSON takes the payload along with the row's progress bar and text. While a section works
 * its icon spins, and in DecodeJSON's onFinished it disables its row, shows a check mark, sets its
 * success flag and calls cekStatus. cekStatus sets RESULT_OK once barang, pelanggan, diskon and
 * pajak have all succeeded; an activity started with intent extras runs those four at creation and
 * finishes itself at that point. The gambar row first asks for storage write permission, then
 * fetches the barang list, keeps items whose image file is not yet on external storage, and
 * downloads them together through a FileDownloader queue whose listener counts finished tasks on
 * p_gambar.
 */
package org.lanvobex.waiterkasirpintar.sinkronisasi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.AlertDialogCustom;
import org.lanvobex.waiterkasirpintar.config.Config;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.database.diskon.sqlite.ModelDiskon;
import org.lanvobex.waiterkasirpintar.database.pajak.sqlite.ModelPajak;
import org.lanvobex.waiterkasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksi;

public class SinkronisasiServerToDevice extends AppCompatActivity {
    /**
     * Request code for the storage permission dialog; onRequestPermissionsResult switches on it to
     * resume the gambar section after the user answers.
     */
    private static final int WRITE_EXTERNAL_PERMISSION = 1;
    /**
     * Each section owns a progress bar, a status text and an icon; the icon spins while the
     * section works and is swapped for a check mark when it finishes.
     */
    ProgressBar p_database, p_pelanggan, p_diskon, p_pajak, p_pembelian, p_laporan, p_gambar;
    TextView t_database, t_pelanggan, t_diskon, t_pajak, t_pembelian, t_laporan, t_gambar;
    ImageView i_database, i_pelanggan, i_diskon, i_pajak, i_pembelian, i_laporan, i_gambar;
    LinearLayout sinkronisasi_database, sinkronisasi_laporan, sinkronisasi_pelanggan, sinkronisasi_diskon, sinkronisasi_pajak, sinkronisasi_pembelian, sinkronisasi_gambar;
    /**
     * Set to true in each section's onFinished callback; cekStatus reads only successbarang,
     * successpelanggan, successdiskon and successpajak, so the other flags never affect the
     * activity result.
     */
    boolean successbarang = false, successlaporan = false, successpelanggan = false, successdiskon = false, successpajak = false, successpembelian = false, successgambar = false;
    /**
     * Listener of the most recent download queue; every callback compares task.getListener() with
     * this field so that events from tasks bound to an earlier listener are ignored.
     */
    private FileDownloadListener downloadListener;
    /**
     * Wall clock time in milliseconds captured when start() launches the download queue.
     */
    private long start = 0;
    /**
     * Cleared by start() and set again by stopTimeCount; while it is true the runnable below
     * returns without doing anything.
     */
    private boolean isStopTimer = true;
    /**
     * Calls goTimeCount only while the timer flag is cleared.
     */
    private Runnable timeCountRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStopTimer)
                return;

            goTimeCount();
        }
    };
    /**
     * Items whose image still has to be downloaded; checkGambar refills it, start() builds one
     * download task per entry, and its size is both p_gambar's maximum and the total shown in the
     * "done/total" text.
     */
    ArrayList<DataBarang> d_barang = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_sinkronisasi_server_to_device);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Toolbar title is tinted with the dark primary colour before the toolbar becomes the
        // support action bar, so getSupportActionBar below returns this toolbar.
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Views are looked up once here and kept in fields because the network and download
        // callbacks update them later.
        p_database = findViewById(R.id.p_database);
        t_database = findViewById(R.id.t_database);
        i_database = findViewById(R.id.i_database);

        p_laporan = findViewById(R.id.p_laporan);
        t_laporan = findViewById(R.id.t_laporan);
        i_laporan = findViewById(R.id.i_laporan);

        p_pelanggan = findViewById(R.id.p_pelanggan);
        t_pelanggan = findViewById(R.id.t_pelanggan);
        i_pelanggan = findViewById(R.id.i_pelanggan);

        p_diskon = findViewById(R.id.p_diskon);
        t_diskon = findViewById(R.id.t_diskon);
        i_diskon = findViewById(R.id.i_diskon);

        p_pajak = findViewById(R.id.p_pajak);
        t_pajak = findViewById(R.id.t_pajak);
        i_pajak = findViewById(R.id.i_pajak);

        p_pembelian = findViewById(R.id.p_pembelian);
        t_pembelian = findViewById(R.id.t_pembelian);
        i_pembelian = findViewById(R.id.i_pembelian);

        p_gambar = findViewById(R.id.p_gambar);
        t_gambar = findViewById(R.id.t_gambar);
        i_gambar = findViewById(R.id.i_gambar);

        // The database row uses the id sinkronisasi while the other rows use sinkronisasi_
        // followed by their section name.
        sinkronisasi_database = findViewById(R.id.sinkronisasi);
        sinkronisasi_laporan = findViewById(R.id.sinkronisasi_laporan);
        sinkronisasi_pelanggan = findViewById(R.id.sinkronisasi_pelanggan);
        sinkronisasi_diskon = findViewById(R.id.sinkronisasi_diskon);
        sinkronisasi_pajak = findViewById(R.id.sinkronisasi_pajak);
        sinkronisasi_pembelian = findViewById(R.id.sinkronisasi_pembelian);
        sinkronisasi_gambar = findViewById(R.id.sinkronisasi_gambar);

        // Each tap starts a fresh request; the row is only disabled after a successful decode, so
        // a failed or rejected section can be tapped again.
        sinkronisasi_database.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });

        sinkronisasi_laporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDataLaporan();
            }
        });

        sinkronisasi_pelanggan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDataPelanggan();
            }
        });

        sinkronisasi_diskon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDataDiskon();
            }
        });

        sinkronisasi_pajak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDataPajak();
            }
        });

        // The gambar row goes through the permission check first rather than fetching directly,
        // because its downloads write files to external storage.
        sinkronisasi_gambar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchActivityWriteExternal();
            }
        });

        // Repeats the home-as-up setting done above and also enables the logo, guarded against a
        // missing action bar.
        showActionBar();

        // Any extras at all switch the activity into automatic mode: the four sections cekStatus
        // waits for are started together, their requests run concurrently and finish in any order,
        // and cekStatus closes the activity once the last of them succeeds.
        if (getIntent().getExtras() != null){
            getData();
            getDataPelanggan();
            getDataDiskon();
            getDataPajak();
        }
    }

    /**
     * Called from the onFinished callback of every section, so whichever of barang, pelanggan,
     * diskon and pajak finishes last is the one that finds all four flags true and sets the
     * result.
     */
    private void cekStatus(){
        if (successbarang && successpelanggan && successdiskon && successpajak){
            Intent result = new Intent();
            result.putExtra("result", "sukses");
            setResult(RESULT_OK, result);

            // Only an activity launched with extras closes itself; one opened without them stays
            // on screen with RESULT_OK already stored.
            if (getIntent().getExtras() != null){
                finish();
            }
        }
    }

    private void showActionBar(){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow is routed to onBackPressed so it leaves the screen through the
        // same path as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Barang sync: the endpoint returns a bare JSON array with no status wrapper, so unlike the
     * other sections there is no token-error branch and every successful response leads straight
     * to hapus_table and decoding.
     */
    private void getData(){
        // Full turn about the icon's centre, one second per turn at constant speed, repeated until
        // clearAnimation is called in a success or error path.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);

        i_database.startAnimation(rotate);

        // Falls back to "-" when no token is stored; that value is still placed in the URL,
        // leaving the server to answer it.
        SharedPreferences pref = this.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = pref.getString("token", "-");

        // A new request queue is created on every call instead of sharing one across sections.
        RequestQueue requestQueue = Volley.newRequestQueue(SinkronisasiServerToDevice.this);
        // The token is appended as the last path segment after the base URL from Config and the
        // section's path.
        String server_url = Config.getUrl(this) + "get/barang/"+token;
        final ModelBarang dataBarang = new ModelBarang(this);
        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, server_url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("responseBarang", response.toString());
                        // hapus_table runs before decoding starts, so the local barang rows are
                        // replaced by the server's list rather than merged with it.
                        dataBarang.hapus_table();
                        t_database.setVisibility(View.VISIBLE);
                        // DecodeJSON receives the section's progress bar and status text together
                        // with the payload, and reports back through onFinished when it is done.
                        new DecodeJSON(SinkronisasiServerToDevice.this).jsonDecodeBarangSinkronisasi(p_database, t_database, response.toString(), new DecodeJSON.TaskListener() {
                            @Override
                            public void onFinished(String result) {
                                // Disabling the row prevents a second barang sync during this
                                // visit to the screen once one has succeeded.
                                sinkronisasi_database.setEnabled(false);
                                i_database.clearAnimation();
                                i_database.setRotation(0);
                                i_database.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                                successbarang = true;

                                cekStatus();
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                i_database.clearAnimation();
                i_database.setRotation(0);
                connectionFailed();
            }
        });

        requestQueue.add(jsonRequest);
    }

    private void connectionFailed(){
        AlertDialogCustom ad = new AlertDialogCustom(SinkronisasiServerToDevice.this);
        ad.simple(getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal), getResources().getString(R.string.pengaturan_sinkronisasi_koneksi_gagal_cek), R.drawable.broken_link, null);
    }

    /**
     * A section whose token the server rejects stops its own spinning icon and says so.
     */
    private void tokenDitolak(ImageView icon){
        icon.clearAnimation();
        icon.setRotation(0);
        // The success flag is left false and the row stays enabled, so cekStatus cannot complete
        // until the user logs in again and retries.
        new AlertDialogCustom(SinkronisasiServerToDevice.this).simple(getResources().getString(R.string.pengaturan_sinkronisasi_token_ditolak), getResources().getString(R.string.pengaturan_sinkronisasi_token_ditolak_login), R.drawable.gembok, null);
    }

    /**
     * The response is an object whose "status" field selects the branch: "token-error" stops the
     * icon with the token dialog and "success" decodes the "result" field. Any other status does
     * nothing, and a missing field only prints the JSONException, so in both of those cases the
     * icon keeps spinning.
     */
    private void getDataLaporan(){
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);

        i_laporan.startAnimation(rotate);

        SharedPreferences pref = this.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = pref.getString("token", "-");

        RequestQueue requestQueue = Volley.newRequestQueue(SinkronisasiServerToDevice.this);
        // Path get/allTransaksi; the decoded rows go through ModelTransaksi.
        String server_url = Config.getUrl(this) + "get/allTransaksi/"+token;
        final ModelTransaksi modelTransaksi = new ModelTransaksi(this);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, server_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("token-error")){
                                tokenDitolak(i_laporan);
                            } else if (response.getString("status").equals("success")){
                                t_laporan.setVisibility(View.VISIBLE);
                                modelTransaksi.hapus_table();
                                new DecodeJSON(SinkronisasiServerToDevice.this).jsonDecodeLaporanSinkronisasi(p_laporan, t_laporan, response.getString("result"), new DecodeJSON.TaskListener() {
                                    @Override
                                    public void onFinished(String result) {
                                        sinkronisasi_laporan.setEnabled(false);
                                        i_laporan.clearAnimation();
                                        i_laporan.setRotation(0);
                                        i_laporan.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                                        // successlaporan is not one of the flags cekStatus checks,
                                        // so a laporan sync never ends automatic mode on its own.
                                        successlaporan = true;

                                        cekStatus();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                i_laporan.clearAnimation();
                i_laporan.setRotation(0);
                connectionFailed();
            }
        });

        requestQueue.add(jsonRequest);
    }

    /**
     * Same status-driven pattern as laporan, on the list/pelanggan path with the payload under the
     * "pelanggan" key.
     */
    private void getDataPelanggan(){
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);

        i_pelanggan.startAnimation(rotate);

        SharedPreferences pref = this.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = pref.getString("token", "-");

        RequestQueue requestQueue = Volley.newRequestQueue(SinkronisasiServerToDevice.this);
        String server_url = Config.getUrl(this) + "list/pelanggan/"+token;
        final ModelPelanggan modelPelanggan = new ModelPelanggan(this);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, server_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("token-error")){
                                tokenDitolak(i_pelanggan);
                            } else if (response.getString("status").equals("success")){
                                // hapus_table is only reached on a "success" status, so a rejected
                                // token leaves the existing local rows untouched.
                                modelPelanggan.hapus_table();
                                t_pelanggan.setVisibility(View.VISIBLE);
                                new DecodeJSON(SinkronisasiServerToDevice.this).jsonDecodePelangganSinkronisasi(p_pelanggan, t_pelanggan, response.getString("pelanggan"), new DecodeJSON.TaskListener() {
                                    @Override
                                    public void onFinished(String result) {
                                        sinkronisasi_pelanggan.setEnabled(false);
                                        i_pelanggan.clearAnimation();
                                        i_pelanggan.setRotation(0);
                                        i_pelanggan.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                                        successpelanggan = true;

                                        cekStatus();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                i_pelanggan.clearAnimation();
                i_pelanggan.setRotation(0);
                connectionFailed();
            }
        });

        requestQueue.add(jsonRequest);
    }

    /**
     * Same pattern on the get/diskon path with the payload under the "diskon" key; completion sets
     * one of the four flags cekStatus needs.
     */
    private void getDataDiskon(){
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);

        i_diskon.startAnimation(rotate);

        SharedPreferences pref = this.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = pref.getString("token", "-");

        RequestQueue requestQueue = Volley.newRequestQueue(SinkronisasiServerToDevice.this);
        String server_url = Config.getUrl(this) + "get/diskon/"+token;
        final ModelDiskon modelDiskon = new ModelDiskon(this);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, server_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("token-error")){
                                tokenDitolak(i_diskon);
                            } else if (response.getString("status").equals("success")){
                                modelDiskon.hapus_table();
                                t_diskon.setVisibility(View.VISIBLE);
                                new DecodeJSON(SinkronisasiServerToDevice.this).jsonDecodeDiskonSinkronisasi(p_diskon, t_diskon, response.getString("diskon"), new DecodeJSON.TaskListener() {
                                    @Override
                                    public void onFinished(String result) {
                                        sinkronisasi_diskon.setEnabled(false);
                                        i_diskon.clearAnimation();
                                        i_diskon.setRotation(0);
                                        i_diskon.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                                        successdiskon = true;

                                        cekStatus();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                i_diskon.clearAnimation();
                i_diskon.setRotation(0);
                connectionFailed();
            }
        });

        requestQueue.add(jsonRequest);
    }

    /**
     * Same pattern on the get/pajak path with the payload under the "pajak" key; completion sets
     * one of the four flags cekStatus needs.
     */
    private void getDataPajak(){
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);

        i_pajak.startAnimation(rotate);

        SharedPreferences pref = this.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = pref.getString("token", "-");

        RequestQueue requestQueue = Volley.newRequestQueue(SinkronisasiServerToDevice.this);
        String server_url = Config.getUrl(this) + "get/pajak/"+token;
        final ModelPajak modelPajak = new ModelPajak(this);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, server_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("token-error")){
                                tokenDitolak(i_pajak);
                            } else if (response.getString("status").equals("success")){
                                modelPajak.hapus_table();
                                t_pajak.setVisibility(View.VISIBLE);
                                new DecodeJSON(SinkronisasiServerToDevice.this).jsonDecodePajakSinkronisasi(p_pajak, t_pajak, response.getString("pajak"), new DecodeJSON.TaskListener() {
                                    @Override
                                    public void onFinished(String result) {
                                        sinkronisasi_pajak.setEnabled(false);
                                        i_pajak.clearAnimation();
                                        i_pajak.setRotation(0);
                                        i_pajak.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                                        successpajak = true;

                                        cekStatus();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                i_pajak.clearAnimation();
                i_pajak.setRotation(0);
                connectionFailed();
            }
        });

        requestQueue.add(jsonRequest);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and only then are RESULT_CANCELED and the "result"
        // extra set.
        super.onBackPressed();
        Intent result = new Intent();
        result.putExtra("result", "sukses");
        setResult(RESULT_CANCELED, result);
    }

    /**
     * Puts p_gambar back to zero so a repeated gambar run counts its completions from the start
     * rather than adding to the previous run.
     */
    private void resetDisplayData() {
        p_gambar.setProgress(0);
    }

    /**
     * Builds and launches the image download queue from d_barang. Example: three items give a
     * maximum of 3 and tasks tagged 1, 2 and 3, each writing <kode_barang>.png under
     * KasirPintar/Barang/Gambar on external storage, which is the same path checkGambar tests for
     * existence. The return value is always true and checkGambar does not read it.
     */
    private boolean start() {
        p_gambar.setMax(d_barang.size());
        resetDisplayData();

        // The timer flag is cleared and the start time recorded just before the downloads begin.
        isStopTimer = false;
        goTimeCount();
        start = System.currentTimeMillis();

        // A new listener is created for each run and stored before any task exists, so the
        // identity check in every callback matches only tasks from this queue.
        downloadListener = createLis();

        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);


        // setup must run before getImpl() is used to create tasks below.
        FileDownloader.setup(SinkronisasiServerToDevice.this);
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (int i=0; i<d_barang.size(); i++){
            String PATH = Environment.getExternalStorageDirectory()+"/KasirPintar/Barang/Gambar/" +d_barang.get(i).getKode_barang()+ ".png";
            // Each task downloads the item's link_gambar URL straight to its final file path.
            tasks.add(FileDownloader.getImpl().create(d_barang.get(i).getLink_gambar())
                    .setTag(i+1)
                    .setPath(PATH));
        }


        queueSet.disableCallbackProgressTimes(); // do not want each task's download progress's callback,
        // we just consider which task will completed.

        // auto retry once when download failed
        queueSet.setAutoRetryTimes(1);
        // downloadTogether runs the tasks in parallel, so completion callbacks arrive in any order
        // and only their count matters, not the tags.
        queueSet.downloadTogether(tasks);

        queueSet.start();

        return true;
    }

    /**
     * Pauses every task bound to the current listener and then marks the timer as stopped.
     */
    private void pause() {
        FileDownloader.getImpl().pause(downloadListener);
        stopTimeCount();
    }

    /**
     * Returns early while the activity is finishing; otherwise sets the flag that makes the
     * runnable above return without doing anything.
     */
    private void stopTimeCount() {
        if (isFinishing()) {
            return;
        }

        isStopTimer = true;

        long end = System.currentTimeMillis() - start;
    }

    /**
     * @return Creates the listener that tracks the image downloads
     */
    private FileDownloadListener createLis() {
        return new FileDownloadListener() {
            @Override
            protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                // Each callback starts with this guard so that a task still running under an older
                // listener cannot move the current progress bar.
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                if (task.getListener() != downloadListener){

                }
            }

            @Override
            protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void blockComplete(final BaseDownloadTask task){

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
                if (task.getListener() != downloadListener) {
                    return;
                }

            }

            // Each completed image adds one to p_gambar and rewrites the text. Example: with five
            // items, the third counted event gives progress 3 and the text "3/5"; at 5 of 5 the
            // icon stops and shows the check mark.
            @Override
            protected void completed(final BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }

                // paused, error and warn advance p_gambar as well, so the number before the slash
                // counts every finished task, not only successful downloads.
                p_gambar.setProgress(p_gambar.getProgress()+1);
                t_gambar.setText(p_gambar.getProgress()+"/"+d_barang.size());

                // all images downloaded
                if (p_gambar.getProgress() == d_barang.size()){
                    i_gambar.clearAnimation();
                    i_gambar.setRotation(0);
                    i_gambar.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                }
                checkEndAll();
            }

            // A paused task still counts as one processed item in p_gambar.
            @Override
            protected void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }

                p_gambar.setProgress(p_gambar.getProgress()+1);

            }

            // Reached when a download fails after the single automatic retry set on the queue; the
            // item is counted as processed so the total can still be reached.
            @Override
            protected void error(final BaseDownloadTask task, final Throwable e) {
                if (task.getListener() != downloadListener) {
                    return;
                }

                p_gambar.setProgress(p_gambar.getProgress()+1);

                checkEndAll();

            }

            // FileDownloader calls warn for a task that duplicates one already pending or running;
            // it is counted as processed like an error.
            @Override
            protected void warn(final BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }

                p_gambar.setProgress(p_gambar.getProgress()+1);

                checkEndAll();

            }
        };
    }

    private void checkEndAll() {
    }

    private void goTimeCount() {
        if (isFinishing()) {
            return;
        }

        long end = System.currentTimeMillis() - start;
    }

    /**
     * Fetches the same barang array as getData but writes nothing to the database; the response
     * only decides which images to download. checkGambar starts the queue before the size check
     * below, so an empty list launches an empty queue and then shows "0/0" with the check mark.
     */
    private void getDataGambar(){
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);

        i_gambar.startAnimation(rotate);

        SharedPreferences pref = this.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String token = pref.getString("token", "-");

        RequestQueue requestQueue = Volley.newRequestQueue(SinkronisasiServerToDevice.this);
        String server_url = Config.getUrl(this) + "get/barang/"+token;
        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, server_url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        t_gambar.setVisibility(View.VISIBLE);

                        // Runs synchronously and ends by calling start(), so by the next line
                        // d_barang already holds the items to download.
                        checkGambar(response.toString());

                        // Nothing is missing on the device, or the array held no image links, so
                        // the section is marked done immediately.
                        if (d_barang.size() == 0){
                            t_gambar.setText("0/0");
                            i_gambar.clearAnimation();
                            i_gambar.setRotation(0);
                            i_gambar.setImageDrawable(getResources().getDrawable(R.drawable.checked_white));
                        } else {
                            // Initial "0/total" text; the completed callback overwrites it as
                            // downloads finish.
                            t_gambar.setText("0/" + d_barang.size());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                i_gambar.clearAnimation();
                i_gambar.setRotation(0);
                connectionFailed();
            }
        });

        requestQueue.add(jsonRequest);
    }

    /**
     * Fills d_barang afresh from the item array and then always starts the download queue. A parse error
     * part way through keeps the entries collected before it. A null payload starts the queue with
     * whatever d_barang already holds.
     */
    private void checkGambar(String data){
        // collect items with an image link whose file is not stored yet, then download them
        if (data!=null){
            // Cleared first so a rerun does not queue items twice.
            d_barang.clear();
            try {
                JSONArray jArray = new JSONArray(data);
                for(int i=0; i<jArray.length(); i++){
                    JSONObject jObject = jArray.getJSONObject(i);

                    // org.json's getString turns a JSON null into the text "null", so items
                    // without an image link are skipped here.
                    if (!jObject.getString("link_gambar").equals("null")){
                        String PATH = Environment.getExternalStorageDirectory()+"/KasirPintar/Barang/Gambar/"
                                +jObject.getString("kode_barang")+ ".png";
                        File f = new File(PATH);
                        // Files already on disk are not downloaded again. Example: ten items,
                        // three without a link and four already stored, leave three entries in
                        // d_barang.
                        if (!f.exists()){
                            d_barang.add(new DataBarang(jObject.getString("kode_barang"), jObject.getString("link_gambar")));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        start();
    }

    /**
     * When the permission is missing the request is asynchronous and the flow continues in
     * onRequestPermissionsResult; when it is granted already the gambar fetch starts at once.
     */
    public void launchActivityWriteExternal(){
        if (ContextCompat.checkSelfPermission(SinkronisasiServerToDevice.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(SinkronisasiServerToDevice.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_PERMISSION);
        } else {
            getDataGambar();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted storage permission resumes the gambar fetch; a denial shows a dialog offering
        // to ask again. A cancelled request gives empty arrays and matches neither branch, so
        // nothing happens.
        switch (requestCode) {
            case WRITE_EXTERNAL_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    getDataGambar();
                } else if(grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        grantResults[0] == PackageManager.PERMISSION_DENIED){
                    AlertDialogCustom ad = new AlertDialogCustom(SinkronisasiServerToDevice.this);

                    // The confirm button asks for the permission again and closes the dialog; the
                    // answer comes back into this same method, so the user can be asked
                    // repeatedly.
                    ad.konfirmasi(getResources().getString(R.string.database_sub_barang_izin_aplikasi), getResources().getString(R.string.database_sub_barang_kasir_pintar_memerlukan_beberapa_izin), R.drawable.sheriff, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(SinkronisasiServerToDevice.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    WRITE_EXTERNAL_PERMISSION);
                            ad.dismiss();
                        }
                    }, getResources().getString(R.string.database_sub_barang_nyalakan), getResources().getString(R.string.database_sub_barang_batal));
                }
            }
        }
    }
}
