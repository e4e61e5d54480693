/*
 * Stores discount records in a SQLite table and reads them back as DataDiskon lists, tracking each
 * row's sync state in the data_update column. create writes state 1, createPull writes 0 and the
 * record edit writes 2, while the int update can set any state. Every list and lookup query skips
 * rows whose state is 3 or more, whereas delete removes the row outright. The count methods group
 * rows by state so callers can tell how many rows are in each state.
 */
package org.lanvobex.waiterkasirpintar.database.diskon.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanvobex.waiterkasirpintar.database.diskon.model.DataDiskon;

public class ModelDiskon extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run, which drops the diskon table.
     */
    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "kasirpintar_v2";
    private String TABLE_NAME = "diskon";

    /**
     * Write-ahead logging is switched on only from API 16 up, where the helper method exists.
     */
    public ModelDiskon(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setWriteAheadLoggingEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Empties the table, then deletes its sqlite_sequence entry so that, for an AUTOINCREMENT
     * table, the next insert starts ids from 1 again.
     */
    public void hapus_table()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + TABLE_NAME + "'");
    }

    /**
     * The search text is bound as a parameter and wrapped in %, so "mem" matches "Member" (SQLite
     * LIKE ignores ASCII case). An empty string matches every non-null name.
     */
    public ArrayList<DataDiskon> findPartial(String nama){
        ArrayList<DataDiskon> data = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from "+TABLE_NAME+" where data_update <3 and (nama like ?)", new String[]{"%" + nama + "%"});
        // moveToFirst runs only when there are rows, and the loop then reads exactly getCount
        // rows, so an empty result returns an empty list.
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        for (int i = 0; i < c.getCount(); i++) {
            data.add(new DataDiskon(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("nama")), c.getDouble(c.getColumnIndex("jumlah"))));
            c.moveToNext();
        }
        c.close();
        db.close();
        return data;
    }

    public ArrayList<DataDiskon> showAll(){
        ArrayList<DataDiskon> data = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Same read loop as findPartial, ordered from the highest id to the lowest.
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where data_update <3 order by id desc", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
        for (int i = 0; i < c.getCount(); i++) {
            data.add(new DataDiskon(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("nama")), c.getDouble(c.getColumnIndex("jumlah"))));
            c.moveToNext();
        }
        c.close();
        db.close();
        return data;
    }

    /**
     * Sets the sync state directly; passing 3 hides the row from every listing query here while
     * keeping it for totalDeleted.
     */
    public void update(int id, int update){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update "+TABLE_NAME+" set data_update = "+update+" where id = "+id);
        db.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops this table and its data, then calls onCreate, which runs no
        // statement here.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public ArrayList<DataDiskon> getPartial(){
        ArrayList<DataDiskon> data = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from "+TABLE_NAME+" where data_update <3 order by nama asc", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        for (int i = 0; i < c.getCount(); i++) {
            data.add(new DataDiskon(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("nama")), c.getDouble(c.getColumnIndex("jumlah"))));
            c.moveToNext();
        }

        db.close();
        return data;
    }

    /**
     * order is placed into the SQL text as is, so it must be a column name such as nama or jumlah;
     * any other text makes rawQuery throw an SQLiteException.
     */
    public ArrayList<DataDiskon> getSorting(String order){
        ArrayList<DataDiskon> data = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from "+TABLE_NAME+" where data_update <3 order by "+order+" asc", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }

        for (int i = 0; i < c.getCount(); i++) {
            data.add(new DataDiskon(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("nama")), c.getDouble(c.getColumnIndex("jumlah"))));
            c.moveToNext();
        }

        db.close();
        return data;
    }

    public void create(DataDiskon diskon){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", diskon.getNama());
        values.put("jumlah", diskon.getJumlah());
        values.put("data_update", 1);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Same insert as create, but with state 0.
     */
    public void createPull(DataDiskon diskon){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", diskon.getNama());
        values.put("jumlah", diskon.getJumlah());
        values.put("data_update", 0);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has that id. The row is set to
     * state 2 whatever its previous state was.
     */
    public int update(DataDiskon diskon, int id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", diskon.getNama());
        values.put("jumlah", diskon.getJumlah());
        values.put("data_update", 2);
        return db.update(TABLE_NAME, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Rows with state 3 are not found here: an absent id or a row with state 3 gives null.
     */
    public DataDiskon findById(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from "+TABLE_NAME+" where data_update <3 and id = "+id, null);
        if(c.getCount() > 0)
            c.moveToFirst();
        else
            return null;
        DataDiskon diskon = new DataDiskon(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("nama")), c.getDouble(c.getColumnIndex("jumlah")));
        db.close();
        return diskon;
    }

    /**
     * Removes the row itself rather than marking it, and returns true only if a row with that id
     * existed.
     */
    public boolean delete(int id){
        return this.getWritableDatabase().delete(TABLE_NAME, "id=" + id, null) > 0;
    }

    /**
     * Returns the number of rows with a state above 0, including state-3 rows. Each row is also
     * copied into a JSON object with every column as a string and null columns as empty strings.
     */
    public int totalBelumUpdate(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from "+TABLE_NAME+" where data_update > 0 ", null);
        cursor.moveToFirst();

        JSONArray resultSet = new JSONArray();

        while (!cursor.isAfterLast()) {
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
        return cursor.getCount();
    }

    /**
     * Counts every row, whatever its state.
     */
    public int total(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME, null);
        return c.getCount();
    }

    /**
     * Counts rows in state 1, as written by create.
     */
    public int totalCreated(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 1 ", null);
        return c.getCount();
    }

    public int totalUpdated(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 2 ", null);
        return c.getCount();
    }

    public int totalDeleted(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where data_update == 3 ", null);
        return c.getCount();
    }
}
