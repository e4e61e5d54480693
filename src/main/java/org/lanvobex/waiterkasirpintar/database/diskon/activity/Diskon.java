/*
 * Shows the locally stored discounts in a RecyclerView and keeps them in step with the cloud. On
 * start it loads rows from ModelDiskon into diskon_list and builds DiskonAdapter over that list
 * and the shared multiselect_list. getData then fetches the server list, empties the local table
 * and hands the response's diskon field to DecodeJSON, reloading the view when that reports
 * finished; pull-to-refresh repeats the same request. Typing in the search box or picking a sort
 * option replaces diskon_list with a new query result, which refreshAdapter pushes into the
 * adapter. A contextual action mode, whose delete item depends on a stored role flag, removes
 * selected rows after a confirmation dialog.
 */
package org.lanvobex.waiterkasirpintar.database.diskon.activity;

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
import org.lanvobex.waiterkasirpintar.database.diskon.adapter.DiskonAdapter;
import org.lanvobex.waiterkasirpintar.database.diskon.model.DataDiskon;
import org.lanvobex.waiterkasirpintar.database.diskon.sqlite.ModelDiskon;
import org.lanvobex.waiterkasirpintar.database.pelanggan.activity.PelangganTambah;
import org.lanvobex.waiterkasirpintar.database.pelanggan.sqlite.ModelPelanggan;
import org.lanvobex.waiterkasirpintar.model.DataNotifikasi;
import org.lanvobex.waiterkasirpintar.sinkronisasi.DecodeJSON;

public class Diskon extends AppCompatActivity {

