/*
 * Opens or creates climatech_app.db at schema version 3 and hands table creation and migration to
 * the static onCreate and onUpgrade methods of the four table classes. SQLiteOpenHelper calls
 * onCreate for a new file and onUpgrade when the stored version is lower.
 */
package com.app.climatech.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ClimatechDatabaseHelper extends SQLiteOpenHelper {

    // database version number.
    private  static final int DATABASE_VERSION = 3;

    // database file name.
    private static final String DATABASE_NAME = "climatech_app.db";

    /**
     * Package-private, so only classes in this package, such as the content provider, can create
     * it.
     */
    ClimatechDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	LanguagesTable.onCreate(db);
    	DeviceControllerTable.onCreate(db);
        EventControllerTable.onCreate(db);
        LocationTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	LanguagesTable.onUpgrade(db, oldVersion, newVersion);
    	DeviceControllerTable.onUpgrade(db, oldVersion, newVersion);
        // Upgrades run location before event controllers, which is the reverse of the creation
        // order in onCreate.
        LocationTable.onUpgrade(db, oldVersion, newVersion);
        EventControllerTable.onUpgrade(db, oldVersion, newVersion);
    }

}
