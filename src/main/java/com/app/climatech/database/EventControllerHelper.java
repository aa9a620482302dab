/*
 * Runs event-controller database work on AsyncTask background threads and reports each outcome on
 * the main thread to one registered OnQueryCompleteListener, tagged with a ClimatechConstants
 * code. The insert, get, update and delete methods only start tasks; the tasks call
 * EventControllerApi and, for list rebuilds, DeviceControllerHelper.getList. Two pieces of state
 * are shared across tasks: currentEvent, whose id is persisted in ClimatechPreferences with -1
 * meaning none, and eventForLocation, which getList resets and readEvents appends to. The listener
 * is read only in onPostExecute, so it must be set before a task finishes.
 */
package com.app.climatech.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.SparseIntArray;

import com.app.climatech.data.ClimatechConstants;
import com.app.climatech.data.ClimatechPreferences;

import java.util.ArrayList;

public class EventControllerHelper {

    /**
     * Created by the first getInstance call; the context passed then is the one every later caller
     * shares.
     */
    private static EventControllerHelper mInstance;
    private Context mContext;
    /**
     * Only one listener is held; setQueryListener replaces it, so results go to whoever registered
     * last.
     */
    private OnQueryCompleteListener listener;
    private EventControllerApi eventApi;
    private DeviceControllerHelper deviceHelper;
    /**
     * Last event chosen by readEvents or InsertEventTask; null until one of them runs, which
     * DeleteEventTask checks.
     */
    private EventObject currentEvent;

    public static EventControllerHelper getInstance(final Context context) {
        if (mInstance == null) {
            mInstance = new EventControllerHelper(context);
        }
        return mInstance;
    }

    private EventControllerHelper(final Context context) {
        mContext = context;
        eventApi=EventControllerApi.getInstance(context);
        deviceHelper = DeviceControllerHelper.getInstance(mContext);
    }


    public void setQueryListener(final OnQueryCompleteListener listen) {
        listener = listen;
    }

    /**
     * Arguments are passed to InsertEventTask in this order and read back by index 0 to 9;
     * device_id must be a decimal integer, because the task parses it with Integer.parseInt.
     */
    public void insertEvent(final String device_id, final String time_event_1, final String time_event_2, final String heat_event_1, final String heat_event_2,
                            final String rl1_e1, final String rl1_e2, final String rl2_e1, final String rl2_e2, final String enabled_disabled) {
        new InsertEventTask().execute(device_id, time_event_1, time_event_2, heat_event_1, heat_event_2, rl1_e1, rl1_e2, rl2_e1, rl2_e2, enabled_disabled);
    }

    public void getEventByDeviceId(final String deviceId) {
        new GetEventTask().execute(deviceId);
    }

    /**
     * Persists the id so that readEvents can match the same row on later reads; event must not be
     * null.
     */
    private void setCurrentEvent(EventObject event) {
        this.currentEvent = event;
        ClimatechPreferences.getPreferenceInstance(mContext).setCurrentEventId(currentEvent.getId());
    }

    public void updateEvent(final ContentValues values, final int id) {
        new UpdateEventTask(values, id).execute();
    }
    /**
     * Value holder for one row of event_controllers; fields are set only by the package-private
     * constructor and have no setters.
     */
    public static class EventObject {

        private int id;
        private int device_id;
        private String time_event_1;
        private String time_event_2;
        private String heat_event_1;
        private String heat_event_2;
        private String rl1_e1;
        private String rl1_e2;
        private String rl2_e1;
        private String rl2_e2;
        private String enabled_disabled;

        EventObject(int id, int device_id, String time_event_1, String time_event_2, String heat_event_1, String heat_event_2,
                    String rl1_e1, String rl1_e2, String rl2_e1, String rl2_e2, String enabled_disabled) {
            super();
            this.id = id;
            this.device_id = device_id;
            this.time_event_1 = time_event_1;
            this.time_event_2 = time_event_2;
            this.heat_event_1 = heat_event_1;
            this.heat_event_2 = heat_event_2;
            this.rl1_e1 = rl1_e1;
            this.rl1_e2 = rl1_e2;
            this.rl2_e1 = rl2_e1;
            this.rl2_e2 = rl2_e2;
            this.enabled_disabled = enabled_disabled;
        }

        public int getId() {
            return id;
        }

        public int getDevice_id() {
            return device_id;
        }

        public String getTime_event_1() {
            return time_event_1;
        }

        public String getTime_event_2() {
            return time_event_2;
        }

        public String getHeat_event_1() {
            return heat_event_1;
        }

        public String getHeat_event_2() {
            return heat_event_2;
        }

        public String getRl1_e1() {
            return rl1_e1;
        }

        public String getRl1_e2() {
            return rl1_e2;
        }

