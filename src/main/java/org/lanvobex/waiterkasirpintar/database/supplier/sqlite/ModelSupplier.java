package org.lanvobex.waiterkasirpintar.database.supplier.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import org.lanvobex.waiterkasirpintar.database.supplier.model.DataSupplier;

/**
 * SQLite helper for the supplier table of the shared kasirpintar_v2 database. ModelAllTable
 * creates and upgrades the table; this helper only writes rows.
 */
public class ModelSupplier extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "kasirpintar_v2";
    private String TABLE_NAME = "supplier";

    public ModelSupplier(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setWriteAheadLoggingEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Empties the table and resets its AUTOINCREMENT counter, so new rows are numbered from 1.
     */
    public void hapus_table() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        db.delete("sqlite_sequence", "name = ?", new String[]{TABLE_NAME});
    }

    /**
     * Rows come from the server, so they are stored as in sync (data_update 0).
     */
    public void create(DataSupplier data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nama", data.getNama());
        values.put("kode", data.getKode());
        values.put("email", data.getEmail());
        values.put("no_telepon", data.getNo_telepon());
        values.put("alamat", data.getAlamat());
        values.put("data_update", 0);
        values.put("data", data.getData());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }
}
