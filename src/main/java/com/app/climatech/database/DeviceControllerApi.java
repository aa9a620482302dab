/*
 * Wraps the app's content resolver for the device controller table: it inserts rows, reads the
 * devices of one location, counts all rows, deletes one row by _id and updates rows either by _id
 * or by location_id. One shared instance keeps the context from the first getInstance call, and
 * each method runs its query synchronously on the calling thread.
 */
package com.app.climatech.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class DeviceControllerApi {
    private Context mContext;
    private static DeviceControllerApi mInstance;

    /**
     * Singleton
     */
    public static DeviceControllerApi getInstance(Context context) {
        // The first caller's context is kept; contexts passed on later calls are ignored.
        if (mInstance == null) {
            mInstance = new DeviceControllerApi(context);
        }
        return mInstance;
    }

    // Projection to determine which columns to return
    private static String[] PROJECTION = new String[] {
            "_id",
            "name",
            "brand",
            "code",
            "high",
            "low",
            "tcal",
            "number1",
            "number2",
            "number3",
            "number4",
            "location",
            "updated_on",
            "cool",
            "heat",
            "is_cool",
            "location_id",
            "number",
            "cool_max",
            "cool_min",
            "cool_normal",
            "heat_max",
            "heat_min",
            "heat_normal",
            "brand_code",
            "out",
            "out1",
            "out2",
            "isEvent",
            "crcValue"
    };


    /**
     * Constructor
     */
    private DeviceControllerApi(Context c) {
        mContext = c;
    }

    /**
     * Insert a device controller into the database
     * @return id of the new row
     */
    int insertDeviceController(ContentValues values) {
        // Insert the new row, returning the primary key value of the new row
        Uri newUri = mContext.getContentResolver().insert(
                ClimatechContentProvider.CONTENT_URI_DEVICE_CONTROLLERS, values);

        System.out.println("Device controller Added URI :: " + newUri);

        // The new row id is taken from the last path segment of the returned URI, so a URI ending
        // in /7 gives 7; a segment that is not a number makes parseInt throw.
        return Integer.parseInt(newUri.getLastPathSegment());
    }

    Cursor getDeviceControllerByLocation(int locationId){
        // Selects every column in PROJECTION for rows whose location_id matches the id as text,
        // sorted by name ignoring case. The cursor is returned open, so the caller must close it.
        return mContext.getContentResolver().query(
                ClimatechContentProvider.CONTENT_URI_DEVICE_CONTROLLERS,
                PROJECTION,
                "location_id LIKE ?",
                new String[]{locationId + ""},
                "name COLLATE NOCASE");
    }
    /**
     *
     * @return Device Count
     */
    public int count() {
        // Only _id is requested because just the row count is needed.
        Cursor cursor = mContext.getContentResolver().query(
                ClimatechContentProvider.CONTENT_URI_DEVICE_CONTROLLERS,
                new String[]{"_id"},
                null,
                null,
                null
        );

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Delete the device with the given id
     */
    void deleteDevice(String deviceId){
        // Removes the row whose _id equals the given text; the number of deleted rows is not
        // returned.
        mContext.getContentResolver().delete(
                ClimatechContentProvider.CONTENT_URI_DEVICE_CONTROLLERS,
                "_id = ?",
                new String[]{deviceId});
    }

    void updateDevice(ContentValues value, int deviceId){
        mContext.getContentResolver().update(
                ClimatechContentProvider.CONTENT_URI_DEVICE_CONTROLLERS,
                value,
                "_id=?",
                new String[]{deviceId+""});
    }

    void updateDeviceLocation(ContentValues value, int locationId){
        // Applies the values to every row in the given location, not to a single device.
        mContext.getContentResolver().update(
                ClimatechContentProvider.CONTENT_URI_DEVICE_CONTROLLERS,
                value,
                "location_id = ?",
                new String[]{locationId+""});
    }
}
