/*
 * Lists customers from the local ModelPelanggan table in a RecyclerView, with user_list holding
 * the rows on screen; each reload replaces that list. Typing in the search box runs findPartial on
 * every keystroke, the sort menu reloads with getSorting, and coming back to the screen repeats
 * the current search. On open the local rows show at once, then getData fetches the server list,
 * lets DecodeJSON store it and reloads from the table; a swipe runs the same fetch. A tap's
 * position indexes user_list, which showAdapter also hands to the adapter, so both stay the same
 * list.
 */
package org.lanvobex.waiterkasirpintar.database.pelanggan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.adapter.NotifikasiAdapter;
import org.lanvobex.waiterkasirpintar.adapter.RecyclerItemClickListener;
import org.lanvobex.waiterkasirpintar.config.Config;
import org.lanvobex.waiterkasirpintar.config.CustomToast;
import org.lanvobex.waiterkasirpintar.database.pelanggan.adapter.PelangganAdapter;
import org.lanvobex.waiterkasirpintar.database.pelanggan.model.DataPelanggan;
import org.lanvobex.waiterkasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.waiterkasirpintar.model.DataNotifikasi;
import org.lanvobex.waiterkasirpintar.sinkronisasi.DecodeJSON;

/**
 * Customer list from ModelPelanggan with search and sort; the server copy replaces the local rows
 * on open and on swipe. A tap opens PelangganDetail, or, when opened with KEY "dari_transaksi",
 * returns the customer's id as "id_pelanggan".
 */
public class Pelanggan extends AppCompatActivity {
    RecyclerView lv;
    EditText editCariBarang;
    /**
     * Set on the first keystroke and never cleared. Once anything was typed, an empty list reads
     * as not found, even after the box is cleared.
     */
    boolean status_cari = false;
    ArrayList<DataPelanggan> user_list = new ArrayList<>();
    PelangganAdapter adapter;
    /**
     * Stays "" when the intent has no extras, but becomes null when extras exist without KEY; the
     * constant-first equals below handles both.
     */
    String value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            value = extras.getString("KEY");
        }

        setContentView(R.layout.database_pelanggan);
        showActionBar();

        ImageView sort = findViewById(R.id.sort);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu menu = new PopupMenu(Pelanggan.this, view);
                menu.getMenu().add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.database_sub_pelanggan_nama));
                menu.getMenu().add(Menu.NONE, 2, Menu.NONE, "Email");
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Item id 1 is the name entry and any other id sorts by email. getSorting
                        // gets only the column name, not the search text.
                        user_list = new ModelPelanggan(Pelanggan.this).getSorting(item.getItemId() == 1 ? "nama" : "email");
                        showAdapter();
                        return true;
                    }
                });
                menu.show();
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Pelanggan.this, PelangganTambah.class));
            }
        });

        editCariBarang = findViewById(R.id.cari_barang);
        final Button delete_text = findViewById(R.id.hapus_text);
        delete_text.setVisibility(View.GONE);
        delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires onTextChanged, which searches again and hides this
                // button.
                editCariBarang.setText("");
                delete_text.setVisibility(View.GONE);
            }
        });
        editCariBarang.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                status_cari = true;
                delete_text.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                findPelanggan(s.toString());
            }
        });

        lv = findViewById(R.id.listDataBarang);
        lv.setLayoutManager(new LinearLayoutManager(this));
        lv.addOnItemTouchListener(new RecyclerItemClickListener(this, lv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The empty-list notice row is not a customer.
                if (position >= user_list.size()) {
                    return;
                }
                // The check above bounds position by user_list, the same list the customer adapter
                // shows.
                int id = user_list.get(position).getId();
                // In picker mode the caller gets the id back as an int extra and this screen
                // closes; any other KEY opens the detail screen.
                if ("dari_transaksi".equals(value)) {
                    Intent intent = new Intent();
                    intent.putExtra("id_pelanggan", id);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(Pelanggan.this, PelangganDetail.class);
                    // The id travels as text, so id 7 is sent as "7".
                    intent.putExtra("KEY", "" + id);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        SwipeRefreshLayout swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        // Built once and reused: showAdapter later swaps rvData and notifies. The third argument
        // is an empty list.
        adapter = new PelangganAdapter(user_list, this, new ArrayList<DataPelanggan>());
        // Local rows come first, so the screen is filled before the network answers; getData then
        // refreshes them.
        showAllDataPelanggan();
        getData();
    }

    /**
     * Back from the add, edit or detail screen: the list is read again with the current search.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        findPelanggan(editCariBarang.getText().toString());
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void findPelanggan(String cari) {
        user_list = new ModelPelanggan(this).findPartial(cari);
        showAdapter();
    }

    private void showAllDataPelanggan() {
        user_list = new ModelPelanggan(this).getPartial();
        showAdapter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty list shows one notice row instead; its text depends on whether a search was typed.
     */
    private void showAdapter() {
        if (user_list.size() == 0) {
            ArrayList<DataNotifikasi> notifikasi = new ArrayList<>();
            notifikasi.add(new DataNotifikasi(0, status_cari ? "Pelanggan tidak ditemukan" : "Belum ada pelanggan"));
            // The notice adapter takes the place of the customer adapter, which is why the branch
            // below attaches the customer adapter again once rows return.
            lv.setAdapter(new NotifikasiAdapter(notifikasi));
        } else {
            adapter.rvData = user_list;
            adapter.notifyDataSetChanged();
            // Set again only after the notice adapter replaced it; otherwise notifying the
            // attached adapter is enough.
            if (lv.getAdapter() != adapter) {
                lv.setAdapter(adapter);
            }
        }
    }

    /**
     * Replaces the local customers with the server's list/pelanggan answer (DecodeJSON empties the
     * table first), then reloads the screen.
     */
    private void getData() {
        final SwipeRefreshLayout swipeContainer = findViewById(R.id.swipeContainer);
        // Each path below turns the spinner off: onFinished on success, the line after the try for
        // a non-success status or bad JSON, and the error listener.
        swipeContainer.setRefreshing(true);
        // With no saved token, "-" goes into the path and the request is still sent.
        String token = getSharedPreferences("myloginapp", MODE_PRIVATE).getString("token", "-");
        String url = Config.getUrl(this) + "list/pelanggan/" + token;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "status" throws JSONException, which ends in the catch and only
                    // stops the spinner.
                    if (response.getString("status").equals("success")) {
                        new DecodeJSON(Pelanggan.this).jsonDecodePelangganSinkronisasi(new DecodeJSON.TaskListener() {
                            @Override
                            public void onFinished(String result) {
                                showAllDataPelanggan();
                                swipeContainer.setRefreshing(false);
                            }
                        }, response.getString("pelanggan"));
                        // Returns so the spinner stays on until onFinished has reloaded the list.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                swipeContainer.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeContainer.setRefreshing(false);
                // Only a network error shows a toast; a non-success status or bad JSON stops
                // silently.
                new CustomToast().danger(Pelanggan.this, "Gagal koneksi dengan cloud", Gravity.TOP);
            }
        });
        Volley.newRequestQueue(this).add(req);
    }
}
