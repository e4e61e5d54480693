/*
 * Keeps product rows in one SQLite table, data_barang, through a SQLiteOpenHelper that getInstance
 * shares across the process. Local create, edit, stock and trash methods stamp a numeric
 * status_update on the row (2 on create, 3 on edit or stock change, 1 on trash). pushBarang,
 * totalBelumUpdate and checkNotifikasi read those stamps, resetBarang clears them, and createPull
 * and updatePullKode write rows without setting them. Stock movements go through changeJson, which
 * keeps two JSON strings per row: a list of stock lots in data_stok and a per-email, per-timestamp
 * tally in log_barang. It consumes lots according to the accounting method in SharedPreferences,
 * then stores both strings with the new stok and cost through tambahKurangStok. Read methods map
 * cursor rows into DataBarang, DataTipeHarga or DataModalBarang lists, and two export methods
 * write CSV or JSON files to external storage.
 */
package org.lanvobex.waiterkasirpintar.database.barang.sqlite;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarang;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataBarangGrosir;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataStok;
import org.lanvobex.waiterkasirpintar.database.barang.model.DataTipeHarga;
import org.lanvobex.waiterkasirpintar.laporan.model.DataHistoryStok;
import org.lanvobex.waiterkasirpintar.laporan.model.DataModalBarang;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStruk;

/**
 * Helper for the database named by DATABASE_NAME. getInstance hands out one shared instance, but
 * the constructor is public and changeJson builds a second helper of its own. Nearly every method
 * closes the database when it finishes; SQLiteOpenHelper opens it again on the next
 * getReadableDatabase or getWritableDatabase call.
 */
