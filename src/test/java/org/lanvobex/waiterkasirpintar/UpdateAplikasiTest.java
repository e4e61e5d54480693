/*
 * Opens UpdateAplikasi against BackendStandIn and waits for the version it fetches. It then checks
 * that the update button starts a view intent for the app's store page.
 */
package org.lanvobex.waiterkasirpintar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateAplikasiTest {

    @Test
    public void showsTheServersVersionAndOpensTheStorePage() throws Exception {
        TestApp.startBackend();
        try {
            UpdateAplikasi update = Robolectric.buildActivity(UpdateAplikasi.class).setup().get();
            TextView versi = update.findViewById(R.id.kode_versi);
            // The text fills in only after the server answers, so the looper is idled until it
            // reads 1.0.0 or ten seconds pass.
            assertTrue(TestApp.tunggu(() -> versi.getText().toString().equals("1.0.0")));
            update.findViewById(R.id.btn_update).performClick();
            Intent store = shadowOf(update).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=org.lanvobex.waiterkasirpintar", store.getDataString());
        } finally {
            // Stops the backend even when an assertion fails.
            BackendStandIn.stop();
        }
    }
}
