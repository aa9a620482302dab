/*
 * Wraps the content resolver for the event controller table, whose rows point at a device through
 * device_id. It inserts rows, reads one device's rows, counts all rows, and deletes or updates by
 * device_id, so those two calls affect every event row of that device. One shared instance keeps
 * the first context it is given.
 */
package com.app.climatech.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class EventControllerApi {
    private Context mContext;
    private static EventControllerApi mInstance;

    /**
     * Singleton
     */
    public static EventControllerApi getInstance(Context context) {
        // Later contexts are ignored once the instance exists.
        if (mInstance == null) {
            mInstance = new EventControllerApi(context);
        }
        return mInstance;
    }

    // Projection to determine which columns to return
    private static String[] PROJECTION = new String[] {
            "_id",
            "device_id",
            "time_event_1",
            "time_event_2",
            "heat_event_1",
            "heat_event_2",
            "rl1_e1",
            "rl1_e2",
            "rl2_e1",
            "rl2_e2",
            "enabled_disabled"
    };


    /**
     * Constructor
     */
    private EventControllerApi(Context c) {
        mContext = c;
    }

    /**
     * Insert an event controller into the database
     * @return id of the new row
     */
    int insertEventController(ContentValues values) {
        // Insert the new row, returning the primary key value of the new row
        Uri newUri = mContext.getContentResolver().insert(
                ClimatechContentProvider.CONTENT_URI_EVENT_CONTROLLER, values);

        System.out.println("Device controller Added URI :: " + newUri);

        // The id is parsed from the last segment of the returned URI, so a URI ending in /3 gives
        // 3.
        return Integer.parseInt(newUri.getLastPathSegment());
    }

    Cursor getEventControllerByDevice(String deviceId){
        // Returns an open cursor over rows whose device_id matches the given text; the caller must
        // close it.
        return mContext.getContentResolver().query(
                ClimatechContentProvider.CONTENT_URI_EVENT_CONTROLLER,
                PROJECTION,
                "device_id LIKE ? ",
                new String[]{deviceId + ""},
                "device_id COLLATE NOCASE");
    }
    /**
     *
     * @return Event Count
     */
    public int count() {
        Cursor cursor = mContext.getContentResolver().query(
                ClimatechContentProvider.CONTENT_URI_EVENT_CONTROLLER,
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
     * Delete the events of the given device
     */
    void deleteEvent(String deviceId){
        // Removes all event rows of that device, not a single event.
        mContext.getContentResolver().delete(
                ClimatechContentProvider.CONTENT_URI_EVENT_CONTROLLER,
                "device_id = ?  ",
                new String[]{deviceId});
    }

    void updateEvent(ContentValues value, int deviceId){
        // The int id is bound as text, and every row whose device_id matches receives the values.
        mContext.getContentResolver().update(
                ClimatechContentProvider.CONTENT_URI_EVENT_CONTROLLER,
                value,
                "device_id LIKE ? ",
                new String[]{deviceId+""});
    }

}
