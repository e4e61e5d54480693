/*
 * Builds and migrates the local SQLite database through the platform's SQLiteOpenHelper, at schema
 * version 16. onCreate makes five base tables and then runs every numbered step from two to
 * sixteen in order, so a new install gets the same tables and columns as an upgraded one.
 * onUpgrade runs only the steps after the stored version, through sixteen. All steps and addColumn
 * work on the shared db field, which each callback sets before the first step runs. Creates use
 * "if not exists" and column adds go through addColumn, so running a step on a database that
 * already has its objects does not stop the sequence.
 */
package org.lanvobex.waiterkasirpintar.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opened through the helper's getWritableDatabase or getReadableDatabase. The first such call
 * compares 16 with the version stored in the file and runs onCreate or onUpgrade inside a
 * transaction before returning the database.
 */
public class ModelAllTable extends SQLiteOpenHelper {

    /**
     * Set by onCreate and onUpgrade to the database the helper passes in. addColumn and every
     * update step read it, so calling any of them before one of those callbacks throws a
     * NullPointerException.
     */
    SQLiteDatabase db;

    public ModelAllTable(Context context) {
        // The file name and version 16 decide which callback runs. A file with no stored version
        // goes to onCreate, and a lower version goes to onUpgrade. A new schema step needs this
        // number raised, the step called at the end of onCreate, and a call added to every
        // onUpgrade branch plus a branch for the old top version.
        super(context, "kasirpintar_v2", null, 16);
    }

    /**
     * Runs only for a database without a stored version. Exceptions from the direct execSQL calls
     * are not caught here, so they leave onCreate and the helper call that opened the database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Must be set before the steps below, which read the field rather than the parameter.
        this.db = db;

        // SQLite does not enforce varchar lengths. created_at and deleted_at have no declared
        // type, and both take the UTC insert time as text in the form "YYYY-MM-DD HH:MM:SS" when
        // an insert leaves them out.
        db.execSQL("create table if not exists data_barang(" +
                "id integer primary key autoincrement, " +
                "kode_barang varchar(225), " +
                "nama_barang varchar(225), " +
                "kategori varchar(225), " +
                "stok real, " +
                "harga_beli real, " +
                "harga_jual real, " +
                "diskon real, " +
                "berat_dan_satuan varchar(225), " +
                "letak_rak varchar(225), " +
                "keterangan text, " +
                "soft_delete integer default 0, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");

        // Several steps add status_update and data_update to this table.
        db.execSQL("create table if not exists kategori_barang (" +
                "id integer primary key autoincrement, " +
                "kategori varchar(225), " +
                "soft_delete integer default 0, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");

        // Step nine adds status_terupdate, and step twelve adds the cashier, discount and tax
        // columns.
        db.execSQL("create table if not exists transaksi_barang (" +
                "id integer primary key autoincrement, " +
                "total real, " +
                "untung real, " +
                "data_transaksi text, " +
                "data_update integer default 0, " +
                "email_pelanggan varchar(225), " +
                "nama_pelanggan varchar(225), " +
                "tipe_pembayaran varchar(225), " +
                "jatuh_tempo varchar(225), " +
                "total_dibayar real, " +
                "data_piutang text, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");

        // pajak and modal default to 0, so a row inserted without them reads as zero, not null.
        db.execSQL("create table if not exists toko (" +
                "id integer primary key autoincrement, " +
                "nama_toko varchar(255), " +
                "alamat_toko text, " +
                "pemilik_toko varchar(255), " +
                "telepon_toko varchar(255), " +
                "motto text, " +
                "pajak real default 0, " +
                "modal integer default 0, " +
                "data_update integer default 0, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");

        // Step five later adds data_update and data_transaksi.
        db.execSQL("create table if not exists pelanggan (" +
                "id integer primary key autoincrement, " +
                "nama varchar(255), " +
                "kode varchar(255), " +
                "email varchar(255), " +
                "no_telepon varchar(255), " +
                "alamat text, " +
                "status_update integer, " +
                "data text, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");

        // The order matters. For example, step eleven alters transaksi_struk_sementara, which step
        // five creates. If eleven ran first, its ALTER would fail on the missing table, addColumn
        // would only print the error, and the column would never be added.
        updateVersionTwo();

        updateVersionThree();

        updateVersionFour();

        updateVersionFive();

        updateVersionSix();

        updateVersionSeven();

        updateVersionEight();

        updateVersionNine();

        updateVersionTen();

        updateVersionEleven();

        updateVersionTwelve();

        updateVersionThreeteen();

        updateVersionFourteen();

        updateVersionFiveteen();

        // Last step. A new step goes after this call.
        updateVersionSixteen();

    }

    /**
     * Runs one ALTER TABLE ADD COLUMN. Its failure, for example a column that already exists, is
     * only printed, so the statements and steps after it still run.
     */
    private void addColumn(String sql) {
        try {
            db.execSQL(sql);
        }catch (Exception e) {
            // Nothing is returned, so a caller cannot tell whether the column was added or the
            // statement failed.
            e.printStackTrace();
        }
    }

