/*
 * Manages named locations: the insert, get, delete and update methods each start an AsyncTask that
 * calls LocationApi and reports to one OnQueryCompleteListener with a LOCATION_ code. The public
 * loc list is a cache that getLocation rebuilds from the database with a default entry (id 0,
 * position 0, the default_txt string) always at index 0. InsertLocationTask reads that cache to
 * reuse a location with the same name instead of inserting a duplicate, so its results depend on
 * whether getLocation has run.
 */
package com.app.climatech.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.app.climatech.R;
import com.app.climatech.data.ClimatechConstants;

import java.util.ArrayList;

public class LocationHelper {

    private static LocationHelper mInstance;
    /**
     * Null until getLocation first runs; the delete and update tasks do not refresh it.
     */
    public ArrayList<LocationObject> loc;
    private Context mContext;

    private OnQueryCompleteListener listener;

    public static LocationHelper getInstance(final Context context) {
        if (mInstance == null) {
            mInstance = new LocationHelper(context);
        }
        return mInstance;
    }

    /**
     * Private Constructor.
     *
     * @param context Pass Context here.
     */
    private LocationHelper(final Context context) {
        mContext = context;
    }

    /**
     * pass OnQueryListener listener here.
     */
    public void setQueryListener(OnQueryCompleteListener listen) {
        listener = listen;
    }

    public void insertLocation(final String name) {
        new InsertLocationTask().execute(name);

    }

    public void getAllLocName() {
        new GetLocationTask().execute();

    }

    public void deleteLocation(final String id) {
        new DeleteLocationTask().execute(id);

    }

    public void updateLocation(final ContentValues values, final int id) {
        new UpdateLocationTask(values, id).execute();

    }


    class InsertLocationTask extends AsyncTask<String, Void, LocationObject> {
        @Override
        protected LocationObject doInBackground(final String... params) {

            // isSame marks a name that needs no insert; locId and position stay 0 unless a match
            // or an insert sets them.
            boolean isSame = false;
            int locId = 0;
            long position=0;

            // Reuse an already known location with the same name instead of inserting it again.
            if (loc != null) {
                // Matching ignores case and keeps scanning, so the last matching entry wins;
                // because index 0 is the default entry, the default name also matches here.
                for (int i = 0; i < loc.size(); i++) {
                    if (loc.get(i).getName().equalsIgnoreCase(params[0])) {
                        locId=loc.get(i).getId();
                        isSame = true;
                        position=loc.get(i).getPosition();
                    }
                }
            }else{
                // With no cache yet, only the default name is recognised; it is replaced by the
                // resource string so the returned name has its exact spelling, and no row is
                // inserted for it.
                if(params[0].equalsIgnoreCase(mContext.getString(R.string.default_txt))){
                    isSame = true;
                    params[0] = mContext.getString(R.string.default_txt);
                }

            }

            if (!isSame) {
                ContentValues values = new ContentValues();
                values.put("location_name", params[0]);

                Cursor cursor=LocationApi.getInstance(mContext).getAllLocation();
                // New locations go to the end: 1 on an empty table, otherwise the last and highest
                // position plus 1, so stored positions 1, 2 and 5 give 6.
                if(cursor.getCount()==0){
                    values.put("location_position", 1);
                }else{
                    cursor.moveToLast();
                    position= (cursor.getLong(cursor.getColumnIndex("location_position"))+1);
                    values.put("location_position", position);
                }
                cursor.close();

                locId = LocationApi.getInstance(mContext).insertLocation(values);
            }

            // Returned for both reused and inserted names; for a reused name the id and position
            // come from the cache.
            return new LocationObject(locId,position, params[0]);
        }

        @Override
        protected void onPostExecute(final LocationObject result) {

            if (listener != null) {
                // Returns the reused or newly inserted location.
                listener.OnQueryCompleted(result, ClimatechConstants.LOCATION_INSERT);
            }

            super.onPostExecute(result);
        }
    }


    class GetLocationTask extends AsyncTask<String, Void, ArrayList<LocationObject>> {

        @Override
        protected ArrayList<LocationObject> doInBackground(final String... params) {

            // Runs the rebuild on the background thread, which also replaces the shared loc cache.
            return getLocation();
        }

        @Override
        protected void onPostExecute(final ArrayList<LocationObject> result) {

            if (listener != null) {
                // Returns the full list, default entry included.
                listener.OnQueryCompleted(result, ClimatechConstants.LOCATION_GET);
            }
            super.onPostExecute(result);
        }
    }

    class DeleteLocationTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(final String... params) {
            LocationApi.getInstance(mContext).deleteLocation(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (listener != null) {
                // Signals a delete; the result is always null and the cache is not refreshed.
                listener.OnQueryCompleted(null, ClimatechConstants.LOCATION_DELETE);
            }
            super.onPostExecute(result);
        }
    }

    class UpdateLocationTask extends AsyncTask<Void, Void, Integer> {
        ContentValues values;
        int id;

        UpdateLocationTask(ContentValues values, int id) {
            this.values = values;
            this.id = id;
        }

        @Override
        protected Integer doInBackground(final Void... params) {
            LocationApi.getInstance(mContext).updateLocation(values, id);
            return id;
        }

        @Override
        protected void onPostExecute(Integer result) {

            if (listener != null) {
                // Signals an update; the result is always null.
                listener.OnQueryCompleted(null, ClimatechConstants.LOCATION_UPDATE);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * @return all stored locations, with the default location first
     */
    public ArrayList<LocationObject> getLocation() {

        // Synchronous: runs on the calling thread and replaces loc with a new list on each call.
        Cursor c;
        loc = new ArrayList<>();
        LocationObject obj;
        c = LocationApi.getInstance(mContext).getAllLocation();
        c.moveToFirst();


        // moveToFirst on an empty cursor is fine because the loop only runs when getCount is above
        // 0.
        if (c.getCount() > 0) {
            do {
                obj = new LocationObject(c.getInt(c.getColumnIndex("_id")),
                        c.getLong(c.getColumnIndex("location_position")),
                        c.getString(c.getColumnIndex("location_name")));
                loc.add(obj);
            } while (c.moveToNext());

        }
        c.close();

        obj = new LocationObject(0,0, mContext.getString(R.string.default_txt));
        // Inserted at index 0 after the database rows, so the default entry always comes first and
        // every stored location shifts one place.
        loc.add(0, obj);

        return loc;
    }


    /**
     * Value holder for one location row, built only inside this package through the
     * package-private constructor.
     */
    public class LocationObject {

        String name;
        int id;
        long position;
        LocationObject(int id,long position,  String name) {
            super();
            this.id = id;
            this.name = name;
            this.position=position;
        }

        public long getPosition() {
            return position;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

}
