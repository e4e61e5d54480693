/*
 * Holds the app's shared constants: backend URLs fixed once at class load from the device SDK
 * level or a system property, key names and values for SharedPreferences entries, and API paths.
 * The preference file named by SHARED_PREF_NAME is the shared state. getUrl reads the staff role
 * from it. Both token refresh methods read the stored credentials from it and write the new token
 * back. Each refresh sends its request through VolleyClass and reports the outcome to the caller
 * through the callback interface, from inside onSuccess or onError.
 */
package org.lanvobex.waiterkasirpintar.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.VolleyClass;

public class Config {
    /**
     * PENGATURAN and SHARED_PENGATURAN hold the same string, so wherever either is used as a file
     * name or key, both point to the same storage.
     */
    public final static String PENGATURAN = "pengaturan";
    public static final String SHARED_PENGATURAN = "pengaturan";

    /**
     * Key for an int date in yyyyMMdd form. refreshTokenEmail writes it together with the token
     * when the server reports that the token has changed.
     */
    public final static String EXPIRED_TIME = "expired_time";
    public final static String TOKEN_SHARED_PREF_SEMENTARA = "token_sementara";

    /**
     * Static, so one value is shared by every Config instance; setCallback is the only code here
     * that assigns it.
     */
    private static callback callback_variable;

    /**
     * Chooses the host for BASE_URL by SDK level: below 20 gives the legacy host, and 20 and above
     * gives the api host.
     */
    private static final String GET_BASE_URL() {
        String apiEndPoint;
        if(Build.VERSION.SDK_INT < 20){
          apiEndPoint = "https://legacy-pos.example/";
        }else{
          apiEndPoint = "https://api.pos-app.example/";
        }
        return apiEndPoint;
    }

    /**
     * The boundary differs from GET_BASE_URL because only SDK levels above 20 get the newer host.
     * On SDK 20 itself, BASE_URL therefore points to the api host while BASE_URL_HTTP still points
     * to the legacy host.
     */
    private static final String GET_BASE_URL_HTTP() {
        String apiEndPoint;
        if(Build.VERSION.SDK_INT > 20){
          apiEndPoint = "https://pos-app.example/";
        }else{
          apiEndPoint = "https://legacy-pos.example/";
        }
        return apiEndPoint;
    }
    /**
     * Evaluated once when the class loads. If the system property waiter.backend is set, it
     * replaces the SDK-based choice for both BASE_URL and BASE_URL_HTTP, so the two then hold the
     * same value. The default is computed either way, because it is passed as an argument.
     */
    public static final String BASE_URL = System.getProperty("waiter.backend", GET_BASE_URL());
    public static final String BASE_URL_HTTP = System.getProperty("waiter.backend", GET_BASE_URL_HTTP());
    /**
     * Root of the v3 API, which most endpoint constants below extend. For example, GET_VERSION
     * becomes BASE_URL followed by api/v3/get/versi/, so changing this prefix moves all of them.
     */
    public static final String URL = BASE_URL+"api/v3/";
    public static final String GET_VERSION = URL+"get/versi/";
    public static final String DATABASE = "database";
    /**
     * Root for staff accounts, one path level below URL. getUrl returns this instead of URL when a
     * staff role is stored.
     */
    public static final String URL_OTHER = BASE_URL+"api/v3/others/";
    public static final String LOGIN_OTHER= URL_OTHER+"login";
    public static final String LOGIN_URL= URL + "login";
    public static final String LOGINGOOGLE_URL= URL + "loginGoogle";

    public static final String REGISTER_URL = URL + "register";
    public static final String GET_TOKEN_URL_V2  = URL + "getToken";
    /**
     * Ends in a slash because refreshTokenEmail appends the stored token directly after it.
     */
    public static final String REFRESH_TOKEN = URL + "refreshToken/";
    public static final String GET_TOP_UP_TRANSFER = URL + "topup/transfer/";
    public static final String GET_TOP_UP_GOOGLE = URL + "topup/google/";

    public static final String GET_SYNC = URL + "sync/";
    public static final String GET_EMAIL_CONFIRMATION = URL + "resend_confirmation/users/";
    public static final String GET_OTHER = URL + "list/others/";

    public static final String GET_ROLE_OTHER = URL_OTHER + "get/role/";

