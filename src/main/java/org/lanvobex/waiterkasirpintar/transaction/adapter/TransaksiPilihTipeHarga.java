/*
 * Lists the price types (DataTipeHarga) of an item in an ArrayAdapter. Each row shows the type
 * name and one small green chip per wholesale tier, reading "min @" quantity " = " price. The
 * filter never narrows by the typed text: any non-null constraint republishes the whole snapshot
 * itemsAll taken at construction, and a null constraint publishes nothing, so the list stays as it
 * is. A chosen result converts back to its type name.
 */
package org.lanvobex.waiterkasirpintar.transaction.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.config.CurrencyFormater;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataTipeHarga;

public class TransaksiPilihTipeHarga extends ArrayAdapter<DataTipeHarga> {
    /**
     * The same list handed to the superclass; getView reads each row from it.
     */
    private ArrayList<DataTipeHarga> items;
    /**
     * A shallow clone made once in the constructor and the source of every filter pass; later
     * changes to items do not reach it, though both lists share the DataTipeHarga objects.
     */
    private ArrayList<DataTipeHarga> itemsAll;
    private ArrayList<DataTipeHarga> suggestions;
    private int viewResourceId;
    private String input;

    private Activity context;

    public TransaksiPilihTipeHarga(Activity context, int viewResourceId, ArrayList<DataTipeHarga> items, String input) {
        super(context, viewResourceId, items);
        this.items = items;
        this.input = input;
        this.context = context;
        this.itemsAll = (ArrayList<DataTipeHarga>) items.clone();
        this.suggestions = new ArrayList<DataTipeHarga>();
        this.viewResourceId = viewResourceId;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        DataTipeHarga member = items.get(position);
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            // Inflated with a null parent, so layout params declared on the XML root are not
            // applied.
            v = vi.inflate(viewResourceId, null);
        }

            TextView nama_barang = v.findViewById(R.id.nama_tipe_harga);
            LinearLayout horizon = v.findViewById(R.id.horizon);

            nama_barang.setText(member.getNama_tipe());
            // A recycled row still holds the chips of the item it showed before.
            horizon.removeAllViews();

            // One chip per wholesale tier; a type with no tiers shows only its name.
            for(int x = 0; x < member.getData_grosir().size(); x++) {
                TextView tvto = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0, 0, dp2px(3), 0);
                tvto.setLayoutParams(params);
                tvto.setPadding(dp2px(6),0,dp2px(6),0);
                // For a tier with minimum 10 the chip reads "min @", then 10 and the price as
                // formatted by CurrencyFormater, joined by " = ".
                tvto.setText("min @" + CurrencyFormater.curNumber(context, Double.valueOf(member.getData_grosir().get(x).getJumlah_minimum())) + " = " + CurrencyFormater.cur(context, Double.valueOf(member.getData_grosir().get(x).getHarga())));
                tvto.setTextSize(10);
                // setBackground needs API 16; on older devices the chips keep the default text
                // color and have no background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tvto.setTextColor(context.getResources().getColor(R.color.Putih));
                    tvto.setBackground(context.getResources().getDrawable(R.drawable.bg_green_muda));
                }
                horizon.addView(tvto);
            }

        return v;
    }

    // converting dp to pixel
    private int dp2px(int dp) {
        // Scales by screen density and truncates: at density 2.0, 3 dp gives 6 px and 6 dp gives
        // 12 px; at 1.5, 3 dp gives 4.5, cut to 4 px.
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    Filter nameFilter = new Filter() {
        // This is the text placed in the input field when a result is picked.
        public String convertResultToString(Object resultValue) {

            return ((DataTipeHarga)(resultValue)).getNama_tipe();
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint text is never compared, so any non-null value, even an empty one,
            // yields every entry of itemsAll.
            if(constraint != null) {
                // A new list each pass, so the one the UI thread is publishing is not cleared
                // under it.
                suggestions = new ArrayList<DataTipeHarga>();
                for (DataTipeHarga person : itemsAll) {
                    suggestions.add(person);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // Count is 0, so publishResults leaves the adapter contents untouched.
                return new FilterResults();
            }
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<DataTipeHarga> filteredList = (ArrayList<DataTipeHarga>) results.values;
            // Only a non-empty result replaces the contents, by clearing the adapter and re-adding
            // each entry in order.
            if(results.count > 0) {
                clear();
                for (DataTipeHarga person : filteredList) {
                    add(person);
                }
                notifyDataSetChanged();
            }
        }
    };

    private void highlightString(String input) {
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
