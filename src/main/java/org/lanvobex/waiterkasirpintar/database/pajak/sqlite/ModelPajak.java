/*
 * Stores tax entries in a local SQLite table and tracks each row's sync state in a data_update
 * column. create writes 1, createPull writes 0, the full update writes 2, and update(id,
 * data_update) can set any value. Every listing query and findById skip rows with a value of 3,
 * while the total counters report how many rows hold each value. Each read walks a cursor into
 * DataPajak objects built from id, nama and jumlah. onCreate builds nothing, so the table has to
 * exist in the kasirpintar_v2 file before these methods run.
 */
package org.lanvobex.waiterkasirpintar.database.pajak.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.database.pajak.model.DataPajak;

public class ModelPajak extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "kasirpintar_v2";
    private String TABLE_NAME = "pajak";
    public ModelPajak(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Write-ahead logging, available from API 16, lets reads go on while a write is in
        // progress.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every tax row before onCreate is called.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(db);
    }

    // clears the table and resets its autoincrement counter
    public void hapus_table(){
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM " + TABLE_NAME;
        db.execSQL(deleteQuery);
        deleteQuery = "DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'";
        db.execSQL(deleteQuery);
    }

    public ArrayList<DataPajak> showAll(){
        ArrayList<DataPajak> arayyList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows come back highest id first, and rows flagged 3 are left out.
        String query= "select * from "+TABLE_NAME+ " where data_update <3 order by id desc";
        Cursor c=db.rawQuery(query, null);
        // moveToFirst is called only when rows exist. With zero rows the loop does not run and an
        // empty list is returned; with three rows it runs three times, each time reading the
        // current row and then advancing.
        if(c.getCount()>0){
            c.moveToFirst();
        }
        for(int i=0;i<c.getCount();i++){
            DataPajak model = new DataPajak(
                    c.getInt(c.getColumnIndex("id")),
                    c.getString(c.getColumnIndex("nama")),
                    c.getDouble(c.getColumnIndex("jumlah"))
            );
            c.moveToNext();
            arayyList.add(model);
        }
        c.close();
        db.close();
        return arayyList;
    }

    public ArrayList<DataPajak> findPartial(String data){
        ArrayList<DataPajak> arayyList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query= "select * from "+TABLE_NAME+ " where data_update <3 and (nama like ?)";
        // The search text is bound as a parameter and wrapped in % on both sides. So "pp" matches
        // "PPN", since SQLite LIKE ignores ASCII case, and an empty string matches every row not
        // flagged 3. No ORDER BY is given, so the result order is not fixed.
        Cursor c=db.rawQuery(query, new String[]{"%" + data + "%"});
        if(c.getCount()>0){
            c.moveToFirst();
        }
        for(int i=0;i<c.getCount();i++){
            DataPajak model = new DataPajak(
                    c.getInt(c.getColumnIndex("id")),
                    c.getString(c.getColumnIndex("nama")),
                    c.getDouble(c.getColumnIndex("jumlah"))
            );
            c.moveToNext();
            arayyList.add(model);
        }
        c.close();
        db.close();
        return arayyList;
    }

    public ArrayList<DataPajak> getPartial(){
        ArrayList<DataPajak> arayyList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Same filter as showAll, but sorted alphabetically by name instead of by id.
        String query= "select * from "+TABLE_NAME+ " where data_update <3 order by nama asc";
        Cursor c=db.rawQuery(query, null);
        if(c.getCount()>0){
            c.moveToFirst();
        }
        for(int i=0;i<c.getCount();i++){
            DataPajak model = new DataPajak(
                    c.getInt(c.getColumnIndex("id")),
                    c.getString(c.getColumnIndex("nama")),
                    c.getDouble(c.getColumnIndex("jumlah"))
            );
            c.moveToNext();
            arayyList.add(model);
        }
        c.close();
        db.close();
        return arayyList;
    }

    public ArrayList<DataPajak> getSorting(String data){

        ArrayList<DataPajak> arayyList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // data becomes the ORDER BY expression as written, so it has to name a column of the
        // table, such as nama or jumlah.
        String query= "select * from "+TABLE_NAME+ " where data_update <3 order by "+data+" asc";
        Cursor c=db.rawQuery(query, null);
        if(c.getCount()>0){
            c.moveToFirst();
        }
        for(int i=0;i<c.getCount();i++){
            DataPajak model = new DataPajak(
                    c.getInt(c.getColumnIndex("id")),
                    c.getString(c.getColumnIndex("nama")),
                    c.getDouble(c.getColumnIndex("jumlah"))
            );
            c.moveToNext();
            arayyList.add(model);
        }
        c.close();
        db.close();
        return arayyList;
    }

    public void create(DataPajak model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", model.getNama());
        values.put("jumlah", model.getJumlah());
        // Locally created rows get flag 1, which totalCreated and totalBelumUpdate count.
        values.put("data_update", 1);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    //untuk pull database dari server
    public void createPull(DataPajak model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", model.getNama());
        values.put("jumlah", model.getJumlah());
        // Flag 0 keeps the row out of totalBelumUpdate, totalCreated, totalUpdated and
        // totalDeleted, while it still appears in every listing.
        values.put("data_update", 0);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Sets the flag directly, e.g. passing 3 hides the row from every listing and findById while
     * it stays in the table.
     */
    public void update(int id, int data_update){
        SQLiteDatabase db = this.getWritableDatabase();
        String query= "update "+TABLE_NAME+ " set data_update = "+data_update+" where id = "+id+"";
        db.execSQL(query);
        db.close();
    }
    public int update(DataPajak model, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", model.getNama());
        values.put("jumlah", model.getJumlah());
        // An edit marks the row 2 whatever its earlier flag, so a row flagged 0, 1 or 3 moves into
        // totalUpdated and, from 3, becomes visible again.
        values.put("data_update", 2);
        // Returns the number of rows changed, which is 0 when no row has this id.
        return db.update(TABLE_NAME, values, "id" + " = ?", new String[]{String.valueOf(id)});
    }
    public DataPajak findById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A row flagged 3 is not matched here: an absent id or a row flagged 3 gives null.
        String query= "select * from "+TABLE_NAME+ " where data_update <3 and id = "+id;
        Cursor c=db.rawQuery(query, null);
        if(c.getCount()>0){
            c.moveToFirst();
        }
        else {
            c.close();
            return null;
        }
        // Only the first matching row is read into the result.
        DataPajak model = new DataPajak(
                c.getInt(c.getColumnIndex("id")),
                c.getString(c.getColumnIndex("nama")),
                c.getDouble(c.getColumnIndex("jumlah"))
        );

        c.close();
        db.close();
        return model;
    }

    public boolean delete(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes the row from the table, unlike flag 3, which keeps it. Returns true when at
        // least one row had this id.
        return db.delete(TABLE_NAME, "id" + "=" + id, null) > 0;
    }

    public int totalBelumUpdate(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Takes rows whose flag is above 0, so rows pulled with flag 0 are excluded.
        Cursor cursor = db.rawQuery("select * from "+TABLE_NAME+" where data_update > 0 ", null);
        cursor.moveToFirst();
        JSONArray resultSet = new JSONArray();

        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            // Each column becomes a key of the row's JSON object, and a null value is stored as an
            // empty string. An exception from put is caught, so the loop moves on to the next
            // column.
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        if(cursor.getString(i) != null){
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        }else{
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
        return cursor.getCount();
    }


    public int total(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from "+TABLE_NAME, null);
        // Counts every row whatever its flag, including those flagged 0 and 3.
        int total = cursor.getCount();
        cursor.close();
        return total;
    }
    public int totalCreated(){
        SQLiteDatabase db = this.getWritableDatabase();
        // In SQLite "==" is the same as "=", so this counts rows still flagged 1.
        Cursor cursor = db.rawQuery("select * from "+TABLE_NAME+" where data_update == 1 ", null);
        int total = cursor.getCount();
        cursor.close();
        return total;
    }
    public int totalUpdated(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts rows flagged 2 by the full update.
        Cursor cursor = db.rawQuery("select * from "+TABLE_NAME+" where data_update == 2 ", null);
        int total = cursor.getCount();
        cursor.close();
        return total;
    }
    public int totalDeleted(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts rows flagged 3, which the listing queries hide.
        Cursor cursor = db.rawQuery("select * from "+TABLE_NAME+" where data_update == 3 ", null);
        int total = cursor.getCount();
        cursor.close();
        return total;
    }
}