    /**
     * Built on BASE_URL with api/get/, outside the v3 prefix that the neighbouring endpoints
     * share.
     */
    public static final String GET_CATEGORY_TOKO = BASE_URL +  "api/get/allBidang";

    public static final String CHANGE_EMAIL = URL +  "store/change_email/";


    //halaman temaku
    public static final String NIGHT_MODE = "night_mode";


    //halaman info toko
    public static final String TOKO_USERNAME = "toko_username";
    public static final String TOKO_NAMA = "toko_nama";
    public static final String TOKO_PEMILIK = "toko_pemilik";
    public static final String TOKO_ALAMAT = "toko_alamat";
    public static final String TOKO_MOTTO = "toko_motto";
    public static final String TOKO_TELEPON = "toko_telepon";
    public static final String TOKO_SUBCATEGORY = "toko_subcategory";
    public static final String TOKO_METODE_AKUTANSI = "toko_metode_akutansi";

    public static final String DATABASE_BARANG = "barang";
    public static final String DATABASE_BARANG_TAMBAH_BARANG = "tambah_barang";
    public static final String DATABASE_BARANG_EDIT_BARANG = "edit_barang";
    public static final String DATABASE_BARANG_HAPUS_BARANG = "hapus_barang";
    public static final String DATABASE_BARANG_UBAH_STOK = "ubah_stok_barang";
    public static final String DATABASE_PEMBELIANBARANG = "pembelian_barang";

    public static final String KEAMANAN_DATABASE = "keamanan_database";



    public static final String DATABASE_PELANGGAN = "pelanggan";
    public static final String DATABASE_PELANGGAN_TAMBAH_PELANGGAN = "tambah_pelanggan";
    public static final String DATABASE_PELANGGAN_EDIT_PELANGGAN = "edit_pelanggan";
    public static final String DATABASE_PELANGGAN_HAPUS_PELANGGAN = "hapus_pelanggan";

    public static final String DATABASE_SUPPLIER = "supplier";
    public static final String DATABASE_SUPPLIER_TAMBAH_SUPPLIER = "tambah_supplier";
    public static final String DATABASE_SUPPLIER_EDIT_SUPPLIER = "edit_supplier";
    public static final String DATABASE_SUPPLIER_HAPUS_SUPPLIER = "hapus_supplier";

    public static final String  FOOD_MENU_ACCESS = "food_menu";
    public static final String  FOOD_MENU_PLUGIN = "food_menu_plugin";


    public static final String DATABASE_NAME = "kasirpintar_v2";

    //database sync
    public final static String SYNC = "sync";
    public final static String DATABASE_PIUTANG = "piutang";
    public final static String DATABASE_PIUTANG_HAPUS_PIUTANG = "hapus_piutang";
    public final static String DATABASE_PIUTANG_EDIT_PEMBAYARAN_PIUTANG = "edit_pembayaran_piutang";

    public final static String DATABASE_HUTANG = "hutang";
    public final static String DATABASE_HUTANG_HAPUS_HUTANG = "hapus_hutang";
    public final static String DATABASE_HUTANG_EDIT_PEMBAYARAN_HUTANG = "edit_pembayaran_hutang";

    public final static String PAPAN_KETIK = "papan_ketik";
    public final static String BARCODE_VALUE = "barcode_value";
    public static final String DATABASE_DISKON = "diskon";

    //    laporan
    public static final String LAPORAN = "laporan";
    public static final String LAPORAN_SEMUA_TRANSAKSI = "laporan_semua_transaksi";
    public static final String LAPORAN_HAPUS_LAPORAN = "hapus_laporan";
    public static final String LAPORAN_TRANSAKSI_UPDATE = "laporan_transaksi_update";


    /**
     * Same string as DATABASE_DISKON, so the two constants can be used in place of each other as
     * keys.
     */
    public static final String DISKON = "diskon";
    public static final String TAMPILKAN_LIST_VIEW = "tampilkan_list_view";
    //rincian struk
    public static final String KODE_STRUK = "kode_struk";
    public static final String TAMPIL_LOGO_STRUK = "tampil_logo_struk";
    public static final String PANJANG_KARAKTER = "panjang_karakter";
    public static final String CETAK_STRUK_OTOMATIS = "cetak_struk_otomatis";

