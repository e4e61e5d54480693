/*
 * Lists tax entries from ModelPajak in a RecyclerView and offers search, sorting, a default tax
 * percentage kept in shared preferences, and a multi-select action mode for deletion. On start it
 * shows the local rows, then getData downloads the list from the server using the stored login
 * token. A success reply empties the local table, DecodeJSON refills it, and the list is reloaded.
 * pajak_list and multiselect_list are shared with PajakAdapter by reference, so every step that
 * assigns a new list must be followed by refreshAdapter, while showAdapter chooses between that
 * adapter and a one-line notice. Swipe-to-refresh repeats the same download.
 */
package org.lanvobex.waiterkasirpintar.database.pajak.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
import org.lanvobex.waiterkasirpintar.config.AlertDialogCustom;
import org.lanvobex.waiterkasirpintar.config.Config;
import org.lanvobex.waiterkasirpintar.config.CustomToast;
import org.lanvobex.waiterkasirpintar.database.pajak.adapter.PajakAdapter;
import org.lanvobex.waiterkasirpintar.database.pajak.model.DataPajak;
import org.lanvobex.waiterkasirpintar.database.pajak.sqlite.ModelPajak;
import org.lanvobex.waiterkasirpintar.database.pelanggan.activity.PelangganTambah;
import org.lanvobex.waiterkasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.waiterkasirpintar.model.DataNotifikasi;
import org.lanvobex.waiterkasirpintar.sinkronisasi.DecodeJSON;

