package org.lanvobex.waiterkasirpintar;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Posts a form to the backend and hands the response text, or the failure, to a VolleyCallback.
 * Volley answers on the main thread.
 */
public class VolleyClass {

    private Activity activity;
    private boolean progress;
    /**
     * False for a request that must be sent only once, such as the token refresh, whose server
     * replaces the token it was called with: a resent request would carry a token already gone.
     */
    private boolean retry = true;
    private ProgressDialog progress_dialog;

    public interface VolleyCallback {
        void onSuccess(String response);

        void onError();
    }

    /**
     * With progress true a "Loading..." dialog blocks the screen until the answer comes.
     */
    public VolleyClass(Activity activity, boolean progress) {
        this.activity = activity;
        this.progress = progress;
    }

    public VolleyClass(Activity activity, boolean progress, boolean retry) {
        this(activity, progress);
        this.retry = retry;
    }

    public void get_data_from_server(final VolleyCallback callback, String url, final Map<String, String> params) {
        if (progress) {
            progress_dialog = new ProgressDialog(activity);
            progress_dialog.setMessage("Loading...");
            progress_dialog.setIndeterminate(true);
            progress_dialog.setCancelable(false);
            progress_dialog.show();
        }

        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tutupProgress();
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tutupProgress();
                callback.onError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // 50000 ms per attempt, as the app's other backend requests allow.
        req.setRetryPolicy(new DefaultRetryPolicy(50000,
                retry ? DefaultRetryPolicy.DEFAULT_MAX_RETRIES : 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(activity).add(req);
    }

    private void tutupProgress() {
        if (progress_dialog != null && progress_dialog.isShowing()) {
            progress_dialog.dismiss();
        }
    }
}
