/*
 * A settings screen fragment whose cards each open another activity: the profile, database, sync
 * and printer screens. The "lainnya" card instead asks the user to confirm a logout. On
 * confirmation, logout optionally sends a token-release request to the server and unsubscribes the
 * store's messaging topic. It then clears local tables through ModelBarang and ModelTransaksi and
 * empties four SharedPreferences files. Only after that does the dialog open LoginStaff and finish
 * the host activity. The menu button assumes the host activity is MainActivity and opens its
 * drawer.
 */
package org.lanvobex.waiterkasirpintar.pengaturan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.MainActivity;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.Config;
import org.lanvobex.waiterkasirpintar.database.barang.PengaturanDatabase;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.printer.PengaturanPrinter;
import org.lanvobex.waiterkasirpintar.sinkronisasi.PengaturanSinkronisasi;
import org.lanvobex.waiterkasirpintar.staff.activity.LoginStaff;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.waiterkasirpintar.user.activity.ProfilUser;

/**
 * Fragment whose view is built in onCreateView and kept in rootView for later use by onResume.
 */
public class Pengaturan extends Fragment {
    /**
     * Set by onCreateView; onResume checks it for null before using its window token.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because a Fragment returns its view and the framework adds it to
        // the container itself.
        rootView = inflater.inflate(R.layout.pengaturan, container, false);

        CardView profileCard = rootView.findViewById(R.id.profile);
        CardView databaseCard = rootView.findViewById(R.id.database);
        CardView syncCard = rootView.findViewById(R.id.sync);
        CardView printerCard = rootView.findViewById(R.id.printer);
        CardView lainnyaCard = rootView.findViewById(R.id.lainnya);

        // Each card click starts a new activity on top of the host, using the fragment's current
        // activity as the Intent's context.
        profileCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),ProfilUser.class));
            }
        });

        databaseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),PengaturanDatabase.class));
            }
        });

        syncCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),PengaturanSinkronisasi.class));
            }
        });

        printerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),PengaturanPrinter.class));
            }
        });

        lainnyaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is passed as the dialog context, so the AlertDialog is themed and
                // owned by it.
                alertLogout(getActivity());
            }
        });

        LinearLayout menu = rootView.findViewById(R.id.menu);

        // The cast requires the host to be MainActivity; any other host would throw
        // ClassCastException when the menu is tapped.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).drawer.openDrawer(Gravity.LEFT);
            }
        });
        //Shared preferenced
        SharedPreferences login = getActivity()
                .getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        // Views
        TextView nama = rootView.findViewById(R.id.nama);
        // The email comes from the same "myloginapp" preferences that logout later clears; "Email"
        // is shown when no value is stored.
        TextView email = rootView.findViewById(R.id.email);

        // info logged in user
        email.setText(login.getString("email", "Email"));
        // The name field shows a fixed version label rather than data from the stored login.
        nama.setText("version 0.2.9\u30fbdb version 16");



        AdapterView.OnItemClickListener adapterViewlistener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        };

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(rootView!=null) {
            // Hides the soft keyboard each time the fragment resumes, using the token of the
            // window its root view is attached to.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(),0);
        }
    }

    /**
     * Builds a cancelable yes/no dialog; the negative button has a null listener, so it only
     * dismisses the dialog.
     */
    public void alertLogout(final Context context){

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.pengaturan_konfirmasi));
            builder.setMessage(context.getResources().getString(R.string.pengaturan_ingin_logout))
                    .setCancelable(true)
                    .setPositiveButton(context.getResources().getString(R.string.database_sub_barang_iya),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Passes true so the server is asked to release the token
                                    // before local data is wiped.
                                    logout(context,true);
                                    // The login screen is started before finish(), so closing the
                                    // host does not leave the app with no screen and Back cannot
                                    // return to the settings.
                                    startActivity(new Intent(getActivity(),LoginStaff.class));
                                    getActivity().finish();
                                }
                            })
                    .setNegativeButton(context.getResources().getString(R.string.database_sub_barang_tidak),null);
            builder.create().show();

    }

    /* Fungsi Logout */
    public  void logout(Context context, boolean checkToHost) {

        //get shared preference for current log
        SharedPreferences login = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        //get shared preference for rating
        SharedPreferences rating = context.getSharedPreferences("rating_app", Context.MODE_PRIVATE);
        //get shared preference for current version
        SharedPreferences current_version = context.getSharedPreferences("version", Context.MODE_PRIVATE);
        //get shared preference for role
        SharedPreferences shared_role = context.getSharedPreferences("shared_role", Context.MODE_PRIVATE);

        /*
         * Release Token
         */
        if(checkToHost) {
            // Creates a fresh queue for this one request; the listeners below stop it once the
            // request completes either way.
            RequestQueue queue = Volley.newRequestQueue(context);
            // The token is appended as a path segment, for example base URL plus "logout/abc" for
            // token "abc". "-" is sent when no token is stored.
            String url = Config.getUrl(context) + "logout/" + login.getString("token", "-");

            // Both listeners only stop the queue's threads, so the local wipe below goes ahead
            // whether the server release succeeds, fails or is still pending.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    queue.stop();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                }
            });
            // The request runs asynchronously, so logout continues at once and does not wait for
            // the server.
            queue.add(jsonObjectRequest);
        }
        // This is read before the preferences are cleared below, since afterwards it would fall
        // back to "0". "0" is also the topic used when no store id was saved.
        final String id_toko = login.getString("id_toko", "0");
        //unsubscribe id toko
        FirebaseMessaging.getInstance().unsubscribeFromTopic(id_toko)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Success and failure are only logged; neither outcome changes the rest of
                        // the logout.
                        Log.d("unsubscribe " + id_toko, "success");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("unsubscribe " + id_toko, "failed");
                    }
                });

        //hapus barang sqlite
        ModelBarang modelBarang = new ModelBarang(context);
        // The local cleanup runs while the server request and topic unsubscribe may still be in
        // flight.
        modelBarang.hapus_table();

        //hapus transaksi sqlite
        ModelTransaksi modelTransaksi = new ModelTransaksi(context);
        modelTransaksi.hapus_table();

        // One editor per preferences file; each is cleared and then applied, so all four files end
        // empty.
        SharedPreferences.Editor editor = login.edit();
        SharedPreferences.Editor editor_rating = rating.edit();
        SharedPreferences.Editor editor_version = current_version.edit();
        SharedPreferences.Editor editor_role = shared_role.edit();

        //clear editor
        editor.clear();
        editor_rating.clear();
        editor_version.clear();
        editor_role.clear();

        // remove shared preference
        editor.remove("myloginapp");
        editor_rating.remove("rating_app");
        editor_version.remove("version");
        editor_role.remove("shared_role");

        // commit changes
        editor.apply();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the login screen started right after already sees the cleared values.
        editor_rating.apply();
        editor_version.apply();
        editor_role.apply();

    }
}
