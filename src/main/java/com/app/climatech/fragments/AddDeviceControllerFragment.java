/*
 * Shows a form for adding a controller, or for editing one when the arguments carry from_edit,
 * checks the input and, once the user confirms, stores the device and passes a setup message to
 * sendSms. bindViews wires the views and helpers, and setView then fills the form either from the
 * stored device or from defaults and the saved-location list. onClick opens the pickers, toggles
 * the two check boxes and, for the add button, copies the form into the String fields, validates
 * them and opens showSetupDialog. That dialog builds the CSet message with its CRC8, writes the
 * database through updatedatabase, sends the message and finishes the activity. A newly typed
 * location is inserted first, and OnQueryCompleted then inserts the device under the new location
 * id.
 */
package com.app.climatech.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.climatech.MainActivity;
import com.app.climatech.R;
import com.app.climatech.adapters.LocationListAdapter;
import com.app.climatech.database.DeviceControllerHelper;
import com.app.climatech.database.LocationApi;
import com.app.climatech.database.LocationHelper;
import com.app.climatech.utility.Language.AppStrings;
import com.app.climatech.utility.UtilityFunctions;
import com.app.climatech.widgets.ExtendedHeightListView;

import java.io.UnsupportedEncodingException;

import jonelo.jacksum.algorithm.Crc8;

/**
 * Form values reach the String fields below only when the add button goes through onClick.
 * showSetupDialog, updatedatabase, updateDevice and insertDevice all read those copies, not the
 * views.
 */
public class AddDeviceControllerFragment extends BaseFragment {
    EditText numberEdt;
    EditText codeEdt;
    EditText nameEdt;
    EditText locationEdt;
    EditText number1Edt;
    EditText number2Edt;
    EditText number3Edt;
    EditText number4Edt;

    Button add;
    TextView low;
    TextView high;
    TextView tcal;
    ImageButton contactPicker;
    ImageButton contactPicker1;
    ImageButton contactPicker2;
    ImageButton contactPicker3;
    ImageButton contactPicker4;

    TextView title;
    TextView locationHead;
    TextView alarmHead;
    TextView alarmNumbersHead;
    TextView numberTxt;
    TextView locationTxt;
    TextView brandTxt1;
    TextView brandTxt2;

    TextView outputHead;
    TextView enable_event;

    DeviceControllerHelper.DeviceObject device;
    DeviceControllerHelper devicehelper;
    LocationHelper locationhelper;

    ExtendedHeightListView locationList;

    ImageButton outCheck;
    ImageButton eventCheck;

    /**
     * Selects which number field a picked contact fills: 0 is the controller number and 1 to 4 are
     * the alarm numbers. It stays -1 until a picker button is tapped, and while it is -1 a
     * returned contact is ignored.
     */
    int numberClicked = -1;
    String nameStr = "";
    String number1Str = "";
    String number2Str = "";
    String number3Str = "";
    String number4Str = "";
    String numberStr = "";
    String codeStr = "";
    String brandStr = "";
    String lowStr = "";
    String highStr = "";
    String tcalStr = "";
    String locationStr = "";
    /**
     * Set by the brand picker, or in edit mode taken from the stored device when nothing was
     * picked. If it is still empty, the add button stops at the fill-all-details message.
     */
    String brandcode = "";
    String out1Str = "";
    String out2Str = "";
    /**
     * Hold "0" when the matching check box is off; otherwise "1", or the stored nonzero flag in
     * edit mode.
     */
    String isoutStr = "";
    String isEventStr = "";
    /**
     * Start at the defaults for a new device. setView replaces them with the stored values in edit
     * mode, and each number picker overwrites its value on OK.
     */
    int lowValue = LOW_DEFAULT;
    int highValue = HIGH_DEFAULT;
    int tCalValue = TCAL_DEFAULT;

    /**
     * 0 means no saved location is selected. In that case a non-empty locationStr is treated as a
     * new location name, and it is inserted before the device.
     */
    int locationId = 0;

