/*
 * Singleton access to location rows through the ContentResolver at CONTENT_URI_LOCATION, using the
 * literal column names _id, location_name and location_position.
 */
package com.app.climatech.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class LocationApi {

    private Context mContext;
    private static LocationApi mInstance = null;

    public static LocationApi getInstance(final Context context) {
        if (mInstance == null) {
            mInstance = new LocationApi(context);
        }
        return mInstance;
    }

    private static String[] PROJECTION = new String[]{"_id", "location_name", "location_position"};

    private LocationApi(final Context context) {
        mContext = context;
    }

    int insertLocation(final ContentValues values) {

            Uri uri = mContext.getContentResolver().insert(ClimatechContentProvider.CONTENT_URI_LOCATION, values);
            System.out.println("Loc Added URI :: " + uri);
            // The new row id is parsed from the last path segment of the returned URI.
            return Integer.parseInt(uri.getLastPathSegment());
    }


    Cursor getAllLocation() {
        // Rows come sorted by location_position ascending, so the last row holds the highest
        // position, which InsertLocationTask relies on to pick the next one.
        return mContext.getContentResolver().query(ClimatechContentProvider.CONTENT_URI_LOCATION, PROJECTION, null, null, "location_position ASC");
    }


    void deleteLocation(final String id) {
        // Deletes by _id only; no other table is touched here.
        mContext.getContentResolver().delete(ClimatechContentProvider.CONTENT_URI_LOCATION, "_id = ?", new String[]{id});

    }

    public int count() {
        Cursor cursor = mContext.getContentResolver().query(ClimatechContentProvider.CONTENT_URI_LOCATION, new String[]{"_id"}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    void updateLocation(ContentValues values, int id) {
        // Updates the row whose _id equals id with whatever columns values holds.
        mContext.getContentResolver().update(ClimatechContentProvider.CONTENT_URI_LOCATION, values, "_id=?", new String[]{String.valueOf(id)});
    }
}
