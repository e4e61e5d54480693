/*
 * Shows the signed-in user's profile from the "myloginapp" shared preferences and lets the user
 * resend a confirmation email or change the address. onCreate loads the profile picture with
 * Glide. onResume calls refreshView, which fills the fields from either the owner keys or the
 * worker keys and hides the confirmation box once "alamat" is "1". The resend button counts
 * presses in "konfirmasi_email": below three it calls kirimKonfirmasiEmail, and from three on it
 * offers a phone call instead. kirimKonfirmasiEmail sends the stored token to the server and
 * reacts to the returned status, either offering changeEmail or recording the email as verified
 * and setting a result for the caller. On success, changeEmail stores the new lowercase address
 * and resets the counter.
 */
package org.lanvobex.waiterkasirpintar.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.VolleyClass;
import org.lanvobex.waiterkasirpintar.config.AlertDialogCustom;
import org.lanvobex.waiterkasirpintar.config.Config;
import org.lanvobex.waiterkasirpintar.config.RegexInput;

public class ProfilUser extends AppCompatActivity {

    /**
     * Created once by prog and reused by later requests; each callback of kirimKonfirmasiEmail
     * dismisses it.
     */
    ProgressDialog progress_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_user);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView imageView = findViewById(R.id.gambar_profile);
        SharedPreferences data = getSharedPreferences("myloginapp", MODE_PRIVATE);

        // The picture is loaded only when a "gambar" value is stored; any Glide exception is
        // swallowed, so the layout's default image stays.
        if (!data.getString("gambar", "").equals("")) {
            String gambar = data.getString("gambar", "");
            try {
                Glide.with(this).load(gambar).centerCrop().into(imageView);
            } catch (Exception e){

            }
        }
    }

    /**
     * Runs on every onResume and again after each server success, so the fields always reflect the
     * current preference values.
     */
    public void refreshView(){

        //deklarasi formview
        final TextView txt_nama = findViewById(R.id.txtNama);
        final TextView txt_email= findViewById(R.id.txtEmail);
        final TextView txt_email_verifikasi = findViewById(R.id.email_verifikasi);
        final TextView txtTelepon = findViewById(R.id.txtTelepon);
        final TextView txtAlamat = findViewById(R.id.txtAlamat);
        final TextView txtRole = findViewById(R.id.txtRole);

        //ambil semua data tersimpan dari sharedprefereces
        final SharedPreferences data_user = getSharedPreferences("myloginapp", MODE_PRIVATE);
        // A missing "id_role_other" is read as "0", so such a user is shown with the owner fields
        // and the Owner label.
        final String id_role = data_user.getString("id_role_other", "0");
        // The "alamat" key holds the email verification status here; kirimKonfirmasiEmail stores
        // "1" there once the server reports the address verified.
        final String status_email = data_user.getString("alamat", "0");

        //parsing data ke form view
        //data untuk pemilik
        if (id_role.equals("0")) {
            txt_nama.setText(data_user.getString("username", "-"));
            txt_email.setText(data_user.getString("email", "-"));
            txt_email_verifikasi.setText(data_user.getString("email", "-"));
            txtTelepon.setText(data_user.getString("telepon", "-"));
            txtAlamat.setText(data_user.getString("alamat_user", "-"));
            //data untuk pekerja
        } else {
            txt_nama.setText(data_user.getString("name_other", "-"));
            txt_email.setText(data_user.getString("email_other", "-"));
            // Both branches show the account "email" key in the verification field, even when the
            // other fields come from the worker keys.
            txt_email_verifikasi.setText(data_user.getString("email", "-"));
            txtTelepon.setText(data_user.getString("no_hp_other", "-"));
            txtAlamat.setText(data_user.getString("alamat_other", "-"));
        }

        // Only roles "0" to "3" get a label; any other value leaves the role text as the layout
        // sets it.
        if (id_role.equals("0")) {
            txtRole.setText("Owner");
        } else if (id_role.equals("1")) {
            txtRole.setText("Administrator");
        } else if (id_role.equals("2")) {
            txtRole.setText("Manager");
        } else if (id_role.equals("3")) {
            txtRole.setText("Kasir");
        }

        LinearLayout box_konfirmasi = findViewById(R.id.box_konfirmasi);

        // This only ever hides the box; no path here makes it visible again within this activity
        // instance.
        if (status_email.equals("1")) {
            box_konfirmasi.setVisibility(View.GONE);
        }

        Button button_konfirmasi_ulang = findViewById(R.id.konfirmasi_ulang);
        // The listener is set on every refresh, and each call replaces the one set before.
        button_konfirmasi_ulang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer jumlah_konfirmasi_email = Integer.valueOf(data_user.getInt("konfirmasi_email", 0));
                // kirimKonfirmasiEmail raises the counter before sending, so counts 0, 1 and 2
                // each allow a send. Once the counter reaches 3, the contact dialog appears
                // instead. The counter rises even when the request then fails.
                if (jumlah_konfirmasi_email < 3) {

                    kirimKonfirmasiEmail();

                } else {

                    final AlertDialogCustom alert = new AlertDialogCustom(ProfilUser.this);

                    alert.konfirmasi(getResources().getString(R.string.nav_hubungi_kami), getResources().getString(R.string.bantuan_konfirmasi_email), R.drawable.question, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_VIEW on a tel: URI opens the phone app with the support
                            // number already entered.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("tel:081200000000"));
                            startActivity(intent);
                        }
                    }, "OK", getResources().getString(R.string.nav_hubungi_kami));

                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Built only once; because it cannot be cancelled, it stays on screen until a response or
     * error callback dismisses it.
     */
    private void prog() {
        if (progress_dialog == null) {
            progress_dialog = new ProgressDialog(this);
            progress_dialog.setMessage("Processing...");
            progress_dialog.setIndeterminate(true);
            progress_dialog.setCancelable(false);
        }

        progress_dialog.show();
    }

    public void kirimKonfirmasiEmail() {
        final SharedPreferences loginapp = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String token = loginapp.getString("token", null);

        Integer jumlah_konfirmasi_email = loginapp.getInt("konfirmasi_email", 0);

        final SharedPreferences.Editor prefEditor;
        prefEditor = loginapp.edit();
        // The counter is raised before the request starts; apply() writes it asynchronously, but
        // later reads through the same preferences object see the new value.
        prefEditor.putInt("konfirmasi_email", jumlah_konfirmasi_email + 1);
        prefEditor.apply();

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The token is appended to the URL path; if no token is stored, Java string concatenation
        // appends the text "null".
        String URL = Config.GET_EMAIL_CONFIRMATION + token;

        prog();

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, URL, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // One queue per press: its dispatcher threads stop once it has answered.
                        requestQueue.stop();
                        try {

                            // The dialog is dismissed before parsing, so a malformed response does
                            // not leave it stuck on screen.
                            progress_dialog.dismiss();
                            JSONObject obj = new JSONObject(response.toString());
                            String status = obj.getString("status");

                            if (status.equals("success-check-email")) {

                                final AlertDialogCustom alert = new AlertDialogCustom(ProfilUser.this);

                                alert.konfirmasi(getResources().getString(R.string.profil_sukses), getResources().getString(R.string.profil_berhasil_mengirim_email), R.drawable.checked, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alert.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alert.dismiss();

                                        final AlertDialogCustom ad = new AlertDialogCustom(ProfilUser.this);

                                        ad.gantiEmail(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                // The input field sits inside the dialog, so it is
                                                // looked up from the clicked button's root view.
                                                View rootView = view.getRootView();
                                                final EditText isi = rootView.findViewById(R.id.isi);

                                                // An invalid address keeps the dialog open and shows
                                                // a toast; only a valid one closes the dialog and is
                                                // sent.
                                                if (new RegexInput().EmailValidator(isi.getText().toString())) {
                                                    ad.dismiss();
                                                    changeEmail(isi.getText().toString());
                                                } else {
                                                    Toast toast_email_invalid = Toast.makeText(ProfilUser.this, getResources().getString(R.string.login_email_tidak_valid), Toast.LENGTH_LONG);
                                                    toast_email_invalid.show();
                                                }

                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ad.dismiss();
                                            }
                                        });

                                    }
                                }, "OKE", "GANTI EMAIL");

                            } else if (status.equals("email-verified")) {

                                // The screen closes from the dialog's button, so the dialog is seen
                                // before it goes.
                                final AlertDialogCustom terverifikasi = new AlertDialogCustom(ProfilUser.this);
                                terverifikasi.simpleOk(getResources().getString(R.string.profil_sukses), getResources().getString(R.string.profil_email_sudah_terverifikasi), R.drawable.checked, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        terverifikasi.dismiss();
                                        finish();
                                    }
                                });

                                // Storing "1" under "alamat" is what makes the refreshView call
                                // just below hide the confirmation box.
                                SharedPreferences.Editor prefsEditor;
                                prefsEditor = loginapp.edit();
                                prefsEditor.putString("alamat", "1");
                                prefsEditor.apply();

                                refreshView();
                                // The caller receives RESULT_OK with "result" set to "sukses"; the
                                // activity itself closes only when the user taps the dialog's
                                // button.
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("result", "sukses");
                                setResult(Activity.RESULT_OK, returnIntent);

                            } else if (status.equals("token-error")) {

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, including a timeout after the single retry, shows the same server
                // error message.
                requestQueue.stop();
                progress_dialog.dismiss();
                new AlertDialogCustom(ProfilUser.this).simple("TERJADI KESALAHAN", "Kesalahan server 500", R.drawable.error, null);
            }
        });

        // A 50000 ms timeout, one retry and the default backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(50000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(req);
    }

    private void changeEmail(final String email) {
        final SharedPreferences loginapp = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String token = loginapp.getString("token", null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);

        new VolleyClass(this, true).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String hasil) {
                try {
                    JSONObject obj = new JSONObject(hasil);
                    // Only the "success" status changes stored data; the counter goes back to 0 so
                    // the new address gets three more resend attempts.
                    if (obj.getString("status").equals("success")) {

                        SharedPreferences.Editor prefEditor = loginapp.edit();
                        prefEditor.putInt("konfirmasi_email", 0);
                        // Stored in lowercase, so the next refreshView shows the normalized
                        // address rather than the text exactly as typed.
                        prefEditor.putString("email", email.toLowerCase());
                        prefEditor.apply();

                        refreshView();
                        new AlertDialogCustom(ProfilUser.this).simple(getResources().getString(R.string.profil_sukses), "Email berhasil diganti, silahkan melakukan konfirmasi email lagi", R.drawable.checked, null);

                    } else if (obj.getString("status").equals("email-exist")) {
                        new AlertDialogCustom(ProfilUser.this).simple("TERJADI KESALAHAN", "Email sudah pernah digunakan", R.drawable.error, null);
                    } else {
                        final AlertDialogCustom alert = new AlertDialogCustom(ProfilUser.this);

                        alert.konfirmasi(getResources().getString(R.string.nav_hubungi_kami), getResources().getString(R.string.bantuan_konfirmasi_email), R.drawable.question, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("tel:081200000000"));
                                startActivity(intent);
                            }
                        }, "OK", getResources().getString(R.string.nav_hubungi_kami));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                // Shown whenever VolleyClass reports an error; the stored email and counter stay
                // unchanged.
                new AlertDialogCustom(ProfilUser.this).simple(getResources().getString(R.string.billing_kesalahan), getResources().getString(R.string.billing_kesalahan_server), R.drawable.error, null);
            }
        }, Config.CHANGE_EMAIL + token, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume means edits made on other screens, or results from the email
        // requests, appear when the user comes back.
        refreshView();
    }

}