public class Pajak extends AppCompatActivity  {
    PajakAdapter adapter;
    RecyclerView lv;
    /**
     * Non-null only while the contextual action mode is open; multi_select ignores taps while it
     * is null, and onDestroyActionMode sets it back to null.
     */
    ActionMode mActionMode;
    boolean isMultiSelect = false;
    /**
     * Set on the first search edit and never reset, so from then on an empty list shows the
     * not-found notice instead of the empty-table notice.
     */
    boolean status_cari = false;
    ArrayList<DataPajak> pajak_list = new ArrayList<>();
    ArrayList<DataPajak> multiselect_list = new ArrayList<>();
    String value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            value = extras.getString("KEY");
        }

        setContentView(R.layout.database_pajak);


        showActionBar();


        ImageView sort = findViewById(R.id.sort);
        sort.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                PopupMenu menu = new PopupMenu(Pajak.this, view);
                // Menu ids 1 and 2 map to the sort keys "nama" and "jumlah" that are passed to
                // ModelPajak.getSorting.
                menu.getMenu().add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.database_sub_pelanggan_nama));
                menu.getMenu().add(Menu.NONE, 2, Menu.NONE, getResources().getString(R.string.cetak_struk_pajak));
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item.getItemId()==1){
                            sortPajak("nama");
                        }
                        else if(item.getItemId()==2){
                            sortPajak("jumlah");
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });

        FloatingActionButton fab_tambah = findViewById(R.id.fab);
        fab_tambah.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Intent PelangganIntent = new Intent(Pajak.this, PelangganTambah.class);
                startActivity(PelangganIntent);
            }
        });

        final EditText editCariBarang = findViewById(R.id.cari_barang);
        final Button delete_text = findViewById(R.id.hapus_text);
        // The clear button stays hidden until the search text changes with inserted characters.
        delete_text.setVisibility(View.GONE);
        delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") itself fires onTextChanged with count 0, which hides the button
                // again and reloads the list with an empty search.
                editCariBarang.setText("");
                delete_text.setVisibility(View.GONE);
            }
        });
        editCariBarang.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // count is the number of characters inserted by this edit, not the length of the
                // text: typing "a" gives 1, and deleting a character gives 0.
                if(count==0) {
                    status_cari = true;
                    delete_text.setVisibility(View.GONE);
                }
                else {
                    delete_text.setVisibility(View.VISIBLE);
                    status_cari = true;
                }
                // The search replaces pajak_list with a new list; showAdapter picks the list or the
                // notice for it, and refreshAdapter then hands it to PajakAdapter.
                findPajak(s.toString());
                showAdapter();
                refreshAdapter();
            }
        });

        // The "pengaturan" preferences hold the default tax percentage as a float under
        // pengaturan_pajak_default.
        final SharedPreferences shared = getSharedPreferences("pengaturan", MODE_PRIVATE);

        final EditText edit_pajak = findViewById(R.id.edit_pajak);
        // Shows 0.0 when no default has been saved yet.
        edit_pajak.setText(String.valueOf(shared.getFloat("pengaturan_pajak_default", 0f)));

        Button tombol_pajak = findViewById(R.id.tombol_pajak);
        tombol_pajak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = shared.edit();
                String pajak = "";
                try {
                    // Float.parseFloat rejects empty text and input like "12,5", and the catch
                    // then stores 0 and reports "0". Valid input such as "10" is stored as 10.0,
                    // but the toast shows the raw text "10".
                    editor.putFloat("pengaturan_pajak_default", Float.parseFloat(edit_pajak.getText().toString()));
                    pajak = edit_pajak.getText().toString();
                }catch(Exception e){
                    editor.putFloat("pengaturan_pajak_default", 0f);
                    pajak = "0";
                    e.printStackTrace();
                }

                editor.apply();

                new CustomToast().success(Pajak.this, "Pajak default: "+pajak+" %", Gravity.TOP);
            }
        });

        lv = findViewById(R.id.listDataBarang);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        lv.setLayoutManager(layoutManager);
        lv.addOnItemTouchListener(new RecyclerItemClickListener(this, lv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, final int position) {
            }

            @Override public void onItemLongClick(View view, final int position) {
            }
        }));

        final SwipeRefreshLayout swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final CustomToast ct = new CustomToast();
                // Falls back to "-" when no token is saved, and that value is still appended to
                // the URL.
                final String token = getSharedPreferences("myloginapp", MODE_PRIVATE).getString("token", "-");
                // Each refresh creates its own request queue. The optString check below means a
                // reply without a status simply stops the indicator.
                RequestQueue mRequestQueue = Volley.newRequestQueue(Pajak.this);
                String url = Config.getUrl(Pajak.this)+"get/pajak/"+token;
                final ModelPajak modelPajak = new ModelPajak(Pajak.this);
                JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The local table is emptied before decoding, so the server copy
                                // replaces it entirely. As in getData, only a success reply with
                                // its "pajak" list does so; any other keeps the table.
                                if(!response.optString("status").equals("success") || !response.has("pajak")){
                                    swipeContainer.setRefreshing(false);
                                    return;
                                }
                                modelPajak.hapus_table();
                                try {
                                    final DecodeJSON decodeJSON = new DecodeJSON(Pajak.this);
                                    decodeJSON.jsonDecodePajakSinkronisasi(new DecodeJSON.TaskListener() {
                                        @Override
                                        public void onFinished(String result) {
                                            // After decoding, the list is reread, showAdapter
                                            // picks the list or the notice, refreshAdapter pushes
                                            // the new list objects to the adapter, and only then
                                            // does the indicator stop.
                                            showAllDataPajak();
                                            showAdapter();
                                            refreshAdapter();
                                            swipeContainer.setRefreshing(false);
                                        }
                                    }, response.getString("pajak"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeContainer.setRefreshing(false);
                        ct.danger(Pajak.this, "Gagal koneksi dengan cloud", Gravity.TOP);
                    }
                });
                mRequestQueue.add(req);
            }
        });


        // The list is loaded before PajakAdapter is built so the adapter starts with it.
        // showAdapter must come after construction, because with a non-empty list it installs the
        // adapter field.
        showAllDataPajak();
        adapter = new PajakAdapter(pajak_list, this, multiselect_list);
        showAdapter();
        getData();
    }



    private void showActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void findPajak(String val){
        final ModelPajak modelPajak = new ModelPajak(this);
        // findPartial returns a new list object; the adapter keeps showing the old one until
        // refreshAdapter reassigns it.
        this.pajak_list = modelPajak.findPartial(val);
    }

    private void showAllDataPajak(){
        final ModelPajak modelPajak = new ModelPajak(this);
        this.pajak_list = modelPajak.getPartial();
    }
    private void sortPajak(String val){
        final ModelPajak modelPajak = new ModelPajak(this);
        // The sorted list replaces pajak_list and is pushed to the adapter immediately.
        this.pajak_list = modelPajak.getSorting(val);
        refreshAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On a cancelled result, a toast is chosen from the "result" extra and the relative_layout
        // contents are replaced with the keamanan_gagal view.
        if (requestCode == 2) {
            RelativeLayout rl = findViewById(R.id.relative_layout);
            if(resultCode == RESULT_OK){
                showAllDataPajak();
            }
            if (resultCode == RESULT_CANCELED) {
                // The try also covers a null intent or a missing result extra; in that case no
                // toast appears, but the layout is still replaced.
                try{
                    if(intent.getStringExtra("result").equals("password_salah")){
                        Toast.makeText(Pajak.this, "Password salah", Toast.LENGTH_LONG).show();
                    }
                    else if(intent.getStringExtra("result").equals("dibatalkan")){
                        Toast.makeText(Pajak.this, "Dibatalkan", Toast.LENGTH_LONG).show();
                    }
                }catch(Exception e){

                }
                rl.removeAllViews();
                rl.addView(View.inflate(Pajak.this, R.layout.keamanan_gagal, null));

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



    private void showAdapter(){
        // Example: a search that matches nothing gives a list of size 0, so a NotifikasiAdapter
        // with the single not-found message replaces PajakAdapter. The next non-empty result puts
        // PajakAdapter back.
        if(pajak_list.size()==0){
            ArrayList<DataNotifikasi> notifikasi = new ArrayList<>();
            if(!status_cari) {
                notifikasi.add(new DataNotifikasi(0, getResources().getString(R.string.database_pajak_kosong)));
            }
            else {
                notifikasi.add(new DataNotifikasi(0, getResources().getString(R.string.pajak_tidak_ditemukan)));
            }
            NotifikasiAdapter adapter = new NotifikasiAdapter(notifikasi);
            lv.setAdapter(adapter);
        }
        else {
            lv.setAdapter(adapter);
        }
    }
    /**
     * Toggles the item at position in multiselect_list, using DataPajak's equals for contains and
     * remove, and sets the title to the count; two selected items give "2 item".
     */
    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_list.contains(pajak_list.get(position)))
                multiselect_list.remove(pajak_list.get(position));
            else multiselect_list.add(pajak_list.get(position));

            if (multiselect_list.size() > 0)
                mActionMode.setTitle("" + multiselect_list.size()+" item");
            else
                mActionMode.setTitle("0 item");

            refreshAdapter();

        }
    }

    public void refreshAdapter()
    {
        // Find and sort assign new list objects to pajak_list and onDestroyActionMode replaces
        // multiselect_list, so the adapter's references must be reassigned each time or it keeps
        // showing the old lists.
        adapter.selected_pajak =multiselect_list;
        adapter.rvData =pajak_list;
        adapter.notifyDataSetChanged();
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // The delete item is hidden only when the shared_role preference hapus_pelanggan is 0;
        // when the key is missing it defaults to 1, so the item is visible.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.hapus_data, menu);
            MenuItem hapus = menu.findItem(R.id.hapus);
            if (getSharedPreferences("shared_role", MODE_PRIVATE).getInt("hapus_pelanggan", 1) == 0) {
                hapus.setVisible(false);
            }
            else {
                hapus.setVisible(true);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so the one built in
            // onCreateActionMode stays as it is.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.hapus) {
                peringatanHapusBarang();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // A fresh empty selection list is assigned, so refreshAdapter is needed to hand it to
            // the adapter.
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<>();
            refreshAdapter();
        }
    };

    /**
     * Confirming passes each selected item's id with status 3 to ModelPelanggan.update and removes
     * the item from pajak_list. When nothing is selected, confirming does nothing and the dialog
     * stays open.
     */
    private void peringatanHapusBarang(){
        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.konfirmasi(getResources().getString(R.string.database_sub_barang_peringatan), getResources().getString(R.string.database_sub_barang_yakin_untuk_menghapus_barang), R.drawable.dustbin, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModelPelanggan data = new ModelPelanggan(Pajak.this);
                if(multiselect_list.size()>0){
                    for(int i=0;i<multiselect_list.size();i++){
                        // Indexing over multiselect_list is unaffected because only pajak_list is
                        // modified inside the loop.
                        data.update(multiselect_list.get(i).getId(), 3);
                        pajak_list.remove(multiselect_list.get(i));
                    }
                    // The adapter is notified before the action mode finishes; finish() triggers
                    // onDestroyActionMode, which clears the selection and refreshes again.
                    adapter.notifyDataSetChanged();
                    if(mActionMode!=null) {
                        mActionMode.finish();
                    }
                    ad.dismiss();
                    CustomToast ct = new CustomToast();
                    ct.warning(Pajak.this, getResources().getString(R.string.database_sub_barang_data_terhapus), Gravity.TOP);
                }
            }
        }, getResources().getString(R.string.database_sub_barang_iya), getResources().getString(R.string.database_sub_barang_tidak));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard when returning to this screen, if a view still has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    private void getData(){
        final SwipeRefreshLayout swipeContainer = findViewById(R.id.swipeContainer);
        // The decode callback, a token-error or token-expired reply and the error listener stop
        // this indicator.
        swipeContainer.setRefreshing(true);
        final CustomToast ct = new CustomToast();
        final String token = getSharedPreferences("myloginapp", MODE_PRIVATE).getString("token", "-");
        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        // The URL is the base from Config.getUrl followed by "get/pajak/" and the token, the same
        // endpoint the swipe refresh uses.
        String url = Config.getUrl(this)+"get/pajak/"+token;
        final ModelPajak modelPajak = new ModelPajak(this);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // token-error and token-expired only stop the indicator, and any status
                            // other than success leaves the local table untouched.
                            if(response.getString("status").equals("token-error")){
                                swipeContainer.setRefreshing(false);
                            }
                            else if(response.getString("status").equals("token-expired")){
                                swipeContainer.setRefreshing(false);
                            }
                            else if(response.getString("status").equals("success")){
                                // The local table is cleared before decoding, so during the decode
                                // the table holds only the rows written so far.
                                modelPajak.hapus_table();
                                try {
                                    final DecodeJSON decodeJSON = new DecodeJSON(Pajak.this);
                                    decodeJSON.jsonDecodePajakSinkronisasi(new DecodeJSON.TaskListener() {
                                        @Override
                                        public void onFinished(String result) {
                                            showAllDataPajak();
                                            showAdapter();
                                            refreshAdapter();
                                            swipeContainer.setRefreshing(false);
                                        }
                                    }, response.getString("pajak"));
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeContainer.setRefreshing(false);
                ct.danger(Pajak.this, "Gagal koneksi dengan cloud", Gravity.TOP);
            }
        });
        mRequestQueue.add(req);
    }
}
