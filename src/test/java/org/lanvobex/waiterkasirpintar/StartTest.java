/*
 * Checks where the launcher screen leads, depending on the loggedin flag in the myloginapp
 * preferences; AppStart reuses startSplash.
 */
package org.lanvobex.waiterkasirpintar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.staff.activity.LoginStaff;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher screen and waits for the screen it opens after its delay. */
    static Intent startSplash() throws InterruptedException {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashScreen.class).create().get());
        // Polls up to 100 times, 20 ms apart (about two seconds), idling the main looper each
        // time, until an intent is queued; peek leaves it in place.
        for (int i = 0; i < 100 && splash.peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Takes the intent off the queue, or null if none came in time.
        return splash.getNextStartedActivity();
    }

    @Test
    public void withoutLoginTheSplashOpensTheLoginForm() throws Exception {
        assertEquals(LoginStaff.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void loggedInTheSplashOpensTheMainScreen() throws Exception {
        // commit writes synchronously, so the flag is set before the splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("myloginapp", Context.MODE_PRIVATE)
                .edit().putBoolean("loggedin", true).commit();
        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());
    }
}
