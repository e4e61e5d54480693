/*
 * Binds each DataTransaksi to a recycled row that shows its created_at text and its total and
 * profit as currency. A row is light gray when its position is marked in the selection array.
 * toggleSelection and removeSelection change the marks and redraw the list. getSelectedIds hands
 * out the array held in the field itself.
 */
package org.lanvobex.waiterkasirpintar.laporan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.transaction.model.DataTransaksi;

/**
 * Rows of a customer's sales: date, total and profit. Positions picked in delete mode are kept
 * in a SparseBooleanArray and their rows are highlighted.
 */
public class LaporanHarianAdapter extends ArrayAdapter<DataTransaksi> {

    private Context context;
    /**
     * Keyed by adapter position, not by item. A position missing from the array reads as false in
     * getView, so it gets no highlight.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public LaporanHarianAdapter(Context context, int resource, List<DataTransaksi> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataTransaksi data = getItem(position);
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in. Its three TextViews are
        // looked up once and kept in the tag, so reused rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_laporan_harian, parent, false);
            viewHolder.tanggal = convertView.findViewById(R.id.txtTanggal);
            viewHolder.total = convertView.findViewById(R.id.txtTotal);
            viewHolder.untung = convertView.findViewById(R.id.txtUntung);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tanggal.setText(data.getCreated_at());
        viewHolder.total.setText("Total: " + CurrencyFormater.cur(context, data.getTotal()));
        viewHolder.untung.setText("Untung: " + CurrencyFormater.cur(context, data.getUntung()));
        // Both branches set a colour because a recycled row may still carry the highlight of the
        // position it showed before.
        convertView.setBackgroundColor(mSelectedItemsIds.get(position) ? Color.LTGRAY : Color.TRANSPARENT);
        return convertView;
    }

    /**
     * Flips the position's mark. An unmarked position stays in the array with false.
     */
    public void toggleSelection(int position) {
        mSelectedItemsIds.put(position, !mSelectedItemsIds.get(position));
        notifyDataSetChanged();
    }

    public void removeSelection() {
        // The array is replaced rather than cleared, so a reference taken earlier from
        // getSelectedIds keeps the old marks.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    private static class ViewHolder {
        TextView tanggal;
        TextView total;
        TextView untung;
    }
}
