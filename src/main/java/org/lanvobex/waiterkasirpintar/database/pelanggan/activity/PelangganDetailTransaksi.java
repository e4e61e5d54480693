/*
 * Lists one customer's transactions, identified by the email in the "KEY" extra. The "TIPE" extra
 * chooses the credit list for "kredit" and the general list otherwise. An empty result shows a
 * single notice row instead. Otherwise tapping a row opens CetakStruk with that transaction's
 * data. A long press starts a multi-select action mode whose delete action asks for confirmation
 * and then removes the chosen reports from ModelLaporan and the adapter. The adapter keeps its own
 * selection set, kept in step through the mode callbacks.
 */
package org.lanvobex.waiterkasirpintar.database.pelanggan.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.adapter.NotifikasiAdapterListView;
import org.lanvobex.waiterkasirpintar.laporan.adapter.LaporanHarianAdapter;
import org.lanvobex.waiterkasirpintar.laporan.sqlite.ModelLaporan;
import org.lanvobex.waiterkasirpintar.model.DataNotifikasi;
import org.lanvobex.waiterkasirpintar.printer.CetakStruk;
import org.lanvobex.waiterkasirpintar.transaction.model.DataTransaksi;

public class PelangganDetailTransaksi extends AppCompatActivity {
    String value=null;
    String tipe=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            value = extra.getString("KEY");
            tipe = extra.getString("TIPE");
        }

        setContentView(R.layout.view_laporan_all);

        // Must run after setContentView because it looks up the ListView. The list is built only
        // here.
        showLaporanHari(value, tipe);

        showActionBar();
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * tipe must not be null, since equals is called on it. Any value other than "kredit", such as
     * "tunai", takes the general list.
     */
    private void showLaporanHari(String email_pelanggan,String tipe) {
        ModelLaporan m = new ModelLaporan(this);
        ListView view = findViewById(R.id.listTransaksiBarang);
        List<DataTransaksi> LIST = null;
        if(!tipe.equals("kredit")){
            LIST=m.listTransaksiPelanggan(email_pelanggan);
        }else{
            LIST=m.listTransaksiPelangganKredit(email_pelanggan);
        }

        // With no rows, a notice adapter replaces the report adapter, and no click or selection
        // listeners are installed.
        if (LIST.size() == 0) {
            List<DataNotifikasi> LIST_NOTIFIKASI = new ArrayList<>();
            LIST_NOTIFIKASI.add(new DataNotifikasi(
                    0,
                    getResources().getString(R.string.database_sub_pelanggan_tidak_ada_data)));
            NotifikasiAdapterListView notifikasiAdapterListView = new NotifikasiAdapterListView(this, 0, LIST_NOTIFIKASI);
            view.setAdapter(notifikasiAdapterListView);
        } else {
            final LaporanHarianAdapter laporanHarianAdapter = new LaporanHarianAdapter(this, 0, LIST);
            view.setAdapter(laporanHarianAdapter);

            // Multiple-modal choice lets a long press start the contextual action mode handled by
            // the listener below.
            view.setChoiceMode(view.CHOICE_MODE_MULTIPLE_MODAL);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(PelangganDetailTransaksi.this, CetakStruk.class);

                    ModelLaporan modelLaporan = new ModelLaporan(PelangganDetailTransaksi.this);
                    // The transaction is re-read by the row's id, and its data_transaksi value is
                    // passed as a string in "KEY" to the print screen.
                    DataTransaksi dataTransaksi = modelLaporan.findById(laporanHarianAdapter.getItem(position).getId());

                    intent.putExtra("KEY", ""+dataTransaksi.getData_transaksi());

                    PelangganDetailTransaksi.this.startActivity(intent);
                }
            });


            view.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public void onItemCheckedStateChanged(ActionMode mode,
                                                      int position, long id, boolean checked) {
                    // The title count comes from the ListView's checked state, while
                    // toggleSelection updates the adapter's own set used for deletion.
                    mode.setTitle(view.getCheckedItemCount() + " Selected");
                    laporanHarianAdapter.toggleSelection(position);
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                    // Respond to clicks on the actions in the CAB
                    switch (item.getItemId()) {
                        case R.id.hapus:
                            peringatanHapusBarang(laporanHarianAdapter, mode);
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Inflate the menu for the CAB
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.hapus_data, menu);
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Clears the adapter's selection whenever the mode ends, including after
                    // mode.finish() in the delete dialog.
                    laporanHarianAdapter.removeSelection();
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells the framework the menu was not changed.
                    return false;
                }
            });
        }
    }

    /**
     * Shows a custom yes/no dialog. "Yes" deletes every selected report and ends the action mode;
     * "no" only closes the dialog.
     */
    private void peringatanHapusBarang(final LaporanHarianAdapter adapter, final ActionMode mode) {
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialoglayout = inflater.inflate(R.layout.dialog_hapus_barang, null);
        Button tidak = dialoglayout.findViewById(R.id.tidak);
        Button ya = dialoglayout.findViewById(R.id.ya);

        tidak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });
        ya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray selected = adapter.getSelectedIds();

                ModelLaporan modelLaporan = new ModelLaporan(PelangganDetailTransaksi.this);
                // Keys are positions in ascending order, so walking backwards removes the highest
                // position first and keeps lower ones valid. With positions 1 and 4 selected, 4
                // goes first; removing 1 first would shift the item at 4 down to 3. Entries whose
                // value is false are skipped.
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        DataTransaksi selecteditem = adapter.getItem(selected.keyAt(i));
                        modelLaporan.deleteLaporan(selecteditem.getId());
                        adapter.remove(selecteditem);
                    }
                }
                // Ending the mode triggers onDestroyActionMode, which clears the adapter's
                // selection.
                mode.finish();
                alert.cancel();
            }
        });
        alert.setView(dialoglayout);
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