public class ModelBarang extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "kasirpintar_v2";
    /**
     * Passed to SQLiteOpenHelper as the schema version. Because onUpgrade is empty, raising this
     * number only records the new version in the file and changes no table.
     */
    private static final int DATABASE_VERSION = 16;
    /**
     * Used to read SharedPreferences in update and changeJson, to show Toasts and start the viewer
     * in the export methods, and to build the second helper in changeJson. getInstance stores the
     * application context here; direct constructor callers may pass any Context.
     */
    private Context context;
    /**
     * Concatenated into every SQL statement below, so changing it retargets the whole class,
     * including the sqlite_sequence cleanup in hapus_table.
     */
    private String TABLE_NAME = "data_barang";
    /**
     * Set lazily by getInstance under the class lock and never cleared afterwards.
     */
    private static ModelBarang sInstance;

    public ModelBarang(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

        // setWriteAheadLoggingEnabled exists from API 16 onward, so the check keeps older devices
        // on the default rollback journal. With WAL on, readers can run while a write is in
        // progress, which the non-exclusive transaction in createPull relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }
    }

    /**
     * synchronized so that two threads making the first call cannot each build a helper. Wrapping
     * the argument in getApplicationContext keeps the long-lived instance from holding on to an
     * Activity.
     */
    public static synchronized ModelBarang getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ModelBarang(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The time now in UTC as "YYYY-MM-DD HH:MM:SS", the form CURRENT_TIMESTAMP fills the table's defaults with. */
    private static String sekarang() {
        // Locale.US keeps the digits ASCII whatever the device language is, so the stored text
        // stays in the same form as SQLite's own timestamps.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * Both lifecycle hooks are empty, so this helper never creates or alters data_barang itself.
     * Every query below expects the table and all of its columns to be present in the database
     * file already.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Deletes every row, trashed ones included. Removing the table's sqlite_sequence entry makes
     * an AUTOINCREMENT id start again at 1 on the next insert. The two statements run separately,
     * not inside one transaction.
     */
    public void hapus_table() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'");
        db.close();
    }

    /**
     * Inserts a row for a product added on the device. created_at and deleted_at both get the same
     * UTC time from sekarang. data_stok, log_barang, bahan_baku and paket are left out, so they
     * take whatever defaults the table defines.
     */
    public void create(DataBarang dataBarang) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("kode_barang", dataBarang.getKode_barang());
        values.put("nama_barang", dataBarang.getNama_barang());
        values.put("kategori", dataBarang.getKategori());
        values.put("stok", dataBarang.getStok());
        values.put("harga_beli", dataBarang.getHarga_beli());
        values.put("harga_jual", dataBarang.getHarga_jual());
        values.put("diskon", dataBarang.getDiskon());
        values.put("berat_dan_satuan", dataBarang.getBerat_dan_satuan());
        values.put("letak_rak", dataBarang.getLetak_rak());
        values.put("keterangan", dataBarang.getKeterangan());
        values.put("harga_grosir", dataBarang.getData_grosir());
        values.put("soft_delete", dataBarang.getSoft_delete());
        values.put("soft_delete", dataBarang.getSoft_delete());
        values.put("created_at", sekarang());
        values.put("deleted_at", sekarang());
        values.put("barang_jasa", dataBarang.getIs_stok());
        // Code 2 is the value totalCreated counts, and it keeps the row in pushBarang's output
        // until resetBarang sets it back to 0.
        values.put("status_update", 2);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Inserts a full record received from elsewhere, including its lot list, log, bahan_baku and
     * paket. status_update is not set, so the row does not get the stamp that local creates
     * receive. Unlike the other writers, this method does not close the database afterwards.
     */
    public void createPull(DataBarang dataBarang) {

        SQLiteDatabase db = this.getWritableDatabase();
        // A non-exclusive transaction lets WAL readers keep going during the insert.
        // endTransaction in the finally block commits only if setTransactionSuccessful was reached
        // and rolls back otherwise.
        db.beginTransactionNonExclusive();
        try {
            ContentValues values = new ContentValues();

            values.put("kode_barang", dataBarang.getKode_barang());
            values.put("nama_barang", dataBarang.getNama_barang());
            values.put("kategori", dataBarang.getKategori());
            values.put("stok", dataBarang.getStok());
            values.put("harga_beli", dataBarang.getHarga_beli());
            values.put("harga_jual", dataBarang.getHarga_jual());
            values.put("diskon", dataBarang.getDiskon());
            values.put("berat_dan_satuan", dataBarang.getBerat_dan_satuan());
            values.put("letak_rak", dataBarang.getLetak_rak());
            values.put("keterangan", dataBarang.getKeterangan());
            values.put("data_stok", dataBarang.getData_stok());
            values.put("harga_grosir", dataBarang.getData_grosir());
            values.put("log_barang", dataBarang.getLog_barang());
            values.put("soft_delete", dataBarang.getSoft_delete());
            values.put("created_at", sekarang());
            values.put("deleted_at", sekarang());
            values.put("barang_jasa", dataBarang.getIs_stok());
            values.put("bahan_baku", dataBarang.getBahan_baku());
            values.put("paket", dataBarang.getPaket());

            db.insert(TABLE_NAME, null, values);
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

    }

    /**
     * Rewrites the editable columns of the row with this id, stamps created_at with the current
     * UTC time, and marks the row with 3. It always returns 1, even when no row has the id.
     */
    public int update(DataBarang dataBarang, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("kode_barang", dataBarang.getKode_barang());
        values.put("nama_barang", dataBarang.getNama_barang());
        values.put("kategori", dataBarang.getKategori());
        values.put("stok", dataBarang.getStok());
        values.put("harga_beli", dataBarang.getHarga_beli());
        values.put("harga_jual", dataBarang.getHarga_jual());
        values.put("diskon", dataBarang.getDiskon());
        values.put("harga_grosir", dataBarang.getData_grosir());
        values.put("berat_dan_satuan", dataBarang.getBerat_dan_satuan());
        values.put("letak_rak", dataBarang.getLetak_rak());
        values.put("keterangan", dataBarang.getKeterangan());
        values.put("created_at", sekarang());
        values.put("status_update", 3);
        values.put("barang_jasa", dataBarang.getIs_stok());

        // Reads the "stok" flag from the "kebutuhan" preferences, which defaults to true when
        // unset. A false value blanks the row's lot list.
        SharedPreferences pengaturan_kasirpintar = context.getSharedPreferences("kebutuhan", Context.MODE_PRIVATE);
        boolean stok = pengaturan_kasirpintar.getBoolean("stok", true);

        if (!stok) {
            values.put("data_stok", "");
        }

        // A method of "default", which is also the fallback when the key is absent, blanks
        // data_stok as well. Only fifo, lifo, average or any other stored value keep the lot list,
        // and then only while the stok flag is true. For example, fifo with the flag true leaves
        // data_stok untouched.
        SharedPreferences metode_akutansi = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String metode = metode_akutansi.getString("toko_metode_akutansi", "default");

        if (metode.equals("default")) {
            values.put("data_stok", "");
        }

        // The id is bound as a string argument, so a non-matching id updates nothing and produces
        // no error.
        db.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
        db.close();
        return 1;
    }

    /**
     * Same column set as update, matched by code, without blanking data_stok. The WHERE clause
     * uses the kode_barang parameter while the new value comes from dataBarang, so passing the old
     * code renames it. Every row sharing that code is rewritten, and the method always returns 1.
     */
    public int updateDenganKode(DataBarang dataBarang, String kode_barang) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("kode_barang", dataBarang.getKode_barang());
        values.put("nama_barang", dataBarang.getNama_barang());
        values.put("kategori", dataBarang.getKategori());
        values.put("stok", dataBarang.getStok());
        values.put("harga_beli", dataBarang.getHarga_beli());
        values.put("harga_jual", dataBarang.getHarga_jual());
        values.put("diskon", dataBarang.getDiskon());
        values.put("harga_grosir", dataBarang.getData_grosir());
        values.put("berat_dan_satuan", dataBarang.getBerat_dan_satuan());
        values.put("letak_rak", dataBarang.getLetak_rak());
        values.put("keterangan", dataBarang.getKeterangan());
        values.put("created_at", sekarang());
        values.put("barang_jasa", dataBarang.getIs_stok());
        values.put("status_update", 3);

        db.update(TABLE_NAME, values, "kode_barang = ?", new String[]{String.valueOf(kode_barang)});
        db.close();

        return 1;
    }


    /**
     * Overwrites the row with this code using pulled data, including data_stok, log_barang,
     * bahan_baku and paket. status_update is left as it was, so the write adds no pending mark.
     * Always returns 1.
     */
    public int updatePullKode(DataBarang dataBarang, String kode_barang) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("kode_barang", dataBarang.getKode_barang());
        values.put("nama_barang", dataBarang.getNama_barang());
        values.put("kategori", dataBarang.getKategori());
        values.put("stok", dataBarang.getStok());
        values.put("harga_beli", dataBarang.getHarga_beli());
        values.put("harga_jual", dataBarang.getHarga_jual());
        values.put("diskon", dataBarang.getDiskon());
        values.put("harga_grosir", dataBarang.getData_grosir());
        values.put("berat_dan_satuan", dataBarang.getBerat_dan_satuan());
        values.put("letak_rak", dataBarang.getLetak_rak());
        values.put("keterangan", dataBarang.getKeterangan());
        values.put("data_stok", dataBarang.getData_stok());
        values.put("log_barang", dataBarang.getLog_barang());
        values.put("created_at", sekarang());
        values.put("barang_jasa", dataBarang.getIs_stok());
        values.put("bahan_baku", dataBarang.getBahan_baku());
        values.put("paket", dataBarang.getPaket());

        db.update(TABLE_NAME, values, "kode_barang = ?", new String[]{String.valueOf(kode_barang)});
        db.close();
        return 1;
    }

    /**
     * Adds stok to the stored stock in SQL, so a negative value takes stock away; for example,
     * stored 10 with stok -3 gives 7. The same statement replaces log_barang, data_stok and
     * harga_beli and marks the row 3. stok must not be null, because its text, such as -3.0, is
     * spliced into the statement.
     */
    public void tambahKurangStok(int id_barang, Double stok, String data_stok, String log_barang, double harga) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set stok = stok + " + stok + ", log_barang = ?, data_stok = ?, " +
                "harga_beli = " + harga + ",status_update = 3 where id = " + id_barang,
                new String[]{String.valueOf(log_barang), String.valueOf(data_stok)});
        // rawQuery only compiles the UPDATE. getCount steps the statement, and that step is what
        // executes it, so dropping this call would skip the write. The same pattern applies to
        // every other UPDATE sent through rawQuery in this class.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        cursor.close();
        db.close();
    }

    /**
     * Sets every nonzero status_update back to 0. After this call pushBarang returns an empty
     * array and totalBelumUpdate returns 0 until the next local change.
     */
    public void resetBarang() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set status_update = 0 where status_update <> 0 ", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        cursor.close();
        db.close();
    }

    /**
     * Returns true when no row has the trimmed code, checking trashed rows as well, so a trashed
     * product's code still counts as taken. kode_barang must not be null, because trim is called
     * on it.
     */
    public boolean checkKodeBarang(String kode_barang) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where kode_barang = ?", new String[]{kode_barang.trim()});
        boolean status = true;
        if (cursor.getCount() > 0) {
            status = false;
        }
        cursor.close();
        db.close();
        return status;
    }

    /**
     * Counts live rows with stok strictly below batas, including zero and negative stock. With
     * batas 5, rows at 0 and 3 are counted and a row at 5 is not. getSmallMenipis, by contrast,
     * lists rows with stock not equal to 0 and at most batas.
     */
    public int checkStokMenipis(int batas) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(id) as 'total' from " + TABLE_NAME + " where soft_delete = 0 and stok < " + batas, null);
        int total = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            total = cursor.getInt(cursor.getColumnIndex("total"));
        }
        cursor.close();
        db.close();
        return total;
    }

    /**
     * Counts live rows whose stok is exactly 0; negative stock is not counted here.
     */
    public int checkStokHabis() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(id) as 'total' from " + TABLE_NAME + " where soft_delete = 0 and stok = 0", null);
        int total = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            total = cursor.getInt(cursor.getColumnIndex("total"));
        }
        cursor.close();
        db.close();
        return total;
    }

    /**
     * Removes the row permanently instead of moving it to trash, and returns true only when a row
     * with that id existed.
     */
    public boolean delete(int id_barang) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean status = db.delete(TABLE_NAME, "id" + "=" + id_barang, null) > 0;
        db.close();
        return status;
    }

    /**
     * Permanently removes every row with this code, trashed or not.
     */
    public boolean deleteByKode(String kode_barang) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean status = db.delete(TABLE_NAME, "kode_barang = ?", new String[]{String.valueOf(kode_barang)}) > 0;
        db.close();
        return status;
    }

    /**
     * Permanently removes the rows that pindahTrash flagged with soft_delete 1, and returns true
     * if at least one was removed.
     */
    public boolean deleteSampah() {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean deletedSampah = db.delete(TABLE_NAME, "soft_delete=1", null) > 0;
        db.close();
        return deletedSampah;
    }

    // Getting 'Getting All' Data
    public List<DataBarang> getAll() {
        // Returns every row, trashed ones included, in the order SQLite returns them, using the
        // twelve-argument DataBarang constructor. The loop runs getCount times, so an empty table
        // gives an empty list without reading any column.
        List<DataBarang> dataBarangList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            int id_barang = cursor.getInt(cursor.getColumnIndex("id"));
            double stok = cursor.getDouble(cursor.getColumnIndex("stok"));
            double harga_beli = cursor.getDouble(cursor.getColumnIndex("harga_beli"));
            double harga_jual = cursor.getDouble(cursor.getColumnIndex("harga_jual"));
            float diskon = cursor.getFloat(cursor.getColumnIndex("diskon"));
            String kode_barang = cursor.getString(cursor.getColumnIndex("kode_barang"));
            String nama_barang = cursor.getString(cursor.getColumnIndex("nama_barang"));
            String kategori = cursor.getString(cursor.getColumnIndex("kategori"));
            String berat_dan_satuan = cursor.getString(cursor.getColumnIndex("berat_dan_satuan"));
            String letak_rak = cursor.getString(cursor.getColumnIndex("letak_rak"));
            String keterangan = cursor.getString(cursor.getColumnIndex("keterangan"));
            int barang_jasa = cursor.getInt(cursor.getColumnIndex("barang_jasa"));

            DataBarang data_barang = new DataBarang(id_barang,
                    stok,
                    harga_beli,
                    harga_jual,
                    diskon,
                    kode_barang,
                    nama_barang,
                    kategori,
                    berat_dan_satuan,
                    letak_rak,
                    keterangan,
                    barang_jasa);

            // Adding barang to list
            dataBarangList.add(data_barang);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return dataBarangList;
    }


    /**
     * Returns live rows sorted by name. This constructor overload takes harga_jual before
     * harga_beli, the reverse of getAll. The display name joins nama_barang and berat_dan_satuan
     * with a space, so "Gula" and "1 kg" become "Gula 1 kg", and a NULL unit gives "Gula null".
     */
    public ArrayList<DataBarang> getPartial() {
        ArrayList<DataBarang> data_barang = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 order by nama_barang asc", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            data_barang.add(new DataBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getDouble(cursor.getColumnIndex("harga_jual")),
                    cursor.getDouble(cursor.getColumnIndex("harga_beli")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")) + " " + cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getFloat(cursor.getColumnIndex("diskon")),
                    cursor.getDouble(cursor.getColumnIndex("stok")),
                    cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getInt(cursor.getColumnIndex("barang_jasa"))));
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return data_barang;
    }

    /**
     * Same rows and mapping as getPartial, but the ORDER BY column comes from sort_by. The
     * argument is inserted as SQL text followed by asc, so it must be a column name or expression
     * valid for data_barang.
     */
    public ArrayList<DataBarang> getSortBarang(String sort_by) {
        ArrayList<DataBarang> data_barang = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 order by " + sort_by + " asc", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            data_barang.add(new DataBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getDouble(cursor.getColumnIndex("harga_jual")),
                    cursor.getDouble(cursor.getColumnIndex("harga_beli")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")) + " " + cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getFloat(cursor.getColumnIndex("diskon")),
                    cursor.getDouble(cursor.getColumnIndex("stok")),
                    cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getInt(cursor.getColumnIndex("barang_jasa"))));
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return data_barang;
    }

    /**
     * Live rows sorted by name in either direction. The mapping uses the overload without the
     * separate berat_dan_satuan argument, although the unit is still appended to the name.
     */
    public ArrayList<DataBarang> sorting(boolean ascending) {
        ArrayList<DataBarang> data_barang = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;

        if (ascending) {
            cursor = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 order by nama_barang asc", null);
        } else {
            cursor = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 order by nama_barang desc", null);
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            data_barang.add(new DataBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getDouble(cursor.getColumnIndex("harga_jual")),
                    cursor.getDouble(cursor.getColumnIndex("harga_beli")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")) + " " + cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getFloat(cursor.getColumnIndex("diskon")),
                    cursor.getDouble(cursor.getColumnIndex("stok")),
                    cursor.getInt(cursor.getColumnIndex("barang_jasa"))));
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return data_barang;
    }

    /**
     * Lists live rows whose stok is exactly 0. Because every row in the result has the same stock,
     * the ORDER BY leaves them in SQLite's own order.
     */
    public ArrayList<DataBarang> getSmall(int batas_minimal) {
        ArrayList<DataBarang> data_barang = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 and stok =0 order by stok asc", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            data_barang.add(new DataBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getDouble(cursor.getColumnIndex("harga_jual")),
                    cursor.getDouble(cursor.getColumnIndex("harga_beli")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")) + " " + cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getFloat(cursor.getColumnIndex("diskon")),
                    cursor.getDouble(cursor.getColumnIndex("stok")),
                    cursor.getInt(cursor.getColumnIndex("barang_jasa"))));
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return data_barang;
    }

    /**
     * Lists live rows whose stok is not 0 and is at most batas_minimal, lowest first. With a limit
     * of 5, rows at -2, 3 and 5 appear, and rows at 0 and 6 do not.
     */
    public ArrayList<DataBarang> getSmallMenipis(int batas_minimal) {
        ArrayList<DataBarang> data_barang = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 and stok <> 0 and stok <=" + batas_minimal + " order by stok asc", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            data_barang.add(new DataBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getDouble(cursor.getColumnIndex("harga_jual")),
                    cursor.getDouble(cursor.getColumnIndex("harga_beli")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")) + " " + cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getFloat(cursor.getColumnIndex("diskon")),
                    cursor.getDouble(cursor.getColumnIndex("stok")),
                    cursor.getInt(cursor.getColumnIndex("barang_jasa"))));
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return data_barang;
    }

    /**
     * Matches the keyword as a substring of the name, code or category using LIKE, which ignores
     * case for ASCII letters. Because the keyword sits between % signs unescaped, any % or _ it
     * contains also acts as a wildcard. An empty keyword matches every live row whose three
     * columns are non-NULL.
     */
    public ArrayList<DataBarang> findPartial(String keyword) {
        ArrayList<DataBarang> data_barang = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 and (nama_barang like ? or kode_barang like ? or kategori like ?) order by nama_barang asc",
                new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            data_barang.add(new DataBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getDouble(cursor.getColumnIndex("harga_jual")),
                    cursor.getDouble(cursor.getColumnIndex("harga_beli")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")) + " " + cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getFloat(cursor.getColumnIndex("diskon")),
                    cursor.getDouble(cursor.getColumnIndex("stok")),
                    cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getInt(cursor.getColumnIndex("barang_jasa"))));
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return data_barang;
    }

    /**
     * An empty kategori searches all live rows by name or code, sorted by category; any other
     * value must equal the category exactly, and results are sorted by name. kategori must not be
     * null. The stock handed over is stok minus jumlah_transaksi, so stock 10 with 3 already
     * recorded by updateJumlahTransaksi shows 7. The name is not joined with the unit here.
     */
    public ArrayList<DataBarang> findAutoComplete(String keyword, String kategori) {
        ArrayList<DataBarang> data_barang = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;

        if (kategori.equals("")) {
            cursor = db.rawQuery("select id, harga_jual, harga_beli, nama_barang, berat_dan_satuan, kode_barang, diskon, stok, jumlah_transaksi, barang_jasa, kategori, bahan_baku, paket from " + TABLE_NAME + " where soft_delete = 0 and (nama_barang like ? or kode_barang like ? ) order by kategori asc ",
                    new String[]{"%" + keyword + "%", "%" + keyword + "%"});
        } else {
            cursor = db.rawQuery("select id, harga_jual, harga_beli, nama_barang, berat_dan_satuan, kode_barang, diskon, stok, jumlah_transaksi, barang_jasa, kategori, bahan_baku, paket from " + TABLE_NAME + " where soft_delete = 0 and kategori = ? and (nama_barang like ? or kode_barang like ? ) order by nama_barang asc ",
                    new String[]{kategori, "%" + keyword + "%", "%" + keyword + "%"});
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            data_barang.add(new DataBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getDouble(cursor.getColumnIndex("harga_jual")),
                    cursor.getDouble(cursor.getColumnIndex("harga_beli")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getFloat(cursor.getColumnIndex("diskon")),
                    cursor.getDouble(cursor.getColumnIndex("stok")) - cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("barang_jasa")),
                    cursor.getString(cursor.getColumnIndex("kategori")),
                    cursor.getString(cursor.getColumnIndex("bahan_baku")),
                    cursor.getString(cursor.getColumnIndex("paket"))
            ));

            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return data_barang;
    }

    /**
     * Searches only rows whose category is exactly 'add on'. Instead of reading jumlah_transaksi
     * and barang_jasa, it passes the constants 0.0 and 1 to the constructor, while stok is passed
     * unreduced.
     */
    public ArrayList<DataBarang> findKategori(String keyword) {
        ArrayList<DataBarang> data_barang = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select id, harga_jual, harga_beli, nama_barang, berat_dan_satuan, kode_barang, diskon, stok, jumlah_transaksi, barang_jasa, kategori, bahan_baku, paket from " + TABLE_NAME + " where soft_delete = 0 and kategori = 'add on' and (nama_barang like ? or kode_barang like ? ) order by nama_barang asc ",
                new String[]{"%" + keyword + "%", "%" + keyword + "%"});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            data_barang.add(new DataBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getDouble(cursor.getColumnIndex("harga_jual")),
                    cursor.getDouble(cursor.getColumnIndex("harga_beli")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")) + " " + cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getFloat(cursor.getColumnIndex("diskon")),
                    cursor.getDouble(cursor.getColumnIndex("stok")),
                    0.0,
                    1,
                    cursor.getString(cursor.getColumnIndex("kategori")),
                    cursor.getString(cursor.getColumnIndex("bahan_baku")),
                    cursor.getString(cursor.getColumnIndex("paket"))
            ));

            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return data_barang;
    }

    /**
     * Exact code match among live rows, usually giving a list of zero or one element. Unlike
     * findAutoComplete, it passes stok and jumlah_transaksi separately. kembalikanStokBarang and
     * kembalikanStokBarangPengurangan use only the first element.
     */
    public ArrayList<DataBarang> findKodeBarang(String kode_barang) {
        ArrayList<DataBarang> data_barang = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("select id, harga_jual, harga_beli, nama_barang, berat_dan_satuan, kode_barang, diskon, stok, jumlah_transaksi, barang_jasa, kategori, bahan_baku, paket from " + TABLE_NAME + " where soft_delete = 0 and kode_barang = ?",
                new String[]{String.valueOf(kode_barang)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            data_barang.add(new DataBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getDouble(cursor.getColumnIndex("harga_jual")),
                    cursor.getDouble(cursor.getColumnIndex("harga_beli")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")) + " " + cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                    cursor.getString(cursor.getColumnIndex("kode_barang")),
                    cursor.getFloat(cursor.getColumnIndex("diskon")),
                    cursor.getDouble(cursor.getColumnIndex("stok")),
                    cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")),
                    cursor.getInt(cursor.getColumnIndex("barang_jasa")),
                    cursor.getString(cursor.getColumnIndex("kategori")),
                    cursor.getString(cursor.getColumnIndex("bahan_baku")),
                    cursor.getString(cursor.getColumnIndex("paket"))));
            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return data_barang;
    }

    /**
     * The loop overwrites id_barang on each match, so the result is the id of the last matching
     * live row in SQLite's unspecified order, or 0 when none match.
     */
    public int findIdBarang(String keyword) {
        SQLiteDatabase db = this.getWritableDatabase();
        int id_barang = 0;

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 and (nama_barang like ? or kode_barang like ? or kategori like ?)",
                new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            id_barang = cursor.getInt(cursor.getColumnIndex("id"));
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return id_barang;

    }

    /**
     * Loads the whole record, lot list, log and grosir text included, whether the row is trashed
     * or not. The id must exist: with no row, the cursor stays before the first position and the
     * first getter throws CursorIndexOutOfBoundsException.
     */
    public DataBarang findByIdBarang(int id_barang) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where id = " + id_barang, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        DataBarang data_barang = new DataBarang(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getDouble(cursor.getColumnIndex("stok")),
                cursor.getDouble(cursor.getColumnIndex("harga_beli")),
                cursor.getDouble(cursor.getColumnIndex("harga_jual")),
                cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")),
                cursor.getFloat(cursor.getColumnIndex("diskon")),
                cursor.getInt(cursor.getColumnIndex("soft_delete")),
                cursor.getString(cursor.getColumnIndex("kode_barang")),
                cursor.getString(cursor.getColumnIndex("nama_barang")),
                cursor.getString(cursor.getColumnIndex("kategori")),
                cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                cursor.getString(cursor.getColumnIndex("letak_rak")),
                cursor.getString(cursor.getColumnIndex("keterangan")),
                cursor.getString(cursor.getColumnIndex("log_barang")),
                cursor.getString(cursor.getColumnIndex("data_stok")),
                cursor.getString(cursor.getColumnIndex("harga_grosir")),
                cursor.getInt(cursor.getColumnIndex("barang_jasa")),
                cursor.getString(cursor.getColumnIndex("bahan_baku")),
                cursor.getString(cursor.getColumnIndex("paket")));

        cursor.close();
        db.close();
        return data_barang;
    }

    /**
     * Same full mapping as findByIdBarang, but keyed on code with no soft_delete filter. With
     * duplicate codes the first row returned wins, and the same existing-row precondition applies.
     */
    public DataBarang findByKodeBarang(String kode_barang) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where kode_barang = ?", new String[]{String.valueOf(kode_barang)});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        DataBarang data_barang = new DataBarang(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getDouble(cursor.getColumnIndex("stok")),
                cursor.getDouble(cursor.getColumnIndex("harga_beli")),
                cursor.getDouble(cursor.getColumnIndex("harga_jual")),
                cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi")),
                cursor.getFloat(cursor.getColumnIndex("diskon")),
                cursor.getInt(cursor.getColumnIndex("soft_delete")),
                cursor.getString(cursor.getColumnIndex("kode_barang")),
                cursor.getString(cursor.getColumnIndex("nama_barang")),
                cursor.getString(cursor.getColumnIndex("kategori")),
                cursor.getString(cursor.getColumnIndex("berat_dan_satuan")),
                cursor.getString(cursor.getColumnIndex("letak_rak")),
                cursor.getString(cursor.getColumnIndex("keterangan")),
                cursor.getString(cursor.getColumnIndex("log_barang")),
                cursor.getString(cursor.getColumnIndex("data_stok")),
                cursor.getString(cursor.getColumnIndex("harga_grosir")),
                cursor.getInt(cursor.getColumnIndex("barang_jasa")),
                cursor.getString(cursor.getColumnIndex("bahan_baku")),
                cursor.getString(cursor.getColumnIndex("paket")));

        cursor.close();
        db.close();
        return data_barang;
    }

    /**
     * Returns the stored stock, or 0 when the id is absent, which callers cannot tell apart from a
     * real zero.
     */
    public double findStokBarang(int id_barang) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select stok from " + TABLE_NAME + " where id = " + id_barang, null);
        double stok = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            stok = cursor.getDouble(cursor.getColumnIndex("stok"));
        }
        cursor.close();
        db.close();
        return stok;
    }

    /**
     * Same lookup by code. It includes trashed rows and reads the first row if the code repeats.
     */
    public double findStokBarang(String kode_barang) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select stok from " + TABLE_NAME + " where kode_barang = ?", new String[]{String.valueOf(kode_barang)});
        double stok = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            stok = cursor.getDouble(cursor.getColumnIndex("stok"));
        }
        cursor.close();
        db.close();
        return stok;
    }

    /**
     * Reads harga_jual and returns 0 when the id is absent.
     */
    public double findHargaBarang(int id_barang) {
        SQLiteDatabase db = this.getWritableDatabase();
        double harga = 0;
        Cursor cursor = db.rawQuery("select harga_jual from " + TABLE_NAME + " where id = " + id_barang, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            harga = cursor.getDouble(cursor.getColumnIndex("harga_jual"));
        }
        cursor.close();
        db.close();
        return harga;
    }

    /**
     * Subtracts stok in SQL on every row with this code; for example, 10 minus 2.5 leaves 7.5.
     * data_stok, log_barang and status_update are not touched, so the lot list and pending mark
     * are unaffected.
     */
    public void penguranganStokBarangNonEdit(String kode_barang, double stok) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set stok = stok - " + stok + " where kode_barang = ?", new String[]{String.valueOf(kode_barang)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        cursor.close();
        db.close();
    }

    /**
     * Replaces both JSON strings and sets status_update to 0, so the row drops out of pushBarang's
     * pending set.
     */
    public void resetDataStok(DataStok dataStok, int id_barang) {
        SQLiteDatabase db = this.getWritableDatabase();

        // updating row
        ContentValues values = new ContentValues();
        values.put("data_stok", dataStok.getData_stok());
        values.put("log_barang", dataStok.getLog_barang());
        values.put("status_update", 0);

        // update row
        db.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id_barang)});
        db.close();
    }

    /**
     * Applies one stock movement to a row: a positive stok adds a lot at harga_dasar and a
     * negative stok consumes lots. It then rebuilds the lot list in sorted order, adds the amount
     * to the log under the user's email and tanggal, and writes the result through
     * tambahKurangStok. tanggal must use the form yyyy/MM/dd HH:mm:ss. Any JSONException skips the
     * write completely, and the DataStok returned is the one read before the change.
     */
    public DataStok changeJson(int id_barang, String tanggal, double stok, double harga_dasar) {
        SharedPreferences pengaturan_kasirpintar = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        String email = "";
        // An id_role_other of "0", also the default when unset, logs under "email"; any other
        // value logs under "email_other". Either falls back to "-".
        if (pengaturan_kasirpintar.getString("id_role_other", "0").equals("0")) {
            email = pengaturan_kasirpintar.getString("email", "-");
        } else {
            email = pengaturan_kasirpintar.getString("email_other", "-");
        }

        // findByIdBarang and getDataStok both require the id to exist. Their snapshot is taken
        // before the update, so the seed lot below uses the stock as it was before this movement.
        ModelBarang modelBarang = new ModelBarang(context);
        DataBarang data = modelBarang.findByIdBarang(id_barang);

        DataStok dataStok = modelBarang.getDataStok(id_barang);
        try {
            ////////////kurangi stok//////////////////////
            String stok_hasil = "";
            if (stok < 0) {
                // An empty, null-text or "[]" lot list means the row has no lots yet. The current
                // stock is then turned into one lot first, so there is something to consume.
                if (dataStok.getData_stok().equals("") || dataStok.getData_stok().equals("null") || dataStok.getData_stok().equals("[]")) {
                    //jika data stok tidak tersedia isi dengan stok saat ini ke json, lalu kurangi
                    JSONArray data_stok = new JSONArray();

                    JSONObject data_stok_json = new JSONObject();

                    // The seed lot is dated one hour before tanggal so that it sorts ahead of the
                    // movement; for example, 10:30:00 becomes 09:30:00. If tanggal fails to parse,
                    // the calendar keeps the current time and the lot is dated one hour before
                    // now.
                    Calendar cal = Calendar.getInstance();
                    String pattern = "yyyy/MM/dd HH:mm:ss";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
                    try {
                        Date date = sdf.parse(tanggal);
                        cal.setTime(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cal.add(Calendar.HOUR, -1);
                    Date d = cal.getTime();

                    SimpleDateFormat sdf2 = new SimpleDateFormat(pattern, Locale.US);

                    data_stok_json.put("tg", sdf2.format(d));
                    // The seed lot carries the row's current stok and harga_beli, and that lot is
                    // what penguranganStok then draws down.
                    data_stok_json.put("sm", data.getStok());
                    data_stok_json.put("hd", data.getHarga_beli());
                    data_stok.put(data_stok_json);

                    SharedPreferences metode_akutansi = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                    String metode = metode_akutansi.getString("toko_metode_akutansi", "default");

                    // Any method other than these four leaves stok_hasil as "". Parsing it below
                    // then throws, so for a removal an unrecognised method writes nothing at all.
                    if (metode.equals("default")) {
                        stok_hasil = penguranganStok(data_stok.toString(), "default", stok);
                    } else if (metode.equals("fifo")) {
                        stok_hasil = penguranganStok(data_stok.toString(), "fifo", stok);
                    } else if (metode.equals("lifo")) {
                        stok_hasil = penguranganStok(data_stok.toString(), "lifo", stok);
                    } else if (metode.equals("average")) {
                        stok_hasil = penguranganStok(data_stok.toString(), "average", stok);
                    }

                } else {
                    //perhitungan pengurangan stok
                    JSONArray data_stok = new JSONArray(dataStok.getData_stok());
                    SharedPreferences metode_akutansi = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
                    String metode = metode_akutansi.getString("toko_metode_akutansi", "default");

                    if (metode.equals("default")) {
                        stok_hasil = penguranganStok(data_stok.toString(), "default", stok);
                    } else if (metode.equals("fifo")) {
                        stok_hasil = penguranganStok(data_stok.toString(), "fifo", stok);
                    } else if (metode.equals("lifo")) {
                        stok_hasil = penguranganStok(data_stok.toString(), "lifo", stok);
                    } else if (metode.equals("average")) {
                        stok_hasil = penguranganStok(data_stok.toString(), "average", stok);
                    }
                }
            } else {
                //////////////tambah stok/////////////////////////
                //jika data stok tersedia tinggal menambahkan stok
                if (!dataStok.getData_stok().equals("") && !dataStok.getData_stok().equals("null") && !dataStok.getData_stok().equals("[]")) {
                    JSONArray data_stok = new JSONArray(dataStok.getData_stok());

                    JSONObject data_stok_json = new JSONObject();
                    data_stok_json.put("tg", tanggal);
                    data_stok_json.put("sm", stok);
                    data_stok_json.put("hd", harga_dasar);
                    data_stok.put(data_stok_json);

                    stok_hasil = data_stok.toString();
                } else {
                    //jika data stok belum tersedia, isi dengan stok saat ini lalu tambahkan stok baru
                    JSONArray data_stok_2 = new JSONArray();

                    JSONObject data_stok_json_2 = new JSONObject();

                    Calendar cal = Calendar.getInstance();
                    String pattern = "yyyy/MM/dd HH:mm:ss";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
                    try {
                        Date date = sdf.parse(tanggal);
                        cal.setTime(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cal.add(Calendar.HOUR, -1);
                    Date d = cal.getTime();

                    SimpleDateFormat sdf2 = new SimpleDateFormat(pattern, Locale.US);

                    data_stok_json_2.put("tg", sdf2.format(d));
                    data_stok_json_2.put("sm", data.getStok());
                    data_stok_json_2.put("hd", data.getHarga_beli());
                    data_stok_2.put(data_stok_json_2);

                    JSONObject data_stok_json = new JSONObject();
                    data_stok_json.put("tg", tanggal);
                    data_stok_json.put("sm", stok);
                    data_stok_json.put("hd", harga_dasar);
                    data_stok_2.put(data_stok_json);

                    stok_hasil = data_stok_2.toString();

                }
            }

            // Each lot is parsed into a DataHistoryStok carrying its position, then reordered by
            // that class's natural ordering. hargaDasar takes fifo and lifo prices from the ends
            // of the list, so the stored order decides which cost is used.
            ArrayList<DataHistoryStok> dataHistoryStoks = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(stok_hasil);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject data_history_stok = new JSONObject(jsonArray.get(i).toString());

                dataHistoryStoks.add(new DataHistoryStok(
                        i,
                        data_history_stok.getString("tg"),
                        data_history_stok.getDouble("hd"),
                        data_history_stok.getDouble("sm")));
            }

            // Sort stock history
            Collections.sort(dataHistoryStoks);

            // The sorted list is rebuilt with the same tg, sm and hd keys, ready to be stored and
            // priced.
            JSONArray data_stok_sorted = new JSONArray();

            for (DataHistoryStok historyStok : dataHistoryStoks) {
                JSONObject dataa = new JSONObject();
                dataa.put("tg", historyStok.getTanggal());
                dataa.put("sm", historyStok.getStok());
                dataa.put("hd", historyStok.getHarga_dasar());
                data_stok_sorted.put(dataa);
            }
            ////////////////////////////////////////////////////////////////// Log Data Barang ////////////////////////////////////////////////////////////////
            //jika belum tersedia
                /*
                {
                  "user": {
                    "tanggal": {
                        "hd": "",
                        "m": 0,
                        "k": 0,
                        "s": ""
                    }
                  }
                }
                 */
            String log_barang = "";
            // An empty log becomes an object keyed by email, then by tanggal, holding hd and the
            // movement. Added stock goes into m and removed stock, as a positive number, into k;
            // stok -3 gives m 0 and k 3.
            if (dataStok.getLog_barang().equals("") || dataStok.getLog_barang().equals("null") || dataStok.getLog_barang().equals("[]")) {
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonObject2 = new JSONObject();

                JSONObject jsonObject3 = new JSONObject();
                if (stok > 0) {
                    jsonObject3.put("hd", harga_dasar);
                    jsonObject3.put("m", stok);
                    jsonObject3.put("k", 0);
                    jsonObject3.put("s", "");
                } else if (stok < 0) {
                    jsonObject3.put("hd", harga_dasar);
                    jsonObject3.put("m", 0);
                    jsonObject3.put("k", -stok);
                    jsonObject3.put("s", "");
                }
                jsonObject2.put(tanggal, jsonObject3);
                jsonObject.put(email, jsonObject2);

                log_barang = jsonObject.toString();
            } else {
                //jika log barang sudah tersedia
                /*
                {
                    "user": {
                        "tanggal1": {
                            "hd": "0",
                            "m": 0,
                            "k": 0
                        },
                        "tanggal2": {
                            "hd": "0",
                            "m": 0,
                            "k": 0
                        },
                        "tanggal3": {
                            "hd": "0",
                            "m": 0,
                            "k": 0
                        }

                    }
                }
                */
                JSONObject jsonObject = new JSONObject(dataStok.getLog_barang());
                // isNull is true both when the key is missing and when it holds JSON null, and in
                // either case a new entry for this user is built.
                if (!jsonObject.isNull(email)) {
                    JSONObject user = new JSONObject(jsonObject.getString(email));
                    // A second movement at the same tanggal for the same user is added to the
                    // existing totals. m 2 plus an addition of 3 gives m 5 with k unchanged, and
                    // hd is replaced by the latest harga_dasar.
                    if (!user.isNull(tanggal)) {
                        JSONObject data_tanggal_user = new JSONObject(user.getString(tanggal));
                        double stok_m = data_tanggal_user.getDouble("m");
                        double stok_k = data_tanggal_user.getDouble("k");

                        JSONObject data_tanggal_baru = new JSONObject();
                        if (stok > 0) {
                            //stok tambah
                            data_tanggal_baru.put("hd", harga_dasar);
                            data_tanggal_baru.put("m", (stok_m + stok));
                            data_tanggal_baru.put("k", stok_k);
                            data_tanggal_baru.put("s", "");
                        } else if (stok < 0) {
                            //stok kurang
                            data_tanggal_baru.put("hd", harga_dasar);
                            data_tanggal_baru.put("m", stok_m);
                            data_tanggal_baru.put("k", (stok_k + -stok));
                            data_tanggal_baru.put("s", "");
                        }
                        user.put(tanggal, data_tanggal_baru);
                        jsonObject.put(email, user);
                    } else {
                        JSONObject data_tanggal_baru = new JSONObject();

                        if (stok > 0) {
                            //stok tambah
                            data_tanggal_baru.put("hd", harga_dasar);
                            data_tanggal_baru.put("m", (stok));
                            data_tanggal_baru.put("k", 0);
                            data_tanggal_baru.put("s", "");
                        } else if (stok < 0) {
                            //stok kurang
                            data_tanggal_baru.put("hd", harga_dasar);
                            data_tanggal_baru.put("m", (0));
                            data_tanggal_baru.put("k", (-stok));
                            data_tanggal_baru.put("s", "");
                        }
                        user.put(tanggal, data_tanggal_baru);
                        jsonObject.put(email, user);
                    }
                    log_barang = jsonObject.toString();
                } else {
                    // First movement for this email in an existing log: the other users' entries
                    // are kept and a new user object holding one tanggal is added.
                    JSONObject user = new JSONObject();
                    JSONObject data_tanggal_baru = new JSONObject();
                    if (stok > 0) {
                        //stok tambah
                        data_tanggal_baru.put("hd", harga_dasar);
                        data_tanggal_baru.put("m", (stok));
                        data_tanggal_baru.put("k", 0);
                        data_tanggal_baru.put("s", "");
                    } else if (stok < 0) {
                        //stok kurang
                        data_tanggal_baru.put("hd", harga_dasar);
                        data_tanggal_baru.put("m", (0));
                        data_tanggal_baru.put("k", (-stok));
                        data_tanggal_baru.put("s", "");
                    }
                    user.put(tanggal, data_tanggal_baru);
                    jsonObject.put(email, user);
                    log_barang = jsonObject.toString();
                }
            }
            ////////////////////////////////////////////////////////////////// Log Data Barang ////////////////////////////////////////////////////////////////

            SharedPreferences metode_akutansi = context.getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
            // The stored method is reduced to one of four names, and anything unrecognised counts
            // as default here. For additions that means an unknown method behaves exactly like
            // default.
            String metode_other = metode_akutansi.getString("toko_metode_akutansi", "default");
            String metode = "default";
            if (metode_other.equals("default")) {
                metode = "default";
            } else if (metode_other.equals("fifo")) {
                metode = "fifo";
            } else if (metode_other.equals("lifo")) {
                metode = "lifo";
            } else if (metode_other.equals("average")) {
                metode = "average";
            }

            // Under default, the lot list is stored as "" and harga_beli becomes the harga_dasar
            // passed in. Under the other methods the sorted list is stored and hargaDasar prices
            // it, ignoring the third argument.
            if (metode.equals("default")) {
                modelBarang.tambahKurangStok(id_barang, stok, "", log_barang, hargaDasar(data_stok_sorted.toString(), metode, harga_dasar));
            } else {
                modelBarang.tambahKurangStok(id_barang, stok, data_stok_sorted.toString(), log_barang, hargaDasar(data_stok_sorted.toString(), metode, data.getHarga_beli()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataStok;
    }

    /**
     * Prices a lot list by method. default returns harga_default unchanged. fifo returns the first
     * lot's hd and lifo the last lot's. average returns the sm-weighted mean, rounded to two
     * places. Any parse error, empty list or zero total leaves the result at 0.
     */
    private double hargaDasar(String dataStok, String metode, double harga_default) {
        double harga_dasar = 0;
        switch (metode) {
            case "default":
                harga_dasar = harga_default;
                break;
            case "fifo":
                //index nol
                try {
                    // An empty array makes get(0) throw, and the catch then leaves the price at 0.
                    JSONArray jsonArray = new JSONArray(dataStok);
                    JSONObject data_json = new JSONObject(jsonArray.get(0).toString());
                    harga_dasar = data_json.getDouble("hd");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "lifo":
                //index [jsonarray.length()-1]

                try {

                    JSONArray jsonArray = new JSONArray(dataStok);
                    // length()-1 is the last lot. The break inside the try ends the case the same
                    // way as the break after it.
                    JSONObject data_json = new JSONObject(jsonArray.get(jsonArray.length() - 1).toString());
                    harga_dasar = data_json.getDouble("hd");
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "average":
                try {
                    double harga = 0;
                    double stok = 0;

                    JSONArray jsonArray = new JSONArray(dataStok);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data_json = new JSONObject(jsonArray.get(i).toString());
                        // Lots 10 at 5000 and 4 at 6000 give 74000 over 14, which is 5285.714…,
                        // and rounding returns 5285.71. With no lots, 0.0/0.0 is NaN, which
                        // BigDecimal rejects, so the price stays 0.
                        harga = harga + (data_json.getDouble("hd") * data_json.getDouble("sm"));
                        stok = stok + data_json.getDouble("sm");
                    }

                    harga_dasar = round(harga / stok, 2);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

        return harga_dasar;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value before HALF_UP is applied. 2.675, stored
     * as slightly less than that, therefore rounds to 2.67 and not 2.68. A negative places throws
     * IllegalArgumentException.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Draws a negative stok out of the lots. Each visited lot has the remaining amount added to
     * its sm: if something is left, the lot keeps that remainder and the walk stops; otherwise the
     * lot drops to 0 and the shortfall carries on. fifo and average walk from the front and lifo
     * from the back, while default and other methods change nothing.
     */
    private String penguranganStok(String data_stok, String metode_akutansi, double stok) {
        String hasil = "";
        try {
            JSONArray jsonArray = new JSONArray(data_stok);

            // The label sits on the if chain itself, so break sisa_jumlah leaves whichever loop is
            // running and jumps straight to the filtering step.
            sisa_jumlah:
            if (metode_akutansi.equals("fifo")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data_json = new JSONObject(jsonArray.get(i).toString());
                    // fifo on lots [10,4] with -12: the first lot gives -2 and is zeroed, carrying
                    // -2; the second gives 2 and stops, leaving [2]. lifo on the same input zeroes
                    // the 4 first and leaves 2 in the first lot.
                    double stok_sisa = data_json.getDouble("sm") + stok;
                    if (stok_sisa > 0) {
                        JSONObject data_json_baru = new JSONObject();
                        data_json_baru.put("tg", data_json.getString("tg"));
                        data_json_baru.put("sm", stok_sisa);
                        data_json_baru.put("hd", data_json.getDouble("hd"));
                        jsonArray.put(i, data_json_baru);
                        break sisa_jumlah;
                    } else if (stok_sisa <= 0) {
                        JSONObject data_json_baru = new JSONObject();
                        data_json_baru.put("tg", data_json.getString("tg"));
                        data_json_baru.put("sm", 0);
                        data_json_baru.put("hd", data_json.getDouble("hd"));
                        jsonArray.put(i, data_json_baru);
                        // The carried value is zero or negative. When it is exactly 0, the next
                        // lot comes out unchanged and the walk stops there.
                        stok = stok_sisa;
                    }
                }
            } else if (metode_akutansi.equals("lifo")) {
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    JSONObject data_json = new JSONObject(jsonArray.get(i).toString());
                    double stok_sisa = data_json.getDouble("sm") + stok;
                    if (stok_sisa > 0) {
                        JSONObject data_json_baru = new JSONObject();
                        data_json_baru.put("tg", data_json.getString("tg"));
                        data_json_baru.put("sm", stok_sisa);
                        data_json_baru.put("hd", data_json.getDouble("hd"));
                        jsonArray.put(i, data_json_baru);
                        break sisa_jumlah;
                    } else if (stok_sisa <= 0) {
                        JSONObject data_json_baru = new JSONObject();
                        data_json_baru.put("tg", data_json.getString("tg"));
                        data_json_baru.put("sm", 0);
                        data_json_baru.put("hd", data_json.getDouble("hd"));
                        jsonArray.put(i, data_json_baru);
                        stok = stok_sisa;
                    }
                }
            } else if (metode_akutansi.equals("average")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data_json = new JSONObject(jsonArray.get(i).toString());
                    double stok_sisa = data_json.getDouble("sm") + stok;
                    if (stok_sisa > 0) {
                        JSONObject data_json_baru = new JSONObject();
                        data_json_baru.put("tg", data_json.getString("tg"));
                        data_json_baru.put("sm", stok_sisa);
                        data_json_baru.put("hd", data_json.getDouble("hd"));
                        jsonArray.put(i, data_json_baru);
                        break sisa_jumlah;
                    } else if (stok_sisa <= 0) {
                        JSONObject data_json_baru = new JSONObject();
                        data_json_baru.put("tg", data_json.getString("tg"));
                        data_json_baru.put("sm", 0);
                        data_json_baru.put("hd", data_json.getDouble("hd"));
                        jsonArray.put(i, data_json_baru);
                        stok = stok_sisa;
                    }
                }
            }

            // Lots with sm 0 or less are dropped, so a removal larger than all stock gives "[]".
            // Any parse error makes the method return "", which changeJson cannot parse.
            JSONArray jsonArray_final = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data_json_2 = new JSONObject(jsonArray.get(i).toString());
                if (data_json_2.getDouble("sm") > 0) {
                    jsonArray_final.put(data_json_2);
                }
            }

            hasil = jsonArray_final.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasil;
    }

    /**
     * Sets stok and perubahan_stok to 0 and marks the row 3, but only when its stock is negative;
     * on any other row the condition matches nothing.
     */
    public void resetStokBarangKurangDariNol(int id_barang) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("update " + TABLE_NAME + " set stok = 0, perubahan_stok = 0, status_update = 3 where stok < 0 and id = " + id_barang, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        c.close();
        db.close();
    }

    /**
     * Sets an absolute stock value instead of adding to it, and marks the row 3. The lot list and
     * log are left as they are.
     */
    public void ubahStokBarang(int id_barang, double stok) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("update " + TABLE_NAME + " set stok = " + stok + ", status_update = 3 where id = " + id_barang, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        c.close();
        db.close();

    }

    /**
     * Like ubahStokBarang, but it also replaces data_stok with sisa_stok, which is bound as text;
     * a null value is stored as the word null.
     */
    public void ubahStokBarangDanSisaStok(int id_barang, double stok, String sisa_stok) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("update " + TABLE_NAME + " set stok = " + stok + ", status_update = 3, data_stok = ? where id = " + id_barang,
                new String[]{String.valueOf(sisa_stok)});
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        c.close();
        db.close();
    }

    /**
     * Soft delete: the flag hides the row from every query that filters on soft_delete = 0.
     * SQLite's CURRENT_TIMESTAMP records the time in UTC, the same form sekarang writes, and
     * status 1 puts the row in pushBarang's pending set. deleteSampah later removes such rows for
     * good.
     */
    public void pindahTrash(int id_barang) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set soft_delete = 1, deleted_at = CURRENT_TIMESTAMP, status_update = 1 where id = " + id_barang, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        cursor.close();
        db.close();
    }

    public void commitStok() {
    }

    /**
     * Builds a JSON array with one object per pending row (status_update not 0), trashed rows
     * included. Each column is keyed by its name and stored as a string, and SQL NULL becomes "".
     * The database is left open afterwards.
     */
    public JSONArray pushBarang() {
        SQLiteDatabase db = this.getWritableDatabase();
        String countQuery = "SELECT  * FROM " + TABLE_NAME + " where status_update <> 0";
        Cursor cursor = db.rawQuery(countQuery, null);

        JSONArray resultSet = new JSONArray();
        // On an empty result moveToFirst fails and isAfterLast reports true, so the loop never
        // runs and the array stays empty.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        if (cursor.getString(i) != null) {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch (Exception e) {

                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return resultSet;
    }

    /**
     * Writes the live rows' listed columns as CSV into a Barang/Excel folder under the external
     * storage root, then tries to open the file in a viewer. The file name ends with a timestamp
     * to the second, so a name clash only happens within the same second, and then the old file is
     * deleted first.
     */
    public void exportExcel() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor curCSV = db.rawQuery("SELECT kode_barang, harga_jual, harga_beli, nama_barang, stok, diskon, berat_dan_satuan, letak_rak, keterangan, kategori FROM " + TABLE_NAME + " where soft_delete=0", null);

            String fileName = "kasir_pintar_database_";

            String baseDir = android.os.Environment.getExternalStorageDirectory() + "/KasirPintar/Barang/Excel";

            (new File(baseDir)).mkdirs();

            Date myDate = new Date();
            SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String dateString = mySimpleDateFormat.format(myDate);

            fileName = fileName + dateString + ".csv";
            File file = new File(baseDir, fileName);
            if (file.exists()) {
                file.delete();
                file = new File(baseDir, fileName);
            }
            // FileWriter creates the file before the row count is checked, so with no live rows an
            // empty file is left behind and no toast or viewer appears.
            FileWriter mFileWriter = new FileWriter(file);
            BufferedWriter writer = new BufferedWriter(mFileWriter);

            String valueStr = "";

            int count = curCSV.getCount();
            int col = curCSV.getColumnCount();
            if (count > 0) {
                curCSV.moveToFirst();
                // Column names are written one by one with a comma after each except the last, so
                // ten columns produce nine commas.
                for (int i = 0; i < col; i++) {
                    if (i != (col - 1)) {
                        valueStr += curCSV.getColumnName(i) + ",";
                        writer.write(valueStr);
                        valueStr = "";
                    } else {
                        valueStr = curCSV.getColumnName(i);
                        writer.write(valueStr);
                        valueStr = "";
                    }
                }
                writer.newLine();

                for (int i = 0; i < count; ++i) {

                    curCSV.moveToPosition(i);
                    for (int j = 0; j < col; j++) {
                        if (j != (col - 1)) {
                            // Every value goes through csv, so NULLs and values containing commas
                            // cannot shift the columns.
                            valueStr += csv(curCSV.getString(j)) + ",";
                            writer.write(valueStr);
                            valueStr = "";
                        } else {
                            valueStr = csv(curCSV.getString(j));
                            writer.write(valueStr);
                            valueStr = "";
                        }
                    }
                    writer.newLine();
                }
                writer.flush();
                writer.close();

                Toast.makeText(context, "Database barang berhasil disimpan di penyimpanan internal dengan nama " + fileName, Toast.LENGTH_SHORT).show();

                Uri path;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    path = FileProvider.getUriForFile(context, "org.lanvobex.waiterkasirpintar.provider", file);
                } else {
                    path = Uri.fromFile(file);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The read and write grants let the receiving app open the content Uri without
                // holding storage permission itself.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(path, "text/csv");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "kesalahan", Toast.LENGTH_SHORT).show();
        }
    }

    /** One CSV field: NULL as empty, a value with a comma, quote or line break quoted, its quotes doubled. */
    private static String csv(String nilai) {
        if (nilai == null) return "";
        // For example, 12,5 becomes "12,5", 5" becomes "5""", and plain text is written unchanged.
        return nilai.matches("(?s).*[,\"\r\n].*") ? "\"" + nilai.replace("\"", "\"\"") + "\"" : nilai;
    }

    /**
     * Writes one JSON object to the external storage root, containing date, backup_version "1",
     * type "barang" and a data array of the live rows. The lot list and log are included as raw
     * strings, and NULL becomes "". Any failure shows the error toast.
     */
    public void backupData() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor curCSV = db.rawQuery("SELECT id, kode_barang, harga_jual, harga_beli, nama_barang, stok, diskon, berat_dan_satuan, letak_rak, keterangan, kategori, soft_delete, data_stok, log_barang FROM " + TABLE_NAME + " where soft_delete=0", null);

            File sd = Environment.getExternalStorageDirectory();

            Date myDate = new Date();
            SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            String dateString = mySimpleDateFormat.format(myDate);

            String fileName = "kasir_pintar_backup_";


            fileName = fileName + dateString + ".json";
            File file = new File(sd, fileName);
            FileWriter mFileWriter = new FileWriter(file);
            BufferedWriter writer = new BufferedWriter(mFileWriter);

            JSONObject myjson = new JSONObject();
            myjson.put("date", dateString);
            myjson.put("backup_version", "1");
            myjson.put("type", "barang");

            curCSV.moveToFirst();
            JSONArray resultSet = new JSONArray();
            while (curCSV.isAfterLast() == false) {
                int totalColumn = curCSV.getColumnCount();
                JSONObject rowObject = new JSONObject();
                for (int i = 0; i < totalColumn; i++) {
                    if (curCSV.getColumnName(i) != null) {
                        try {
                            if (curCSV.getString(i) != null) {
                                rowObject.put(curCSV.getColumnName(i), curCSV.getString(i));
                            } else {
                                rowObject.put(curCSV.getColumnName(i), "");
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                resultSet.put(rowObject);
                curCSV.moveToNext();
            }
            curCSV.close();

            myjson.put("data", resultSet);
            writer.write(myjson.toString());
            writer.flush();
            writer.close();
            Toast.makeText(context, "Database barang berhasil disimpan di penyimpanan internal dengan nama " + fileName, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "kesalahan", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the category on every row that has it, trashed ones included, and marks them 3.
     * getModalKategoriAll then counts those rows under "All Item".
     */
    public void hapusKategoriBarang(String kategori) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set kategori = '', status_update = 3 where kategori = ?", new String[]{String.valueOf(kategori)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        cursor.close();
        db.close();
    }

    /**
     * Counts rows with any nonzero status_update, the same set pushBarang returns.
     */
    public int totalBelumUpdate() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where status_update <> 0", null);
        int total = cursor.getCount();
        cursor.close();
        db.close();
        return total;
    }

    /**
     * Counts every row, trashed ones included.
     */
    public int total() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        int total = cursor.getCount();
        cursor.close();
        db.close();
        return total;
    }

    /**
     * Counts rows still marked 2 by create. A later edit replaces that mark with 3, so an edited
     * new row moves to totalUpdated.
     */
    public int totalCreated() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where status_update == 2 ", null);
        int total = cursor.getCount();
        cursor.close();
        db.close();
        return total;
    }

    /**
     * Counts rows marked 3 by edits and stock changes.
     */
    public int totalUpdated() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where status_update == 3 ", null);
        int total = cursor.getCount();
        cursor.close();
        db.close();
        return total;
    }

    /**
     * Counts trashed rows whatever their status_update.
     */
    public int totalDeleted() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete == 1 ", null);
        int total = cursor.getCount();
        cursor.close();
        db.close();
        return total;
    }

    /**
     * Reads the raw lot list and log for changeJson. A NULL column comes back as null, not as
     * text, and, as with findByIdBarang, the id must exist.
     */
    public DataStok getDataStok(int id_barang) {
        SQLiteDatabase db = this.getReadableDatabase();
        DataStok dataStok;
        Cursor cursor = db.rawQuery("select data_stok, log_barang from " + TABLE_NAME + " where id = " + id_barang, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        dataStok = new DataStok(
                id_barang,
                cursor.getString(cursor.getColumnIndex("data_stok")),
                cursor.getString(cursor.getColumnIndex("log_barang")));

        cursor.close();
        db.close();
        return dataStok;
    }

    /**
     * harga_grosir can hold two layouts. The newer one is an array of single-key objects, such as
     * [{"Reseller":[{"j":10,"h":4500}]}], which gives one DataTipeHarga titled Reseller. The older
     * one is a flat array, such as [{"j":10,"h":4500}], which is wrapped as a single "Grosir"
     * entry. No row for the id gives an empty list.
     */
    public ArrayList<DataTipeHarga> getDataTipeHarga(int id_barang) {
        boolean ok = false;

        ArrayList<DataBarangGrosir> dataBarangGrosirs;
        ArrayList<DataTipeHarga> dataTipeHargasJson = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<DataTipeHarga> dataTipeHargas = new ArrayList<>();

        Cursor c = db.rawQuery("select harga_grosir from " + TABLE_NAME + " where id = " + id_barang, null);
        if (c.getCount() > 0) {
            c.moveToFirst();

            try {
                JSONArray tipe_harga_array = new JSONArray(c.getString(c.getColumnIndex("harga_grosir")));
                for (int i = 0; i < tipe_harga_array.length(); i++) {
                    JSONObject jsonObject = tipe_harga_array.getJSONObject(i);
                    Iterator<String> keys = jsonObject.keys();
                    String judul = "";
                    // When an object has several keys, the last one returned by keys() becomes the
                    // title.
                    while (keys.hasNext()) {
                        judul = keys.next();
                    }

                    // On the old layout, the element's value is a number and cannot be parsed as
                    // an array. The exception leaves ok false and the fallback below handles it.
                    JSONArray tipe_harga = new JSONArray(jsonObject.getString(judul));
                    dataBarangGrosirs = new ArrayList<>();
                    for (int j = 0; j < tipe_harga.length(); j++) {
                        JSONObject data_json = new JSONObject(tipe_harga.get(j).toString());
                        dataBarangGrosirs.add(new DataBarangGrosir(
                                0,
                                data_json.getDouble("j"),
                                data_json.getDouble("h")));
                    }
                    dataTipeHargasJson.add(new DataTipeHarga(judul, dataBarangGrosirs));
                }

                // "[]" parses successfully with no elements, so it takes this path and returns an
                // empty list.
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            dataBarangGrosirs = new ArrayList<>();
            if (ok) {
                dataTipeHargas = dataTipeHargasJson;
            } else {
                // An empty or null-text value skips the fallback and returns an empty list. A
                // fallback parse error keeps any tiers read before it.
                if (!c.getString(c.getColumnIndex("harga_grosir")).equals("") && !c.getString(c.getColumnIndex("harga_grosir")).equals("[]") && !c.getString(c.getColumnIndex("harga_grosir")).equals("null")) {

                    try {
                        JSONArray data_json = new JSONArray(c.getString(c.getColumnIndex("harga_grosir")));
                        for (int i = 0; i < data_json.length(); i++) {
                            JSONObject data_json_array = new JSONObject(data_json.get(i).toString());

                            dataBarangGrosirs.add(new DataBarangGrosir(
                                    0,
                                    data_json_array.getDouble("j"),
                                    data_json_array.getDouble("h")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dataTipeHargas.add(new DataTipeHarga("Grosir", dataBarangGrosirs));
                }
            }
        }
        c.close();
        db.close();
        return dataTipeHargas;
    }

    /**
     * Stores an absolute quantity instead of adding to it, and does not mark the row.
     * findAutoComplete subtracts this value from the stock it shows.
     */
    public void updateJumlahTransaksi(int id_barang, double jumlah) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set jumlah_transaksi = " + jumlah + " where id = " + id_barang, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        cursor.close();
        db.close();
    }

    /**
     * Same assignment for every row with this code.
     */
    public void updateJumlahTransaksi(String kode_barang, double jumlah) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set jumlah_transaksi = " + jumlah + " where kode_barang = ?", new String[]{String.valueOf(kode_barang)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        cursor.close();
        db.close();
    }

    /**
     * Returns 0 when the id is absent.
     */
    public double getJumlahTransaksi(int id_barang) {
        double jumlah = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select jumlah_transaksi from " + TABLE_NAME + " where id = " + id_barang, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            jumlah = cursor.getDouble(cursor.getColumnIndex("jumlah_transaksi"));
        }
        cursor.close();
        db.close();
        return jumlah;
    }

    /**
     * Sets jumlah_transaksi to 0 on every row, so findAutoComplete shows raw stock again.
     */
    public void resetJumlahTransaksi() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("update " + TABLE_NAME + " set jumlah_transaksi = 0", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        cursor.close();
        db.close();
    }

    /**
     * Counts rows with a status_update above 0, and leaves the database open.
     */
    public int checkNotifikasi() {
        int total = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(id) as 'total' from " + TABLE_NAME + " where status_update > 0", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            total = cursor.getInt(cursor.getColumnIndex("total"));
        }
        cursor.close();
        return total;
    }

    /**
     * Totals stock value per category over all rows, trashed ones included. When data_stok is
     * exactly "", value is harga_beli times stok; otherwise it is the sum of hd times sm over the
     * lots. Lots of 10 at 5000 and 4 at 6000 give 74000. "[]" gives 0, and null text fails to
     * parse, also giving 0.
     */
    public ArrayList<DataModalBarang> getModalKategoriAll() {
        ArrayList<DataModalBarang> dataModals = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            double modal = 0;
            if (cursor.getString(cursor.getColumnIndex("data_stok")).equals("") && !cursor.getString(cursor.getColumnIndex("data_stok")).equals("null") && !cursor.getString(cursor.getColumnIndex("data_stok")).equals("[]")) {
                modal = modal + (cursor.getDouble(cursor.getColumnIndex("harga_beli")) * cursor.getDouble(cursor.getColumnIndex("stok")));
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("data_stok")));

                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject data_json = new JSONObject(jsonArray.get(j).toString());
                        modal = modal + (data_json.getDouble("hd") * data_json.getDouble("sm"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            String kategori = "";

            // A blank or null-text category is grouped under "All Item".
            if (cursor.getString(cursor.getColumnIndex("kategori")).equals("") || cursor.getString(cursor.getColumnIndex("kategori")).equals("null")) {
                kategori = "All Item";
            } else {
                kategori = cursor.getString(cursor.getColumnIndex("kategori"));
            }


            DataModalBarang modals = new DataModalBarang(
                    i,
                    kategori,
                    modal,
                    "");


            boolean sudah_ada = false;
            int id_kategori = 0;

            // Each category appears only once in the list, so the scan finds at most one entry.
            // Its id is the row index of the first row that had that category.
            for (int k = 0; k < dataModals.size(); k++) {
                if (dataModals.get(k).getNama_barang().equals(kategori)) {
                    sudah_ada = true;
                    id_kategori = k;
                }
            }

            if (sudah_ada) {
                dataModals.get(id_kategori).setHarga_modal(dataModals.get(id_kategori).getHarga_modal() + modal);
            } else {
                dataModals.add(modals);
            }

            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return dataModals;
    }

    /**
     * Values each row the same way as getModalKategoriAll, but without grouping, trashed rows
     * included. urutan is inserted into ORDER BY as SQL text, so it must be a valid column or
     * expression.
     */
    public ArrayList<DataModalBarang> getSortingModalAll(String urutan) {
        ArrayList<DataModalBarang> dataModals = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by " + urutan + " asc", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            double modal = 0;
            if (cursor.getString(cursor.getColumnIndex("data_stok")).equals("") && !cursor.getString(cursor.getColumnIndex("data_stok")).equals("null") && !cursor.getString(cursor.getColumnIndex("data_stok")).equals("[]")) {
                modal = modal + (cursor.getDouble(cursor.getColumnIndex("harga_beli")) * cursor.getDouble(cursor.getColumnIndex("stok")));
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("data_stok")));

                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject data_json = new JSONObject(jsonArray.get(j).toString());
                        modal = modal + (data_json.getDouble("hd") * data_json.getDouble("sm"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            DataModalBarang modals = new DataModalBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")),
                    modal,
                    cursor.getString(cursor.getColumnIndex("kode_barang")));


            dataModals.add(modals);

            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return dataModals;
    }

    /**
     * Same per-row value, limited to live rows whose name, code or category contains the keyword,
     * sorted by name.
     */
    public ArrayList<DataModalBarang> findModal(String keyword) {
        ArrayList<DataModalBarang> dataModals = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where soft_delete = 0 and (nama_barang like ? or kode_barang like ? or kategori like ?) order by nama_barang asc",
                new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            double modal = 0;
            if (cursor.getString(cursor.getColumnIndex("data_stok")).equals("") && !cursor.getString(cursor.getColumnIndex("data_stok")).equals("null") && !cursor.getString(cursor.getColumnIndex("data_stok")).equals("[]")) {
                modal = modal + (cursor.getDouble(cursor.getColumnIndex("harga_beli")) * cursor.getDouble(cursor.getColumnIndex("stok")));
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("data_stok")));

                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject data_json = new JSONObject(jsonArray.get(j).toString());
                        modal = modal + (data_json.getDouble("hd") * data_json.getDouble("sm"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            DataModalBarang modals = new DataModalBarang(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("nama_barang")),
                    modal,
                    cursor.getString(cursor.getColumnIndex("kode_barang")));


            dataModals.add(modals);

            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return dataModals;
    }

    /**
     * Adds up the same per-row value over every row, trashed ones included, and returns 0 for an
     * empty table.
     */
    public double getTotalModal() {
        double modal_total = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            double modal = 0;
            if (cursor.getString(cursor.getColumnIndex("data_stok")).equals("") && !cursor.getString(cursor.getColumnIndex("data_stok")).equals("null") && !cursor.getString(cursor.getColumnIndex("data_stok")).equals("[]")) {
                modal = modal + (cursor.getDouble(cursor.getColumnIndex("harga_beli")) * cursor.getDouble(cursor.getColumnIndex("stok")));
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("data_stok")));

                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject data_json = new JSONObject(jsonArray.get(j).toString());
                        modal = modal + (data_json.getDouble("hd") * data_json.getDouble("sm"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            modal_total = modal_total + modal;
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return modal_total;
    }

    /**
     * Puts each receipt line's quantity back through changeJson at that line's harga_beli. All
     * lines share one local timestamp, so two lines for the same product combine in its log. Lines
     * whose code has no live row are skipped.
     */
    public void kembalikanStokBarang(ArrayList<DataStruk> dataStruk) {
        String tanggal = "";

        tanggal = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());

        for (int i = 0; i < dataStruk.size(); i++) {
            ArrayList<DataBarang> dataBarang = findKodeBarang(dataStruk.get(i).getKode_barang());

            if (dataBarang.size() > 0) {
                changeJson(dataBarang.get(0).getId(), tanggal, (dataStruk.get(i).getBanyak_barang()), dataStruk.get(i).getHarga_beli());
            }
        }
    }

    /**
     * Same as kembalikanStokBarang with the quantity negated, so each line consumes lots under the
     * shop's accounting method instead of adding one.
     */
    public void kembalikanStokBarangPengurangan(ArrayList<DataStruk> dataStruk) {
        String tanggal = "";

        tanggal = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());

        for (int i = 0; i < dataStruk.size(); i++) {
            ArrayList<DataBarang> dataBarang = findKodeBarang(dataStruk.get(i).getKode_barang());

            if (dataBarang.size() > 0) {
                changeJson(dataBarang.get(0).getId(), tanggal, -(dataStruk.get(i).getBanyak_barang()), dataStruk.get(i).getHarga_beli());
            }
        }
    }
}
