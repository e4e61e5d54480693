/*
 * Keeps receipt records in a local SQLite table. Each row holds a name, a text payload, a
 * created_at key and a data_update flag. The insert methods set that flag to 1, 2 or 3, or leave
 * it out. The update methods change the payload and flag, matching rows by id or by created_at.
 * The read methods list rows with a flag below 3, test whether a created_at exists or carries a 3
 * marker, and collect every row whose flag is not 1 into a JSONArray with a derived "kode" field.
 * onCreate is empty, so this class never creates the table; every query relies on it already
 * existing in the kasirpintar_v2 database.
 */
package org.lanvobex.waiterkasirpintar.transaction.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.transaction.model.DataStrukSementara;

public class ModelTransaksiSementara extends SQLiteOpenHelper {

    Context context;

    /**
     * Passed to SQLiteOpenHelper; raising it triggers onUpgrade, which does nothing here, so no
     * schema change follows.
     */
    private static final int DATABASE_VERSION = 16;

    private static final String DATABASE_NAME = "kasirpintar_v2";
    /**
     * Concatenated straight into every SQL string below, so it has to stay a plain table
     * identifier.
     */
    private String TABLE_NAME = "transaksi_struk_sementara";

    public ModelTransaksiSementara(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // setWriteAheadLoggingEnabled was added in API 16, so older devices skip it and keep the
        // default journal mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setWriteAheadLoggingEnabled(true);
        }

    }

    /**
     * Left empty: opening a database file that lacks this table does not create it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //metode untuk menghapus tabel dan memulai AUTOINCRIMENT ulang ke angka 1
    public void hapus_table() {
        SQLiteDatabase dbase = this.getWritableDatabase();
        dbase.execSQL("DELETE FROM " + TABLE_NAME);
        dbase.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'");
    }

    /**
     * No data_update value is put here, so the flag takes whatever default the table defines for
     * that column.
     */
    public void create(DataStrukSementara dataStrukSementara) {
        SQLiteDatabase dbase = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("nama", dataStrukSementara.getNama());
        values.put("data_transaksi", dataStrukSementara.getData_transaksi());
        values.put("created_at", dataStrukSementara.getCreate_at());

        dbase.insert(TABLE_NAME, null, values);
        dbase.close();
    }

    /**
     * Writes no name and sets the flag to 2, which keeps the row visible in showAll and included
     * by pushLaporan.
     */
    public void createUntukUpdate(DataStrukSementara dataStrukSementara) {
        SQLiteDatabase dbase = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("data_transaksi", dataStrukSementara.getData_transaksi());
        values.put("created_at", dataStrukSementara.getCreate_at());
        values.put("data_update", 2);

        dbase.insert(TABLE_NAME, null, values);
        dbase.close();
    }

    /**
     * Flag 1 keeps the row visible in showAll but leaves it out of pushLaporan.
     */
    public void pullTransaksi(DataStrukSementara dataStrukSementara) {
        SQLiteDatabase dbase = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("nama", dataStrukSementara.getNama());
        values.put("data_transaksi", dataStrukSementara.getData_transaksi());
        values.put("created_at", dataStrukSementara.getCreate_at());
        values.put("data_update", 1);

        dbase.insert(TABLE_NAME, null, values);
        dbase.close();

    }

    /**
     * Returns true when no row matches, so true means this created_at is not stored yet; the key
     * is trimmed before matching.
     */
    public boolean checkCreatedAt(String created_at) {
        SQLiteDatabase database = this.getReadableDatabase();

        String selectQuery = "select * from " + TABLE_NAME + " where created_at = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[] { created_at.trim() });

        boolean kosong = cursor.getCount() <= 0;

        cursor.close();
        database.close();

        return kosong;
    }

    /**
     * Only the first matching row is checked. If created_at is duplicated, a deletion marker (3)
     * comes first, so it counts even beside the transaction's own row.
     */
    public boolean checkHapusTransaksi(String created_at) {
        SQLiteDatabase database = this.getReadableDatabase();

        String selectQuery = "select * from " + TABLE_NAME + " where created_at = ? order by data_update desc";
        Cursor cursor = database.rawQuery(selectQuery, new String[] { created_at.trim() });

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        boolean dihapus = cursor.getInt(cursor.getColumnIndex("data_update")) == 3;

        cursor.close();
        database.close();

        return dihapus;
    }

    public ArrayList<DataStrukSementara> showAll() {

        ArrayList<DataStrukSementara> myArraylist = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        // Rows flagged 3 (soft-deleted rows and deletion markers) are hidden; the newest id comes
        // first.
        String selectQuery = "select * from " + TABLE_NAME + " where data_update < 3 order by id desc";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        // The loop runs getCount() times and advances the cursor once per pass, so each row maps
        // to one object in id-descending order.
        for (int i = 0; i < cursor.getCount(); i++) {

            myArraylist.add(new DataStrukSementara(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("nama")),
                    cursor.getString(cursor.getColumnIndex("data_transaksi")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getInt(cursor.getColumnIndex("data_update"))
            ));

            cursor.moveToNext();
        }

        db.close();

        return myArraylist;
    }

    /**
     * Soft delete: the row stays in the table but its flag becomes 3, which hides it from showAll.
     * Returns the number of rows changed, 0 for an unknown id.
     */
    public int delteDataStrukSementara(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("data_update", 3);

        return db.update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(id) });
    }

    public int updateStatus(int id, int status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("data_update", status);

        return db.update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Adds a separate marker row holding only created_at and flag 3, rather than changing the
     * existing row; checkHapusTransaksi looks for this marker.
     */
    public void deleteDataStrukSementara(DataStrukSementara dataStrukSementara) {
        SQLiteDatabase dbase = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("created_at", dataStrukSementara.getCreate_at());
        values.put("data_update", 3);

        dbase.insert(TABLE_NAME, null, values);
        dbase.close();
    }

    /**
     * Same as the int overload; the id string is matched against the id column as given.
     */
    public int updateStatus(String id, int status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("data_update", status);

        return db.update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(id) });

    }

    /**
     * Applies a pulled payload to every row sharing this created_at and sets their flag to 1,
     * unless a deletion marker exists for it.
     */
    public void updatePull(DataStrukSementara dataStrukSementara) {

        // Example: if created_at X has rows flagged 1 and 3, the descending order puts the 3
        // first, the check returns true, and no row is updated.
        if (checkHapusTransaksi(dataStrukSementara.getCreate_at())) {
            return;
        }

        SQLiteDatabase dbase = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("data_transaksi", dataStrukSementara.getData_transaksi());
        values.put("data_update", 1);

        dbase.update(TABLE_NAME, values, "created_at = ?",
                new String[] { String.valueOf(dataStrukSementara.getCreate_at()) });

    }

    //edit berdasarkan id
    public int update(String data_struk, int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("data_transaksi", data_struk);
        values.put("data_update", 2);

        // Flag 2 marks the edit as not yet pushed, so pushLaporan picks it up.
        return db.update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(id) });
    }

    //edit berdasarkan created_at
    public int update(String data_struk, String created_at) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("data_transaksi", data_struk);
        values.put("data_update", 2);

        // Changes every row with this created_at, including any marker row, and sets each one's
        // flag to 2.
        return db.update(TABLE_NAME, values, "created_at = ?", new String[] { String.valueOf(created_at) });
    }

    public JSONArray pushLaporan() {

        SQLiteDatabase db = this.getReadableDatabase();

        // Under SQL comparison rules a NULL flag makes <> 1 unknown, so rows without a flag are
        // left out along with rows flagged 1.
        String selectQuery = "select * from " + TABLE_NAME + " where data_update <> 1";
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();

        JSONArray resultSet	= new JSONArray();

        while (cursor.isAfterLast() == false) {

            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();

            for (int i = 0; i < totalColumn; i++) {
                // Each column becomes a string entry, and a NULL value is written as "" so every
                // key is present.
                if (cursor.getColumnName(i) != null) {
                    try {
                        if( cursor.getString(i) != null ) {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // The "kode" key is built from created_at by stripping colons, dashes and spaces. For
            // example, "1-2 3:4" becomes "1234".
            String kode = cursor.getString(cursor.getColumnIndex("created_at"));
            try {
                rowObject.put("kode", kode.replaceAll(":", "").replaceAll("-", "").replaceAll(" ", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return resultSet;

    }

    public void resetUpdate() {
        SQLiteDatabase database = this.getWritableDatabase();
        // Removes only rows flagged 0 to 3; a row whose flag is NULL or has another value stays.
        database.delete(TABLE_NAME, "data_update=3 or data_update = 2 or data_update = 1 or data_update = 0", null);
        database.close();
    }

    /**
     * Maps the first matching row into a DataStrukSementara with the same five fields that showAll
     * reads.
     */
    public DataStrukSementara findById(int id) {
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "select * from " + TABLE_NAME + " where id = "+id;
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        DataStrukSementara dataStrukSementara = new DataStrukSementara(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("nama")),
                cursor.getString(cursor.getColumnIndex("data_transaksi")),
                cursor.getString(cursor.getColumnIndex("created_at")),
                cursor.getInt(cursor.getColumnIndex("data_update"))
        );

        database.close();

        return dataStrukSementara;

    }

    /**
     * Returns the largest id in the table, or 0 when the table is empty.
     */
    public int getIdTerakhir() {

        int hasil = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        String selectQuery = "select id from " + TABLE_NAME + " order by id desc";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            hasil = cursor.getInt(cursor.getColumnIndex("id"));
        }

        return hasil;
    }

    public void deletePalingAkhir() {
        SQLiteDatabase database = this.getWritableDatabase();
        // Deletes the single row with the highest id, the same row that getIdTerakhir reports.
        database.delete(TABLE_NAME, "id= (SELECT MAX(id) FROM "+TABLE_NAME+")", null);
        database.close();
    }

}
