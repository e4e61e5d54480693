/*
 * Shows a store's order history from the Firestore collection named by the store id saved at
 * login. Three readers watch that collection: a one-time get and a live listener both switch a
 * cache/server indicator, and the listener also toggles the empty text and delete button. A
 * FirestoreRecyclerAdapter lists orders by Timestamp, newest first, listening between onStart and
 * onStop. Deleting all orders removes local temporary receipts and pushes them through
 * Sinkronisasi, then deletes each order's DetailPesanan documents and the order itself.
 * dialogRelog logs the user out, clears stored preferences and opens LoginStaff.
 */
package org.lanvobex.waiterkasirpintar.transaction;

import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;

import javax.annotation.Nullable;

import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.MainActivity;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.AlertDialogCustom;
import org.lanvobex.waiterkasirpintar.config.Config;
import org.lanvobex.waiterkasirpintar.sinkronisasi.Sinkronisasi;
import org.lanvobex.waiterkasirpintar.staff.activity.LoginStaff;
import org.lanvobex.waiterkasirpintar.transaction.adapter.TransaksiSementaraAdapterFirebase;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStrukSementara;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStrukSementaraFirebase;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksiSementara;

public class OrderHistory extends Fragment {

    View v;
    RecyclerView rvOrderHistory;
    Button btnDelete;
    TextView tvHistoryNull;
    FirebaseFirestore fire;
    TransaksiSementaraAdapterFirebase transAdapter;
    SharedPreferences usersharedPreferences;
    /**
     * Used as the Firestore collection name. It is "0" when no store id is saved.
     */
    String idToko;
    /**
     * cloud means the last data came from the server; pg means it came from the local cache. The
     * two are shown alternately by each reader.
     */
    ImageView cloud;
    ProgressBar pg;
    ListenerRegistration historyListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.order_history, container, false);
        cloud = v.findViewById(R.id.cloud);
        pg = v.findViewById(R.id.progress);
        // Both stay hidden until the first get or snapshot result arrives.
        pg.setVisibility(View.GONE);
        cloud.setVisibility(View.GONE);
        LinearLayout lnMenu = v.findViewById(R.id.menu);
        // The cast requires the host activity to be MainActivity with an accessible drawer field.
        lnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).drawer.openDrawer(Gravity.LEFT);
            }
        });
        rvOrderHistory = v.findViewById(R.id.rv_order_history);
        btnDelete = v.findViewById(R.id.btn_delete_all);
        tvHistoryNull = v.findViewById(R.id.tv_history_null);
        usersharedPreferences = getContext().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        idToko = usersharedPreferences.getString("id_toko", "0");

        fire = FirebaseFirestore.getInstance();
        // One-time read used only to set the indicator. isFromCache() is true when the result came
        // from the local cache, for example while offline. No failure listener is attached.
        fire.collection(idToko).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {
                        if(!documentSnapshots.getMetadata().isFromCache()){
                            pg.setVisibility(View.GONE);
                            cloud.setVisibility(View.VISIBLE);
                        }else{
                            pg.setVisibility(View.VISIBLE);
                            cloud.setVisibility(View.GONE);
                        }
                    }
                });

        // Live listener. On each change it toggles the empty-history text and the delete button,
        // and on a permission error it forces a new login. It is removed with the view.
        historyListener = fire.collection(idToko).addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot snapshots, @Nullable FirebaseFirestoreException e) {
                if(e == null){
                    if(snapshots.size() == 0){
                        tvHistoryNull.setVisibility(View.VISIBLE);
                        btnDelete.setVisibility(View.GONE);
                    }else{
                        tvHistoryNull.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Errors are matched by message text. Any other error changes no view, and the
                    // null check below then ends the call.
                    if(e.getMessage().contains("PERMISSION_DENIED")){
                        dialogRelog();
                    }
                }
                // no snapshot is delivered together with an error
                if(snapshots == null){
                    return;
                }
                // Repeated on every snapshot, so the indicator follows each switch between cached
                // and server data.
                if(!snapshots.getMetadata().isFromCache()){
                    pg.setVisibility(View.GONE);
                    cloud.setVisibility(View.VISIBLE);
                }else{
                    pg.setVisibility(View.VISIBLE);
                    cloud.setVisibility(View.GONE);
                }
            }
        });

        try {
            // Firestore's orderBy leaves out documents that lack a Timestamp field, so such orders
            // do not appear in the list.
            Query query = fire.collection(idToko)
                    .orderBy("Timestamp", Query.Direction.DESCENDING);
            FirestoreRecyclerOptions<DataStrukSementaraFirebase> options = new FirestoreRecyclerOptions.Builder<DataStrukSementaraFirebase>()
                    .setQuery(query, DataStrukSementaraFirebase.class)
                    .build();

            transAdapter = new TransaksiSementaraAdapterFirebase(options, getActivity());
            // Called again by onStart. onStop is the only place listening stops.
            transAdapter.startListening();
            rvOrderHistory.setLayoutManager(new LinearLayoutManager(getContext()));
            rvOrderHistory.setAdapter(transAdapter);
        }catch (Exception e){

        }

        // The dialog cannot be dismissed by tapping outside it. Only YES starts the deletion, and
        // NO just closes it.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder
                        .setCancelable(false)
                        .setTitle("Confirmation")
                        .setMessage("Are you sure to delete all order history ? ")
                        .setPositiveButton("YES",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                deleteAllData();
                            }
                        })
                        .setNegativeButton("NO", null);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }

            // Order of steps: read all orders, delete their local copies, push through
            // Sinkronisasi, and only then delete in Firestore.
            private void deleteAllData() {
                fire.collection(idToko).get()
                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                            @Override
                            public void onSuccess(final QuerySnapshot queryDocumentSnapshots) {
                                if(!queryDocumentSnapshots.getMetadata().isFromCache()){
                                    pg.setVisibility(View.GONE);
                                    cloud.setVisibility(View.VISIBLE);
                                }else{
                                    pg.setVisibility(View.VISIBLE);
                                    cloud.setVisibility(View.GONE);
                                }
                                // Each local row is identified through a DataStrukSementara that
                                // carries only the order document's Timestamp string and two empty
                                // strings.
                                final ModelTransaksiSementara mt = new ModelTransaksiSementara(getActivity());
                                for(DocumentSnapshot snapshot: queryDocumentSnapshots.getDocuments()) {
                                    mt.deleteDataStrukSementara(new DataStrukSementara("", "", snapshot.getString("Timestamp")));
                                }
                                Sinkronisasi s = new Sinkronisasi(getActivity());
                                // The Firestore deletion below runs inside onFinished whatever
                                // isFinished is, and it reuses the snapshot read before the push.
                                s.pushTransaksiSementara(new Sinkronisasi.TaskListener() {
                                    @Override
                                    public void onFinished(boolean isFinished) {

                                    // Firestore does not remove subcollections together with their
                                    // parent, so every DetailPesanan document is deleted
                                    // explicitly before the order document. Each order's details
                                    // are read once; a failed read deletes nothing.
                                    for(final DocumentSnapshot snapshots: queryDocumentSnapshots.getDocuments()){
                                        fire.collection(idToko).document(snapshots.getId()).collection("DetailPesanan").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                            @Override
                                            public void onSuccess(QuerySnapshot documentSnapshots) {
                                                for(DocumentSnapshot doc: documentSnapshots.getDocuments()){
                                                    // Deletes are issued without waiting for completion,
                                                    // and the parent delete follows right after them
                                                    // rather than after they finish.
                                                    fire.collection(idToko).document(snapshots.getId()).collection("DetailPesanan").document(doc.getId()).delete();
                                                }
                                                fire.collection(idToko).document(snapshots.getId()).delete();
                                            }
                                        });
                                    }

                                }
                                });


                            }
                        });

            }
        });
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resumes the adapter's Firestore listener while the fragment is visible, paired with
        // stopListening in onStop.
        transAdapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        transAdapter.stopListening();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the collection listener so no callback touches views that no longer exist.
        historyListener.remove();
    }

    /**
     * Shows a one-button dialog. Pressing it sends a logout request and clears the login, rating,
     * version and role preference files. It then opens LoginStaff, unsubscribes the device from
     * the store's kitchen topic and finishes the activity.
     */
    public void dialogRelog(){
        AlertDialogCustom a = new AlertDialogCustom(getActivity());
        a.simpleOk("Database Updated", "Terdapat perubahan keamanan pada database, mohon login ulang untuk menggunakan aplikasi", R.drawable.gembok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                SharedPreferences sharedRatingPreferences = getActivity().getSharedPreferences("rating_app", Context.MODE_PRIVATE);
                SharedPreferences sharedVersionPreferences = getActivity().getSharedPreferences("version", Context.MODE_PRIVATE);
                SharedPreferences roleSharePreferences = getActivity().getSharedPreferences("shared_role", Context.MODE_PRIVATE);
                RequestQueue queue = Volley.newRequestQueue(getActivity());
                // The saved token is placed in the URL path, with "-" used when none is stored.
                String url = Config.getUrl(getActivity())+"logout/"+sharedPreferences.getString("token", "-");
                // The store id is read before the preferences are cleared below.
                String idToko = sharedPreferences.getString("id_toko", "0");
                // Both callbacks are empty, so the logout result is not checked and the flow
                // continues without waiting for it.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                queue.add(jsonObjectRequest);
                //EDITOR
                SharedPreferences.Editor editor = sharedPreferences.edit();
                SharedPreferences.Editor editorRating = sharedRatingPreferences.edit();
                SharedPreferences.Editor editorVersion = sharedVersionPreferences.edit();
                SharedPreferences.Editor editorRole = roleSharePreferences.edit();
                // clear() wipes every key in each file. apply() then writes the changes
                // asynchronously.
                editor.clear();
                editorRating.clear();
                editorVersion.clear();
                editorRole.clear();
                editor.remove("myloginapp");
                editorRating.remove("rating_app");
                editorVersion.remove("version");
                editorRole.remove("shared_role");
                editor.apply();
                editorRating.apply();
                editorVersion.apply();
                editorRole.apply();
                //GO TO LOGIN
                startActivity(new Intent(getActivity(), LoginStaff.class));
                // Uses the store id read before the preferences were cleared. Success and failure
                // are only logged.
                FirebaseMessaging.getInstance().unsubscribeFromTopic("kitchen-"+idToko).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("unsubscribe", "success");
                    }
                })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.d("unsubscribe", "failed");
                            }
                        });


                //STOP ACTIVITY
                getActivity().finish();
            }
        });
    }
}
