/*
 * ListView counterpart of the RecyclerView notification adapter: it fills the txtNotifikasi text
 * of adapter_notifikasi with each DataNotifikasi entry.
 */
package org.lanvobex.waiterkasirpintar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.model.DataNotifikasi;

public class NotifikasiAdapterListView extends ArrayAdapter<DataNotifikasi> {

    private Context context;

    public NotifikasiAdapterListView(Context context, int resource, List<DataNotifikasi> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DataNotifikasi dataItem = getItem(position);
        NotifikasiAdapterListView.ViewHolder viewHolder;
        // With no recycled row, the layout is inflated and its text view cached in the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_notifikasi, parent, false);
            viewHolder.notifikasi = convertView.findViewById(R.id.txtNotifikasi);
            convertView.setTag(viewHolder);
        } else {
            // view already defined, retrieve view holder
            viewHolder = (NotifikasiAdapterListView.ViewHolder) convertView.getTag();
        }

        // Set on every call because a recycled row still shows the previous entry's text.
        viewHolder.notifikasi.setText(dataItem.getNotifikasi());
        return convertView;
    }

    /**
     * One per inflated row, kept in the row's tag.
     */
    private static class ViewHolder {
        TextView notifikasi;
    }

}
