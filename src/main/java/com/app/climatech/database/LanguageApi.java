/*
 * Singleton access to language rows through the app's ContentResolver at
 * ClimatechContentProvider.CONTENT_URI_LANGUAGES, offering insert, read all, count and update.
 */
package com.app.climatech.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class LanguageApi {

    private Context mContext;
    private static LanguageApi mInstance = null;

    public static LanguageApi getInstance(final Context context) {
        if (mInstance == null) {
            mInstance = new LanguageApi(context);
        }
        return mInstance;
    }

    /**
     * Both the id and the XML text are returned by getAllLang.
     */
    private static String[] PROJECTION = new String[]{LanguagesTable.COLUMN_ID, LanguagesTable.COLUMN_XML};

    private LanguageApi(final Context context) {
        mContext = context;
    }

    int insertLang(final ContentValues values) {

        Uri uri = mContext.getContentResolver().insert(ClimatechContentProvider.CONTENT_URI_LANGUAGES, values);
        System.out.println("Lang Added URI :: " + uri);
        // The new row id is taken from the last path segment of the URI that insert returns.
        return Integer.parseInt(uri.getLastPathSegment());
    }

    Cursor getAllLang() {
        return mContext.getContentResolver().query(ClimatechContentProvider.CONTENT_URI_LANGUAGES, PROJECTION, null, null, null);
    }

    /**
     * Queries only the _id column, counts the rows and closes the cursor before returning.
     */
    public int count() {
        Cursor cursor = mContext.getContentResolver().query(ClimatechContentProvider.CONTENT_URI_LANGUAGES, new String[]{LanguagesTable.COLUMN_ID}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    void updateLang(ContentValues values) {
        // Only the row with _id 1 is updated; other rows are left as they are.
        mContext.getContentResolver().update(ClimatechContentProvider.CONTENT_URI_LANGUAGES, values, LanguagesTable.COLUMN_ID + "=?", new String[]{String.valueOf(1)});
    }


}
