/*
 * Tests LoginStaff against BackendStandIn. masuk fills in the email and password and taps the
 * login button. The tests then poll with TestApp.tunggu for the resulting toast text or dialog
 * title. The successful path checks the values stored in preferences, that a new SplashScreen
 * routes back to LoginStaff, and that the plugin dialog's OK button logs out on the server and on
 * the device.
 */
package org.lanvobex.waiterkasirpintar.staff.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.SplashScreen;
import org.lanvobex.waiterkasirpintar.TestApp;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class LoginStaffTest {
    /**
     * The LoginStaff activity built fresh in setUp for each test, after the backend has started.
     */
    private LoginStaff login;

    @Before
    public void setUp() throws Exception {
        TestApp.startBackend();
        login = Robolectric.buildActivity(LoginStaff.class).setup().get();
    }

    @After
    public void tearDown() {
        BackendStandIn.stop();
    }

    private void masuk(String email, String password) {
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.buttLogin).performClick();
    }

    private static String toast() {
        // Reads the text view with id text inside the toast's own view, or null when no toast has
        // been shown.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static String judulDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that is no longer showing counts as none, so a dialog left over from an earlier
        // step cannot match.
        TextView judul = d == null || !d.isShowing() ? null : d.findViewById(R.id.judul_dialog);
        return judul == null ? null : judul.getText().toString();
    }

    @Test
    public void goodLoginMeetsThePluginGateWhoseOkLogsOut() throws Exception {
        masuk(TestApp.EMAIL, TestApp.PASSWORD);
        // A valid login stops at the "Plugin Not Installed" dialog instead of moving on.
        assertTrue(TestApp.tunggu(() -> "Plugin Not Installed".equals(judulDialog())));
        SharedPreferences prefs = login.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // The token is kept here because the logout below removes it from preferences, and the
        // profile check needs it.
        String token = prefs.getString("token", null);
        assertEquals("Andi", prefs.getString("name_other", null));
        assertEquals(1, login.getSharedPreferences("shared_role", Context.MODE_PRIVATE).getInt("ubah_harga_sementara", 0));
        assertEquals("Warung Contoh", prefs.getString("toko_nama", null));

        // Clearing the queue means the later getNextStartedActivity on login only sees activities
        // started after this point.
        shadowOf(login).clearNextStartedActivities();
        Robolectric.buildActivity(LoginStaff.class).setup().pause().resume();
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashScreen.class).setup().get());
        assertTrue(TestApp.tunggu(() -> splash.peekNextStartedActivity() != null));
        assertEquals(LoginStaff.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        // Resuming a second LoginStaff and launching SplashScreen must start nothing at the
        // application level. Only the splash routes, and it routes to LoginStaff.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ShadowDialog.getLatestDialog().findViewById(R.id.ya).performClick();
        // The profile URL is the waiter.backend base plus the saved token. Once the logout reaches
        // the server, that endpoint answers with token-error.
        String profil = System.getProperty("waiter.backend") + "api/v3/others/get/profil/" + token;
        assertTrue(TestApp.tunggu(() -> baca(profil).contains("token-error")));
        // The logout also removes the token locally and starts LoginStaff again.
        assertFalse(prefs.contains("token"));
        assertEquals(LoginStaff.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheButtonComesBack() throws Exception {
        masuk(TestApp.EMAIL, "salah");
        // The button is hidden while the request runs. It reappears after the refusal toast.
        assertEquals(View.GONE, login.findViewById(R.id.buttLogin).getVisibility());
        assertTrue(TestApp.tunggu(() -> "Password salah, harap cek kembali".equals(toast())));
        assertEquals(View.VISIBLE, login.findViewById(R.id.buttLogin).getVisibility());
    }

    @Test
    public void aMalformedEmailIsCaughtAndTheButtonStays() {
        // This address is rejected before any request is sent. The toast is already there without
        // waiting, and the button is never hidden.
        masuk("waiter@toko", TestApp.PASSWORD);
        assertEquals("Email tidak valid", toast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.buttLogin).getVisibility());
    }

    @Test
    public void anUnverifiedAccountGetsTheVerifyDialogAndNoLogin() throws Exception {
        // The account exists but is unverified. The KESALAHAN dialog appears, loggedin stays
        // false, and the button comes back.
        masuk("baru@toko.example", "baru123");
        assertTrue(TestApp.tunggu(() -> "KESALAHAN".equals(judulDialog())));
        assertFalse(login.getSharedPreferences("myloginapp", Context.MODE_PRIVATE).getBoolean("loggedin", false));
        assertEquals(View.VISIBLE, login.findViewById(R.id.buttLogin).getVisibility());
    }

    private static String baca(String url) {
        // With the \A delimiter, next() returns the whole body as one token. Any exception gives
        // an empty string, so the polling loop simply tries again.
        try (Scanner s = new Scanner(new URL(url).openStream()).useDelimiter("\\A")) {
            return s.next();
        } catch (Exception e) {
            return "";
        }
    }
}
