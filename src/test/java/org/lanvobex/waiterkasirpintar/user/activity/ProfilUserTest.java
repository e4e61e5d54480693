package org.lanvobex.waiterkasirpintar.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvobex.waiterkasirpintar.MainActivity;
import org.lanvobex.waiterkasirpintar.R;
import org.lanvobex.waiterkasirpintar.TestApp;
import org.lanvobex.waiterkasirpintar.sqlite.ModelAllTable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfilUserTest {
    private ProfilUser profil;
    private Map<String, Object> akun;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        TestApp.startBackend();
        TestApp.loginBerbayar();
        akun = (Map<String, Object>) ((List<Object>) BackendStandIn.getData().get("akun")).get(0);
        akun.put("status_daftar", "0"); // the waiter has not confirmed the address yet
        profil = Robolectric.buildActivity(ProfilUser.class).setup().get();
    }

    @After
    public void tearDown() {
        BackendStandIn.stop();
    }

    private static String judulDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView judul = d == null || !d.isShowing() ? null : d.findViewById(R.id.judul_dialog);
        return judul == null ? null : judul.getText() + ": " + ((TextView) d.findViewById(R.id.isi)).getText();
    }

    /** Resend confirmation, then "GANTI EMAIL" in its dialog and the new address typed in: the dialog that takes it. */
    private Dialog gantiEmail(String email) throws Exception {
        profil.findViewById(R.id.konfirmasi_ulang).performClick();
        assertTrue(TestApp.tunggu(() -> ("SUKSES: " + profil.getString(R.string.profil_berhasil_mengirim_email)).equals(judulDialog())));
        ShadowDialog.getLatestDialog().findViewById(R.id.tidak).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.isi)).setText(email);
        dialog.findViewById(R.id.ya).performClick();
        return dialog;
    }

    @Test
    public void showsTheStaffAndChangesTheEmail() throws Exception {
        assertEquals("Andi", ((TextView) profil.findViewById(R.id.txtNama)).getText().toString());
        assertEquals("Manager", ((TextView) profil.findViewById(R.id.txtRole)).getText().toString());
        gantiEmail("Andi.Baru@toko.example");
        assertTrue(TestApp.tunggu(() -> "andi.baru@toko.example".equals(akun.get("email"))));
        assertTrue(TestApp.tunggu(() -> judulDialog() != null && judulDialog().startsWith("SUKSES: Email berhasil diganti")));
        assertEquals("andi.baru@toko.example", ((TextView) profil.findViewById(R.id.email_verifikasi)).getText().toString());
    }

    @Test
    public void theMainScreenFetchesThePhoneAndAddressShown() throws Exception {
        new ModelAllTable(profil).getWritableDatabase(); // as the splash screen does
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TestApp.tunggu(() -> profil.getSharedPreferences("myloginapp", 0).contains("no_hp_other")));
        profil = Robolectric.buildActivity(ProfilUser.class).setup().get();
        assertEquals("081300000011", ((TextView) profil.findViewById(R.id.txtTelepon)).getText().toString());
        assertEquals("Jl. Melati 3", ((TextView) profil.findViewById(R.id.txtAlamat)).getText().toString());
    }

    @Test
    public void aMalformedOrTakenAddressIsRefused() throws Exception {
        Dialog dialog = gantiEmail("andi@toko");
        assertEquals(profil.getString(R.string.login_email_tidak_valid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tidak).performClick();
        gantiEmail("baru@toko.example");
        assertTrue(TestApp.tunggu(() -> "TERJADI KESALAHAN: Email sudah pernah digunakan".equals(judulDialog())));
        assertEquals(TestApp.EMAIL, akun.get("email"));
    }
}
