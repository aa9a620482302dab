/*
 * Defines the language table, an autoincrementing _id plus one text column for language XML, with
 * create and drop-and-recreate upgrade steps.
 */
package com.app.climatech.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class LanguagesTable {

    static final String TABLE_LANGUAGES = "language";
    static final String COLUMN_XML = "language_xml";
    public static final String COLUMN_ID = "_id";
    /**
     * The XML column has no NOT NULL constraint, so a row may hold null text.
     */
    private static final String DATABASE_CREATE = String.format("create table %s("
                    + "%s integer primary key autoincrement, "
                    + "%s text " + ");",
            TABLE_LANGUAGES, COLUMN_ID, COLUMN_XML);

    /**
     * @param database Calling this method to create data table.
     */
    public static void onCreate(final SQLiteDatabase database) {
        // Throws if the table already exists, since the statement has no IF NOT EXISTS.
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Called when the table version changes; drops and recreates the table.
     */
    static void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        Log.w(LanguagesTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // All stored language rows are lost on any version change.
        database.execSQL(String.format("DROP TABLE IF EXISTS %s", TABLE_LANGUAGES));
        onCreate(database);
    }
}
