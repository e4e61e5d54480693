/*
 * Shows a short custom toast in one of three background colours, one method per colour: warning
 * uses the yellow colour, danger uses Merah and success uses colorAccent. Each method inflates the
 * custom_toast layout, paints its back container, puts the message into its text view and shows
 * the result for Toast.LENGTH_SHORT, stretched across the screen width. The three bodies are
 * identical apart from the colour resource, so a change to one usually belongs in all three. Any
 * exception is printed and swallowed, so a caller never learns that no toast appeared.
 */
package org.lanvobex.waiterkasirpintar.config;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.lanvobex.waiterkasirpintar.R;

public class CustomToast {

    public void warning(Activity activity,String pesan, int gravity){
        try{
            LayoutInflater inflater = activity.getLayoutInflater();
            // With a non-null root, this two-argument inflate attaches the layout to that root and
            // returns the root. When the activity has no custom_toast_container view, the root is
            // null and the freshly inflated layout itself is returned.
            View layout = inflater.inflate(R.layout.custom_toast,
                    activity.findViewById(R.id.custom_toast_container));
            LinearLayout linearLayout =layout.findViewById(R.id.back);
            linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
            TextView text = layout.findViewById(R.id.text);
            text.setText(pesan);

            Toast toast = new Toast(activity.getApplicationContext());
            // The caller's gravity is OR-ed with FILL_HORIZONTAL, so passing Gravity.TOP gives a
            // full-width toast at the top edge, with both offsets zero.
            toast.setGravity(Gravity.FILL_HORIZONTAL | gravity, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    public void danger(Activity activity,String pesan, int gravity){
        try{
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast,
                    activity.findViewById(R.id.custom_toast_container));
            LinearLayout linearLayout =layout.findViewById(R.id.back);
            linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.Merah));
            TextView text = layout.findViewById(R.id.text);
            text.setText(pesan);

            Toast toast = new Toast(activity.getApplicationContext());
            toast.setGravity(Gravity.FILL_HORIZONTAL | gravity, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    public void success(Activity activity,String pesan, int gravity){
        try{
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast,
                    activity.findViewById(R.id.custom_toast_container));
            LinearLayout linearLayout =layout.findViewById(R.id.back);
            linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
            TextView text = layout.findViewById(R.id.text);
            text.setText(pesan);

            Toast toast = new Toast(activity.getApplicationContext());
            toast.setGravity(Gravity.FILL_HORIZONTAL | gravity, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }
}
