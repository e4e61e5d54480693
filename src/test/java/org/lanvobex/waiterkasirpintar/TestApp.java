package org.lanvobex.waiterkasirpintar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import backend.BackendStandIn;

import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.sinkronisasi.DecodeJSON;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** What the tests share: the backend stand-in, the preferences of a paid login, waiting for answers. */
public final class TestApp {

    public static final String EMAIL = "waiter@toko.example";
    public static final String PASSWORD = "waiter123";

    private TestApp() {
    }

    /** Starts the backend stand-in, with its shipped data, on the port that waiter.backend names. */
    public static void startBackend() throws Exception {
        BackendStandIn.start(URI.create(System.getProperty("waiter.backend")).getPort());
    }

    /**
     * The login itself always meets the plugin gate (the shop is unpaid), so screens behind it start from the
     * preferences a paid login with the Food Menu plugin would write: the stand-in's token, shop and staff.
     */
    public static void loginBerbayar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject login = new JSONObject(post(System.getProperty("waiter.backend") + "api/v3/others/login",
                "email=" + EMAIL + "&password=" + PASSWORD));
        new DecodeJSON(context).jsonDecodeToko(login.getString("toko"));
        context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE).edit()
                .putBoolean("loggedin", true)
                .putString("name_other", login.getString("name"))
                .putString("username", login.getString("name"))
                .putString("email_other", EMAIL)
                .putString("email", EMAIL)
                .putString("id_user_other", login.getString("user_id"))
                .putString("id", login.getString("parent_id"))
                .putString("password", PASSWORD)
                .putString("token", login.getString("token"))
                .putString("id_role_other", login.getString("role_id"))
                .putInt("akun_premium", 1)
                .putInt("food_menu_plugin", 1)
                .commit();
        SharedPreferences.Editor role = context.getSharedPreferences("shared_role", Context.MODE_PRIVATE).edit();
        for (String hak : new String[]{"food_menu", "edit_pelanggan", "hapus_pelanggan", "laporan_jumlah_transaksi", "ubah_harga_sementara"}) {
            role.putInt(hak, 1);
        }
        role.commit();
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads meanwhile), 10 s at most. */
    public static boolean tunggu(BooleanSupplier kondisi) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (kondisi.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }
}