    /**
     * Each step is a schema change. An ALTER TABLE ADD COLUMN fails if the column already
     * exists; addColumn prints that failure and goes on with the next statement.
     */
    private void updateVersionTwo() {
        // Same columns in the same order as transaksi_barang in onCreate. Steps nine and twelve
        // alter only transaksi_barang, so the two tables differ after those steps. This create is
        // not in a try, so a failure here ends the step, unlike a failed ALTER.
        db.execSQL("create table if not exists transaksi_barang_sementara (" +
                "id integer primary key autoincrement, " +
                "total real, " +
                "untung real, " +
                "data_transaksi text, " +
                "data_update integer default 0, " +
                "email_pelanggan varchar(225), " +
                "nama_pelanggan varchar(225), " +
                "tipe_pembayaran varchar(225), " +
                "jatuh_tempo varchar(225), " +
                "total_dibayar real, " +
                "data_piutang text, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");
        // The column has no declared type, so SQLite stores each value with the storage class it
        // was given.
        addColumn("ALTER TABLE data_barang ADD COLUMN data;");
    }

    private void updateVersionThree() {
        // With a default, rows that already exist read 0. status_update below has no default, so
        // existing rows read null.
        addColumn("ALTER TABLE data_barang ADD COLUMN perubahan_stok real default 0;");
        addColumn("ALTER TABLE data_barang ADD COLUMN status_update integer;");
        addColumn("ALTER TABLE kategori_barang ADD COLUMN status_update integer;");
    }

    private void updateVersionFour() {
        // Existing kategori_barang rows get 0.
        addColumn("ALTER TABLE kategori_barang ADD COLUMN data_update integer default 0;");
    }

    private void updateVersionFive() {
        // Steps eleven and later depend on this table. It must exist before updateVersionEleven
        // adds data_update to it.
        db.execSQL("create table if not exists transaksi_struk_sementara (" +
                "id integer primary key autoincrement, " +
                "nama varchar(225), " +
                "data_transaksi text, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");
        // Existing pelanggan rows read 0 here, and null in data_transaksi below.
        addColumn("ALTER TABLE pelanggan ADD COLUMN data_update integer default 0;");
        addColumn("ALTER TABLE pelanggan ADD COLUMN data_transaksi text;");
    }

    private void updateVersionSix() {
        // Default '' means existing rows read an empty string in both columns, not null.
        addColumn("ALTER TABLE data_barang ADD COLUMN data_stok text default '';");
        addColumn("ALTER TABLE data_barang ADD COLUMN log_barang text default '';");
        // Not in a try, so any failure other than the table existing propagates to the caller of
        // this step.
        db.execSQL("create table if not exists laporan_penjualan (" +
                "id integer primary key autoincrement, " +
                "nama_barang varchar(255), " +
                "kode_barang varchar(255), " +
                "sub_untung real, " +
                "sub_total real, " +
                "jumlah_barang real, " +
                "jumlah_transaksi real, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");
    }

    private void updateVersionSeven() {
        // Existing data_barang rows start at 0.
        addColumn("ALTER TABLE data_barang ADD COLUMN jumlah_transaksi real default 0;");
        // Same columns as laporan_penjualan from step six.
        db.execSQL("create table if not exists laporan_penjualan_perbarang (" +
                "id integer primary key autoincrement, " +
                "nama_barang varchar(255), " +
                "kode_barang varchar(255), " +
                "sub_untung real, " +
                "sub_total real, " +
                "jumlah_barang real, " +
                "jumlah_transaksi real, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");
    }