        public String getRl2_e1() {
            return rl2_e1;
        }

        public String getRl2_e2() {
            return rl2_e2;
        }

        public String getEnabled_disabled() {
            return enabled_disabled;
        }
    }

    class InsertEventTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(final String... params) {

            ContentValues values = new ContentValues();
            values.put(EventControllerTable.COLUMN_DEVICE_ID, params[0]);
            values.put(EventControllerTable.COLUMN_TIME_EVENT_1, params[1]);
            values.put(EventControllerTable.COLUMN_TIME_EVENT_2, params[2]);
            values.put(EventControllerTable.COLUMN_HEAT_EVENT_1, params[3]);
            values.put(EventControllerTable.COLUMN_HEAT_EVENT_2, params[4]);
            values.put(EventControllerTable.COLUMN_RL1_E1, params[5]);
            values.put(EventControllerTable.COLUMN_RL1_E2, params[6]);
            values.put(EventControllerTable.COLUMN_RL2_E1, params[7]);
            values.put(EventControllerTable.COLUMN_RL2_E2, params[8]);
            values.put(EventControllerTable.COLUMN_ENABLED_DISABLED, params[9]);

            // The insert happens first so the new row id can go into the EventObject; the object
            // is built from the arguments rather than read back from the database.
            int id = EventControllerApi.getInstance(mContext).insertEventController(values);
            setCurrentEvent(new EventObject( id, Integer.parseInt(params[0]), params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], params[9]));
            return id;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (listener != null) {
                // Tells the listener an insert finished; the result is the new row id.
                listener.OnQueryCompleted(result, ClimatechConstants.EVENT_CONTROLLER_INSERT);
            }

