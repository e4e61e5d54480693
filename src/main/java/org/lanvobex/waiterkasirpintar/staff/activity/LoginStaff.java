/*
 * Signs a staff member in by checking the email and password fields, posting them to the staff
 * login endpoint, and storing the reply in the "myloginapp" and "shared_role" preference files. A
 * successful reply is saved only when the account's registration status is not "0". The user then
 * reaches MainActivity only if the store has the food menu plugin and the staff role grants
 * "food_menu", after a further Firebase email sign-in. The "loggedin" flag written here is what
 * onResume later reads to skip this screen. logout sends a server logout, wipes four preference
 * files and restarts this activity.
 */
package org.lanvobex.waiterkasirpintar.staff.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.MainActivity;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.VolleyClass;
import org.lanvobex.waiterkasirpintar.config.AlertDialogCustom;
import org.lanvobex.waiterkasirpintar.config.Config;
import org.lanvobex.waiterkasirpintar.config.CustomToast;
import org.lanvobex.waiterkasirpintar.config.LogData;
import org.lanvobex.waiterkasirpintar.config.RegexInput;
import org.lanvobex.waiterkasirpintar.sinkronisasi.DecodeJSON;

public class LoginStaff extends AppCompatActivity {
    /**
     * The login button and the progress bar are shown in turn: hidden while a request is pending,
     * and the button shown again on every failure path.
     */
    private Button buttonLogin;
    private ProgressBar pg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_staff);
        pg = findViewById(R.id.progressBar);

        buttonLogin = findViewById(R.id.buttLogin);
        // Validation and the network request run before the keyboard is hidden, so the toasts
        // appear while the keyboard may still be open.
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
                closeKeyboard();
            }
        });

        TextView cara_tambah_staff = findViewById(R.id.cara_tambah_staff);
        cara_tambah_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the staff help page with ACTION_VIEW, so the device's browser or another
                // matching app handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://help.vendor.example/bantuan/management-staff"));
                startActivity(intent);
            }
        });
    }

    private void login() {
        EditText et_email = findViewById(R.id.editEmail);
        EditText et_password = findViewById(R.id.editPassword);
        String email = et_email.getText().toString().trim();
        String password = et_password.getText().toString().trim();

        RegexInput regexInput = new RegexInput();
        // Each field is checked on its own, so an empty email and an empty password each show
        // their own toast before the method returns.
        boolean flag = true;
        if(email.equals("")) {
            new CustomToast().danger(LoginStaff.this,"Email wajib terisi", Gravity.TOP);
            flag = false;
        } else if (!regexInput.EmailValidator(email)) {
            new CustomToast().danger(LoginStaff.this, "Email tidak valid", Gravity.TOP);
            flag = false;
        }
        if (password.equals("")) {
            new CustomToast().danger(LoginStaff.this,"Password wajib terisi",Gravity.TOP);
            flag = false;
        }
        if(!flag) return;
        pg.setVisibility(View.VISIBLE);
        buttonLogin.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);

        // The second constructor argument is false; the callback below gets the raw response text,
        // and params carries the trimmed email and password.
        VolleyClass volleyClass = new VolleyClass(this,false);
        volleyClass.get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Each field starts with a default so that a partly read reply still reaches the
                // status checks below.
                pg.setVisibility(View.GONE);
                String status = "";
                String token = "";
                String id_user_other = "";
                String id = "";
                String name_other = "";
                String email_other = "";
                String id_role_other = "0";
                String status_daftar = "0";
                int akun_premium = 0;
                int food_menu_plugin = 0;
                try{
                    // The reads stop at the first missing or mistyped key. Fields after it keep
                    // their defaults, so a reply without "status" falls through to the generic
                    // wrong-credentials toast. One that fails before "role" is read leaves
                    // shared_role with whatever it held before.
                    JSONObject data = new JSONObject(result);
                    status = data.getString("status");
                    token = data.getString("token");
                    id_user_other = data.getString("user_id");
                    id = data.getString("parent_id");
                    food_menu_plugin = data.getInt("food_menu_plugin");
                    akun_premium = data.getInt("sync");
                    id_role_other = data.getString("role_id");
                    name_other = data.getString("name");
                    email_other = data.getString("email");

                    new DecodeJSON(LoginStaff.this).jsonDecodeToko(data.getString("toko"));
                    status_daftar = data.getString("status_daftar");

                    // This must run before the "loggedin" and "food_menu" checks below, because
                    // they read the permission values it writes into shared_role.
                    decodeRole(data.getString("role"));

                } catch (JSONException e) {
                    LogData.d("error_data",e.toString());
                }
                if(status.equals("success")) {
                    // Status "0", which is also the default when the key is missing, means the
                    // email is not verified. The button comes back and nothing is saved.
                    if(status_daftar.equals("0")) {
                        new AlertDialogCustom(LoginStaff.this).simple("KESALAHAN","Harap melakukan verifikasi email anda. Lakukan pengecekan kotak masuk email anda", R.drawable.error,null);
                        buttonLogin.setVisibility(View.VISIBLE);
                    } else {
                        //login success
                        SharedPreferences sharedPref = getSharedPreferences("myloginapp",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // The "food_menu" value read here is the one decodeRole just wrote.
                        // SharedPreferences.apply updates the in-memory copy at once, so the value
                        // is visible before the disk write ends. The flag is true only when both
                        // the store plugin and the staff permission are 1.
                        editor.putBoolean("loggedin",food_menu_plugin == 1 && getSharedPreferences("shared_role", MODE_PRIVATE).getInt("food_menu",0) == 1);
                        editor.putString("name_other",name_other);
                        editor.putString("username",name_other);
                        editor.putString("email_other",email_other);
                        editor.putString("email",email_other);
                        editor.putString("gambar_other", "null");
                        editor.putString("id_user_other",id_user_other);
                        editor.putString("id",id);
                        editor.putString("password", password);
                        editor.putString("token", token);
                        editor.putInt("akun_premium",akun_premium);
                        editor.putString("id_role_other",id_role_other);
                        editor.putString("sinkronisasi_awal","0");
                        editor.putString("alamat", status_daftar);
                        editor.putInt("food_menu_plugin",food_menu_plugin);

                        // Formatting today as yyyyMMdd and parsing it back drops the time of day,
                        // so adding days works on a plain calendar date.
                        Date date = new Date();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                        String strDate = formatter.format(date);
                        Calendar c = Calendar.getInstance();
                        try {
                            c.setTime(formatter.parse(strDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Calendar rolls past month ends. For example, day 10 of a 30-day month
                        // plus 27 days becomes day 7 of the next month. The result is stored as an
                        // eight-digit integer, so a later date is always the larger number.
                        c.add(Calendar.DATE, 27);
                        Date resultDate = c.getTime();
                        strDate = formatter.format(resultDate);
                        editor.putInt("expired_time",Integer.parseInt(strDate));
                        editor.apply();

                        sharedPref = getSharedPreferences("myloginapp", MODE_PRIVATE);
                        // This re-reads the value just put above, so it equals the local
                        // food_menu_plugin. Zero means the store lacks the plugin, and dismissing
                        // the dialog logs out, which also clears everything saved here.
                        if(sharedPref.getInt("food_menu_plugin",0) == 0) {
                            new AlertDialogCustom(LoginStaff.this).simpleOk(
                                    "Plugin Not Installed"
                                    , "Toko anda belum mengaktifkan Plugin Food Menu, Harap berlangganan plugin terlebih dahulu"
                                    , R.drawable.gembok
                                    , new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            logout();
                                        }
                                    });
                        } else {
                            SharedPreferences getStaff = getSharedPreferences("shared_role", MODE_PRIVATE);
                            int food_menu_plugin_on_staff = getStaff.getInt("food_menu",0);

                            if(food_menu_plugin_on_staff == 1) {
                                // The app signs into Firebase with a fixed account before opening
                                // MainActivity. On success the button stays hidden because this
                                // activity finishes.
                                FirebaseAuth.getInstance().signInWithEmailAndPassword("staff@example.com","<FIREBASE_PASSWORD>").addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            new CustomToast().warning(LoginStaff.this, "Login Berhasil", Gravity.TOP);
                                            Intent intent = new Intent(LoginStaff.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }else {
                                            try {
                                                // Rethrowing lets any failure cause, or a null
                                                // exception, end in the same catch, which restores
                                                // the button with a connection-failed toast.
                                                throw task.getException();
                                            } catch (Exception e) {
                                                new CustomToast().warning(LoginStaff.this, "Failed to connect server", Gravity.TOP);
                                                buttonLogin.setVisibility(View.VISIBLE);

                                            }
                                        }
                                    }
                                });
                            } else {
                                // The store has the plugin but this staff role lacks the
                                // permission. Dismissing the dialog logs out, clearing both the
                                // saved login and the decoded role.
                                new AlertDialogCustom(LoginStaff.this).simpleOk(
                                        "No Access"
                                        , "Anda tidak memiliki akses plugin ini, silahkan hubungi owner untuk mengaktifkan hak akses staff plugin food menu di back office"
                                        , R.drawable.gembok
                                        , new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                logout();
                                            }
                                        });
                            }
                        }
                    }
                } else if(status.equals("not-exist")) {
                    new CustomToast().warning(LoginStaff.this, "Email belum terdaftar", Gravity.TOP);
                    buttonLogin.setVisibility(View.VISIBLE);
                } else if(status.equals("failed")) {
                    new CustomToast().warning(LoginStaff.this, "Password salah, harap cek kembali", Gravity.TOP);
                    buttonLogin.setVisibility(View.VISIBLE);
                } else {
                    new CustomToast().warning(LoginStaff.this, "Email atau password salah, harap cek kembali", Gravity.TOP);
                    buttonLogin.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                // On a request error the progress bar is hidden here, because onSuccess is the
                // only other place that hides it.
                buttonLogin.setVisibility(View.VISIBLE);
                pg.setVisibility(View.GONE);
            }
        },Config.LOGIN_OTHER,params);
    }

    /**
     * Besides the dialogs above, this is public so other code can end the session the same way.
     */
    public void logout() {
        SharedPreferences preferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        SharedPreferences rating = getSharedPreferences("rating_app",MODE_PRIVATE);
        SharedPreferences version = getSharedPreferences("version",MODE_PRIVATE);
        SharedPreferences role = getSharedPreferences("shared_role",MODE_PRIVATE);

        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        // The token is read before the preferences are cleared below; a missing token sends "-".
        // The request is not awaited and both listeners are empty, so the local logout goes ahead
        // whether or not the server answers.
        String url = Config.getUrl(getApplicationContext()) + "logout/" + preferences.getString("token","-");
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {}
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });
        queue.add(jsonObjReq);

        SharedPreferences.Editor editor1 = preferences.edit();
        SharedPreferences.Editor editor2 = rating.edit();
        SharedPreferences.Editor editor3 = version.edit();
        SharedPreferences.Editor editor4 = role.edit();

        // All four files are emptied, including the rating and version data as well as the login
        // and role data.
        editor1.clear();
        editor2.clear();
        editor3.clear();
        editor4.clear();

        editor1.remove("myloginapp");
        editor2.remove("rating_app");
        editor3.remove("version");
        editor4.remove("shared_role");

        editor1.apply();
        editor2.apply();
        editor3.apply();
        editor4.apply();

        // Starting a fresh LoginStaff and finishing this one leaves a single login screen. Because
        // "loggedin" is now cleared, its onResume stays on the login form.
        startActivity(new Intent(getApplicationContext(),LoginStaff.class));
        finish();
    }

    /**
     * Flattens a three-level role tree into integer entries in shared_role. Each top-level key
     * stores its "value" and holds a "data" object. Each key in that object stores its own "value"
     * and may have a "data" object of permission key to int. For example,
     * {"food_menu":{"value":1,"data":{"a":{"value":0,"data":{"b":1}}}}} writes food_menu=1, a=0,
     * b=1. All levels share one flat namespace, so a repeated key name keeps the last value
     * written. A null role writes nothing.
     */
    private void decodeRole(String role) {
        SharedPreferences sharedPref = getSharedPreferences("shared_role", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        if(role != null) {
            try {
                JSONObject dataJson = new JSONObject(role);
                Iterator<String> keys = dataJson.keys();

                while(keys.hasNext()) {
                    String keyname = keys.next();
                    // A missing "value" or "data" at this level throws to the outer catch. apply
                    // is then never reached, so none of the entries put so far are saved.
                    JSONObject roleJson = new JSONObject(dataJson.getString(keyname));
                    editor.putInt(keyname,roleJson.getInt("value"));
                    JSONObject finalDataJson = new JSONObject(roleJson.getString("data"));
                    Iterator<String> iterate2 = finalDataJson.keys();
                    while (iterate2.hasNext()) {
                        String nextKey2 = iterate2.next();
                        JSONObject subJson = new JSONObject(finalDataJson.getString(nextKey2));
                        editor.putInt(nextKey2,subJson.getInt("value"));
                        try {
                            // A missing or malformed permission object at the third level only
                            // skips that entry's permissions. Its "value" was already put, and the
                            // loops go on.
                            JSONObject permissionJson = new JSONObject(subJson.getString("data"));
                            Iterator<String> iterate3 = permissionJson.keys();
                            while (iterate3.hasNext()) {
                                String nextKey3 = iterate3.next();
                                editor.putInt(nextKey3,permissionJson.getInt(nextKey3));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate. A stored "loggedin" of true
        // sends the user straight to MainActivity.
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        boolean isLoggedIn = sharedPreferences.getBoolean("loggedin",false);
        if (isLoggedIn) {
            Intent intent = new Intent(LoginStaff.this,MainActivity.class);
            // This activity is not finished here, so it stays under MainActivity on the back
            // stack, and each return to it launches MainActivity again.
            startActivity(intent);
        }
    }

    private void closeKeyboard() {
        // The keyboard is hidden through the focused view's window token. With no focused view
        // there is nothing to hide and the call is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
