/*
 * Update prompt screen that fetches a JSON file from the configured server and shows the value
 * under its kasirpintar_foodmenu key as the latest version code. Its button opens the app's Play
 * Store listing in whichever app handles the view intent. The fetch runs asynchronously through
 * Volley, whose listeners run on the main thread, so writing to the TextView from them is allowed.
 */
package org.lanvobex.waiterkasirpintar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.config.Config;

public class UpdateAplikasi extends AppCompatActivity {

    Button btnUpdate;
    TextView kodeVersi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_aplikasi);

        btnUpdate = findViewById(R.id.btn_update);
        kodeVersi = findViewById(R.id.kode_versi);

        // Called only after both views are bound, because the response listener writes into
        // kodeVersi.
        getKodeVersi();

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.lanvobex.waiterkasirpintar"));
                startActivity(intent);
            }
        });
    }

    private void getKodeVersi(){
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Config.BASE_URL_HTTP+"json/versi.json";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // One queue per request: its dispatcher threads stop once it has answered.
                        queue.stop();
                        try {
                            String kode = response.getString("kasirpintar_foodmenu");
                            kodeVersi.setText(kode);
                        } catch (JSONException e) {
                            // A missing key throws here, so the label keeps its layout text and
                            // only the message is logged.
                            Log.d("Error, ", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the queue is only stopped; the label stays
                // unchanged and the user sees no error.
                queue.stop();
            }
        });
        queue.add(jsonObjectRequest);
    }
}