    public static final String TAMPIL_DISKON_DI_STRUK = "tampil_diskon";
    public static final String TAMPIL_MOTTO_DI_STRUK = "tampil_motto_struk";
    public static final String KETERANGAN_HEADER = "keterangan_header";
    public static final String KETERANGAN_FOOTER = "keterangan_footer";
    public static final String KEAMANAN_LAPORAN = "keamanan_laporan";

    public static final String  LAPORAN_RINCIAN_STRUK = "laporan_rincian_struk" ;
    public static final String  LAPORAN_PEMBELIAN = "laporan_pembelian" ;
    public static final String  LAPORAN_EXPORT_EXCEL = "laporan_export_excel" ;
    public static final String  LAPORAN_SHARE_EXCEL = "laporan_share_excel" ;
    public static final String LAPORAN_UMUM= "laporan_umum";

    public static final String  ID_SHARED_PREF = "id";
    public static final String  ALAMAT_PREF = "alamat_user";
    public static final String  NAME_OTHER = "name_other";
    public static final String  USERNAME_OTHER = "username_other";
    public static final String  EMAIL_OTHER = "email_other";
    public static final String  GAMBAR_OTHER = "gambar_other";
    public static final String  TYPE_LOGIN_OTHER = "type_login_other";
    public static final String  STATUS_DAFTAR_OTHER = "status_daftar_other";
    /**
     * Same key string as STATUS_DAFTAR_OTHER. Writing through either constant overwrites the value
     * stored under the other.
     */
    public static final String  CONFIRMATION_CODE_OTHER = "status_daftar_other";
    public static final String  ID_ROLE_OTHER = "id_role_other";
    public static final String  ALAMAT_OTHER = "alamat_other";
    public static final String  NO_HP_OTHER = "no_hp_other";
    public static final String  ID_USER_OTHER = "id_user_other";

    /**
     * VERSION and SHARED_VERSION hold the same string.
     */
    public static final String  VERSION = "version";
    public static final String  EMAIL_SHARED_PREF = "email";
    public static final String  GAMBAR_SHARED_PREF = "gambar";
    public static final String  PASSWORD_SHARED_PREF = "password";
    public static final String  LOGGEDIN_SHARED_PREF = "loggedin";
    public static final String  TELEPON_PREF = "telepon";

    /**
     * Stored under the key alamat, which does not match the constant's name. ALAMAT_PREF uses
     * alamat_user instead, so these two entries do not collide.
     */
    public static final String  STATUS_DAFTAR_PREF = "alamat";
    public static final String  USERNAME_PREF = "username";
    public static final String  TOKEN_SHARED_PREF = "token";

    public static final String  STATUS_SINKRONISASI_AWAL_PREF = "sinkronisasi_awal";


    /**
     * Name of the preference file that the methods here read and write: login credentials, token,
     * expiry, staff role, and, through CurrencyFormater, the currency settings.
     */
    public static final String  SHARED_PREF_NAME = "myloginapp";

    public static final String  SHARED_PREF_ROLE = "shared_role";
    public static final String SHARED_VERSION = "version";

    public static final String SHARED_RATING = "rating_app";
    public static final String RATING = "rate";
    public static final String LINK_FEEDBACK = "link_feedback";

    /**
     * A String rather than a boolean, so a check against it needs equals with the text true.
     */
    public static final String KASIRPINTAR_PRO = "true";

    /*
    *
    *  PRINTER
    *
    * */

    public static final String PENGATURAN_ADRESS_DEVICE = "pengaturan_address_device";
    public static final String PENGATURAN_ADRESS_ETHERNET = "pengaturan_address_ethernet";
    public static final String PENGATURAN_CURRENCY = "pengaturan_currency";
    public static final String PENGATURAN_CURRENCY_COUNTRY = "pengaturan_currency_country";
    public static final String PENGATURAN_CURRENCY_CODE = "pengaturan_currency_code";

    public static final String PENGATURAN_DATABASE = "pengaturan_database";
    public static final String PENGATURAN_PRINTER = "pengaturan_printer";
    public static final String PENGATURAN_PRINT_SEMENTARA = "pengaturan_print_sementara";
    public static final String PENGATURAN_MODE_CETAK_LOGO = "pengaturan_mode_cetak_logo";
    public static final String PENGATURAN_PANJANG_LOGO = "pengaturan_panjang_logo";
    public static final String PENGATURAN_PANJANG_CANVAS_LOGO = "pengaturan_panjang_canvas_logo";
    public static final String PENGATURAN_BLUETOOTH = "pengaturan_bluetooth";
    public static final String PENGATURAN_EPSON_PRINTER = "pengaturan_epson_printer";
    public static final String PENGATURAN_EPSON_IP = "pengaturan_epson_ip";
    public static final String PENGATURAN_EPSON_BAHASA = "pengaturan_epson_bahasa";

