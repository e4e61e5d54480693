/*
 * Binds a list of DataMenu entries to rows of the adapter_menu layout, each row showing an icon, a
 * title, a subtitle and an optional notification marker. For every row, getView reuses a recycled
 * view through its ViewHolder tag. It reads the night_mode flag from the "pengaturan" preferences
 * to decide whether the icon is tinted white. It then attaches a click listener that opens the
 * Activity class stored in that entry.
 */
package org.lanvobex.waiterkasirpintar.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.model.DataMenu;

public class MenuAdapter extends ArrayAdapter<DataMenu> {

    /**
     * Kept alongside the base class context because it is used for preferences, drawables, colours
     * and starting Activities.
     */
    private Context context;

    public MenuAdapter(Context context, int resource, List<DataMenu> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DataMenu menu = getItem(position);
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated once
        // and its child views are cached in the tag; later binds of that row skip the findViewById
        // lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_menu, parent, false);

            viewHolder.judul = convertView.findViewById(R.id.judul);
            viewHolder.sub_judul = convertView.findViewById(R.id.sub_judul);
            viewHolder.notification = convertView.findViewById(R.id.notifikasi);
            viewHolder.gambar = convertView.findViewById(R.id.gambar);
            convertView.setTag(viewHolder);
        } else {
            // view already defined, retrieve view holder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //night mode
        SharedPreferences prefs = context.getSharedPreferences("pengaturan", Context.MODE_PRIVATE);
        // Read on every bind, so a changed setting shows as soon as rows are redrawn; a missing
        // key counts as day mode.
        boolean night = prefs.getBoolean("night_mode", false);
        if (night) {
            // mutate gives this row its own drawable state, so the white SRC_ATOP filter does not
            // spread to other users of the same icon resource.
            Drawable ic = ContextCompat.getDrawable(context, menu.getGambar()).mutate();
            ic.setColorFilter(ContextCompat.getColor(context, R.color.Putih), PorterDuff.Mode.SRC_ATOP);
            viewHolder.gambar.setImageDrawable(ic);
        } else {
            viewHolder.gambar.setImageResource(menu.getGambar());
        }

        viewHolder.judul.setText(menu.getJudul());
        viewHolder.sub_judul.setText(menu.getSubjudul());

        // Both branches are needed because a recycled row may still carry the previous item's
        // visibility.
        if (menu.is_notification()) {
            viewHolder.notification.setVisibility(View.VISIBLE);
        } else {
            viewHolder.notification.setVisibility(View.GONE);
        }

        // Replaced on every bind so the listener captures the item now at this position, not the
        // one the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If the Activity cannot be started, the exception is only printed and the tap has
                // no effect.
                try {
                    Intent intent = new Intent(context, menu.getActivity());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    /**
     * One instance per inflated row, stored in the row's tag.
     */
    private static class ViewHolder {
        TextView judul;
        TextView sub_judul;
        ImageView notification;
        ImageView gambar;
    }
    //Interface
    public void setCallback(callback Callback) {
        this.callback = Callback;
    }

    public interface callback {
        public void deleteSuccess(boolean result);
    }
    private callback callback;
}
