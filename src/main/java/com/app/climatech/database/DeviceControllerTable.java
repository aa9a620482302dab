package com.app.climatech.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Schema for the device_controllers table, one row per controller, with the columns that
 * DeviceControllerApi reads and DeviceControllerHelper writes.
 */
public class DeviceControllerTable {

    static final String TABLE_DEVICE_CONTROLLER = "device_controllers";

    private static final String[] TEXT_COLUMNS = {"name", "code", "brand", "brand_code", "number",
            "number1", "number2", "number3", "number4", "location", "low", "high", "tcal",
            "updated_on", "cool", "heat", "cool_max", "cool_min", "cool_normal", "heat_max",
            "heat_min", "heat_normal", "crcValue"};
    private static final String[] INTEGER_COLUMNS = {"location_id", "is_cool", "out", "out1",
            "out2", "isEvent"};

    /**
     * @param database Calling this method to create data table.
     */
    public static void onCreate(final SQLiteDatabase database) {
        StringBuilder sql = new StringBuilder("create table " + TABLE_DEVICE_CONTROLLER
                + "(_id integer primary key autoincrement");
        for (String column : TEXT_COLUMNS) {
            sql.append(", ").append(column).append(" text");
        }
        for (String column : INTEGER_COLUMNS) {
            sql.append(", ").append(column).append(" integer default 0");
        }
        database.execSQL(sql.append(");").toString());
    }

    /**
     * Called when the table version changes; drops and recreates the table.
     */
    static void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        Log.w(DeviceControllerTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        database.execSQL(String.format("DROP TABLE IF EXISTS %s", TABLE_DEVICE_CONTROLLER));
        onCreate(database);
    }
}