    private void updateVersionEight() {
        // diskon and pajak below share one column layout. The data_update default of 0 applies
        // when an insert leaves it out.
        db.execSQL("create table if not exists diskon (" +
                "id integer primary key autoincrement, " +
                "nama varchar(255), " +
                "jumlah real, " +
                "data_update integer default 0, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");
        db.execSQL("create table if not exists pajak (" +
                "id integer primary key autoincrement, " +
                "nama varchar(255), " +
                "jumlah real, " +
                "data_update integer default 0, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");
    }

    private void updateVersionNine() {
        // Added to transaksi_barang only. transaksi_barang_sementara and transaksi_pembelian never
        // get this column.
        addColumn("ALTER TABLE transaksi_barang ADD COLUMN status_terupdate integer default 0;");
    }

    private void updateVersionTen() {
        // Existing rows read an empty string.
        addColumn("ALTER TABLE data_barang ADD COLUMN harga_grosir text default '';");
    }

    private void updateVersionEleven() {
        // Needs transaksi_struk_sementara from step five. Without it the ALTER fails and is only
        // printed.
        addColumn("ALTER TABLE transaksi_struk_sementara ADD COLUMN data_update integer default 0;");
    }

    private void updateVersionTwelve() {
        try {
            // Unlike the other creates, this one is caught locally, so a failure is printed and
            // the step still runs its ALTER statements.
            db.execSQL("create table if not exists staff (" +
                    "id integer primary key autoincrement, " +
                    "email varchar(255), " +
                    "name varchar(255), " +
                    "alamat text, " +
                    "no_hp varchar(255), " +
                    "username varchar(255), " +
                    "type_login varchar(255), " +
                    "gambar varchar(255), " +
                    "status_daftar varchar(255), " +
                    "confirmation_code varchar(255), " +
                    "id_role varchar(255), " +
                    "id_user varchar(255), " +
                    "created_at DEFAULT CURRENT_TIMESTAMP, " +
                    "deleted_at DEFAULT CURRENT_TIMESTAMP);");
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Each ALTER goes through addColumn, so a failed one is only printed and the ones after it
        // still run.
        try {
            // None of these six columns has a default, so rows that already exist read null in
            // each.
            addColumn("ALTER TABLE transaksi_barang ADD COLUMN email_kasir varchar(255)");
            addColumn("ALTER TABLE transaksi_barang ADD COLUMN nama_kasir varchar(255)");
            addColumn("ALTER TABLE transaksi_barang ADD COLUMN value_diskon real");
            addColumn("ALTER TABLE transaksi_barang ADD COLUMN diskon real");
            addColumn("ALTER TABLE transaksi_barang ADD COLUMN value_pajak real");
            addColumn("ALTER TABLE transaksi_barang ADD COLUMN pajak real");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateVersionThreeteen() {
        // Same columns as pelanggan plus data_update. Here data_update has no default, so an
        // insert that leaves it out stores null, not 0.
        db.execSQL("create table if not exists supplier (" +
                "id integer primary key autoincrement, " +
                "nama varchar(255), " +
                "kode varchar(255), " +
                "email varchar(255), " +
                "no_telepon varchar(255), " +
                "alamat text, " +
                "data_update integer, " +
                "status_update integer, " +
                "data text, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");

        // Created with the cashier, discount and tax columns that transaksi_barang only gets from
        // step twelve. It lacks status_terupdate from step nine.
        db.execSQL("create table if not exists transaksi_pembelian (" +
                "id integer primary key autoincrement, " +
                "total real, " +
                "untung real, " +
                "data_transaksi text, " +
                "data_update integer default 0, " +
                "email_pelanggan varchar(225), " +
                "email_kasir varchar(225), " +
                "nama_pelanggan varchar(225), " +
                "nama_kasir varchar(225), " +
                "tipe_pembayaran varchar(225), " +
                "jatuh_tempo varchar(225), " +
                "total_dibayar real, " +
                "data_piutang text, " +
                "diskon real, " +
                "pajak real, " +
                "value_diskon real, " +
                "value_pajak real, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");
    }

    private void updateVersionFourteen() {
        // Existing data_barang rows read 0.
        addColumn("ALTER TABLE data_barang ADD COLUMN barang_jasa integer default 0;");
    }

    private void updateVersionFiveteen() {
        // Not in a try, so a failure other than an existing table leaves this step and skips any
        // steps after it.
        db.execSQL("create table if not exists catatan (" +
                "id integer primary key autoincrement, " +
                "catatan text, " +
                "created_at DEFAULT CURRENT_TIMESTAMP, " +
                "deleted_at DEFAULT CURRENT_TIMESTAMP);");
    }

    private void updateVersionSixteen() {
        // Neither column has a default, so existing rows read null in both.
        addColumn("ALTER TABLE data_barang ADD COLUMN bahan_baku text;");
        addColumn("ALTER TABLE data_barang ADD COLUMN paket text;");
    }

    /**
     * Called by the helper when the stored version is below 16. newVersion is never read, and
     * every branch ends at step sixteen.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps read this field, so it must be set before the first branch runs.
        this.db = db;

        // A failed ALTER is printed by addColumn and the steps go on. Any other exception ends the
        // remaining steps of the chosen branch, and it is only printed. onUpgrade then returns
        // normally, and SQLiteOpenHelper records newVersion as on a full upgrade.
        try {

            // Each if tests a single value, so at most one branch runs. The branch for version N
            // calls steps N+1 through sixteen in order. For example, a stored version of 13 runs
            // only steps fourteen, fifteen and sixteen. Versions 1 through 15 each have a branch.
            if(oldVersion == 1) {
                updateVersionTwo();

                updateVersionThree();

                updateVersionFour();

                updateVersionFive();

                updateVersionSix();

                updateVersionSeven();

                updateVersionEight();

                updateVersionNine();

                updateVersionTen();

                updateVersionEleven();

                updateVersionTwelve();

                updateVersionThreeteen();

                updateVersionFourteen();

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 2) {

                updateVersionThree();

                updateVersionFour();

                updateVersionFive();

                updateVersionSix();

                updateVersionSeven();

                updateVersionEight();

                updateVersionNine();

                updateVersionTen();

                updateVersionEleven();

                updateVersionTwelve();

                updateVersionThreeteen();

                updateVersionFourteen();

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 3) {

                updateVersionFour();

                updateVersionFive();

                updateVersionSix();

                updateVersionSeven();

                updateVersionEight();

                updateVersionNine();

                updateVersionTen();

                updateVersionEleven();

                updateVersionTwelve();

                updateVersionThreeteen();

                updateVersionFourteen();

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 4) {

                updateVersionFive();

                updateVersionSix();

                updateVersionSeven();

                updateVersionEight();

                updateVersionNine();

                updateVersionTen();

                updateVersionEleven();

                updateVersionTwelve();

                updateVersionThreeteen();

                updateVersionFourteen();

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 5) {

                updateVersionSix();

                updateVersionSeven();

                updateVersionEight();

                updateVersionNine();

                updateVersionTen();

                updateVersionEleven();

                updateVersionTwelve();

                updateVersionThreeteen();

                updateVersionFourteen();

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 6) {

                updateVersionSeven();

                updateVersionEight();

                updateVersionNine();

                updateVersionTen();

                updateVersionEleven();

                updateVersionTwelve();

                updateVersionThreeteen();

                updateVersionFourteen();

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 7) {

                updateVersionEight();

                updateVersionNine();

                updateVersionTen();

                updateVersionEleven();

                updateVersionTwelve();

                updateVersionThreeteen();

                updateVersionFourteen();

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 8) {

                updateVersionNine();

                updateVersionTen();

                updateVersionEleven();

                updateVersionTwelve();

                updateVersionThreeteen();

                updateVersionFourteen();

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 9) {

                updateVersionTen();

                updateVersionEleven();

                updateVersionTwelve();

                updateVersionThreeteen();

                updateVersionFourteen();

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 10) {

                updateVersionEleven();

                updateVersionTwelve();

                updateVersionThreeteen();

                updateVersionFourteen();

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 11) {

                updateVersionTwelve();

                updateVersionThreeteen();

                updateVersionFourteen();

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 12) {

                updateVersionThreeteen();

                updateVersionFourteen();

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 13) {

                updateVersionFourteen();

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 14) {

                updateVersionFiveteen();

                updateVersionSixteen();
            }

            if(oldVersion == 15) {
                // A stored version of 15 needs only the last step.
                updateVersionSixteen();
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

}
