/*
 * Reads and writes customer rows in the pelanggan table of the local SQLite database
 * kasirpintar_v2. An integer data_update column tracks each row's change state: create writes 1,
 * update(DataPelanggan, int) writes 2, and update(int, int) can set any value. Every list and
 * lookup query keeps only rows with data_update below 3, so rows set to 3 drop out of view but
 * stay stored, and the totalCreated, totalUpdated and totalDeleted methods count rows in states 1,
 * 2 and 3. A row is read by filling a DataPelanggan with either the five basic columns or all
 * eight, which add alamat, data and status_update. Rows are keyed either by the autoincrement id
 * or by email.
 */
package org.lanvobex.waiterkasirpintar.database.pelanggan.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.database.pelanggan.model.DataPelanggan;

public class ModelPelanggan  extends SQLiteOpenHelper {
    /**
     * When the stored schema version differs, SQLiteOpenHelper calls onUpgrade, which drops this
     * table.
     */
    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "kasirpintar_v2";
    private String TABLE_NAME = "pelanggan";
    public ModelPelanggan(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Write-ahead logging lets readers and a writer use the database at the same time; it is
        // only switched on from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setWriteAheadLoggingEnabled(true);
        }
    }
    /**
     * The second statement clears this table's autoincrement counter, so the next inserted row
     * gets id 1 again instead of carrying on from the old maximum.
     */
    public void hapus_table(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'");
    }
    /**
     * Matches the label anywhere inside the name, code, phone or email, case-insensitively for
     * ASCII under SQLite LIKE. For example, "08" finds any phone starting "0812". The label is
     * bound as a parameter, so quotes in it are not read as SQL.
     */
    public ArrayList<DataPelanggan> findPartial (String label){
        ArrayList<DataPelanggan> data = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();
        String query ="select * from " + TABLE_NAME + " where data_update <3 and (nama like ? or kode like ? or no_telepon like ? or email like ?)";
        String pattern = "%" + label + "%";
        Cursor cursor = db.rawQuery(query , new String[]{pattern, pattern, pattern, pattern});
        // On an empty cursor the loop below runs zero times, so moveToFirst is only needed when
        // rows exist.
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
        }
        for(int i=0;i<cursor.getCount();i++) {
            DataPelanggan pelanggan = new DataPelanggan(cursor.getInt(cursor.getColumnIndex("id")),cursor.getString(cursor.getColumnIndex("nama")),cursor.getString(cursor.getColumnIndex("kode")),cursor.getString(cursor.getColumnIndex("email")),cursor.getString(cursor.getColumnIndex("no_telepon")));
            data.add(pelanggan);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return data;
    }
    /**
     * Newest rows come first, by descending id, and each row is read with all eight fields, unlike
     * the five-field lists.
     */
    public ArrayList<DataPelanggan> showAll (){
        ArrayList<DataPelanggan> data = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();
        String query ="select * from " + TABLE_NAME + " where data_update <3 order by id desc";
        Cursor cursor = db.rawQuery(query , null);
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
        }
        for(int i=0;i<cursor.getCount();i++) {
            DataPelanggan pelanggan = new DataPelanggan(cursor.getInt(cursor.getColumnIndex("id")),cursor.getString(cursor.getColumnIndex("nama")),cursor.getString(cursor.getColumnIndex("kode")),cursor.getString(cursor.getColumnIndex("email")),cursor.getString(cursor.getColumnIndex("no_telepon")),cursor.getString(cursor.getColumnIndex("alamat")),cursor.getString(cursor.getColumnIndex("data")),cursor.getInt(cursor.getColumnIndex("status_update")));
            data.add(pelanggan);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return data;
    }
    /**
     * Sets the change state directly, for example to 3 to hide the row from every list query.
     */
    public void update (int id, int data_update){
        SQLiteDatabase db = this.getWritableDatabase();
        String query ="update " + TABLE_NAME + " set data_update = " + data_update + " where id = " + id ;
        db.execSQL(query);
        db.close();
    }

    /**
     * The argument is matched against the email column, not the id, and the row is removed for
     * good. The method returns true if at least one row went.
     */
    public boolean delete(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME, "email=?", new String[]{String.valueOf(id)}) > 0;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped and onCreate runs, so every local customer row is lost on a version
        // change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Same rows as showAll but sorted by name, each read with only the five basic fields.
     */
    public ArrayList<DataPelanggan> getPartial (){
        ArrayList<DataPelanggan> data = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();
        String query ="select * from " + TABLE_NAME + " where data_update <3 order by nama asc";
        Cursor cursor = db.rawQuery(query , null);
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
        }
        for(int i=0;i<cursor.getCount();i++) {
            DataPelanggan pelanggan = new DataPelanggan(cursor.getInt(cursor.getColumnIndex("id")),cursor.getString(cursor.getColumnIndex("nama")),cursor.getString(cursor.getColumnIndex("kode")),cursor.getString(cursor.getColumnIndex("email")),cursor.getString(cursor.getColumnIndex("no_telepon")));
            data.add(pelanggan);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return data;
    }
    /**
     * The sort text is placed into the ORDER BY clause as it is, so it must be a column name of
     * this table, such as "kode". It is always sorted ascending.
     */
    public ArrayList<DataPelanggan> getSorting (String sort){
        ArrayList<DataPelanggan> data = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();
        String query ="select * from " + TABLE_NAME + " where data_update <3 order by " + sort + " asc";
        Cursor cursor = db.rawQuery(query , null);
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
        }
        for(int i=0;i<cursor.getCount();i++) {
            DataPelanggan pelanggan = new DataPelanggan(cursor.getInt(cursor.getColumnIndex("id")),cursor.getString(cursor.getColumnIndex("nama")),cursor.getString(cursor.getColumnIndex("kode")),cursor.getString(cursor.getColumnIndex("email")),cursor.getString(cursor.getColumnIndex("no_telepon")));
            data.add(pelanggan);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return data;
    }
    /**
     * The id comes from the database. State 1 marks the row as newly created, and status_update is
     * left unset.
     */
    public void create(DataPelanggan data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", data.getNama());
        values.put("kode", data.getKode());
        values.put("email", data.getEmail());
        values.put("no_telepon", data.getNoTelepon());
        values.put("alamat", data.getAlamat());
        values.put("data_update", 1);
        values.put("data", data.getData());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }
    /**
     * Overwrites the five basic fields of the row with this id and marks it state 2. The data and
     * status_update columns are kept. It returns the number of rows changed, which is 0 if the id
     * does not exist.
     */
    public int update (DataPelanggan pelanggan, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama",pelanggan.getNama());
        values.put("kode", pelanggan.getKode());
        values.put("email", pelanggan.getEmail());
        values.put("no_telepon", pelanggan.getNoTelepon());
        values.put("alamat", pelanggan.getAlamat());
        values.put("data_update", 2);
        return db.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
    }
    /**
     * Changes status_update on every row with this exact email, without touching data_update.
     */
    public int updateStatus (String email, int status_update) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status_update", status_update);
        return db.update(TABLE_NAME, values, "email = ?", new String[]{String.valueOf(email)});
    }
    /**
     * Returns true when no visible row, one below state 3, has the trimmed email, meaning the
     * email is still free. A row set to 3 does not block reuse.
     */
    public boolean checkEmailPelanggan (String email){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <3 and email = ?", new String[]{email.trim()});
        boolean result = cursor.getCount() <= 0;
        cursor.close();
        return result;
    }
    /**
     * The id is written straight into the query. The result is null when no row has that id or the
     * row is in state 3.
     */
    public DataPelanggan findById (int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query ="select * from " + TABLE_NAME + " where data_update <3 and id = " + id;
        Cursor cursor = db.rawQuery(query , null);
        DataPelanggan data = null;
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            data = new DataPelanggan(cursor.getInt(cursor.getColumnIndex("id")),cursor.getString(cursor.getColumnIndex("nama")),cursor.getString(cursor.getColumnIndex("kode")),cursor.getString(cursor.getColumnIndex("email")),cursor.getString(cursor.getColumnIndex("no_telepon")),cursor.getString(cursor.getColumnIndex("alamat")),cursor.getString(cursor.getColumnIndex("data")),cursor.getInt(cursor.getColumnIndex("status_update")));
        }
        db.close();
        return data;
    }
    /**
     * Removes the row for good, unlike setting data_update to 3.
     */
    public boolean delete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME, "id=" + id, null) > 0;
    }
    /**
     * Walks every row with data_update above 0, states 1, 2 and 3. It copies each column as a
     * string into a JSON object and stores a null value as "".
     */
    public int totalBelumUpdate() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update > 0 ", null);
        cursor.moveToFirst();
        JSONArray resultSet     = new JSONArray();
        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        if( cursor.getString(i) != null ) {
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        }  else {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch ( Exception e ) {

                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return cursor.getCount();
    }
    public int total() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME  , null);
        int total = cursor.getCount();
        cursor.close();
        return total;
    }
    public int totalCreated() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts rows in state 1, the value create writes, including rows already hidden from
        // lists.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 1 " , null);
        int total = cursor.getCount();
        cursor.close();
        return total;
    }
    public int totalUpdated() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts rows in state 2, the value update(DataPelanggan, int) writes.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 2 " , null);
        int total = cursor.getCount();
        cursor.close();
        return total;
    }
    public int totalDeleted() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts rows in state 3, the rows the list queries leave out.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 3 " , null);
        int total = cursor.getCount();
        cursor.close();
        return total;
    }
    public DataPelanggan findByEmailSupplier (String email_supplier){
        SQLiteDatabase db = this.getWritableDatabase();
        // When no visible row matches, the caller gets this placeholder with id 0 and the text
        // "null" instead of a null reference.
        DataPelanggan pelanggan = new DataPelanggan(0,"null","null");
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where data_update <3 and email = ?", new String[]{String.valueOf(email_supplier)});
        // Only the first match is read if several visible rows share the email.
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            pelanggan = new DataPelanggan(cursor.getInt(cursor.getColumnIndex("id")),cursor.getString(cursor.getColumnIndex("nama")),cursor.getString(cursor.getColumnIndex("kode")),cursor.getString(cursor.getColumnIndex("email")),cursor.getString(cursor.getColumnIndex("no_telepon")),cursor.getString(cursor.getColumnIndex("alamat")),cursor.getString(cursor.getColumnIndex("data")),cursor.getInt(cursor.getColumnIndex("status_update")));
        }
        db.close();
        return pelanggan;
    }
}
