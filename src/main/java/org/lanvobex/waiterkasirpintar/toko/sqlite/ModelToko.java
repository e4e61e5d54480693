/*
 * Serves store data through two sources. create, update and checkToko work on the toko table in
 * the shared "kasirpintar_v2" SQLite file. getToko and getBackup ignore the table and build the
 * store from the "myloginapp" SharedPreferences instead. getBackup wraps that store as a single
 * JSON object in a JSONArray, adding currency settings and an image value supplied by the caller.
 * As with ModelStaff, onCreate creates nothing, so the toko table must already exist.
 */
package org.lanvobex.waiterkasirpintar.toko.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.toko.model.DataToko;

public class ModelToko extends SQLiteOpenHelper {

    /**
     * Shares the file and version with ModelStaff, and a higher number drops the toko table
     * through onUpgrade.
     */
    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "kasirpintar_v2";
    private Context context;
    private String TABLE_NAME = "toko";

    public ModelToko(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Empties the table and resets its AUTOINCREMENT counter through sqlite_sequence. The second
     * statement needs sqlite_sequence to exist in the file.
     */
    public void hapus_table(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+ TABLE_NAME);
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '"+ TABLE_NAME +"'");
    }

    /**
     * id is an int, so the concatenation yields a numeric literal such as "where id = 3". Any
     * count above zero means the store row exists.
     */
    public boolean checkToko(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" where id = "+ id, null);
        boolean ada = cursor.getCount() > 0;
        cursor.close();
        return ada;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Drops only the toko table and then calls the empty onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Stores seven fields. subbidang, metode_akutansi and username have no column here and are not
     * written.
     */
    public void create(DataToko toko){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("nama_toko", toko.getNamaToko());
        cv.put("alamat_toko", toko.getAlamat());
        cv.put("pemilik_toko", toko.getNamaPemilik());
        cv.put("telepon_toko", toko.getNoTelepon());
        cv.put("motto", toko.getMotto());
        cv.put("pajak", toko.getPajak());
        cv.put("modal", toko.getModal());
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * Built from preferences, not the table. id is fixed at 1, and pajak and modal are 0. Missing
     * keys give empty strings, subbidang 0 and metode_akutansi "fifo". On a fresh install the
     * result is id 1 with empty text and "fifo".
     */
    public DataToko getToko(){
        SharedPreferences spn = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        return new DataToko(1, spn.getString("toko_nama", ""), spn.getString("toko_alamat", ""), spn.getString("toko_pemilik", ""), spn.getString("toko_telepon", ""), spn.getString("toko_motto", ""), 0, 0, spn.getInt("toko_subcategory", 0), spn.getString("toko_metode_akutansi", "fifo"), spn.getString("toko_username", ""));
    }

    /**
     * Writes the same seven columns as create. It returns the number of rows changed, which is 0
     * when no row has that id. The database is left open.
     */
    public int update(DataToko toko, int id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("nama_toko", toko.getNamaToko());
        cv.put("alamat_toko", toko.getAlamat());
        cv.put("pemilik_toko", toko.getNamaPemilik());
        cv.put("telepon_toko", toko.getNoTelepon());
        cv.put("motto", toko.getMotto());
        cv.put("pajak", toko.getPajak());
        cv.put("modal", toko.getModal());
        return db.update(TABLE_NAME, cv, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Produces [{...}] with one object. gambar goes into gambar_toko unchanged. Fixed values are
     * id 1, pajak 0, modal 0 and data_update "0", with empty address_id, lat and long. The three
     * currency keys default to "" when unset.
     */
    public JSONArray getBackup(String gambar){
        SharedPreferences spn = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        DataToko toko = new DataToko(1, spn.getString("toko_nama", ""), spn.getString("toko_alamat", ""), spn.getString("toko_pemilik", ""), spn.getString("toko_telepon", ""), spn.getString("toko_motto", ""), 0, 0, spn.getInt("toko_subcategory", 0), spn.getString("toko_metode_akutansi", "fifo"), spn.getString("toko_username", ""));
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        // JSONObject.put throws a checked JSONException. If one is raised, the keys put so far
        // stay in obj and it is still added to the array.
        try {
            obj.put("id", 1);
            obj.put("nama_toko", toko.getNamaToko());
            obj.put("alamat_toko", toko.getAlamat());
            obj.put("pemilik_toko", toko.getNamaPemilik());
            obj.put("telepon_toko", toko.getNoTelepon());
            obj.put("motto", toko.getMotto());
            obj.put("pajak", 0);
            obj.put("modal", 0);
            obj.put("data_update", "0");
            obj.put("bidang_sub_id", toko.getSubbidang());
            obj.put("pengaturan_currency", spn.getString("pengaturan_currency", ""));
            obj.put("pengaturan_currency_code", spn.getString("pengaturan_currency_code", ""));
            obj.put("pengaturan_currency_country", spn.getString("pengaturan_currency_country", ""));
            obj.put("address_id", "");
            obj.put("gambar_toko", gambar);
            obj.put("lat", "");
            obj.put("long", "");
            obj.put("pengaturan_stok", toko.getMetode_akutansi());

        }catch (Exception e){
            e.printStackTrace();
        }
        array.put(obj);
        return array;
    }
}