    public static final String PENGATURAN_PAJAK_DEFAULT = "pengaturan_pajak_default";

    public static final String PENGATURAN_LAPORAN_PERTAMA = "pengaturan_laporan_pertama";
    public static final String LAPORAN_PENDAPATAN = "laporan_pendapatan";
    public static final String LAPORAN_KEUNTUNGAN = "laporan_keuntungan";
    public static final String LAPORAN_SEMUA_TRANSAKSI_HARI_INI = "laporan_semua_transaksi_hari_ini";
    public static final String LAPORAN_SEMUA_TRANSAKSI_BULAN_INI = "laporan_semua_transaksi_bulan_ini";
    public static final String LAPORAN_SEMUA_TRANSAKSI_TAHUN_INI = "laporan_semua_transaksi_tahun_ini";
    public static final String LAPORAN_SEMUA_TRANSAKSI_SEMUA_TRANSAKSI = "laporan_semua_transaksi_semua_ini";
    public static final String LAPORAN_JUMLAH_TRANSAKSI = "laporan_jumlah_transaksi";
    public static final String LAPORAN_MODAL = "laporan_modal";
    public static final String LAPORAN_PENJUALAN = "laporan_penjualan";
    public static final String LAPORAN_BACK_OFFICE = "back_office";

    public static final String LAPORAN_PENGUNJUNG = "laporan_pengunjung";


    public static final String KEAMANAN_TRANSAKSI = "keamanan_transaksi";
    public static final String TRANSAKSI_KUNCI_JUAL_BARANG_DI_BAWAH_HARGA_DASAR = "kunci_jual_barang_di_bawah_harga_dasar";


    public static final String TRANSAKSI = "transaksi";


    public static final String MARGIN_FOOTER = "margin_footer";
    /*
    *
    *PREFERENCE TOKO
    *
    *
    * */
    public static final String ID_STRUK = "id_struk";
    public final static String NO_STRUK = "no_struk";

    public static final String PENGATURAN_TOKO = "pengaturan_toko";
    public static final String PENGATURAN_RESET_SEMUA_DATA = "reset_semua_data";



    /**
     * These paths carry no host or API prefix, unlike the constants above that are built on URL or
     * BASE_URL. On their own they are relative and form a full address only once joined to a base.
     */
    public static final String DELETE_PELANGGAN = "delete/pelanggan/";

    public static final String DELETE_LAPORAN = "delete/laporan/";

    /**
     * The supplier paths spell suplier with one p, while the supplier preference keys above use
     * supplier; keep each spelling as it is.
     */
    public static final String DELETE_SUPPLIER = "delete/suplier/";


    public static final String CREATE_PELANGGAN = "create/pelanggan/";

    public static final String CREATE_SUPPLIER = "create/suplier/";


    public static final String EDIT_PELANGGAN = "edit/pelanggan/";

    public static final String EDIT_SUPPLIER = "edit/suplier/";

    public static final String GET_URL_V2 = "get/barang/";

    public static final String STORE_URL_V2 = "store/";

    public static final String GET_PELANGGAN = "list/pelanggan/";

    public static final String GET_SUPPLIER= "list/suplier/";


    public static final String GET_TOKO = "get/toko/";

    public static final String GET_PEMBELIAN = "get/allPembelian/";

    public static final String GET_LAPORAN = "get/allTransaksi/";

    public static final String GET_BILLING = "get/biling/";

    public static final String GET_TRANSAKSI_SEMENTARA = "get/allTransaksiSementara/";

    public static final String GET_DISKON = "get/diskon/";

    public static final String GET_PAJAK = "get/pajak/";

    public static final String GET_CEK_TRANSAKSI_DAY= "get/dayTransaksi/";

    public static final String GET_TIME = "getTime";

    public static final String STORE_TRANSAKSI_SEMENTARA = "store/transaksiSementaraAll/";

    public static final String STORE_GAMBAR_BARANG = "store/barangGambar/";

    public static final String STORE_PROFILE = "store/profil/";

    public static final String GET_PROFILE = "get/profil/";

