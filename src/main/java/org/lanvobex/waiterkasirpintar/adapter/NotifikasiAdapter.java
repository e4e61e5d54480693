/*
 * Shows the text of each DataNotifikasi in a RecyclerView, using the adapter_notifikasi layout for
 * every item. The adapter holds the caller's list itself rather than a copy, so the item count and
 * the bound text follow that list. After changing the list, the caller must notify the adapter so
 * rows are redrawn.
 */
package org.lanvobex.waiterkasirpintar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.model.DataNotifikasi;

public class NotifikasiAdapter extends RecyclerView.Adapter<NotifikasiAdapter.ViewHolder> {

    private ArrayList<DataNotifikasi> rvData;

    public NotifikasiAdapter(ArrayList<DataNotifikasi> gridData) {
        this.rvData = gridData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_notifikasi, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataNotifikasi dataItem = rvData.get(position);
        holder.notifikasi.setText(dataItem.getNotifikasi());
    }

    @Override
    public int getItemCount() {
        return rvData.size();
    }


    /**
     * Both child views are looked up once when the row is created, so binding only needs a setText
     * call.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView notifikasi;
        LinearLayout linier;

        public ViewHolder(View itemView) {
            super(itemView);
            notifikasi = itemView.findViewById(R.id.txtNotifikasi);
            linier = itemView.findViewById(R.id.linier);
        }

    }
}
