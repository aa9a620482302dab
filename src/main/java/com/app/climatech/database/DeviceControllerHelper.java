/*
 * Keeps an in-memory picture of the device controllers grouped by location, and runs device
 * inserts, updates and deletes on AsyncTasks. Each of those tasks does its database work through
 * DeviceControllerApi, then calls getList on the background thread to rebuild the lists, and
 * finally reports to the single listener on the main thread with an operation code. getList walks
 * the locations from LocationHelper, queries each one's devices, and fills listForLoaction,
 * listForDevice and deviceCountByLocation. The current device is mirrored into preferences by its
 * id, where -1 means none is chosen.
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

public class DeviceControllerHelper {
    private static DeviceControllerHelper mInstance;
    private Context mContext;

    private DeviceControllerApi deviceApi;
    private LocationHelper locationHelper;
    /**
     * Only one listener is held; setting another replaces it, and whichever is set when a task
     * finishes gets the callback from onPostExecute on the main thread.
     */
    private OnQueryCompleteListener listener;

    /**
     * Set by setCurrentDevice, which also stores its id in preferences; getList replaces it with
     * the freshly read row whose id matches the stored one, if there is such a row.
     */
    public DeviceObject currentDevice;
    public DeviceObject tempDevice;
    /**
     * Holds a header for every location, each followed by that location's devices in name order;
     * this is the list getList returns.
     */
    public ArrayList<DeviceObject> listForLoaction;
    /**
     * Same rows as listForLoaction, except that headers of locations with no devices are left out.
     */
    public ArrayList<DeviceObject> listForDevice;
    /**
     * Maps a location id to its number of device rows, zero counts included.
     */
    public SparseIntArray deviceCountByLocation;

    /**
     * Singleton
     *
     * @param context of application
     */
    public static DeviceControllerHelper getInstance(Context context) {
        // The first context wins; since the constructor is public, instances made with new are
        // separate from this one.
        if (mInstance == null) {
            mInstance = new DeviceControllerHelper(context);
        }
        return mInstance;
    }

    /**
     * Constructor
     */
    public DeviceControllerHelper(Context c) {
        this.mContext = c;
        // Each instance shares the DeviceControllerApi and LocationHelper singletons but owns its
        // own lists, current device and listener.
        deviceApi = DeviceControllerApi.getInstance(mContext);
        locationHelper = LocationHelper.getInstance(mContext);
    }

    /**
     * Listener to receive Callbacks
     */
    public void setQueryListener(OnQueryCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Method to insert data to database
     */
    public void insertDevice(String name, String code, String brand, String brand_code, String number, String number1, String number2, String number3, String number4, String location, String location_id, String low, String high, String tcal, String updated_on, String out, String out1, String out2, String isEvent, String crcValue) {
        // The twenty values go into the task as one string array, and doInBackground reads them by
        // index, so this order must match it. location_id, out, out1, out2 and isEvent must be
        // integer text, or parseInt throws on the background thread.
        new InsertDeviceTask().execute(name, code, brand, brand_code, number, number1, number2, number3, number4, location, location_id, low, high, tcal, updated_on, out, out1, out2, isEvent, crcValue);
    }

    /**
     * Asynchronous task to insert data into database
     */
    class InsertDeviceTask extends AsyncTask<String, Void, Integer> {

        /**
         * Runs off the main thread: inserts the row, makes it the current device, then rebuilds
         * the lists before the listener is told.
         */
        @Override
        protected Integer doInBackground(String... strings) {
            ContentValues values = new ContentValues();
            values.put("name", strings[0]);
            values.put("code", strings[1]);
            values.put("brand", strings[2]);
            values.put("brand_code", strings[3]);
            values.put("number", strings[4]);
            values.put("number1", strings[5]);
            values.put("number2", strings[6]);
            values.put("number3", strings[7]);
            values.put("number4", strings[8]);
            values.put("location", strings[9]);
            // location_id is stored as an integer; the other given values are stored as text.
            values.put("location_id", Integer.parseInt(strings[10]));
            values.put("low", strings[11]);
            values.put("high", strings[12]);
            values.put("tcal", strings[13]);
            values.put("updated_on", strings[14]);

            values.put("out", strings[15]);
            values.put("out1", strings[16]);
            values.put("out2", strings[17]);

            values.put("isEvent", strings[18]);
            values.put("crcValue", strings[19]);

            // Every new device starts in cool mode with cool 20 and heat 18, the same values as
            // the normal set points below.
            values.put("cool", "20");
            values.put("heat", "18");
            values.put("is_cool", 1);

            // Fixed default ranges: heat 8 to 24 with normal 18, cool 16 to 24 with normal 20.
            values.put("heat_max", "24");
            values.put("heat_min", "8");
            values.put("heat_normal", "18");

            values.put("cool_max", "24");
            values.put("cool_min", "16");
            values.put("cool_normal", "20");

            // getInstance hands back the same shared instance that deviceApi holds.
            int id = DeviceControllerApi.getInstance(mContext).insertDeviceController(values);

            // The object is built from the inputs and defaults rather than read back; the defaults
            // follow the constructor's order cool, heat, cool_max, cool_min, cool_normal,
            // heat_max, heat_min, heat_normal, and true matches is_cool 1. setCurrentDevice also
            // hands the new id to preferences.
            setCurrentDevice(new DeviceObject(ClimatechConstants.ITEM, id, strings[0], strings[1], strings[2], strings[3], strings[4], strings[5], strings[6], strings[7], strings[8], strings[9], Integer.parseInt(strings[10]), strings[11], strings[12], strings[13], strings[14], "20", "18", "24", "16", "20", "24", "8", "18", true, Integer.parseInt(strings[15]), Integer.parseInt(strings[16]), Integer.parseInt(strings[17]), Integer.parseInt(strings[18]), strings[19]));

            // Rebuilding after the new id has been handed to preferences lets getList compare each
            // row with it, and the lists include the new device before the listener fires.
            getList();

            // The id reaches onPostExecute, but the listener gets null data and only the insert
            // code.
            return id;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // The listener is read when the task finishes, not when it starts.
            if (listener != null) {
                // The code tells the listener which operation finished: insert, delete, list or
                // update.
                listener.OnQueryCompleted(null, ClimatechConstants.DEVICE_CONTROLLER_INSERT);
            }

            super.onPostExecute(integer);
        }
    }

    /**
     * to get Device List
     */
    public void getDeviceList() {
        // Results arrive through the listener with DEVICE_CONTROLLER_GET, not as a return value.
        new DeviceListTask().execute();
    }

    /**
     * Asynchronous Task to get device list
     */
    class DeviceListTask extends AsyncTask<Void, Void, ArrayList<DeviceObject>> {

        @Override
        protected ArrayList<DeviceObject> doInBackground(Void... voids) {
            // Returns listForLoaction, so the listener gets headers for every location, including
            // empty ones.
            return getList();
        }

        @Override
        protected void onPostExecute(ArrayList<DeviceObject> deviceList) {
            if (listener != null) {
                listener.OnQueryCompleted(deviceList, ClimatechConstants.DEVICE_CONTROLLER_GET);
            }
            super.onPostExecute(deviceList);
        }
    }

    /**
     * Set Cureent Device
     */
    public void setCurrentDevice(DeviceObject object) {
        currentDevice = object;

        // object must not be null because its id is read here.
        ClimatechPreferences.getPreferenceInstance(mContext).setCurrentDeviceId(currentDevice.getId());
    }

    /**
     * Set Temporarily
     */
    public void setTempDevice(DeviceObject object) {
        this.tempDevice = object;
    }

    /**
     * Delete Location
     */
    public void deleteLocation(int locationId) {
        // Runs synchronously on the caller's thread; no list rebuild or listener call follows.
        locationHelper.deleteLocation(String.valueOf(locationId));
    }

    /**
     * Update Location
     */
    public void updateLocation(ContentValues values, int locationId) {
        // Also synchronous, and not followed by a rebuild or a callback.
        locationHelper.updateLocation(values, locationId);
    }

    /**
     * Update Device Location
     */
    public void updateDeviceLocation(ContentValues values, int locationId) {
        // The task updates every device of the location, rebuilds the lists and then reports
        // DEVICE_CONTROLLER_UPDATE.
        new UpdateDeviceLoactionTask(values, locationId).execute();
    }

    /**
     * Update Device
     */
    public void updateDevice(ContentValues values, int deviceId) {
        new UpdateDeviceTask(values, deviceId).execute();
    }

    /**
     * Delete Device
     */
    public void deleteDevice(int deviceId) {
        // The id is passed as text to fit the task's String parameter and is parsed back inside
        // it.
        new DeleteDeviceTask().execute(String.valueOf(deviceId));
    }

    /**
     * Asynchronous Task to Update Device Location
     */
    class UpdateDeviceLoactionTask extends AsyncTask<Void, Void, Integer> {
        ContentValues values;
        int id;

        UpdateDeviceLoactionTask(ContentValues values, int locationId) {
            this.values = values;
            // The stored id is a location id, not a device id.
            this.id = locationId;
        }

        @Override
        protected Integer doInBackground(Void... params) {

            deviceApi.updateDeviceLocation(values, id);

            // Rebuilding here makes the lists show the new location values before the listener
            // runs.
            getList();

            return id;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (listener != null) {
                // Uses the same code as a single-device update, so the listener cannot tell the
                // two apart by code.
                listener.OnQueryCompleted(null, ClimatechConstants.DEVICE_CONTROLLER_UPDATE);
            }

            super.onPostExecute(integer);
        }
    }

    /**
     * Asynchronous Task to Update Device
     */
    class UpdateDeviceTask extends AsyncTask<Void, Void, Integer> {
        ContentValues values;
        int id;

        UpdateDeviceTask(ContentValues values, int deviceId) {
            this.values = values;
            this.id = deviceId;
        }

        @Override
        protected Integer doInBackground(Void... params) {

            deviceApi.updateDevice(values, id);

            // The lists are rebuilt on the background thread before the callback.
            getList();

            return id;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (listener != null) {
                listener.OnQueryCompleted(null, ClimatechConstants.DEVICE_CONTROLLER_UPDATE);
            }

            super.onPostExecute(integer);
        }
    }

    /**
     * Asynchronous Task to Delete Device
     */
    class DeleteDeviceTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {

            // The row is gone before getList runs, so it cannot be read back or chosen as current
            // again.
            deviceApi.deleteDevice(strings[0]);

            // currentDevice must be set here. When the deleted device was current, the stored id
            // becomes -1, the value getList treats as no current device; if no device remains,
            // currentDevice still points at the deleted object.
            if (currentDevice.getId() == Integer.parseInt(strings[0])) {
                ClimatechPreferences.getPreferenceInstance(mContext).setCurrentDeviceId(-1);
            }

            getList();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (listener != null) {
                listener.OnQueryCompleted(null, ClimatechConstants.DEVICE_CONTROLLER_DELETE);
            }

            super.onPostExecute(aVoid);
        }
    }

    /**
     * Method to get data from database
     *
     * @return device list
     */
    public ArrayList<DeviceObject> getList() {
        // Header order follows the order of this location list.
        ArrayList<LocationHelper.LocationObject> listLocaions = locationHelper.getLocation();

        // New containers replace the old ones on each call, so anyone holding the previous lists
        // keeps the old rows.
        deviceCountByLocation = new SparseIntArray();
        listForLoaction = new ArrayList<>();
        listForDevice = new ArrayList<>();

        for (int i = 0; i < listLocaions.size(); i++) {

            int locationId = listLocaions.get(i).getId();
            // The position is turned into text because the header keeps it in the location field.
            String position = listLocaions.get(i).getPosition() + "";
            String location = listLocaions.get(i).getName();

            Cursor cursor = deviceApi.getDeviceControllerByLocation(locationId);

            // Recorded even when zero, so every location has an entry.
            deviceCountByLocation.put(locationId, cursor.getCount());

            // Header rows carry the location id as their id, and hold the location position in
            // the location field. Every other field is blank or zero.
            listForLoaction.add(new DeviceObject(ClimatechConstants.HEADER, locationId, location, "", "", "", "", "", "", "", "", position, locationId, "", "", "", "", "", "", "", "", "", "", "", "", false, 0, 0, 0, 0, ""));
            // For location A with two devices and location B with none, listForLoaction becomes A,
            // a1, a2, B and listForDevice becomes A, a1, a2.
            if (cursor.getCount() != 0) {
                listForDevice.add(new DeviceObject(ClimatechConstants.HEADER, locationId, location, "", "", "", "", "", "", "", "", position, locationId, "", "", "", "", "", "", "", "", "", "", "", "", false, 0, 0, 0, 0, ""));
            }

            // Must follow the header adds so that the devices land under their own header in both
            // lists.
            getDeviceListByLocation(cursor);
            // Closed only after the helper has read every row.
            cursor.close();
        }

        return listForLoaction;
    }

    /**
     * Get Device List by location
     */
    private void getDeviceListByLocation(Cursor cursor) {

        // moveToFirst positions on the first row; the count check keeps an empty cursor from being
        // read.
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            // The do-while reads the current row first, then advances until moveToNext returns
            // false.
            do {
                // Each column is looked up by name; all of these names are in the API's
                // PROJECTION.
                int deviceId = cursor.getInt(cursor.getColumnIndex("_id"));
                String deviceName = cursor.getString(cursor.getColumnIndex("name"));
                String code = cursor.getString(cursor.getColumnIndex("code"));
                String brand = cursor.getString(cursor.getColumnIndex("brand"));
                String brand_code = cursor.getString(cursor.getColumnIndex("brand_code"));
                String number = cursor.getString(cursor.getColumnIndex("number"));
                String number1 = cursor.getString(cursor.getColumnIndex("number1"));
                String number2 = cursor.getString(cursor.getColumnIndex("number2"));
                String number3 = cursor.getString(cursor.getColumnIndex("number3"));
                String number4 = cursor.getString(cursor.getColumnIndex("number4"));
                String location = cursor.getString(cursor.getColumnIndex("location"));
                int location_id = cursor.getInt(cursor.getColumnIndex("location_id"));
                String low = cursor.getString(cursor.getColumnIndex("low"));
                String high = cursor.getString(cursor.getColumnIndex("high"));
                String tcal = cursor.getString(cursor.getColumnIndex("tcal"));
                String updated_on = cursor.getString(cursor.getColumnIndex("updated_on"));
                String cool = cursor.getString(cursor.getColumnIndex("cool"));
                String heat = cursor.getString(cursor.getColumnIndex("heat"));
                String cool_max = cursor.getString(cursor.getColumnIndex("cool_max"));
                String cool_min = cursor.getString(cursor.getColumnIndex("cool_min"));
                String cool_normal = cursor.getString(cursor.getColumnIndex("cool_normal"));
                String heat_max = cursor.getString(cursor.getColumnIndex("heat_max"));
                String heat_min = cursor.getString(cursor.getColumnIndex("heat_min"));
                String heat_normal = cursor.getString(cursor.getColumnIndex("heat_normal"));
                // is_cool 1 gives true; any other value gives false.
                boolean iscool = cursor.getInt(cursor.getColumnIndex("is_cool")) == 1;
                // These flags are read as ints although the insert task stored them from strings.
                int isout = cursor.getInt(cursor.getColumnIndex("out"));
                int isEvent = cursor.getInt(cursor.getColumnIndex("isEvent"));
                String crc = cursor.getString(cursor.getColumnIndex("crcValue"));

                int isout1 = cursor.getInt(cursor.getColumnIndex("out1"));
                int isout2 = cursor.getInt(cursor.getColumnIndex("out2"));


                // isout, isout1 and isout2 fill the out, out1 and out2 slots of the constructor.
                DeviceObject deviceItem = new DeviceObject(ClimatechConstants.ITEM, deviceId, deviceName, code, brand, brand_code, number, number1, number2, number3, number4, location, location_id, low, high, tcal, updated_on, cool, heat, cool_max, cool_min, cool_normal, heat_max, heat_min, heat_normal, iscool, isout, isout1, isout2, isEvent, crc);

                // The stored id is read again for each row, so an id written by setCurrentDevice
                // on an earlier row is what later rows are compared with.
                int currentDeviceId = ClimatechPreferences.getPreferenceInstance(mContext).getCurrentDeviceId();

                // -1 means no current device, so this row becomes current and its id is stored;
                // otherwise only the row whose id matches the stored one replaces currentDevice,
                // and rows matching neither case leave it as it is.
                if (currentDeviceId == -1) {
                    setCurrentDevice(deviceItem);
                } else if (currentDeviceId == deviceItem.getId()) {
                    setCurrentDevice(deviceItem);
                }

                // Device rows follow their location header in both lists.
                listForLoaction.add(deviceItem);
                listForDevice.add(deviceItem);

            } while (cursor.moveToNext());
        }

    }

    /**
     * POJO class for Device List
     */
    public static class DeviceObject {
        /**
         * Either ClimatechConstants.ITEM for a device row or HEADER for a location row.
         */
        private int type;
        private String name;
        private String code;
        private String brand;
        private String number;
        private String number1;
        private String number2;
        private String number3;
        private String number4;
        /**
         * For header rows this holds the location position as text, not a name.
         */
        private String location;
        private String low;
        private String high;
        private String tcal;
        private String updated_on;
        private String cool;
        private String heat;
        private String cool_max;
        private String cool_min;
        private String cool_normal;
        private String heat_max;
        private String heat_min;
        private String heat_normal;
        private boolean iscool;
        private String brand_code;

        private int location_id;
        /**
         * The device's _id for item rows, the location id for header rows.
         */
        private int id;

        /**
         * Value of the out column; out1 and out2 below hold the out1 and out2 columns.
         */
        private int isout;
        private int out1;
        private int out2;
        private int isEvent;
        private String crcValue;

        /**
         * Parameters are positional and their order differs from the field order, so callers must
         * pass values exactly in this sequence.
         */
        public DeviceObject(int type, int id, String name, String code, String brand, String brand_code, String number, String number1, String number2, String number3, String number4, String location, int location_id, String low, String high, String tcal, String updated_on, String cool, String heat, String cool_max, String cool_min, String cool_normal, String heat_max, String heat_min, String heat_normal, boolean iscool, int isout, int out1, int out2, int isEvent, String crcValue) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.code = code;
            this.brand = brand;
            this.brand_code = brand_code;
            this.number = number;
            this.number1 = number1;
            this.number2 = number2;
            this.number3 = number3;
            this.number4 = number4;
            this.location = location;
            this.location_id = location_id;
            this.low = low;
            this.high = high;
            this.tcal = tcal;
            this.updated_on = updated_on;
            this.cool = cool;
            this.heat = heat;
            this.iscool = iscool;
            this.cool_min = cool_min;
            this.cool_max = cool_max;
            this.cool_normal = cool_normal;
            this.heat_min = heat_min;
            this.heat_max = heat_max;
            this.heat_normal = heat_normal;

            this.out1 = out1;
            this.out2 = out2;
            this.isout = isout;
            this.isEvent = isEvent;
            this.crcValue = crcValue;
        }

        public String getBrand_code() {
            return brand_code;
        }

        public String getCool_min() {
            return cool_min;
        }

        public String getCool_max() {
            return cool_max;
        }

        public String getCool_normal() {
            return cool_normal;
        }

        public String getHeat_min() {
            return heat_min;
        }

        public String getHeat_max() {
            return heat_max;
        }

        public String getHeat_normal() {
            return heat_normal;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getBrand() {
            return brand;
        }

        public String getNumber() {
            return number;
        }

        public String getNumber1() {
            return number1;
        }

        public String getNumber2() {
            return number2;
        }

        public String getNumber3() {
            return number3;
        }

        public String getNumber4() {
            return number4;
        }

        public String getLocation() {
            return location;
        }

        public int getLocationId() {
            return location_id;
        }

        public String getLow() {
            return low;
        }

        public String getHigh() {
            return high;
        }

        public String getTcal() {
            return tcal;
        }

        public String getUpdated_on() {
            return updated_on;
        }

        public String getCool() {
            return cool;
        }

        public String getHeat() {
            return heat;
        }

        /**
         * These setters change only this object; nothing here writes them to the database.
         */
        public void setCool(String cool) {
            this.cool = cool;
        }

        public void setHeat(String heat) {
            this.heat = heat;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setLocationId(int id) {
            this.location_id = id;
        }

        public void setUpdated_on(String updated_on) {
            this.updated_on = updated_on;
        }

        public void setIscool(boolean iscool) {
            this.iscool = iscool;
        }

        public boolean isIscool() {
            return iscool;
        }

        public int getIsout() {
            return isout;
        }

        public int getIsEvent() {
            return isEvent;
        }

        public String getCRCvalue() {
            return crcValue;
        }

        public int getOut1() {
            return out1;
        }

        public int getOut2() {
            return out2;
        }
    }

    /**
     * Count of Devices
     *
     * @return Count
     */
    public int count() {
        // Synchronous query on the caller's thread, counting device rows across all locations.
        return deviceApi.count();
    }
}
