package com.app.climatech.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Column names and schema for the location table; location_position orders the locations.
 */
public class LocationTable {

    static final String TABLE_LOCATION = "location";
    public static final String COLUMN_ID = "_id";
    static final String COLUMN_NAME = "location_name";
    static final String COLUMN_POSITION = "location_position";

    private static final String DATABASE_CREATE = String.format("create table %s("
                    + "%s integer primary key autoincrement, "
                    + "%s text not null, "
                    + "%s integer not null);",
            TABLE_LOCATION, COLUMN_ID, COLUMN_NAME, COLUMN_POSITION);

    /**
     * @param database Calling this method to create data table.
     */
    public static void onCreate(final SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Called when the table version changes; drops and recreates the table.
     */
    static void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        Log.w(LocationTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        database.execSQL(String.format("DROP TABLE IF EXISTS %s", TABLE_LOCATION));
        onCreate(database);
    }
}
