/*
 * Edits the two daily events of the current device (two times, two temperatures, four relay values
 * and an enabled flag) and sends them as one comma-separated SMS ending in a CRC-8 checksum.
 * onActivityCreated reads the is_from_edit argument and calls initViews. initViews binds the
 * views, then either loads the stored event through EventControllerHelper, with the answer
 * arriving in OnQueryCompleted, or shows fixed defaults. Taps open time pickers or
 * NumberPickerDialogFragment lists, and these write straight into the String fields. Apply
 * validates those fields, builds msg, then inserts or updates the database row; the SMS goes out
 * from the query callback, or at once when an update finds nothing changed.
 */
package com.app.climatech.fragments;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import com.app.climatech.BaseActivity;
import com.app.climatech.R;
import com.app.climatech.database.DeviceControllerHelper;
import com.app.climatech.database.EventControllerHelper;
import com.app.climatech.utility.UtilityFunctions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import jonelo.jacksum.algorithm.Crc8;

/**
 * All taps go through onClick, switched on the view id. The String fields below are the single
 * form state: the labels, the SMS text and the database columns are all built from them.
 */
public class EventFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Joined "HH:MM" forms of the two event times. setView and Apply rebuild them from the hour
     * and minute fields, and updateEvent compares them with the stored time columns.
     */
    private String event_1_Time = "";
    private String event_2_Time = "";
    private TextView event1Time;
    private TextView event2Time;
    private TextView event1Temp;
    private TextView event2Temp;
    /**
     * Two-digit strings taken from a stored "HH:MM" value, from the defaults or from the picker.
     * onClick calls equalsIgnoreCase and parseInt on them, so setView must have filled them before
     * a time label is tapped.
     */
    private String event1HourOfDay;
    private String event1Minute;
    private TextView spinner_rl1e1;
    private TextView spinner_rl1e2;
    private TextView spinner_rl2e1;
    private TextView spinner_rl2e2;
    private TextView spinnerEnabled;
    /**
     * A helper taken through getInstance. This fragment registers itself as its listener right
     * before each get, insert or update so that the result comes back to OnQueryCompleted.
     */
    private EventControllerHelper mHelper;
    /**
     * Row loaded in edit mode. It stays null outside edit mode or when no row was found, and Apply
     * then inserts instead of updating.
     */
    private EventControllerHelper.EventObject eventObject;
    /**
     * Current device from DeviceControllerHelper, read once in initViews; it supplies the id for
     * the database calls and the code and number for the SMS.
     */
    private DeviceControllerHelper.DeviceObject deviceObj;
    /**
     * Last SMS text built by Apply. It is kept as a field because it is sent later from the
     * database callback, which skips sending while it is still null.
     */
    private StringBuilder msg;
    /**
     * Set from the "is_from_edit" argument; false when no arguments were passed.
     */
    private boolean fromEdit = false;

    private String event2HourOfDay;
    private String event2Minute;
    private String eventEnabled;
    private String event1Temperature;
    private String event2Temperature;

    /**
     * Relay values chosen from rleArray through the pickers; "-" when defaults are shown.
     */
    private String rl1e1;
    private String rl1e2;
    private String rl2e1;
    private String rl2e2;

    // Rounds up to the next multiple of five; flags addHour when it wraps past 55.
    public static int getRoundedMinute(int i) {
        // Only minutes that are not already a multiple of five move; 00, 05 … 55 come back
        // unchanged and clear addHour.
        int mod = i % TIME_PICKER_INTERVAL;
        // With an interval of 5, i = 42 gives mod 2 and add 45; i = 57 gives add 60, so 0 is
        // returned and addHour is set, which makes the caller move to the next hour.
        if (mod != 0) {
            int add = (i + TIME_PICKER_INTERVAL) - mod;
            if (add == 60) {
                addHour = true;
                return 0;
            } else {
                addHour = false;
                return add;
            }
        } else {
            addHour = false;
            return i;
        }
    }

    /**
     * Static and shared by every instance; set by each getRoundedMinute call.
     */
    private static boolean addHour;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initViews finds the child views later through getView(),
        // which only works after this method has returned the view.
        return inflater.inflate(R.layout.event_activity_layout, null, false);
    }

    @Override
    public void OnQueryCompleted(Object obj, int queryToken) {
        // Dispatches on the token handed back by EventControllerHelper; other tokens are ignored.
        switch (queryToken) {
            case EVENT_CONTROLLER_INSERT: {
                // A non-null result is treated as success. The SMS text is the msg built by the
                // Apply click that started this insert.
                if (obj != null && msg != null) {
                    sendSms(deviceObj.getNumber(), msg.toString());
                }
                break;
            }
            case EVENT_CONTROLLER_UPDATE: {
                // Same rule as the insert case: send only with a result and a built message.
                if (obj != null && msg != null) {
                    sendSms(deviceObj.getNumber(), msg.toString());
                }
                break;
            }
            // EVENT_CONTROLLER_GET answers getEventByDeviceId; the loaded row is kept in
            // eventObject because updateEvent compares against it to find changed columns.
            case EVENT_CONTROLLER_GET: {
                // obj may be null when no row exists; setView(null) then shows defaults, and the
                // null eventObject makes the next Apply insert a row.
                eventObject = (EventControllerHelper.EventObject) obj;
                setView(eventObject);
                break;
            }
        }
    }

    /**
     * With a row, copies its columns into the form fields; with null, uses fixed defaults. In both
     * cases all labels are then rebuilt from those fields.
     */
    private void setView(EventControllerHelper.EventObject obj) {
        if (obj != null) {
            rl1e1 = obj.getRl1_e1();
            rl1e2 = obj.getRl1_e2();
            rl2e1 = obj.getRl2_e1();
            rl2e2 = obj.getRl2_e2();
            // "07:30" splits into "07" and "30". A stored time without a colon leaves the hour and
            // minute fields as they were.
            if (obj.getTime_event_1().contains(":")) {
                String[] event1 = obj.getTime_event_1().split(":");
                event1HourOfDay = event1[0];
                event1Minute = event1[1];
            }
            if (obj.getTime_event_2().contains(":")) {
                String[] event2 = obj.getTime_event_2().split(":");
                event2HourOfDay = event2[0];
                event2Minute = event2[1];
            }
            event1Temperature = obj.getHeat_event_1();
            event2Temperature = obj.getHeat_event_2();
            eventEnabled = obj.getEnabled_disabled();

            ArrayList<String> optionNames = new ArrayList<>();
            optionNames.add("");
            optionNames.addAll(Arrays.asList(getActivity().getResources().getStringArray(R.array.rle_values)));
        } else {

            // Defaults for a new event, shown and sent as they are unless the user changes them:
            // 07:30 and 23:30, temperatures "18" and "0", enabled "1", and "-" for every relay.
            event1HourOfDay = "07";
            event1Minute = "30";
            event2HourOfDay = "23";
            event2Minute = "30";
            event1Temperature = "18";
            event2Temperature = "0";
            eventEnabled = "1";
            rl1e1 = "-";
            rl1e2 = "-";
            rl2e1 = "-";
            rl2e2 = "-";

        }
        // Rebuilt here so that the joined times match the fields just set.
        event_1_Time = String.format("%s:%s", event1HourOfDay, event1Minute);
        event_2_Time = String.format("%s:%s", event2HourOfDay, event2Minute);
        // Times, temperatures and the enabled flag use the strings from getLangList, while the
        // relay labels use string resources.
        event1Time.setText(String.format("%s: %s", UtilityFunctions.getLangList(getActivity()).e1_time_string, event_1_Time));
        event2Time.setText(String.format("%s: %s", UtilityFunctions.getLangList(getActivity()).e2_time_string, event_2_Time));
        event1Temp.setText(String.format("%s: %s", UtilityFunctions.getLangList(getActivity()).e1_temp_string, event1Temperature));
        event2Temp.setText(String.format("%s: %s", UtilityFunctions.getLangList(getActivity()).e2_temp_string, event2Temperature));
        spinner_rl1e1.setText(String.format("%s: %s", getString(R.string.rl1e1_string), rl1e1));
        spinner_rl1e2.setText(String.format("%s: %s", getString(R.string.rl1e2_string), rl1e2));
        spinner_rl2e1.setText(String.format("%s: %s", getString(R.string.rl2e1_string), rl2e1));
        spinner_rl2e2.setText(String.format("%s: %s", getString(R.string.rl2e2_string), rl2e2));
        spinnerEnabled.setText(String.format("%s: %s", UtilityFunctions.getLangList(getActivity()).enabled_string, eventEnabled));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            fromEdit = getArguments().getBoolean("is_from_edit", false);
        }
        // The helper is fetched before initViews, because setView() in edit mode queries through
        // it straight away.
        mHelper = EventControllerHelper.getInstance(getActivity());
        initViews();
    }

    private void initViews() {
        Button sendBtn = (Button) getView().findViewById(R.id.send);
        sendBtn.setText(UtilityFunctions.getLangList(getActivity()).apply);
        ImageButton mBackBtn = (ImageButton) getView().findViewById(R.id.action_backward);
        mBackBtn.setOnClickListener(this);
        // Edit mode calls getId on this device without a check, so a current device has to be
        // selected before the screen opens in edit mode.
        deviceObj = DeviceControllerHelper.getInstance(getActivity()).currentDevice;
        event1Time = (TextView) getView().findViewById(R.id.event_1_time);
        event2Time = (TextView) getView().findViewById(R.id.event_2_time);
        event1Temp = (TextView) getView().findViewById(R.id.event_1_temp);
        event2Temp = (TextView) getView().findViewById(R.id.event_2_temp);
        spinnerEnabled = (TextView) getView().findViewById(R.id.tv_enabled_diabled);
        TextView inputView = (TextView) getView().findViewById(R.id.input_text);


        // Joins event_info1 and event_info2 with a newline when each is non-empty; with only
        // event_info2 present, the text starts with a newline.
        StringBuilder infoStr = new StringBuilder();
        if (UtilityFunctions.getLangList(getActivity()).event_info1 != null && !UtilityFunctions.getLangList(getActivity()).event_info1.equalsIgnoreCase("")) {
            infoStr.append(UtilityFunctions.getLangList(getActivity()).event_info1);
        }
        if (UtilityFunctions.getLangList(getActivity()).event_info2 != null && !UtilityFunctions.getLangList(getActivity()).event_info2.equalsIgnoreCase("")) {
            infoStr.append("\n");
            infoStr.append(UtilityFunctions.getLangList(getActivity()).event_info2);
        }

        // When both parts are empty the input view keeps the text from the layout.
        if (infoStr.toString() != null && !infoStr.toString().equalsIgnoreCase("")) {
            inputView.setText(infoStr.toString());
        }
        event1Time.setOnClickListener(this);
        event2Time.setOnClickListener(this);
        event1Temp.setOnClickListener(this);
        event2Temp.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        spinnerEnabled.setOnClickListener(this);

        // These relay labels are TextViews carrying spinner ids; tapping one opens a
        // NumberPickerDialogFragment in onClick.
        spinner_rl1e1 = (TextView) getView().findViewById(R.id.spinner_rl1e1);
        spinner_rl1e1.setOnClickListener(this);
        spinner_rl1e2 = (TextView) getView().findViewById(R.id.spinner_rl1e2);
        spinner_rl1e2.setOnClickListener(this);
        spinner_rl2e1 = (TextView) getView().findViewById(R.id.spinner_rl2e1);
        spinner_rl2e1.setOnClickListener(this);
        spinner_rl2e2 = (TextView) getView().findViewById(R.id.spinner_rl2e2);
        spinner_rl2e2.setOnClickListener(this);
        // Called last because it writes into the labels bound above; in edit mode the values
        // arrive later through the callback.
        setView();
    }

    private void setView() {
        // In edit mode the form is filled asynchronously through OnQueryCompleted
        // EVENT_CONTROLLER_GET; otherwise defaults are shown at once.
        if (fromEdit) {
            mHelper.setQueryListener(EventFragment.this);
            mHelper.getEventByDeviceId(String.valueOf(deviceObj.getId()));
        } else {
            setView(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The casts assume a Spinner and a TextView row. The switch matches the adapter view's id
        // against the relay ids, and position 0 never changes a field.
        Spinner spinner = (Spinner) adapterView;
        String name = adapterView.getItemAtPosition(position).toString();
        switch (spinner.getId()) {
            case R.id.spinner_rl1e1:
                if (position != 0) {
                    rl1e1 = name;
                    ((TextView) view).setText(String.format("%s: %s", getString(R.string.rl1e1_string), rl1e1));
                }
                break;
            case R.id.spinner_rl1e2:
                if (position != 0) {
                    rl1e2 = name;
                    ((TextView) view).setText(String.format("%s: %s", getString(R.string.rl1e2_string), rl1e2));
                }
                break;
            case R.id.spinner_rl2e1:
                if (position != 0) {
                    rl2e1 = name;
                    ((TextView) view).setText(String.format("%s: %s", getString(R.string.rl2e1_string), rl2e1));
                }
                break;
            case R.id.spinner_rl2e2:
                if (position != 0) {
                    rl2e2 = name;
                    ((TextView) view).setText(String.format("%s: %s", getString(R.string.rl2e2_string), rl2e2));
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        // A default hour and minute are worked out from the current time on every click. The time
        // pickers use them only when no stored value exists; for example 14:57 gives minute 0,
        // addHour true and hour 15.
        hideKeyBoard(getActivity());
        int mm = getRoundedMinute(Calendar.getInstance().get(Calendar.MINUTE));
        int h = addHour ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1 : Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        switch (v.getId()) {
            case R.id.event_1_time:
                TimePickerDialog mTimePicker;
                // Writes two-digit strings and the label only; event_1_Time is rebuilt from these
                // fields when Apply is tapped.
                TimePickerDialog.OnTimeSetListener mTimeSetListener =
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                                event1HourOfDay = String.format("%02d", hourOfDay);
                                event1Minute = String.format("%02d", minuteOfHour);
                                event1Time.setText(String.format("%s: %s:%s", UtilityFunctions.getLangList(getActivity()).e1_time_string, event1HourOfDay, event1Minute));
                            }
                        };

                // A stored hour takes precedence over the current time; an empty string falls back
                // to the current hour.
                if (event1HourOfDay.equalsIgnoreCase("")) {
                    if (h == -1) {
                        h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    }
                } else {
                    // "07" parses to 7.
                    h = Integer.parseInt(event1HourOfDay);
                }

                if (!event1Minute.equalsIgnoreCase("")) {
                    mm = Integer.parseInt(event1Minute);
                }

                mTimePicker = new CustomTimePickerDialog(getActivity(), mTimeSetListener, h, mm, true, UtilityFunctions.getLangList(getActivity()).select_e1_time);
                // Passing the dialog itself keeps TimePickerDialog's own positive handling, which
                // reports the chosen time to the OnTimeSetListener.
                mTimePicker.setButton(DialogInterface.BUTTON_POSITIVE, UtilityFunctions.getLangList(getActivity()).done, mTimePicker);
                // Cancel only dismisses, so the fields keep their values.
                mTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, UtilityFunctions.getLangList(getActivity()).cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Taps outside do not close the dialog. The title bar is dropped and a custom
                // title view is used instead.
                mTimePicker.setCanceledOnTouchOutside(false);
                mTimePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View view = View.inflate(getActivity(), R.layout.custom_title, null);
                mTimePicker.setCustomTitle(view);
                ((TextView) view.findViewById(R.id.title)).setText(UtilityFunctions.getLangList(getActivity()).select_e1_time);
                mTimePicker.show();
                break;
            case R.id.event_2_time:
                TimePickerDialog mTimePicker1;
                TimePickerDialog.OnTimeSetListener mTimeSetListener1 =
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                                event2HourOfDay = String.format("%02d", hourOfDay);
                                event2Minute = String.format("%02d", minuteOfHour);
                                event2Time.setText(String.format("%s: %s:%s", UtilityFunctions.getLangList(getActivity()).e2_time_string, event2HourOfDay, event2Minute));
                            }
                        };
                // Event 2 starts at its own stored hour, else at event 1's hour, else at the
                // current time. For example, an empty event 2 hour with event 1 at "07" opens at
                // 7.
                if (event2HourOfDay.equalsIgnoreCase("")) {
                    if (!event1HourOfDay.equalsIgnoreCase("")) {
                        h = Integer.parseInt(event1HourOfDay);
                    } else if (h == -1) {
                        h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    }
                } else {
                    h = Integer.parseInt(event2HourOfDay);
                }

                // The minute follows the same order: event 2's minute, then event 1's minute, then
                // the rounded current minute.
                if (event2Minute.equalsIgnoreCase("")) {
                    if (!event1Minute.equalsIgnoreCase("")) {
                        mm = Integer.parseInt(event1Minute);
                    }
                } else {
                    mm = Integer.parseInt(event2Minute);
                }

                mTimePicker1 = new CustomTimePickerDialog(getActivity(), mTimeSetListener1, h, mm, true, UtilityFunctions.getLangList(getActivity()).select_e2_time);
                mTimePicker1.setButton(DialogInterface.BUTTON_POSITIVE, UtilityFunctions.getLangList(getActivity()).done, mTimePicker1);
                mTimePicker1.setButton(DialogInterface.BUTTON_NEGATIVE, UtilityFunctions.getLangList(getActivity()).cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mTimePicker1.setCanceledOnTouchOutside(false);
                mTimePicker1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View view1 = View.inflate(getActivity(), R.layout.custom_title, null);
                mTimePicker1.setCustomTitle(view1);
                ((TextView) view1.findViewById(R.id.title)).setText(UtilityFunctions.getLangList(getActivity()).select_e2_time);
                mTimePicker1.show();
                break;
            case R.id.event_1_temp:
                // The picker gets its choices, title and current value under the keys
                // "string_array", "string_title" and "current_string". onOk stores the chosen
                // string and updates the label, and cancel leaves the field alone.
                NumberPickerDialogFragment dialogFragment = new NumberPickerDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArray("string_array", heatEventArray);
                bundle.putString("string_title", UtilityFunctions.getLangList(getActivity()).select_e1_Temp);
                bundle.putString("current_string", event1Temperature);
                dialogFragment.setArguments(bundle);
                dialogFragment.setDialogButtonClickListener(new NumberPickerDialogFragment.OnNumberPickDialogClickListener() {
                    @Override
                    public void onOk(String string, int mPos) {
                        event1Temperature = string;
                        event1Temp.setText(String.format("%s : %s", UtilityFunctions.getLangList(getActivity()).e1_temp_string, event1Temperature));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Shown through the child fragment manager, tagged with the dialog class name.
                dialogFragment.show(getChildFragmentManager(), NumberPickerDialogFragment.class.getName());
                break;
            case R.id.event_2_temp:
                NumberPickerDialogFragment dialogFragment1 = new NumberPickerDialogFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putStringArray("string_array", heatEventArray);
                bundle1.putString("string_title", UtilityFunctions.getLangList(getActivity()).select_e2_Temp);
                bundle1.putString("current_string", event2Temperature);
                dialogFragment1.setArguments(bundle1);
                dialogFragment1.setDialogButtonClickListener(new NumberPickerDialogFragment.OnNumberPickDialogClickListener() {
                    @Override
                    public void onOk(String string, int mPos) {
                        event2Temperature = string;
                        event2Temp.setText(String.format("%s: %s", UtilityFunctions.getLangList(getActivity()).e2_temp_string, event2Temperature));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialogFragment1.show(getChildFragmentManager(), NumberPickerDialogFragment.class.getName());
                break;
            // All four relay pickers offer rleArray; each one writes only its own field and label.
            case R.id.spinner_rl1e1:
                NumberPickerDialogFragment dialogFragment2 = new NumberPickerDialogFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putStringArray("string_array", rleArray);
                bundle2.putString("string_title", UtilityFunctions.getLangList(getActivity()).rl1e1_event);
                bundle2.putString("current_string", rl1e1);
                dialogFragment2.setArguments(bundle2);
                dialogFragment2.setDialogButtonClickListener(new NumberPickerDialogFragment.OnNumberPickDialogClickListener() {
                    @Override
                    public void onOk(String string, int mPos) {
                        rl1e1 = string;
                        spinner_rl1e1.setText(String.format("%s: %s", getString(R.string.rl1e1_string), rl1e1));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialogFragment2.show(getChildFragmentManager(), NumberPickerDialogFragment.class.getName());
                break;
            case R.id.spinner_rl1e2:
                NumberPickerDialogFragment dialogFragment3 = new NumberPickerDialogFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putStringArray("string_array", rleArray);
                bundle3.putString("string_title", UtilityFunctions.getLangList(getActivity()).rl1e2_event);
                bundle3.putString("current_string", rl1e2);
                dialogFragment3.setArguments(bundle3);
                dialogFragment3.setDialogButtonClickListener(new NumberPickerDialogFragment.OnNumberPickDialogClickListener() {
                    @Override
                    public void onOk(String string, int mPos) {
                        rl1e2 = string;
                        spinner_rl1e2.setText(String.format("%s: %s", getString(R.string.rl1e2_string), rl1e2));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialogFragment3.show(getChildFragmentManager(), NumberPickerDialogFragment.class.getName());
                break;
            case R.id.spinner_rl2e1:
                NumberPickerDialogFragment dialogFragment4 = new NumberPickerDialogFragment();
                Bundle bundle4 = new Bundle();
                bundle4.putStringArray("string_array", rleArray);
                bundle4.putString("string_title", UtilityFunctions.getLangList(getActivity()).rl2e1_event);
                bundle4.putString("current_string", rl2e1);
                dialogFragment4.setArguments(bundle4);
                dialogFragment4.setDialogButtonClickListener(new NumberPickerDialogFragment.OnNumberPickDialogClickListener() {
                    @Override
                    public void onOk(String string, int mPos) {
                        rl2e1 = string;
                        spinner_rl2e1.setText(String.format("%s: %s", getString(R.string.rl2e1_string), rl2e1));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialogFragment4.show(getChildFragmentManager(), NumberPickerDialogFragment.class.getName());
                break;
            case R.id.spinner_rl2e2:
                NumberPickerDialogFragment dialogFragment5 = new NumberPickerDialogFragment();
                Bundle bundle5 = new Bundle();
                bundle5.putStringArray("string_array", rleArray);
                bundle5.putString("string_title", UtilityFunctions.getLangList(getActivity()).rl2e2_event);
                bundle5.putString("current_string", rl2e2);
                dialogFragment5.setArguments(bundle5);
                dialogFragment5.setDialogButtonClickListener(new NumberPickerDialogFragment.OnNumberPickDialogClickListener() {
                    @Override
                    public void onOk(String string, int mPos) {
                        rl2e2 = string;
                        spinner_rl2e2.setText(String.format("%s: %s", getString(R.string.rl2e2_string), rl2e2));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialogFragment5.show(getChildFragmentManager(), NumberPickerDialogFragment.class.getName());
                break;
            // The choices come from R.array.event_status_values, with "1" shown as current when
            // the field is empty.
            case R.id.tv_enabled_diabled:
                NumberPickerDialogFragment dialogFragment6 = new NumberPickerDialogFragment();
                Bundle bundle6 = new Bundle();
                bundle6.putStringArray("string_array", getActivity().getResources().getStringArray(R.array.event_status_values));
                bundle6.putString("string_title", UtilityFunctions.getLangList(getActivity()).enabled_string);
                bundle6.putString("current_string", eventEnabled.equalsIgnoreCase("") ? "1" : eventEnabled);
                dialogFragment6.setArguments(bundle6);
                dialogFragment6.setDialogButtonClickListener(new NumberPickerDialogFragment.OnNumberPickDialogClickListener() {
                    @Override
                    public void onOk(String string, int mPos) {
                        spinnerEnabled.setText(String.format("%s: %s", UtilityFunctions.getLangList(getActivity()).enabled_string, string));
                        eventEnabled = string;
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialogFragment6.show(getChildFragmentManager(), NumberPickerDialogFragment.class.getName());
                break;
            case R.id.send:
                // The phone's current time in 24-hour "HH:MM" form; it is sent as the first value
                // after the command word.
                Calendar t = Calendar.getInstance();
                String currentTime = String.format("%02d", t.get(Calendar.HOUR_OF_DAY));
                String currentMinute = String.format("%02d", t.get(Calendar.MINUTE));
                // Without a device, Apply does nothing. checkForm checks every form field plus the
                // device code and number.
                if (deviceObj != null) {
                    if (checkForm(event1HourOfDay, event1Minute, event2HourOfDay, event2Minute, event1Temperature, event2Temperature, rl1e1, rl1e2, rl2e1, rl2e2, eventEnabled, deviceObj.getCode(), deviceObj.getNumber())) {
                        // Layout:
                        // code,EVENTCSET,now,time1,time2,temp1,temp2,rl1e1,rl1e2,rl2e1,rl2e2,enabled,
                        // then an optional checksum. With defaults at 14:05 the part after the
                        // command reads 14:05,07:30,23:30,18,0,-,-,-,-,1.
                        msg = new StringBuilder();
                        String message;
                        msg.append(deviceObj.getCode()).append(",");
                        msg.append("EVENTCSET").append(",");
                        currentTime = String.format("%s:%s", currentTime, currentMinute);
                        event_1_Time = String.format("%s:%s", event1HourOfDay, event1Minute);
                        event_2_Time = String.format("%s:%s", event2HourOfDay, event2Minute);
                        msg.append(currentTime).append(",");
                        msg.append(event_1_Time).append(",");
                        msg.append(event_2_Time).append(",");
                        msg.append(event1Temperature).append(",");
                        msg.append(event2Temperature).append(",");
                        msg.append(rl1e1).append(",");
                        msg.append(rl1e2).append(",");
                        msg.append(rl2e1).append(",");
                        msg.append(rl2e2).append(",");
                        msg.append(eventEnabled);
                        // The same values as msg without the code and the command word, so the
                        // checksum covers only the event values.
                        message = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", currentTime, event_1_Time, event_2_Time, event1Temperature, event2Temperature, rl1e1, rl1e2, rl2e1, rl2e2, eventEnabled);

                        Crc8 crc8 = new Crc8();

                        try {
                            // ISO-8859-1 is a charset every Java platform must support, so the
                            // default-charset fallback is not reached in practice.
                            crc8.update(message.getBytes("ISO-8859-1"));
                        } catch (UnsupportedEncodingException e) {
                            crc8.update(message.getBytes());
                        }

                        Log.d("dd", "crc: " + crc8.getFormattedValue());
                        // The checksum is appended only when checkString does not flag its
                        // formatted value.
                        if (!BaseActivity.checkString(crc8.getFormattedValue())) {
                            msg.append(",").append(crc8.getFormattedValue());
                        }

                        // New events are inserted and existing ones updated; either way the SMS
                        // follows from the database callback. An edit that found no stored event
                        // inserts one.
                        if (!fromEdit || eventObject == null) {
                            // The SMS is not sent here; it follows from the insert or update path.
                            updatedatabase(SEND_INSERT_SMS);
                        } else {
                            updatedatabase(SEND_UPDATE_SMS);
                        }
                    }
                }
                break;

            case R.id.action_backward:
                // The form is hosted by EventActivity, not by the device pager, so back closes it.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request SEND_EVENT_RELAY_SMS closes the host activity with RESULT_OK whatever resultCode
        // is.
        if (requestCode == SEND_EVENT_RELAY_SMS && getActivity() != null) {
            // setResult comes before finish, so the caller receives RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        // Called for every request code, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updatedatabase(int type) {

        // Any other type does nothing.
        switch (type) {
            case SEND_INSERT_SMS:
                insertEvent();
                break;
            case SEND_UPDATE_SMS:
                updateEvent();
                break;
        }
    }

    private void insertEvent() {
        mHelper.setQueryListener(this);
        // Sends the joined times rebuilt on Apply; the result returns with
        // EVENT_CONTROLLER_INSERT, which then sends msg.
        mHelper.insertEvent(String.valueOf(deviceObj.getId()), event_1_Time, event_2_Time, event1Temperature, event2Temperature, rl1e1, rl1e2, rl2e1, rl2e2, eventEnabled);
    }

    private void updateEvent() {
        ContentValues cv = new ContentValues();
        // Only changed columns are written; eventObject must already be loaded, since edit mode
        // depends on the EVENT_CONTROLLER_GET result.
        if (!eventObject.getTime_event_1().contentEquals(event_1_Time)) {
            cv.put("time_event_1", event_1_Time);
        }
        if (!eventObject.getTime_event_2().contentEquals(event_2_Time)) {
            cv.put("time_event_2", event_2_Time);
        }
        if (!eventObject.getHeat_event_1().contentEquals(event1Temperature)) {
            cv.put("heat_event_1", event1Temperature);
        }
        if (!eventObject.getHeat_event_2().contentEquals(event2Temperature)) {
            cv.put("heat_event_2", event2Temperature);
        }
        if (!eventObject.getRl1_e1().contentEquals(rl1e1)) {
            cv.put("rl1_e1", rl1e1);
        }
        if (!eventObject.getRl1_e2().contentEquals(rl1e2)) {
            cv.put("rl1_e2", rl1e2);
        }
        if (!eventObject.getRl2_e1().contentEquals(rl2e1)) {
            cv.put("rl2_e1", rl2e1);
        }
        if (!eventObject.getRl2_e2().contentEquals(rl2e2)) {
            cv.put("rl2_e2", rl2e2);
        }
        if (!eventObject.getEnabled_disabled().contentEquals(eventEnabled)) {
            cv.put("enabled_disabled", eventEnabled);
        }
        // When any column changed, the SMS waits for EVENT_CONTROLLER_UPDATE; when nothing
        // changed, the database is skipped and the same message is sent at once.
        if (cv.size() != 0) {
            mHelper.setQueryListener(this);
            mHelper.updateEvent(cv, deviceObj.getId());
        } else {
            sendSms(deviceObj.getNumber(), msg.toString());
        }
    }

    /**
     * The parameters shadow the fields of the same names. Checks run in a fixed order, and the
     * first value flagged by checkString shows its prompt and returns false, so each tap shows at
     * most one toast.
     */
    private boolean checkForm(String event1HourOfDay, String event1Minute, String event2HourOfDay, String event2Minute, String event1Temperature, String event2Temperature, String rl1e1, String rl1e2, String rl2e1, String rl2e2, String eventEnabled, String code, String number) {
        if (BaseActivity.checkString(event1HourOfDay) || BaseActivity.checkString(event1Minute)) {
            showToast(UtilityFunctions.getLangList(getActivity()).select_e1_time);
            return false;
        } else if (BaseActivity.checkString(event2HourOfDay) || BaseActivity.checkString(event2Minute)) {
            showToast(UtilityFunctions.getLangList(getActivity()).select_e2_time);
            return false;
        } else if (BaseActivity.checkString(event1Temperature)) {
            showToast(UtilityFunctions.getLangList(getActivity()).select_e1_Temp);
            return false;
        } else if (BaseActivity.checkString(event2Temperature)) {
            showToast(UtilityFunctions.getLangList(getActivity()).select_e2_Temp);
            return false;
        } else if (BaseActivity.checkString(rl1e1)) {
            showToast(UtilityFunctions.getLangList(getActivity()).rl1e1_event);
            return false;
        } else if (BaseActivity.checkString(rl1e2)) {
            showToast(UtilityFunctions.getLangList(getActivity()).rl1e2_event);
            return false;
        } else if (BaseActivity.checkString(rl2e1)) {
            showToast(UtilityFunctions.getLangList(getActivity()).rl2e1_event);
            return false;
        } else if (BaseActivity.checkString(rl2e2)) {
            showToast(UtilityFunctions.getLangList(getActivity()).rl2e2_event);
            return false;
        } else if (BaseActivity.checkString(eventEnabled)) {
            showToast(UtilityFunctions.getLangList(getActivity()).enabled_string);
            return false;
        } else if (BaseActivity.checkString(code)) {
            showToast(UtilityFunctions.getLangList(getActivity()).code);
            return false;
        } else if (BaseActivity.checkString(number)) {
            showToast(UtilityFunctions.getLangList(getActivity()).number);
            return false;
        }
        // Reached only when all eleven form values and both device values pass.
        return true;
    }
}
