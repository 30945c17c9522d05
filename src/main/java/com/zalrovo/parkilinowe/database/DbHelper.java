/*
 * Keeps one device-to-park assignment in a local SQLite table and reads it back. addAssignedParkId
 * first calls getAssignedParkId and, if a row exists, calls removeAssignedParkId with that row's
 * park id before it inserts, so a stored assignment is replaced rather than added to. Each of the
 * three methods locks on the helper instance and opens its own database handle, and the add and
 * get paths close that handle when they finish. A schema version change in either direction drops
 * the table and recreates it empty.
 */
package com.zalrovo.parkilinowe.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrovo.parkilinowe.database.ParkiLinoweDbContract.DeviceToParkEntry;
import com.zalrovo.parkilinowe.models.DeviceToParkModel;
import com.zalrovo.parkilinowe.utils.LogUtils;

/**
 * SQLiteOpenHelper opens the file lazily: onCreate, onUpgrade or onDowngrade runs on the first
 * getReadableDatabase or getWritableDatabase call that finds a missing or different version.
 */
public class DbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    /**
     * Renaming the file makes the helper open and create a new, empty database.
     */
    public static final String DATABASE_NAME = "ParkiLinowe.db";

    /**
     * _ID as INTEGER PRIMARY KEY aliases the SQLite rowid, so it is assigned automatically when an
     * insert leaves it out, as addAssignedParkId does; the TEXT columns have no constraints, so
     * nulls and duplicates are accepted.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + DeviceToParkEntry.TABLE_NAME + " (" +
                    DeviceToParkEntry._ID + " INTEGER PRIMARY KEY," +
                    DeviceToParkEntry.COLUMN_NAME_DEVICE_UNIQUE_ID + " TEXT," +
                    DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_ID + " TEXT," +
                    DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_NAME + " TEXT," +
                    DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_ADDRESS + " TEXT," +
                    DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_CITY + " TEXT)";

    /**
     * IF EXISTS lets the upgrade path run even when the table was never created.
     */
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + DeviceToParkEntry.TABLE_NAME;

    public DbHelper(Context context) {
        // A null cursor factory makes queries return default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file has no schema yet.
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discard the data and start over
        db.execSQL(SQL_DELETE_ENTRIES);
        // The table comes back empty, so the assignment must be stored again after any version
        // change.
        onCreate(db);
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws, so delegating here means that lowering
     * DATABASE_VERSION wipes the table instead of failing to open.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Returns true when the insert yields a row id and false when insert reports -1; values from
     * the model are stored as given, with nulls becoming NULL.
     */
    public boolean addAssignedParkId(DeviceToParkModel deviceToParkModel) {
        // Only the first row is read, and every row whose park id matches it is deleted; the
        // lookup and the delete each take and release the lock on their own.
        DeviceToParkModel alreadySetDeviceToPark = getAssignedParkId();
        if (alreadySetDeviceToPark != null) {
            removeAssignedParkId(alreadySetDeviceToPark.getAssignedParkId());
        }

        // Gets the data repository in write mode
        synchronized (this) {
            // May trigger onCreate or onUpgrade if this is the first open.
            SQLiteDatabase db = getWritableDatabase();

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(DeviceToParkEntry.COLUMN_NAME_DEVICE_UNIQUE_ID,
                    deviceToParkModel.getDeviceUniqueId());
            values.put(DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_ID,
                    deviceToParkModel.getAssignedParkId());
            values.put(DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_NAME,
                    deviceToParkModel.getParkName());
            values.put(DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_ADDRESS,
                    deviceToParkModel.getParkAddress());
            values.put(DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_CITY,
                    deviceToParkModel.getParkCity());
            LogUtils.log("Name: " + deviceToParkModel.getParkName());

            long newRowId;
            try {
                // insert returns -1 instead of throwing when the row cannot be written.
                newRowId = db.insert(DeviceToParkEntry.TABLE_NAME, null, values);
            } finally {
                // Closing in finally releases the handle even if insert throws.
                db.close();
            }
            if (newRowId != -1) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Returns the first row the query yields, or null when the table is empty; name, address and
     * city go through setters because the model's constructor takes only the two ids.
     */
    public DeviceToParkModel getAssignedParkId() {
        synchronized (this) {
            DeviceToParkModel deviceToParkModel = null;

            SQLiteDatabase db = getReadableDatabase();

            String[] projection = {
                    DeviceToParkEntry._ID,
                    DeviceToParkEntry.COLUMN_NAME_DEVICE_UNIQUE_ID,
                    DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_ID,
                    DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_NAME,
                    DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_ADDRESS,
                    DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_CITY
            };

            // No selection, grouping, having or order, so all rows come back in unspecified order
            // and only the first is used.
            Cursor cursor = db.query(
                    DeviceToParkEntry.TABLE_NAME,
                    projection,
                    null,
                    null,
                    null,
                    null,
                    null
            );

            try {
                // On a fresh cursor moveToNext moves to the first row and returns false when there
                // is none, which leaves the result null.
                if (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException if the column is not
                    // in the projection.
                    String deviceUniqueId = cursor.getString(
                            cursor.getColumnIndexOrThrow(DeviceToParkEntry.COLUMN_NAME_DEVICE_UNIQUE_ID));
                    String parkUniqueId = cursor.getString(
                            cursor.getColumnIndexOrThrow(DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_ID));
                    String parkName = cursor.getString(
                            cursor.getColumnIndexOrThrow(DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_NAME));
                    String parkAddress = cursor.getString(
                            cursor.getColumnIndexOrThrow(DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_ADDRESS));
                    String parkCity = cursor.getString(
                            cursor.getColumnIndexOrThrow(DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_CITY));
                    deviceToParkModel = new DeviceToParkModel(deviceUniqueId, parkUniqueId);
                    deviceToParkModel.setParkName(parkName);
                    deviceToParkModel.setParkAddress(parkAddress);
                    deviceToParkModel.setParkCity(parkCity);
                }
            } finally {
                // The cursor is closed before the database that produced it.
                cursor.close();
                db.close();
            }

            return deviceToParkModel;
        }
    }

    /**
     * Deletes every row whose park id matches the argument under SQLite LIKE rules, where % and _
     * act as wildcards and ASCII letters compare case-insensitively, so "P1" also removes "p1".
     */
    public boolean removeAssignedParkId(String parkUniqueId) {
        synchronized (this) {
            SQLiteDatabase db = getWritableDatabase();

            // Define 'where' part of query.
            String selection = DeviceToParkEntry.COLUMN_NAME_ASSIGNED_PARK_ID + " LIKE ?";
            // Specify arguments in placeholder order.
            String[] selectionArgs = {parkUniqueId};
            // Issue SQL statement.
            int deletedRows = db.delete(
                    DeviceToParkEntry.TABLE_NAME,
                    selection,
                    selectionArgs
            );

            // deletedRows is 0 when nothing matched, giving false.
            if (deletedRows != 0) {
                return true;
            }
            else {
                return false;
            }
        }
    }
}