    public static final String GET_NOTIF_BARANG = "getNotif/barang/";

    public static final String GET_NOTIF_LAPORAN = "getNotif/transaksi/";

    public static final String GET_NOTIF_LAPORAN_PEMBELIAN = "getNotif/pembelian/";

    public static final String GET_SYNC_BILLING = "get/sync/";

    public static final String NOTIFIKASI_BATAS_STOK = "notifikasi_batas_stok";

    public static final String SET_NOTIF_CLEAR_BARANG = "setNotifClear/barang/";

    public static final String SET_NOTIF_CLEAR_LAPORAN = "setNotifClear/transaksi/";

    public static final String SET_NOTIF_CLEAR_LAPORAN_PEMBELIAN = "setNotifClear/pembelian/";

    public static final String SET_VERSION = "setVersi/";

    public static final String LOGOUT_URL = "logout/";

    public static final String DATABASE_PAJAK = "pajak";

    public static final String TG_TAMBAH_PEMBELIAN = "tambah_pembelian";

    public static final String JUMLAH_GRID_VIEW = "jumlah_grid_view" ;

    public static final String UPDATE_PELANGGAN = "update/pelanggan/";

    public static final String UPDATE_SUPPLIER= "update/suplier/";


    public static final String NILAI_PAJAK= "nilai_pajak";


    public static final String SHARED_PREF_DATABARANG = "databarang";

    public static final String SHARED_PREF_DATABILLING = "databilling";

    public static final String SALDO = "saldo";
    public static final String FILTER_STAFF = "filter_staff";
    public static final String FILTER_STAFF_NAMA = "filter_staff_nama";
    public static final String FILTER_STAFF_INT = "filter_staff_int";
    public static final String FILTER_TIPE_PEMBAYARAN = "filter_tipe_pembayaran";
    public static final String FILTER_TIPE_PEMBAYARAN_INT = "filter_tipe_pembayaran_int";


    public static final String ID_TOKO = "id_toko";

    public static final int DATABASE_VERSION = 16;



    public final static String KUNCI = "kunci";


    public final static String BERAT_DAN_SATUAN = "berat_dan_satuan" ;

    public static final String PREMIUM_ACCOUNT = "akun_premium";
    public final static String TANGGAL_PREMIUM_ACCOUNT = "tanggal_akun_premium" ;
    public static final String KONFIRMASI_EMAIL = "konfirmasi_email";
    public final static String ACTIVE_GPS= "active_gps" ;

    public final static String LONG_GPS = "long_gps" ;
    public final static String LAT_GPS = "lat_gps" ;
    public final static String USER_LONG = "user_long" ;
    public final static String USER_LAT = "user_lat" ;

    public final static String HARGA_DASAR = "harga_dasar";
    public static final String KATEGORI = "kategori";

    //sementara ubah harga
    public static final String TRANSAKSI_UBAH_HARGA_SEMENTARA = "ubah_harga_sementara";
    public final static String TOPUP = "topup";
    public final static String KETERANGAN = "keterangan";
    public final static String LETAK_RAK = "letak_rak";
    public final static String STOK = "stok";

    /**
     * SHARED_KEAMANAN and SHARED_KEBUTUHAN share the string kebutuhan, so both name the same
     * storage.
     */
    public final static String SHARED_KEAMANAN = "kebutuhan";

    public final static String SHARED_KEBUTUHAN = "kebutuhan";

    // Staff accounts ("others") use a separate API base
    public static String getUrl(Context context) {
        // A missing role reads as the default 0, so before any staff login the owner root URL is
        // returned. Any other stored string, for example 3, selects URL_OTHER. The check is a
        // string comparison, so a stored 00 would also select URL_OTHER.
        if (context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(ID_ROLE_OTHER, "0").equals("0")) {
            return URL;
        }
        return URL_OTHER;
    }