    /**
     * True when the arguments ask for edit mode. It switches the labels, the way the form is
     * filled, the flag rules and the database path between insert and update.
     */
    boolean fromEdit = false;

    /**
     * Computed in showSetupDialog before the database is written, so the stored device keeps the
     * same checksum that is appended to the message.
     */
    private String crcValue = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the returned view is attached by the fragment framework
        // rather than here.
        return inflater.inflate(R.layout.add_device_fragment, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because getView() returns the inflated layout only after onCreateView has
        // completed.
        bindViews();
    }

    private void bindViews() {
        low = (TextView) getView().findViewById(R.id.low);
        high = (TextView) getView().findViewById(R.id.high);
        tcal = (TextView) getView().findViewById(R.id.tcal);
        numberTxt = (TextView) getView().findViewById(R.id.numberTxt);
        brandTxt1 = (TextView) getView().findViewById(R.id.brand1);
        brandTxt2 = (TextView) getView().findViewById(R.id.brand2);
        locationTxt = (TextView) getView().findViewById(R.id.location_text);
        alarmHead = (TextView) getView().findViewById(R.id.alarm_head);
        alarmNumbersHead = (TextView) getView().findViewById(R.id.alarm_numbers_head);
        locationHead = (TextView) getView().findViewById(R.id.location_head);
        title = (TextView) getView().findViewById(R.id.title);

        outputHead = (TextView) getView().findViewById(R.id.enable_output);
        enable_event = (TextView) getView().findViewById(R.id.enable_event);

        numberEdt = (EditText) getView().findViewById(R.id.number);
        number1Edt = (EditText) getView().findViewById(R.id.number1);
        number2Edt = (EditText) getView().findViewById(R.id.number2);
        number3Edt = (EditText) getView().findViewById(R.id.number3);
        number4Edt = (EditText) getView().findViewById(R.id.number4);
        locationEdt = (EditText) getView().findViewById(R.id.location);
        codeEdt = (EditText) getView().findViewById(R.id.code);
        nameEdt = (EditText) getView().findViewById(R.id.name);

        locationList = (ExtendedHeightListView) getView().findViewById(R.id.location_list);

        add = (Button) getView().findViewById(R.id.add);

        contactPicker = (ImageButton) getView().findViewById(R.id.contact_picker);
        contactPicker1 = (ImageButton) getView().findViewById(R.id.contact_picker1);
        contactPicker2 = (ImageButton) getView().findViewById(R.id.contact_picker2);
        contactPicker3 = (ImageButton) getView().findViewById(R.id.contact_picker3);
        contactPicker4 = (ImageButton) getView().findViewById(R.id.contact_picker4);

        outCheck = (ImageButton) getView().findViewById(R.id.outcheck);

        eventCheck = (ImageButton) getView().findViewById(R.id.eventcheck);

        // Every clickable view routes to this fragment's onClick, which tells them apart by view
        // id.
        add.setOnClickListener(this);
        low.setOnClickListener(this);
        high.setOnClickListener(this);
        tcal.setOnClickListener(this);
        brandTxt2.setOnClickListener(this);
        contactPicker.setOnClickListener(this);
        contactPicker1.setOnClickListener(this);
        contactPicker2.setOnClickListener(this);
        contactPicker3.setOnClickListener(this);
        contactPicker4.setOnClickListener(this);

        outCheck.setOnClickListener(this);
        eventCheck.setOnClickListener(this);

        devicehelper = DeviceControllerHelper.getInstance(getActivity());
        locationhelper = LocationHelper.getInstance(getActivity());
        // Registers this fragment so that OnQueryCompleted receives the LOCATION_INSERT result for
        // a newly typed location.
        locationhelper.setQueryListener(this);

        // Must come after the helpers are fetched, because edit mode reads the device from
        // devicehelper.
        setView();
    }

