/*
 * Shared Robolectric steps for the other screen tests, plus the settings screen's own tests.
 * bukaPengaturan logs in and goes through the splash screen to MainActivity's settings, ikuti
 * follows the activity started last, and bukaDatabase chains them into a database screen. teks
 * flattens view texts so tests can search them and compare positions, while pilihMenu, cari,
 * tarik, toast and baca cover popup picks, view lookup, pull-to-refresh, toasts and direct backend
 * reads.
 */
package org.lanvobex.waiterkasirpintar.pengaturan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.MainActivity;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.SplashScreen;
import org.lanvobex.waiterkasirpintar.TestApp;
import org.lanvobex.waiterkasirpintar.database.barang.PengaturanDatabase;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.sqlite.ModelBarang;
import org.lanvobex.waiterkasirpintar.printer.PengaturanPrinter;
import org.lanvobex.waiterkasirpintar.sinkronisasi.PengaturanSinkronisasi;
import org.lanvobex.waiterkasirpintar.staff.activity.LoginStaff;
import org.lanvobex.waiterkasirpintar.transaction.model.DataTransaksi;
import org.lanvobex.waiterkasirpintar.transaction.sqlite.ModelTransaksi;
import org.lanvobex.waiterkasirpintar.user.activity.ProfilUser;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PengaturanTest {

    @After
    public void selesai() {
        BackendStandIn.stop();
    }

    /** A paid login's preferences, then SplashScreen, MainActivity and the drawer's settings entry. */
    public static MainActivity bukaPengaturan() throws Exception {
        TestApp.startBackend();
        TestApp.loginBerbayar();
        // Only create is run; the wait lasts until the splash screen has started its next
        // activity, and peek leaves that intent queued for the line below.
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashScreen.class).create().get());
        assertTrue(TestApp.tunggu(() -> splash.peekNextStartedActivity() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splash.getNextStartedActivity()).setup().get();
        shadowOf((ListView) main.findViewById(R.id.list_menu)).performItemClick(2);
        // idle runs the work the drawer click posted, so the settings cards can be found on
        // MainActivity right after.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The screen that the activity started last, built and shown. */
    public static <T extends Activity> T ikuti(Activity dari, Class<T> ke) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call follows a
        // different start; with none queued the intent is null and the next line throws.
        Intent intent = shadowOf(dari).getNextStartedActivity();
        assertEquals(ke.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ke, intent).setup().get();
    }

    /** From the settings' database card to the screen of that row of the database menu. */
    public static <T extends Activity> T bukaDatabase(int baris, Class<T> ke) throws Exception {
        MainActivity main = bukaPengaturan();
        main.findViewById(R.id.database).performClick();
        PengaturanDatabase menu = ikuti(main, PengaturanDatabase.class);
        ListView list = menu.findViewById(R.id.list_menu);
        // The row view is built by the adapter and clicked directly, so this works only when the
        // row itself carries the click listener; the ListView's item listener is not called this
        // way.
        list.getAdapter().getView(baris, null, list).performClick();
        return ikuti(menu, ke);
    }

    @Test
    public void headerKartuDanMenu() throws Exception {
        MainActivity main = bukaPengaturan();
        assertEquals(TestApp.EMAIL, ((TextView) main.findViewById(R.id.email)).getText().toString());
        assertEquals("version 0.2.9\u30fbdb version 16", ((TextView) main.findViewById(R.id.nama)).getText().toString());
        int[] kartu = {R.id.profile, R.id.database, R.id.sync, R.id.printer};
        Class<?>[] layar = {ProfilUser.class, PengaturanDatabase.class, PengaturanSinkronisasi.class, PengaturanPrinter.class};
        for (int i = 0; i < kartu.length; i++) {
            main.findViewById(kartu[i]).performClick();
            assertEquals(layar[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.menu).performClick();
        // the slide runs on frames that Robolectric doesn't draw: let its time pass, then take the step a frame takes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void logoutMembersihkanDataDanKembaliKeLogin() throws Exception {
        MainActivity main = bukaPengaturan();
        Context c = main.getApplicationContext();
        String token = c.getSharedPreferences("myloginapp", 0).getString("token", "");
        // One item and one sale are stored first, so the totals of 0 below show that logout
        // emptied the tables.
        new ModelBarang(c).create(new DataBarang(5, 10000, 15000, 0f, "B001", "Nasi Goreng", "makanan", "", "", "", "[]", 1));
        new ModelTransaksi(c).create(new DataTransaksi("2024-01-05 12:30:00", "{}", 30000, 12000));
        main.findViewById(R.id.lainnya).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the backend answers token-error for the token read before logout, meaning it
        // no longer accepts it.
        assertTrue(TestApp.tunggu(() -> baca("get/diskon/" + token).contains("token-error")));
        assertEquals(0, new ModelBarang(c).total());
        assertEquals(0, new ModelTransaksi(c).total());
        assertFalse(c.getSharedPreferences("myloginapp", 0).contains("token"));
        assertEquals(LoginStaff.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** The texts that the view and its children show. */
    public static String teks(View view) {
        // Depth first in child order, each TextView adds its text and a "|", so a row showing Siti
        // and 0812 gives "Siti|0812|"; other views, and null, add nothing. Positions follow child
        // order, so indexOf comparisons give display order, though only for child views that
        // exist, such as a RecyclerView's attached rows.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(teks(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    /** The text of the last (custom-view) toast. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // A toast without a custom view has a null view, which teks turns into an empty string, as
        // when no toast was shown.
        return toast == null ? "" : teks(toast.getView());
    }

    /** Picks the item at that position of the popup menu that is showing. */
    /** A database list's sort menu: its first choice puts a before b, its second b before a. */
    public static void urutNama(Activity layar, View list, String a, String b) {
        layar.findViewById(R.id.sort).performClick();
        pilihMenu(0);
        assertTrue(teks(list).indexOf(a) < teks(list).indexOf(b));
        layar.findViewById(R.id.sort).performClick();
        pilihMenu(1);
        assertTrue(teks(list).indexOf(b) < teks(list).indexOf(a));
    }

    public static void pilihMenu(int posisi) {
        // The popup is taken to be the window added last to the window manager.
        List<View> jendela = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView menu = cari(jendela.get(jendela.size() - 1), ListView.class);
        // The id passed equals the position; idle runs what the pick starts before the caller
        // reads the list.
        menu.performItemClick(null, posisi, posisi);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T> T cari(View view, Class<T> jenis) {
        // Pre-order search: the view itself if it matches, otherwise the first match among its
        // descendants, or null.
        if (jenis.isInstance(view)) return jenis.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T t = cari(((ViewGroup) view).getChildAt(i), jenis);
            if (t != null) return t;
        }
        return null;
    }

    /** What a pull-down of the list does: the layout's refresh listener runs. */
    public static void tarik(SwipeRefreshLayout swipe) throws Exception {
        // The refresh listener is reachable only through SwipeRefreshLayout's private mListener
        // field; calling it directly skips the gesture and the spinner, and a layout with no
        // listener gives a NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    static String baca(String jalur) {
        try (InputStream in = new URL(System.getProperty("waiter.backend") + "api/v3/others/" + jalur).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (Exception e) {
            // Failures come back as the exception's text, so callers that wait on contains keep
            // waiting instead of throwing.
            return e.toString();
        }
    }
}
