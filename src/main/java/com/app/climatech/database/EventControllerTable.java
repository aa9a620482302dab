/*
 * Defines the event_controllers table schema and the column names that the event helper and API
 * use to build ContentValues and read cursors; onCreate creates the table and onUpgrade replaces
 * it.
 */
package com.app.climatech.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class EventControllerTable {

    public static final String COLUMN_TIME_EVENT_1 = "time_event_1";
    public static final String COLUMN_TIME_EVENT_2 = "time_event_2";
    public static final String COLUMN_HEAT_EVENT_1 = "heat_event_1";
    public static final String COLUMN_HEAT_EVENT_2 = "heat_event_2";
    public static final String COLUMN_RL1_E1 = "rl1_e1";
    public static final String COLUMN_RL1_E2 = "rl1_e2";
    public static final String COLUMN_RL2_E1 = "rl2_e1";
    public static final String COLUMN_RL2_E2 = "rl2_e2";
    public static final String COLUMN_ENABLED_DISABLED = "enabled_disabled";
    public static final String COLUMN_ID = "_id";


    static final String TABLE_EVENT_CONTROLLER = "event_controllers";
    static final String COLUMN_DEVICE_ID = "device_id";

    /**
     * Fills twelve placeholders in order: the table name, then _id as an autoincrementing key,
     * device_id as a non-null integer, and nine non-null text columns; an insert that leaves out
     * any of these columns or gives it null violates the NOT NULL constraint.
     */
    private static final String DATABASE_CREATE = String.format("create table %s("
                    + "%s integer primary key autoincrement, "
                    + "%s integer not null, "
                    + "%s text not null, "
                    + "%s text not null, "
                    + "%s text not null, "
                    + "%s text not null, "
                    + "%s text not null, "
                    + "%s text not null, "
                    + "%s text not null, "
                    + "%s text not null, "
                    + "%s text not null); ",
            TABLE_EVENT_CONTROLLER, COLUMN_ID, COLUMN_DEVICE_ID, COLUMN_TIME_EVENT_1, COLUMN_TIME_EVENT_2, COLUMN_HEAT_EVENT_1, COLUMN_HEAT_EVENT_2, COLUMN_RL1_E1, COLUMN_RL1_E2, COLUMN_RL2_E1, COLUMN_RL2_E2, COLUMN_ENABLED_DISABLED);

    /**
     * @param database Calling this method to create data table.
     */
    public static void onCreate(final SQLiteDatabase database) {
        // Plain CREATE TABLE without IF NOT EXISTS, so SQLite throws if the table already exists.
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Called when the table version changes; drops and recreates the table.
     */
    static void onUpgrade(final SQLiteDatabase database, final int oldVersion,
                          final int newVersion) {
        Log.w(DeviceControllerTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Drops the table whatever the two version numbers are, so every stored event is lost
        // before onCreate rebuilds it empty.
        database.execSQL(String.format("DROP TABLE IF EXISTS %s", TABLE_EVENT_CONTROLLER));
        onCreate(database);
    }
}