    @Override
    public void onResume() {
        // The localized labels are fetched again on every resume, so a language change is shown
        // when the user returns to the form.
        title.setText(UtilityFunctions.getLangList(getActivity()).add_device_title);
        alarmHead.setText(UtilityFunctions.getLangList(getActivity()).alarm_setup);
        alarmNumbersHead.setText(UtilityFunctions.getLangList(getActivity()).alarm_numbers);

        locationHead.setText(UtilityFunctions.getLangList(getActivity()).location_optional);
        locationTxt.setText(UtilityFunctions.getLangList(getActivity()).location_text);
        // In edit mode the button keeps the update label that setView gave it.
        if (!fromEdit)
            add.setText(UtilityFunctions.getLangList(getActivity()).add);
        outputHead.setText(UtilityFunctions.getLangList(getActivity()).enable_output);
        enable_event.setText(UtilityFunctions.getLangList(getActivity()).enable_event);

        super.onResume();
    }

    private void setView() {

        // With no arguments the form stays in add mode.
        if (getArguments() != null) {
            fromEdit = getArguments().getBoolean("from_edit", false);
        }

        if (fromEdit) {

            // "current" defaults to true, which picks currentDevice; only an explicit false loads
            // tempDevice.
            if (getArguments().getBoolean("current", true)) {
                device = devicehelper.currentDevice;
            } else {
                device = devicehelper.tempDevice;
            }

            // The stored low, high and tcal strings must parse as integers, or parseInt throws
            // here.
            lowValue = Integer.parseInt(device.getLow());
            highValue = Integer.parseInt(device.getHigh());
            tCalValue = Integer.parseInt(device.getTcal());

            // Location cannot be changed in edit mode, and updateDevice writes no location column.
            locationList.setVisibility(View.GONE);
            locationHead.setVisibility(View.GONE);
            locationEdt.setVisibility(View.GONE);
            locationTxt.setVisibility(View.GONE);

            add.setText(UtilityFunctions.getLangList(getActivity()).update);

            low.setText(String.format("%1$s : %2$s", getString(R.string.low), device.getLow()));
            high.setText(String.format("%1$s : %2$s", getString(R.string.high), device.getHigh()));
            tcal.setText(String.format("%1$s : %2$s", getString(R.string.tcal), device.getTcal()));

            // Empty stored alarm numbers leave their fields untouched.
            if (!device.getNumber1().contentEquals(""))
                number1Edt.setText(device.getNumber1());

            if (!device.getNumber2().contentEquals(""))
                number2Edt.setText(device.getNumber2());

            if (!device.getNumber3().contentEquals(""))
                number3Edt.setText(device.getNumber3());

            if (!device.getNumber4().contentEquals(""))
                number4Edt.setText(device.getNumber4());

            // Any nonzero stored flag shows as checked. The add button later keeps that exact
            // value while the box stays checked.
            if (device.getIsout() != 0) {
                outCheck.setSelected(true);
            }

            if (device.getIsEvent() != 0) {
                eventCheck.setSelected(true);
            }

            nameEdt.setText(device.getName());
            codeEdt.setText(device.getCode());
            brandTxt2.setText(device.getBrand());
            numberEdt.setText(device.getNumber());
        } else {
            // New devices show the default thresholds and the default code.
            low.setText(String.format("%1$s : %2$s", getString(R.string.low), lowValue));
            high.setText(String.format("%1$s : %2$s", getString(R.string.high), highValue));
            tcal.setText(String.format("%1$s : %2$s", getString(R.string.tcal), tCalValue));
            codeEdt.setText(String.valueOf(CODE_DEFAULT));


            int count = LocationApi.getInstance(getActivity()).count();

            final LocationListAdapter mAdapter = new LocationListAdapter(getActivity(), locationhelper.loc);

            // The saved-location list is attached only when at least one location exists.
            // Otherwise only the free-text location field is used.
            if (count != 0) {
                locationList.setAdapter(mAdapter);
                locationList.setExpanded(true);
                locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Tapping an enabled row clears the selection and reopens the text field
                        // for a new name. Tapping a disabled row selects that saved location,
                        // takes its name and id, and collapses the text field.
                        if (v.isEnabled()) {
                            mAdapter.setSelectedPosition(-1);
                            locationStr = "";
                            locationId = 0;
                            UtilityFunctions.expand(locationEdt, null);
                        } else {
                            mAdapter.setSelectedPosition(position);
                            locationStr = mAdapter.getItem(position).getName();
                            locationId = mAdapter.getItem(position).getId();
                            UtilityFunctions.collapse(locationEdt, null);
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.low:
                // Each picker receives the allowed values, a localized title and the current value
                // to preselect. Cancel leaves the value unchanged.
                NumberPickerDialogFragment mFragment = new NumberPickerDialogFragment();
                Bundle mBundle = new Bundle();
                mBundle.putIntArray("array", LowTempArray);
                mBundle.putString("string_title", UtilityFunctions.getLangList(getActivity()).low);
                mBundle.putInt("current_value", lowValue);
                mFragment.setArguments(mBundle);
                mFragment.setDialogButtonClickListener(new NumberPickerDialogFragment.OnNumberPickDialogClickListener() {
                    @Override
                    public void onOk(String data, int value) {
                        // The chosen value is kept as an int and converted to a string only when
                        // the add button is pressed.
                        lowValue = value;
                        low.setText(String.format("%1$s : %2$s", getString(R.string.low), value));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mFragment.show(getChildFragmentManager(), NumberPickerDialogFragment.class.getName());
                break;
            case R.id.high:
                mFragment = new NumberPickerDialogFragment();
                mBundle = new Bundle();
                mBundle.putIntArray("array", HighTempArray);
                mBundle.putString("string_title", UtilityFunctions.getLangList(getActivity()).high);
                mBundle.putInt("current_value", highValue);
                mFragment.setArguments(mBundle);
                mFragment.setDialogButtonClickListener(new NumberPickerDialogFragment.OnNumberPickDialogClickListener() {
                    @Override
                    public void onOk(String data, int value) {
                        highValue = value;
                        high.setText(String.format("%1$s : %2$s", getString(R.string.high), value));

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mFragment.show(getChildFragmentManager(), NumberPickerDialogFragment.class.getName());
                break;
            case R.id.tcal:
                mFragment = new NumberPickerDialogFragment();
                mBundle = new Bundle();
                mBundle.putIntArray("array", TcalTempArray);
                mBundle.putString("string_title", UtilityFunctions.getLangList(getActivity()).tcal);
                mBundle.putInt("current_value", tCalValue);
                mFragment.setArguments(mBundle);
                mFragment.setDialogButtonClickListener(new NumberPickerDialogFragment.OnNumberPickDialogClickListener() {
                    @Override
                    public void onOk(String data, int value) {
                        tCalValue = value;
                        tcal.setText(String.format("%1$s : %2$s", getString(R.string.tcal), value));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mFragment.show(getChildFragmentManager(), NumberPickerDialogFragment.class.getName());
                break;
            case R.id.contact_picker:
                // The index is read in onActivityResult to decide which field receives the picked
                // number.
                numberClicked = 0;
                launchContactIntent();
                break;
            case R.id.contact_picker1:
                numberClicked = 1;
                launchContactIntent();
                break;
            case R.id.contact_picker2:
                numberClicked = 2;
                launchContactIntent();
                break;
            case R.id.contact_picker3:
                numberClicked = 3;
                launchContactIntent();
                break;
            case R.id.contact_picker4:
                numberClicked = 4;
                launchContactIntent();
                break;
            case R.id.add:
                // New devices take their flags from the check boxes, and both outputs start at
                // "0".
                if (!fromEdit) {
                    numberStr = numberEdt.getText().toString().trim();
                    brandStr = brandTxt2.getText().toString().trim();
                    if (outCheck.isSelected()) {
                        isoutStr = "1";
                    } else {
                        isoutStr = "0";
                    }
                    if (eventCheck.isSelected()) {
                        isEventStr = "1";
                    } else {
                        isEventStr = "0";
                    }
                    out1Str = "0";
                    out2Str = "0";

                } else {
                    numberStr = device.getNumber();
                    brandStr = device.getBrand();
                    numberStr = numberEdt.getText().toString().trim();
                    brandStr = brandTxt2.getText().toString().trim();
                    // If no brand was picked during this edit, the stored brand code is kept, so
                    // an untouched brand still passes the empty-field check.
                    brandcode = brandcode.equalsIgnoreCase("") ? device.getBrand_code() : brandcode;
                    // Output states are carried over from the stored device unchanged.
                    out1Str = "" + device.getOut1();
                    out2Str = "" + device.getOut2();

                    // Unchecked gives "0", and checked keeps a stored nonzero value. For example,
                    // a stored isout of 2 stays "2" while checked, and a stored 0 becomes "1" once
                    // checked.
                    if (!outCheck.isSelected()) {
                        isoutStr = "0";
                    } else if (device.getIsout() != 0){
                        isoutStr = "" + device.getIsout();
                    }else {
                        isoutStr = "1";
                    }

                    if (!eventCheck.isSelected()) {
                        isEventStr = "0";
                    } else if (device.getIsEvent() != 0){
                        isEventStr = "" + device.getIsEvent();
                    }else {
                        isEventStr = "1";
                    }

                }


                // All whitespace is removed, so " +44 20 7946 0000 " becomes "+442079460000"
                // before the checks and the message.
                number1Str = number1Edt.getText().toString().trim().replaceAll("\\s+", "");
                number2Str = number2Edt.getText().toString().trim().replaceAll("\\s+", "");
                number3Str = number3Edt.getText().toString().trim().replaceAll("\\s+", "");
                number4Str = number4Edt.getText().toString().trim().replaceAll("\\s+", "");
                lowStr = String.valueOf(lowValue);
                highStr = String.valueOf(highValue);
                tcalStr = String.valueOf(tCalValue);
                codeStr = codeEdt.getText().toString().trim();
                // ';' separates the payload fields and whitespace is dropped, so "Living Room"
                // becomes "LivingRoom". The alphanumeric check further down rejects any other
                // character that remains.
                nameStr = nameEdt.getText().toString().trim().replace(";", ",").replaceAll("\\s+", "");

                // A selected saved location wins. The typed text is used only when nothing was
                // selected from the list.
                if (locationId == 0 && locationStr.length() == 0) {
                    locationStr = locationEdt.getText().toString().trim();
                }

                if (numberStr.length() == 0 || lowStr.length() == 0 || highStr.length() == 0 || tcalStr.length() == 0 || nameStr.length() == 0 || brandStr.length() == 0 || brandcode.length() == 0 || codeStr.length() == 0) {
                    // The checks run in order, and only the first one that fails shows its
                    // message. The setup dialog opens only when every check passes.
                    showToast(UtilityFunctions.getLangList(getActivity()).fill_all_details);
                } else if (!numberStr.startsWith("+") ||
                        (number1Str.length() != 0 && !number1Str.startsWith("+")) ||
                        (number2Str.length() != 0 && !number2Str.startsWith("+")) ||
                        (number3Str.length() != 0 && !number3Str.startsWith("+")) ||
                        (number4Str.length() != 0 && !number4Str.startsWith("+"))
                        ) {
                    // Reached when the controller number, or any non-empty alarm number, does not
                    // start with '+'. Empty alarm numbers are allowed.
                    showToast(UtilityFunctions.getLangList(getActivity()).start_a_number_with_country_code);
                } else if ((numberStr.length() < 9 || numberStr.length() > 16) ||
                        (number1Str.length() != 0 && (number1Str.substring(1).length() < 9 || number1Str.substring(1).length() > 17)) ||
                        (number2Str.length() != 0 && (number2Str.substring(1).length() < 9 || number2Str.substring(1).length() > 17)) ||
                        (number3Str.length() != 0 && (number3Str.substring(1).length() < 9 || number3Str.substring(1).length() > 17)) ||
                        (number4Str.length() != 0 && (number4Str.substring(1).length() < 9 || number4Str.substring(1).length() > 17))
                        ) {
                    // Reached when the controller number, counting its '+', is shorter than 9 or
                    // longer than 16 characters, or when a non-empty alarm number has fewer than 9
                    // or more than 17 characters after its '+'. For example, "+441234567890" is 13
                    // long and passes, and "+4412345" is 8 long and fails.
                    showToast(UtilityFunctions.getLangList(getActivity()).check_number);
                } else if (numberStr.contentEquals(number1Str) || numberStr.contentEquals(number2Str) || numberStr.contentEquals(number3Str) || numberStr.contentEquals(number4Str)
                        || (number1Str.length() != 0 && number2Str.length() != 0 && number1Str.contentEquals(number2Str))
                        || (number1Str.length() != 0 && number3Str.length() != 0 && number1Str.contentEquals(number3Str))
                        || (number1Str.length() != 0 && number4Str.length() != 0 && number1Str.contentEquals(number4Str))
                        || (number2Str.length() != 0 && number3Str.length() != 0 && number2Str.contentEquals(number3Str))
                        || (number2Str.length() != 0 && number4Str.length() != 0 && number2Str.contentEquals(number4Str))
                        || (number3Str.length() != 0 && number4Str.length() != 0 && number3Str.contentEquals(number4Str))
                        ) {

                    // The controller number is non-empty at this point, so empty alarm fields
                    // never equal it. Alarm numbers are compared pairwise only when both are
                    // non-empty.
                    showToast(UtilityFunctions.getLangList(getActivity()).nos_cannot_be_same);
                } else if (!nameStr.matches("[a-zA-Z0-9]*")) {
                    // Reached when the cleaned name contains anything other than ASCII letters and
                    // digits.
                    showToast(getString(R.string.name_validation));
                } else {
                    showSetupDialog();

                }
                break;
            case R.id.outcheck:
                // Selection state is the check-box value that the add button reads.
                outCheck.setSelected(!outCheck.isSelected());
                break;
            case R.id.eventcheck:
                eventCheck.setSelected(!eventCheck.isSelected());
                break;
            case R.id.brand2:
                // The keyboard is hidden before the dialog opens. The picked brand fills both the
                // label and brandcode.
                hideKeyBoard(getActivity());
                BrandPickerDialogFragment fragment = new BrandPickerDialogFragment();
                fragment.setDialogButtonClickListener(new BrandPickerDialogFragment.OnBrandDialogClickListener() {
                    @Override
                    public void onBrandSelect(DialogInterface dialog, AppStrings.BrandObject brand) {
                        brandTxt2.setText(brand.getName());
                        brandcode = brand.getCode();
                    }
                });

                fragment.show(getChildFragmentManager(), BrandPickerDialogFragment.class.getName());
                break;

        }

        // BaseFragment's own click handling runs after the cases above.
        super.onClick(v);
    }

    private void showSetupDialog() {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setDialogButtonClickListener(new AlertDialogFragment.OnAlertDialogButtonClickListener() {
            @Override
            public void onOk(View view) {

                // With code "C", brand code "B", low 5, high 25, tcal 0, name "Lab" and only the
                // first alarm number "+4411111111", msg becomes
                // "C,CSet,B;5;25;0;1;Lab;+4411111111;;;", and then ";" plus the checksum is
                // appended.
                String header = codeStr + "," + "CSet" + ",";
                String payload = brandcode + ";" + lowStr + ";" + highStr + ";" + tcalStr + ";1;" + nameStr + ";" + number1Str + ";" + number2Str + ";" + number3Str + ";" + number4Str;
                String msg = header + payload;

                // The checksum covers everything after the command header
                Crc8 crc8 = new Crc8();

                try {
                    // The payload bytes are taken as ISO-8859-1. If that raises
                    // UnsupportedEncodingException, the platform default charset is used instead.
                    crc8.update(payload.getBytes("ISO-8859-1"));
                } catch (UnsupportedEncodingException e) {
                    crc8.update(payload.getBytes());

                }

                // Stored in the field before updatedatabase runs, so the database row and the
                // message carry the same checksum.
                crcValue = crc8.getFormattedValue();

                msg += ";" + crcValue;

                if (!fromEdit) {
                    // In add mode the database is written, MainActivity is started and then the
                    // message goes to the controller number.
                    updatedatabase(SEND_INSERT_SMS);

                    startActivity(new Intent(AddDeviceControllerFragment.this.getContext(), MainActivity.class));

                    sendSms(numberStr, msg);

                } else {
                    // The update path writes only the changed columns, then sends the message.
                    updatedatabase(SEND_UPDATE_SMS);

                    sendSms(numberStr, msg);
                }

                // The form's activity is closed in both paths once the message has been passed to
                // sendSms.
                getActivity().finish();

            }

            @Override
            public void onCancel(View view) {

            }
        });
        Bundle bundle = new Bundle();
        if (!fromEdit) {
            bundle.putString("title", UtilityFunctions.getLangList(getActivity()).add_device);
        } else {
            bundle.putString("title", UtilityFunctions.getLangList(getActivity()).update_device);
        }


        // The confirmation text ends with the cleaned name in quotes, so the user sees the name
        // exactly as it will be sent.
        bundle.putString("msg", (!fromEdit ? UtilityFunctions.getLangList(getActivity()).tap_on_setup_to_add : UtilityFunctions.getLangList(getActivity()).tap_on_setup_to_update) + "\n'" + nameStr + "'");

        bundle.putString("cancel", UtilityFunctions.getLangList(getActivity()).cancel);
        bundle.putString("ok", UtilityFunctions.getLangList(getActivity()).setup);

        fragment.setArguments(bundle);
        fragment.show(getChildFragmentManager(), AlertDialogFragment.class.getName());
    }

    private void updateDevice() {
        ContentValues contentValues = new ContentValues();

        // Only columns whose new value differs from the stored device are added, so an unchanged
        // form yields an empty set.
        if (!device.getCode().contentEquals(codeStr)) {
            contentValues.put("code", codeStr);
        }
        if (!device.getNumber().contentEquals(numberStr)) {
            contentValues.put("number", numberStr);
        }

        if (!device.getCRCvalue().contentEquals(crcValue)) {
            contentValues.put("crcValue", crcValue);
        }
        if (!device.getNumber().contentEquals(numberStr)) {
            contentValues.put("number", numberStr);

        }
        if (!device.getBrand().contentEquals(brandStr)) {
            contentValues.put("brand", brandStr);

        }
        if (!device.getBrand_code().contentEquals(brandcode)) {
            contentValues.put("brand_code", brandcode);

        }
        if (!device.getName().contentEquals(nameStr)) {
            contentValues.put("name", nameStr);

        }
        if (!device.getLow().contentEquals(lowStr)) {
            contentValues.put("low", lowStr);

        }
        if (!device.getHigh().contentEquals(highStr)) {
            contentValues.put("high", highStr);

        }
        if (!device.getTcal().contentEquals(tcalStr)) {
            contentValues.put("tcal", tcalStr);

        }
        if (!device.getNumber1().contentEquals(number1Str)) {
            contentValues.put("number1", number1Str);

        }
        if (!device.getNumber2().contentEquals(number2Str)) {
            contentValues.put("number2", number2Str);

        }
        if (!device.getNumber3().contentEquals(number3Str)) {
            contentValues.put("number3", number3Str);

        }
        if (!device.getNumber4().contentEquals(number4Str)) {
            contentValues.put("number4", number4Str);

        }
        // isoutStr and isEventStr are always "0", "1" or a stored flag here, because onClick sets
        // them before the dialog opens.
        if (device.getIsout() != Integer.parseInt(isoutStr)) {
            contentValues.put("out", Integer.parseInt(isoutStr));

        }

        if (device.getIsEvent() != Integer.parseInt(isEventStr)) {
            contentValues.put("isEvent", Integer.parseInt(isEventStr));

        }

        // With changes, the helper updates the row by device id and reports back through the query
        // listener. With no changes, the activity simply closes.
        if (contentValues.size() != 0) {
            devicehelper.setQueryListener(this);
            devicehelper.updateDevice(contentValues, device.getId());
        } else {
            getActivity().finish();
        }

    }

    private void updatedatabase(int requestCode) {
        switch (requestCode) {
            case SEND_INSERT_SMS:
                // A typed name without a selected id is inserted as a new location first.
                // OnQueryCompleted then calls insertDevice with the id it receives.
                if (locationStr.length() != 0 && locationId == 0) {
                    locationhelper.insertLocation(locationStr);
                } else {
                    insertDevice("" + locationId);
                }
                break;
            case SEND_UPDATE_SMS:
                updateDevice();
                break;
        }


    }

    private void insertDevice(String locationId) {
        devicehelper.setQueryListener(this);
        // A device with no location is stored under id "0" with the localized default label as its
        // location name.
        if (locationId.contentEquals("0")) {
            locationStr = UtilityFunctions.getLangList(getActivity()).default_txt;
        }
        // The current time in milliseconds is passed as a string alongside the form values.
        devicehelper.insertDevice(nameStr, codeStr, brandStr, brandcode, numberStr, number1Str, number2Str, number3Str, number4Str, locationStr, locationId, lowStr, highStr, tcalStr, "" + System.currentTimeMillis(), isoutStr, out1Str, out2Str, isEventStr,crcValue);
    }

    private static final int REQUEST_CODE_PICK_CONTACTS = 1001;

    private void launchContactIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);

        // Restricting the type to phone entries makes the picked row carry a Phone.NUMBER column.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        this.startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        switch (reqCode) {
            // Request codes SEND_INSERT_SMS and SEND_UPDATE_SMS match the add and update paths
            // passed to updatedatabase.
            // SEND_UPDATE_SMS returns RESULT_OK to the caller and closes the activity.
            case SEND_INSERT_SMS:
                onSendMessage();
                break;

            case SEND_UPDATE_SMS:
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;

            case REQUEST_CODE_PICK_CONTACTS:
                if (Activity.RESULT_OK == resultCode) {
                    // The returned URI points at the single phone entry the user picked; the first
                    // row of its query is read.
                    Uri contactUri = data.getData();

                    Cursor cursor = getActivity().getContentResolver()
                            .query(contactUri, null, null, null, null);
                    if (cursor.moveToFirst()) {

                        int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                        String cNumber = cursor.getString(columnIndex);

                        // Whitespace is stripped before the number is shown, matching the cleanup
                        // the add button applies.
                        cNumber = cNumber.replaceAll("\\s+", "");

                        switch (numberClicked) {
                            case 0:
                                numberEdt.setText(cNumber);
                                break;
                            case 1:
                                number1Edt.setText(cNumber);
                                break;
                            case 2:
                                number2Edt.setText(cNumber);
                                break;
                            case 3:
                                number3Edt.setText(cNumber);
                                break;
                            case 4:
                                number4Edt.setText(cNumber);
                                break;
                            default:
                                break;

                        }
                    }
                    cursor.close();
                }
                break;
        }
        // BaseFragment also receives every result after the cases above.
        super.onActivityResult(reqCode, resultCode, data);
    }

    /**
     * With exactly one stored device, MainActivity is started afresh and this activity is closed.
     * Otherwise the hosting activity, cast to MainActivity, is asked to change device.
     */
    private void onSendMessage() {
        if (getActivity() != null) {
            if (devicehelper.count() == 1) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                startActivity(intent);
                getActivity().finish();
            } else {
                ((MainActivity) getActivity()).changeDevice(true, false);
            }
        }
    }

    /**
     * Receives query results from the helpers that were given this fragment through
     * setQueryListener. Only LOCATION_INSERT is handled here.
     */
    @Override
    public void OnQueryCompleted(Object object, int queryCode) {
        // A new location was inserted; the device is stored under it
        if (queryCode == LOCATION_INSERT) {
            // The object delivered for LOCATION_INSERT is cast to LocationObject, and its id
            // replaces the 0 that triggered the location insert.
            locationId = ((LocationHelper.LocationObject) object).getId();
            insertDevice("" + locationId);
        }
    }
}