            super.onPostExecute(result);
        }
    }

    class GetEventTask extends AsyncTask<String, Void, EventObject> {
        @Override
        protected EventObject doInBackground(final String... params) {

            EventObject event = null;
            // A null cursor yields a null result for the listener; otherwise readEvents returns
            // the last row read, or null if the cursor is empty, and also updates currentEvent and
            // eventForLocation as side effects.
            Cursor eventCursor = eventApi.getEventControllerByDevice(params[0]);
            if (eventCursor != null) {
                event = readEvents(eventCursor);
                eventCursor.close();
            }
            return event;
        }

        @Override
        protected void onPostExecute(EventObject result) {
            if (listener != null) {
                // EVENT_CONTROLLER_GET is also used by GetEventListTask, so a listener gets either
                // a single EventObject or a list under the same code.
                listener.OnQueryCompleted(result, ClimatechConstants.EVENT_CONTROLLER_GET);
            }
            super.onPostExecute(result);
        }
    }


    class DeleteEventTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(final String... params) {
            eventApi.deleteEvent(params[0]);
            // When the deleted row was the current event, the stored id is reset to -1 so the
            // getList rebuild that follows lets readEvents pick the first event it reads as the
            // new current one. The rebuild runs only if a current event exists.
            if(currentEvent!=null){
                if(currentEvent.getId()==Integer.parseInt(params[0])) {
                    ClimatechPreferences.getPreferenceInstance(mContext).setCurrentEventId(-1);
                }
                getList();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (listener != null) {
                // Tells the listener a delete finished; the result is always null.
                listener.OnQueryCompleted(result, ClimatechConstants.EVENT_CONTROLLER_DELETE);
            }
            super.onPostExecute(result);
        }
    }

    public void deleteEvent(int id) {
        // The id travels through AsyncTask's String parameters and is parsed back to int inside
        // the task.
        new DeleteEventTask().execute(String.valueOf(id));
    }

    class UpdateDeviceLoactionTask extends AsyncTask<Void, Void, Integer> {
        ContentValues values;
        int id;

        @Override
        protected Integer doInBackground(final Void... params) {
            // Rebuilds the event list through getList, which refreshes currentEvent as a side
            // effect.
            getList();
            return id;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (listener != null) {
                // Reports DEVICE_CONTROLLER_UPDATE with a null result, not the id returned from the
                // background work.
                listener.OnQueryCompleted(null, ClimatechConstants.DEVICE_CONTROLLER_UPDATE);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Builds a list with, for each device from DeviceControllerHelper.getList, one placeholder
     * EventObject whose id and device_id are both the device id and whose text fields are empty,
     * followed by that device's stored events. For devices 3 and 7 where device 3 has events 10
     * and 11, the result is placeholder 3, event 10, event 11, placeholder 7.
     */
    private ArrayList<EventObject> getList() {
        ArrayList<DeviceControllerHelper.DeviceObject> deviceDataList = deviceHelper.getList();

        SparseIntArray deviceListSize = new SparseIntArray();
        // Reset before the loop because readEvents appends into this same field; without it, rows
        // from earlier rebuilds would pile up.
        eventForLocation = new ArrayList<>();
        for (int i = 0; i < deviceDataList.size(); i++) {
            int id = deviceDataList.get(i).getId();

            Cursor eventCursor = eventApi.getEventControllerByDevice(String.valueOf(id));
            // Each event cursor is counted; readEvents is called only when the count is
            // non-zero.
            deviceListSize.put(id, eventCursor.getCount());

            eventForLocation.add(new EventObject(id, deviceDataList.get(i).getId(), "", "", "", "", "", "", "", "", ""));
            // A device with no events keeps only its placeholder entry.
            if (eventCursor.getCount() != 0) {
                readEvents(eventCursor);
            }
            eventCursor.close();

        }

        return eventForLocation;
    }

    class GetEventListTask extends AsyncTask<Void, Void, ArrayList<EventObject>> {

        @Override
        protected ArrayList<EventObject> doInBackground(final Void... params) {

            // Runs the same rebuild as getList and hands the resulting list to the listener.
            return getList();
        }

        @Override
        protected void onPostExecute(final ArrayList<EventObject> result) {
            if (listener != null) {
                listener.OnQueryCompleted(result, ClimatechConstants.EVENT_CONTROLLER_GET);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Runs on the calling thread, unlike the task-based methods here, and returns whatever
     * EventControllerApi.count gives.
     */
    public int count() {
        return eventApi.count();
    }

    /**
     * Shared between getList and readEvents and written from background task threads.
     */
    private ArrayList<EventObject> eventForLocation;

    /**
     * Turns every row of the cursor into an EventObject, appends each to eventForLocation and
     * returns the last one, or null when the cursor has no rows.
     */
    private EventObject readEvents(Cursor c) {
        EventObject obj = null;
        // Moving first before the count check is harmless on an empty cursor, since the loop is
        // skipped when getCount is 0.
        c.moveToFirst();

        if (c.getCount() > 0) {
            do {
                obj = new EventObject(c.getInt(c.getColumnIndex(EventControllerTable.COLUMN_ID)), c.getInt(c.getColumnIndex(EventControllerTable.COLUMN_DEVICE_ID)),
                        c.getString(c.getColumnIndex(EventControllerTable.COLUMN_TIME_EVENT_1)), c.getString(c.getColumnIndex(EventControllerTable.COLUMN_TIME_EVENT_2)),
                        c.getString(c.getColumnIndex(EventControllerTable.COLUMN_HEAT_EVENT_1)), c.getString(c.getColumnIndex(EventControllerTable.COLUMN_HEAT_EVENT_2)),
                        c.getString(c.getColumnIndex(EventControllerTable.COLUMN_RL1_E1)), c.getString(c.getColumnIndex(EventControllerTable.COLUMN_RL1_E2)),
                        c.getString(c.getColumnIndex(EventControllerTable.COLUMN_RL2_E1)), c.getString(c.getColumnIndex(EventControllerTable.COLUMN_RL2_E2)),
                        c.getString(c.getColumnIndex(EventControllerTable.COLUMN_ENABLED_DISABLED)));


                // No stored event yet: the first one becomes current; otherwise refresh the matching one.
                int currentEventId=ClimatechPreferences.getPreferenceInstance(mContext).getCurrentEventId();
                // setCurrentEvent persists the id at once, so in one loop only the first row takes
                // the -1 branch; for stored id -1 and rows 4 and 5, row 4 becomes current and row
                // 5 does not, because 5 no longer equals the stored 4.
                if(currentEventId==-1){
                    setCurrentEvent(obj);
                }else{
                    if(currentEventId==obj.getId())
                        setCurrentEvent(obj);
                }

                // Created here as well because GetEventTask can reach readEvents before any
                // getList call has set the list.
                if(eventForLocation==null)
                    eventForLocation=new ArrayList<>();
                eventForLocation.add(obj);


            } while (c.moveToNext());
        }

        return obj;
    }


    /**
     * Writes the given values to the events of the device with this id, then rebuilds the list so
     * the cached current event shows the change.
     */
    class UpdateEventTask extends AsyncTask<Void, Void, Integer> {
        ContentValues values;
        int id;

        UpdateEventTask(ContentValues values, int id) {
            this.values = values;
            this.id = id;
        }

        @Override
        protected Integer doInBackground(final Void... params) {
            // The update and the rebuild run in order on the same background thread, so getList
            // reads the row after the change.
            eventApi.updateEvent(values, id);
            getList();
            return id;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (listener != null) {
                // Tells the listener an update finished; the result is the id that was updated.
                listener.OnQueryCompleted(result, ClimatechConstants.EVENT_CONTROLLER_UPDATE);
            }
            super.onPostExecute(result);
        }
    }


}
