/*
 * Opens the app's SQLite database, builds every table from the schema classes' SQL strings, and
 * rebuilds them whenever the version changes. A change in either direction drops all the tables
 * and recreates them. Only Messages, Container, Compartment and CompartmentShipment rows are
 * carried over, through temporary backup tables. The application object is told after a create and
 * after an upgrade. The read and write accessors keep retrying to open the database for about ten
 * seconds before they give up.
 */
package com.evvidor.flink.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;

public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String TAG = "DataBaseHelper";
    private static final boolean DEBUG = false;

    private static final String DATABASE_NAME = "com.evvidor.flink.db";
    /**
     * Changing this number, up or down, makes the next open run onUpgrade or onDowngrade, which
     * wipes every table except the four whose rows are carried over.
     */
    private static final int DATABASE_VERSION = 147;
    /**
     * Set from the application object, so FlinkApplication must implement DatabaseHelperListener
     * for the constructor to compile.
     */
    private DatabaseHelperListener listener;

    /**
     * Becomes true only after an upgrade or downgrade has finished and told the listener; nothing
     * here resets it.
     */
    public boolean dbUpgrade = false;

    public DataBaseHelper(FlinkApplication context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        listener = context;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // Write-ahead logging exists from API 11 onward, so older devices keep the default journal
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            db.enableWriteAheadLogging();
        }

        // SQLite leaves foreign key enforcement off on each connection unless it is turned on, so
        // it is set on every open. Without it, CASCADE rules such as the one in DriverAddInfo have
        // no effect.
        db.execSQL("PRAGMA FOREIGN_KEYS=ON;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // A failing statement stops the rest of the list. The error is logged and not rethrown, so
        // the tables after it are not created.
        try {
            db.execSQL(ProductsColumns.queryCreateTable());
            db.execSQL(GroupsColumns.queryCreateTable());
            db.execSQL(VehiclesColumns.queryCreateTable());
            db.execSQL(TrailersColumns.queryCreateTable());
            db.execSQL(PicklistsColumns.queryCreateTable());
            db.execSQL(PicklistsLinkColumns.queryCreateTable());
            db.execSQL(TranslationsColumns.queryCreateTable());
            db.execSQL(DesignsColumns.queryCreateTable());
            db.execSQL(TrackGpsColumns.queryCreateTable());
            db.execSQL(MessageColumns.queryCreateTable());
            db.execSQL(ServiceCenterColumns.queryCreateTable());
            db.execSQL(UsersColumns.queryCreateTable());
            db.execSQL(SalaryRegistrationTypesColumns.queryCreateTable());
            db.execSQL(AllowanceTypesColumns.queryCreateTable());
            db.execSQL(SalaryRegistrationsColumns.queryCreateTable());
            db.execSQL(AllowancesColumns.queryCreateTable());
            db.execSQL(TripsColumns.queryCreateTable());
            db.execSQL(TripAddInfoColumns.queryCreateTable());
            db.execSQL(StopsColumns.queryCreateTable());
            db.execSQL(StopAddInfoColumns.queryCreateTable());
            db.execSQL(OrdersColumns.queryCreateTable());
            db.execSQL(OrderAddInfoColumns.queryCreateTable());
            db.execSQL(OrderListColumns.queryCreateTable());
            // The OrderList index is created right after its table, because CREATE INDEX needs the
            // table to exist.
            db.execSQL(OrderListColumns.queryCreateIndexSTOPS_ROW_ID());
            db.execSQL(OrderlineColumns.queryCreateTable());
            db.execSQL(OrderlineAddInfoColumns.queryCreateTable());
            db.execSQL(OctivitiesColumns.queryCreateTable());
            db.execSQL(OctivityLevelsColumns.queryCreateTable());
            db.execSQL(RegistrationColumns.queryCreateTable());
            db.execSQL(PicturesColumns.queryCreateTable());
            db.execSQL(ContainerColumns.queryCreateTable());
            db.execSQL(CompartmentColumns.queryCreateTable());
            db.execSQL(CompartmentShipmentColumns.queryCreateTable());
            db.execSQL(NewTripOrderColumns.queryCreateTable());
            db.execSQL(PicklistAddInfoColumns.queryCreateTable());
            db.execSQL(TransportFormRegColumns.queryCreateTable());
            db.execSQL(TransportFormRegReasonItemColumns.queryCreateTable());
            db.execSQL(VehicleAddInfoColumns.queryCreateTable());
            db.execSQL(POIColumns.queryCreateTable());
            db.execSQL(POILocationsColumns.queryCreateTable());
            db.execSQL(POILocationAddInfoColumns.queryCreateTable());
            db.execSQL(UserAddInfoColumns.queryCreateTable());

        } catch (Throwable e) {
            Log.e(TAG, "onCreate", e);
        }

        // Called after the try, so the listener runs even when creation stopped early. During an
        // upgrade it runs from inside onUpgrade, before onDatabaseUpgrade.
        if (listener!=null) listener.onDatabaseCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade takes the same drop, recreate and restore path as an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            Log.d(TAG, "Upgrading database from version " + oldVersion
                    + " to " + newVersion + ", which will destroy all old data");
            db.execSQL(PicturesColumns.queryDropTable());
            db.execSQL(PicturesColumns.queryDropTable());
            db.execSQL(RegistrationColumns.queryDropTable());
            db.execSQL(OctivityLevelsColumns.queryDropTable());
            db.execSQL(OctivitiesColumns.queryDropTable());
            db.execSQL(OrderListColumns.queryDropTable());
            db.execSQL(OrderAddInfoColumns.queryDropTable());
            db.execSQL(OrdersColumns.queryDropTable());
            db.execSQL(OrderlineAddInfoColumns.queryDropTable());
            db.execSQL(OrderlineColumns.queryDropTable());
            db.execSQL(StopAddInfoColumns.queryDropTable());
            db.execSQL(StopsColumns.queryDropTable());
            db.execSQL(TripAddInfoColumns.queryDropTable());
            db.execSQL(TripsColumns.queryDropTable());

            db.execSQL(AllowancesColumns.queryDropTable());
            db.execSQL(SalaryRegistrationsColumns.queryDropTable());
            db.execSQL(AllowanceTypesColumns.queryDropTable());
            db.execSQL(SalaryRegistrationTypesColumns.queryDropTable());

            db.execSQL(UsersColumns.queryDropTable());

            // Messages is backed up first: its backup is dropped, recreated empty and filled from
            // the live table, all before the live table is dropped below.
            db.execSQL(MessageColumns.queryDropTableBackup());
            db.execSQL(MessageColumns.queryCreateTableBackup());
            MessageColumns.queryInsertInTable(db, MessageColumns.TABLE_NAME, MessageColumns.TABLE_NAME_BACKUP);

            db.execSQL(ServiceCenterColumns.queryDropTable());
            db.execSQL(MessageColumns.queryDropTable());
            db.execSQL(TrackGpsColumns.queryDropTable());
            db.execSQL(DesignsColumns.queryDropTable());
            db.execSQL(TranslationsColumns.queryDropTable());
            db.execSQL(PicklistsColumns.queryDropTable());
            db.execSQL(PicklistsLinkColumns.queryDropTable());
            db.execSQL(TrailersColumns.queryDropTable());
            db.execSQL(VehiclesColumns.queryDropTable());
            db.execSQL(GroupsColumns.queryDropTable());
            db.execSQL(ProductsColumns.queryDropTable());

            // Container, Compartment, CompartmentShipment
            db.execSQL(ContainerColumns.queryDropTableBackup());
            db.execSQL(ContainerColumns.queryCreateTableBackup());
            // The copy runs only when the live table exists, so a database without it still
            // upgrades and leaves the backup empty. Compartment and CompartmentShipment use the
            // same guard.
            if (tableExists(db, ContainerColumns.TABLE_NAME))
                ContainerColumns.queryInsertInTable(db, ContainerColumns.TABLE_NAME, ContainerColumns.TABLE_NAME_BACKUP);

            db.execSQL(CompartmentColumns.queryDropTableBackup());
            db.execSQL(CompartmentColumns.queryCreateTableBackup());
            if (tableExists(db, CompartmentColumns.TABLE_NAME))
                CompartmentColumns.queryInsertInTable(db, CompartmentColumns.TABLE_NAME, CompartmentColumns.TABLE_NAME_BACKUP);

            db.execSQL(CompartmentShipmentColumns.queryDropTableBackup());
            db.execSQL(CompartmentShipmentColumns.queryCreateTableBackup());
            if (tableExists(db, CompartmentShipmentColumns.TABLE_NAME))
                CompartmentShipmentColumns.queryInsertInTable(db, CompartmentShipmentColumns.TABLE_NAME, CompartmentShipmentColumns.TABLE_NAME_BACKUP);

            // These live tables are dropped only after all three of their backups are filled.
            db.execSQL(ContainerColumns.queryDropTable());
            db.execSQL(CompartmentColumns.queryDropTable());
            db.execSQL(CompartmentShipmentColumns.queryDropTable());

            db.execSQL(NewTripOrderColumns.queryDropTable());

            db.execSQL(PicklistAddInfoColumns.queryDropTable());

            db.execSQL(TransportFormRegColumns.queryDropTable());
            db.execSQL(TransportFormRegReasonItemColumns.queryDropTable());

            db.execSQL(VehicleAddInfoColumns.queryDropTable());
            db.execSQL(UserAddInfoColumns.queryDropTable());

            db.execSQL(POIColumns.queryDropTable());
            db.execSQL(POILocationsColumns.queryDropTable());
            db.execSQL(POILocationAddInfoColumns.queryDropTable());

            // Recreates every table empty with the current schema, and also calls onDatabaseCreate
            // on the listener.
            onCreate(db);

            // Messages, Container, Compartment, CompartmentShipment
            MessageColumns.queryInsertInTable(db, MessageColumns.TABLE_NAME_BACKUP, MessageColumns.TABLE_NAME);
            db.execSQL(MessageColumns.queryDropTableBackup());

            ContainerColumns.queryInsertInTable(db, ContainerColumns.TABLE_NAME_BACKUP, ContainerColumns.TABLE_NAME);
            db.execSQL(ContainerColumns.queryDropTableBackup());

            CompartmentColumns.queryInsertInTable(db, CompartmentColumns.TABLE_NAME_BACKUP, CompartmentColumns.TABLE_NAME);
            db.execSQL(CompartmentColumns.queryDropTableBackup());

            CompartmentShipmentColumns.queryInsertInTable(db, CompartmentShipmentColumns.TABLE_NAME_BACKUP, CompartmentShipmentColumns.TABLE_NAME);
            db.execSQL(CompartmentShipmentColumns.queryDropTableBackup());

        } catch (Throwable e) {
            // Any exception ends the upgrade part way through. It is rethrown so the upgrade
            // transaction is rolled back and the version is not changed.
            Log.e(TAG, "onUpgrade", e);
            throw new RuntimeException(e);
        }

        // Reached only when the try block finished without an exception.
        if (listener!=null) listener.onDatabaseUpgrade(db);

        dbUpgrade = true;
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        // Looks up the name in sqlite_master with a bound argument; if a row comes back, a table
        // of that name exists.
        Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            return cursor.moveToFirst();
        } finally {
            closeCursor(TAG, cursor);
        }
    }

    /**
     * Closes the cursor if it is not null, and logs any error under the caller's tag instead of
     * throwing.
     */
    public static void closeCursor(String className, Cursor cursor) {
        try {
            if (cursor!=null) cursor.close();
        } catch (Exception e) {
            Log.e(className, e.toString(), e);
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Retries whenever opening throws SQLiteException, waiting one second between attempts.
        // Once more than 10000 ms have passed since the first try, the latest exception is
        // rethrown, so a call that keeps failing gives up after about ten attempts.
        long start = System.currentTimeMillis();
        while (true) {
            try {
                return super.getWritableDatabase();
            } catch (SQLiteException ex) {
                if (System.currentTimeMillis() - start > 10000) throw ex;

                try {
                    // An interrupt only ends the current wait early; the loop goes on retrying.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Follows the same retry rule as getWritableDatabase: one-second waits, and a rethrow once
        // more than 10 seconds have passed.
        long start = System.currentTimeMillis();
        while (true) {
            try {
                return super.getReadableDatabase();
            } catch (SQLiteException ex) {
                if (System.currentTimeMillis() - start > 10000) throw ex;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

}