    RecyclerView lv;
    ActionMode mActionMode;
    boolean isMultiSelect = false;
    /**
     * Set to true by any text change in the search box; showAdapter then picks the not-found
     * message instead of the empty-database message for an empty list.
     */
    boolean status_cari=false;
    /**
     * Query methods reassign this field rather than fill it, so the adapter sees a new list only
     * after refreshAdapter copies the reference in.
     */
    ArrayList<DataDiskon> diskon_list = new ArrayList<DataDiskon>();
    /**
     * Rows picked in action mode; shared by reference with the adapter and replaced by a fresh
     * list when action mode ends.
     */
    ArrayList<DataDiskon> multiselect_list = new ArrayList<DataDiskon>();
    DiskonAdapter adapter;
    String value="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, value keeps its initial "".
            value = bundle.getString ("KEY");
        }

        setContentView(R.layout.database_diskon);
        showActionBar();


        ImageView sort = findViewById(R.id.sort);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu menu=new PopupMenu(Diskon.this,view);
                menu.getMenu().add(Menu.NONE, 1,Menu.NONE,getResources().getString(R.string.database_sub_pelanggan_nama));
                menu.getMenu().add(Menu.NONE, 2,Menu.NONE,getResources().getString(R.string.cetak_struk_diskon));
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Ids 1 and 2 were assigned just above and map to the sort keys "nama" and
                        // "jumlah" for ModelDiskon.getSorting; any other id does nothing but is
                        // still reported as handled.
                        if(item.getItemId()==1){
                            sortDiskon("nama");
                        }else if (item.getItemId()==2){
                            sortDiskon("jumlah");
                        }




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
                Intent  intent = new  Intent (Diskon.this, PelangganTambah.class);
                startActivity (intent);
            }
        });

        final EditText editCariBarang = findViewById(R.id.cari_barang);
        Button delete_text = findViewById(R.id.hapus_text);
        // Starts hidden because the box starts empty; clearing the text also fires onTextChanged,
        // which reruns the search with "".
        delete_text.setVisibility(View.GONE);
        delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editCariBarang.setText("");
                delete_text.setVisibility(View.GONE);
            }
        });
        editCariBarang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // count is the number of characters just inserted, so a deletion (count 0) hides
                // the clear button and an insertion shows it; both paths mark the search as
                // active.
                if (count == 0)
                {
                    status_cari=true;
                    delete_text.setVisibility(View.GONE);
                }
                else
                {
                    delete_text.setVisibility(View.VISIBLE);
                    status_cari=true;
                }

                // Every change runs a fresh database query with the whole current text.
                findDiskon(String.valueOf(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lv = findViewById(R.id.listDataBarang);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        lv.setLayoutManager(mLayoutManager);

        lv.addOnItemTouchListener(new RecyclerItemClickListener(this, lv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
            }

            @Override public void onItemLongClick(View view, int position) {
            }
        }));

        final SwipeRefreshLayout swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Repeats getData's request and handling inline, except that the swipe gesture has
                // already started the spinner.
                CustomToast ct = new CustomToast();
                SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
                String token = sharedPreferences.getString("token", "-");
                RequestQueue queue = Volley.newRequestQueue(Diskon.this);
                // The login token from "myloginapp" is appended as the last path segment; with
                // none stored, "-" is sent.
                String url = Config.getUrl(Diskon.this) + "get/diskon/"+token;
                ModelDiskon modelDiskon = new ModelDiskon(Diskon.this);

                JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // token-error and token-expired only stop the spinner and leave the
                            // local table as it was.
                            if(response.getString("status").equals("token-error")){
                                swipeContainer.setRefreshing(false);
                            }else if(response.getString("status").equals("token-expired")){
                                swipeContainer.setRefreshing(false);
                            }else if(response.getString("status").equals("success")){
                                // The table is emptied before decoding starts, so old local rows
                                // are gone before the new data is handled.
                                modelDiskon.hapus_table();
                                // Parsing json
                                new DecodeJSON(Diskon.this).jsonDecodeDiskonSinkronisasi(new DecodeJSON.TaskListener() {
                                    @Override
                                    public void onFinished(String result) {
                                        // Order matters: reload the list from the database, let
                                        // showAdapter choose between the placeholder and
                                        // DiskonAdapter by its size, then push the new list into
                                        // DiskonAdapter.
                                        showAllDataDiskon();
                                        showAdapter();
                                        refreshAdapter();
                                        swipeContainer.setRefreshing(false);
                                    }
                                }, response.getString("diskon"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the spinner stops and a toast at the top
                        // reports the failed cloud connection; local data is untouched.
                        swipeContainer.setRefreshing(false);
                        ct.danger(Diskon.this,"Gagal koneksi dengan cloud",Gravity.TOP);
                    }
                });

                queue.add(strReq);





            }
        });


        showAllDataDiskon();
        // Built once over the first loaded list; later queries reassign diskon_list, so
        // refreshAdapter has to hand over each new reference.
        adapter = new DiskonAdapter(diskon_list,this,multiselect_list);
        showAdapter();
        // Runs after the adapter exists because its callback calls refreshAdapter on it.
        getData();




    }
    private void showActionBar() {

        ActionBar actionBar = getSupportActionBar();
        // Zero elevation removes the bar's shadow, and home-as-up shows the back arrow that
        // onOptionsItemSelected handles.
        actionBar.setElevation(0);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    private void findDiskon(String cari) {
        ModelDiskon sql= new ModelDiskon(this);
        // Replaces the list with ModelDiskon's matches for the typed text; showAdapter is not
        // called, so whichever adapter is attached stays attached.
        diskon_list = sql.findPartial(cari);
        refreshAdapter();

    }
    private void showAllDataDiskon() {
        ModelDiskon sql= new ModelDiskon(this);
        // Only reloads the list; callers must follow with showAdapter or refreshAdapter for the
        // view to change.
        diskon_list = sql.getPartial();

    }
    private void sortDiskon(String value) {
        ModelDiskon sql= new ModelDiskon(this);
        diskon_list = sql.getSorting(value);
        refreshAdapter();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 2, an OK result reloads the list from the database.
        if(requestCode==2)
        {
            if (resultCode == RESULT_OK){
                showAllDataDiskon();
            }
            if (resultCode == RESULT_CANCELED) {
                try {
                    // If data is null or has no "result" extra, the exception is swallowed and
                    // only the toast is skipped; the screen is replaced below either way.
                    if (data.getStringExtra("result").equals("password_salah")) {
                        Toast.makeText(this, "Password salah", Toast.LENGTH_LONG).show();
                    } else if (data.getStringExtra("result").equals("dibatalkan")) {
                        Toast.makeText(this, "Dibatalkan", Toast.LENGTH_LONG).show();
                    }
                }catch(Exception e){}

                // Any cancel swaps the whole screen content for the keamanan_gagal layout.
                RelativeLayout relative_layout = findViewById(R.id.relative_layout);
                relative_layout.removeAllViews();
                View permission = View.inflate(this, R.layout.keamanan_gagal, null);
                relative_layout.addView(permission);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // No items are added; returning true still reports the menu as shown.
        return true;
    }
    private void showAdapter ()
    {
        // An empty list gets a one-row NotifikasiAdapter holding a message chosen by status_cari:
        // a search matching nothing shows the not-found text, and an empty table before any search
        // shows the empty-database text; otherwise the shared DiskonAdapter is attached.
        if (diskon_list.size()==0)
        {

            ArrayList rvData = new ArrayList<DataNotifikasi>();
            String msg;
            if (status_cari==false)
            {
                msg=getResources().getString(R.string.database_diskon_kosong);


            }else {
                msg=getResources().getString(R.string.diskon_tidak_ditemukan);


            }
            rvData.add(new DataNotifikasi(0,msg));

            NotifikasiAdapter adapter = new NotifikasiAdapter(rvData);
            lv.setAdapter(adapter);
        }else
        {
            lv.setAdapter(adapter);

        }
    }
    public void multi_select(int position) {
        if (mActionMode != null) {
            // Does nothing while no action mode is active; otherwise toggles the row at position,
            // removing it if already selected and adding it if not, with membership decided by
            // DataDiskon equality.
            if (multiselect_list.contains(diskon_list.get(position)))
                multiselect_list.remove(diskon_list.get(position));
            else
                multiselect_list.add(diskon_list.get(position));

            // Shows the selection count, e.g. "2 item" for two rows and "0 item" for none.
            if (multiselect_list.size() > 0)
                mActionMode.setTitle("" + multiselect_list.size()+" item");
            else
                mActionMode.setTitle("" + 0 +" item");




            refreshAdapter();

        }
    }
    public void refreshAdapter()
    {
        try {
            // Writes the current selection and list into the adapter's public fields and redraws;
            // any exception is printed and ignored instead of crashing the screen.
            adapter.selected_diskon = multiselect_list;
            adapter.rvData = diskon_list;
            adapter.notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    private android.view.ActionMode.Callback mActionModeCallback = new android.view.ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
            // inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.hapus_data, menu);

            final MenuItem hapus = menu.findItem(R.id.hapus);


            SharedPreferences sharedPreferences = getSharedPreferences("shared_role", MODE_PRIVATE);
            // The delete item shows unless the "hapus_pelanggan" flag in "shared_role" is 0; a
            // missing key defaults to 1, so it shows.
            int hapus_d = sharedPreferences.getInt("hapus_pelanggan", 1);



            if (hapus_d == 0)
            {
                hapus.setVisible(false);

            }else
            {
                hapus.setVisible(true);
            }
            return true;
        }

        // called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            // Only the delete item is handled; returning false leaves other items to the system.
            switch (item.getItemId()) {

                case R.id.hapus:
                    peringatanHapusBarang();
                    return true;
                default:
                    return false;
            }
        }

        // called when the user exits the action mode
        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
            // Leaving action mode clears the selection by swapping in a new list, then redraws so
            // no row stays highlighted.
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<DataDiskon>();
            refreshAdapter();
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }


    };
    private void peringatanHapusBarang()
    {

        final AlertDialogCustom ad = new AlertDialogCustom(this);
        ad.konfirmasi(getResources().getString(R.string.database_sub_barang_peringatan),getResources().getString(R.string.database_sub_barang_yakin_untuk_menghapus_barang),R.drawable.dustbin,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModelPelanggan sqlHapus = new ModelPelanggan(Diskon.this);
                // Nothing happens with an empty selection, and the dialog then stays open.
                if (multiselect_list.size() > 0) //check if list are selected, delete it
                {
                    // Each selected row's id is passed to ModelPelanggan.update with the value 3,
                    // and the row is removed from the shown list by equality.
                    for (int i = 0; i < multiselect_list.size(); i++) {
                        sqlHapus.update(multiselect_list.get(i).getId(), 3);
                        diskon_list.remove(multiselect_list.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    if (null != mActionMode) {
                        // Finishing action mode runs onDestroyActionMode, which clears
                        // multiselect_list.
                        mActionMode.finish();//hide the menu hapus
                    }
                    ad.dismiss();
                    CustomToast ct = new CustomToast();

                    ct.warning(Diskon.this,getResources().getString(R.string.database_sub_barang_data_terhapus), Gravity.TOP);

                }
            }
        }, getResources().getString(R.string.database_sub_barang_iya),getResources().getString(R.string.database_sub_barang_tidak));


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard for whichever view holds focus when the screen comes back.
        View currentFocus = this.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

    }
    private void getData()
    {
        final SwipeRefreshLayout swipeContainer = findViewById(R.id.swipeContainer);
        // The spinner is started by hand here because no swipe gesture started it.
        swipeContainer.setRefreshing(true);
        CustomToast ct = new CustomToast();
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "-");
        // A new Volley queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Config.getUrl(this) + "get/diskon/"+token;
        ModelDiskon modelDiskon = new ModelDiskon(this);

        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try{
                    // Response handling matches onRefresh: token statuses only stop the spinner,
                    // and success clears the table, decodes and reloads.
                    if(response.getString("status").equals("token-error")){
                        swipeContainer.setRefreshing(false);
                    }else if(response.getString("status").equals("token-expired")){
                        swipeContainer.setRefreshing(false);
                    }else if(response.getString("status").equals("success")){
                        modelDiskon.hapus_table();
                        // Parsing json
                        new DecodeJSON(Diskon.this).jsonDecodeDiskonSinkronisasi(new DecodeJSON.TaskListener() {
                            @Override
                            public void onFinished(String result) {
                                showAllDataDiskon();
                                showAdapter();
                                refreshAdapter();
                                swipeContainer.setRefreshing(false);
                            }
                        }, response.getString("diskon"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeContainer.setRefreshing(false);
                ct.danger(Diskon.this,"Gagal koneksi dengan cloud",Gravity.TOP);
            }
        });

        queue.add(strReq);
    }

}
