/*
 * Fills a list with DataCatatan rows. Each row shows the note text, plus a short uppercase badge
 * taken from its first characters. The note's id is stored as the tag on both the row and its
 * delete area, so click handling can find which note was hit.
 */
package org.lanvobex.waiterkasirpintar.transaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.transaction.model.DataCatatan;

public class CatatanAdapter extends ArrayAdapter<DataCatatan> {

    private Context context;
    private TransaksiAdapter.callback callback_variable;
    private boolean animasi;
    private int position_animasi;
    private int viewResourceId;
    public interface callback{
        void deleteSuccess(int id);
    }
    /**
     * The layout resource passed here is kept and inflated for every new row.
     */
    public CatatanAdapter(Context context, int textViewResourceId,
                          List<DataCatatan> items, TransaksiAdapter.callback callback_variable) {
        super(context, textViewResourceId, items);
        this.context=context;
        this.callback_variable=callback_variable;
        this.animasi=animasi;
        this.position_animasi=position_animasi;
        this.viewResourceId=textViewResourceId;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DataCatatan item=getItem(position);
        // A recycled convertView is reused, and only a missing one is inflated.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(viewResourceId, null);
        }
        TextView nama = view.findViewById(R.id.txtNamaBarang);
        LinearLayout hapus = view.findViewById(R.id.linier);
        TextView subtext=view.findViewById(R.id.subtext);
        try {
            // A one-character note makes substring(0,2) throw, so the fallback uses one character.
            // For example, "kopi" gives "KO" and "a" gives "A".
            subtext.setText(item.getCatatan().substring(0,2).toUpperCase());
        }catch (Exception e){
            e.printStackTrace();
            subtext.setText(item.getCatatan().substring(0,1).toUpperCase());
        }
        nama.setText(item.getCatatan());
        // The note id is set as the tag on both the delete area and the whole row.
        hapus.setTag(item.getId());
        view.setTag(item.getId());
        return view;
    }
}