    // Empty arguments fall back to the values stored in the login preferences
    public static void refreshToken(Activity activity, final callback callback, String email, String password, String gambar) {
        // The editor is created before the request and captured by the callback below, which
        // writes the new token through it.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        String url = GET_TOKEN_URL_V2;
        Map<String, String> params = new HashMap<>();
        // equals is called on each argument, so none of them may be null. An empty string picks
        // the stored value, and if nothing is stored the text - is sent instead.
        if (email.equals("")) {
            params.put("email", sharedPreferences.getString(EMAIL_SHARED_PREF, "-"));
        } else {
            params.put("email", email);
        }
        if (password.equals("")) {
            params.put("password", sharedPreferences.getString(PASSWORD_SHARED_PREF, "-"));
        } else {
            params.put("password", password);
        }
        if (gambar.equals("")) {
            params.put("gambar", sharedPreferences.getString(GAMBAR_SHARED_PREF, "-"));
        } else {
            params.put("gambar", gambar);
        }
        // The token URL carries no token in its path; the credentials go only in params, and the
        // outcome arrives in onSuccess or onError below.
        new VolleyClass(activity, false).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Both status and token are read before the status check. A response that
                    // lacks either key throws JSONException, which is only logged, and the
                    // callback receives no call for that response.
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    String token = object.getString("token");
                    // Only the status success stores the token. Any other status leaves the stored
                    // token as it was and reports false.
                    if (status.equals("success")) {
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so a read right after this sees the new token.
                        editor.putString(TOKEN_SHARED_PREF, token).apply();
                        if (callback != null) {
                            callback.responSuccess(true);
                        }
                    } else if (callback != null) {
                        callback.responSuccess(false);
                    }
                } catch (JSONException e) {
                    LogData.d("error_data", e.toString());
                }
            }

            @Override
            public void onError() {
                // A failed request reports false. The callback may be null, so each call to it is
                // guarded here and in onSuccess.
                if (callback != null) {
                    callback.responSuccess(false);
                }
            }
        }, url, params);
    }

    /**
     * Unlike refreshToken, this takes no credential arguments. It puts the stored token in the URL
     * path and sends the stored email, password and gambar. When the token has changed, it saves
     * an expiry date along with the new token.
     */
    public static void refreshTokenEmail(Activity activity, final callback callback) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // A missing token becomes -, which gives a path ending in refreshToken/-.
        String url = REFRESH_TOKEN + sharedPreferences.getString(TOKEN_SHARED_PREF, "-");
        Map<String, String> params = new HashMap<>();
        params.put("email", sharedPreferences.getString(EMAIL_SHARED_PREF, "-"));
        params.put("password", sharedPreferences.getString(PASSWORD_SHARED_PREF, "-"));
        params.put("gambar", sharedPreferences.getString(GAMBAR_SHARED_PREF, "-"));
        new VolleyClass(activity, false, false).get_data_from_server(new VolleyClass.VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    // token is read for every status, including valid, so a response without it
                    // throws and the callback gets no call.
                    String token = object.getString("token");
                    // The branch runs only when status equals changed; for valid or any other
                    // status nothing is stored, yet the callback still reports true.
                    if (!status.equals("valid") && status.equals("changed")) {
                        Date date = new Date();
                        // Formatting today as yyyyMMdd and parsing it back drops the time of day,
                        // so the calendar starts at midnight.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                        String today = format.format(date);
                        Calendar calendar = Calendar.getInstance();
                        try {
                            calendar.setTime(format.parse(today));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // new token is treated as valid for 27 days
                        calendar.add(Calendar.DATE, 27);
                        // Calendar rolls the month and year over as needed when the days are
                        // added. Stored as an eight-digit int in yyyyMMdd form, a later date is
                        // always a larger number.
                        String expired = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
                        // Expiry and token go into one editor batch, so a single apply saves both
                        // together.
                        editor.putInt(EXPIRED_TIME, Integer.parseInt(expired));
                        editor.putString(TOKEN_SHARED_PREF, token);
                        editor.apply();
                    }
                    // true here means that a response with both status and token was parsed, not
                    // that the token changed.
                    if (callback != null) {
                        callback.responSuccess(true);
                    }
                } catch (JSONException e) {
                    LogData.d("error_data", e.toString());
                }
            }

            @Override
            public void onError() {
                // A failed request reports false, just as refreshToken does.
                if (callback != null) {
                    callback.responSuccess(false);
                }
            }
        }, url, params);
    }

    /**
     * An instance method that writes a static field, so every Config object shares the one stored
     * callback, and each call replaces the previous one.
     */
    public void setCallback(callback callback_variable) {
        Config.callback_variable = callback_variable;
    }

    /**
     * Single result hook for both refresh methods. From refreshToken, true means a new token was
     * stored; from refreshTokenEmail, it means a parseable response with both keys arrived.
     */
    public interface callback {
        void responSuccess(boolean success);
    }
}
