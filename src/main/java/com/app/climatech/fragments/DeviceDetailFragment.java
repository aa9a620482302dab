/*
 * Shows one climate controller's settings and turns the user's taps into SMS commands and database
 * updates. bindViews looks up the views and reads the helper's current device. setView wires the
 * listeners and fills the labels, and setCoolHeat fills in the cool or heat values. The mode in
 * isCool and the target in degreeValue are shared state: the Cool and Heat buttons, plus, minus
 * and the preset circles change them. Apply saves the mode and degree, then sends a
 * "<code>,Cool|Heat,<degree>" SMS through the parent DeviceFragment. Long clicks on a preset open
 * a number picker, and its choice is saved only when it differs from the stored value.
 */
package com.app.climatech.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.climatech.AddDeviceController;
import com.app.climatech.MainActivity;
import com.app.climatech.R;
import com.app.climatech.database.DeviceControllerHelper;
import com.app.climatech.utility.UtilityFunctions;

/**
 * Acts as the click and long-click listener for its own views, and onClick also passes each click
 * on to the parent class handler.
 */
public class DeviceDetailFragment extends BaseFragment implements View.OnLongClickListener {


    Button status, cool, heat, apply;
    ImageButton edit, stop, plus, minus, output;

    TextView degree, location, updatedOn, minValue, maxValue, normalValue, mNormal, mMax, mMin, minHead, maxhead, normalHead;
    /**
     * Target temperature shown in degree. Plus and minus step it, and Apply sends it.
     */
    int degreeValue;

    DeviceControllerHelper.DeviceObject deviceObj;
    DeviceControllerHelper deviceHelper;
    /**
     * 1 when the cool values are shown, 0 for heat, and -1 until a device has been read.
     */
    int isCool = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_detail_screen, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views exist only after onCreateView, so the lookups happen here.
        bindViews();
    }

    private void bindViews() {

        if (getView() != null) {

            mMin = getView().findViewById(R.id.min);
            mNormal = getView().findViewById(R.id.normal);
            mMax = getView().findViewById(R.id.max);

            edit = getView().findViewById(R.id.edit);
            stop = getView().findViewById(R.id.stop);
            minus = getView().findViewById(R.id.minus);
            plus = getView().findViewById(R.id.plus);
            status = getView().findViewById(R.id.status);
            cool = getView().findViewById(R.id.cool);
            heat = getView().findViewById(R.id.heat);
            apply = getView().findViewById(R.id.apply);
            output = getView().findViewById(R.id.action_forward);

            location = getView().findViewById(R.id.device_location);
            updatedOn = getView().findViewById(R.id.updated_on);

            minValue = getView().findViewById(R.id.min_value);
            minHead = getView().findViewById(R.id.min);

            maxValue = getView().findViewById(R.id.max_value);
            maxhead = getView().findViewById(R.id.max);

            normalValue = getView().findViewById(R.id.normal_value);
            normalHead = getView().findViewById(R.id.normal);

            degree = getView().findViewById(R.id.degree);


            // The device comes from the shared helper's currentDevice. With no current device,
            // isCool becomes 0 and setView draws nothing.
            deviceHelper = DeviceControllerHelper.getInstance(getContext());
            deviceObj = deviceHelper.currentDevice;

            isCool = (deviceObj != null && deviceObj.isIscool()) ? 1 : 0;

            setView(isCool);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setDeviceData(DeviceControllerHelper.DeviceObject mDeviceObject) {


        // When the same device arrives again, the mode comes from the object already held, not
        // from the new one. A different device brings its own mode, and a null argument leaves
        // isCool unchanged.
        if (deviceObj != null && mDeviceObject != null && deviceObj.getId() == mDeviceObject.getId()) {
            isCool = deviceObj.isIscool() ? 1 : 0;
        } else if (mDeviceObject != null) {
            isCool = (mDeviceObject.isIscool()) ? 1 : 0;
        }
        // A null argument clears deviceObj, so setView below does nothing.
        deviceObj = mDeviceObject;

        setView(isCool);

    }

    /**
     * Does nothing until the view exists and a device is set. Calling it again only replaces the
     * same listeners and texts.
     */
    public void setView(final int coolHeat) {

        if (getView() != null && deviceObj != null) {
            edit.setOnClickListener(this);
            stop.setOnClickListener(this);
            minus.setOnClickListener(this);
            plus.setOnClickListener(this);
            status.setOnClickListener(this);
            cool.setOnClickListener(this);
            heat.setOnClickListener(this);
            apply.setOnClickListener(this);

            maxValue.setOnClickListener(this);
            minValue.setOnClickListener(this);
            normalValue.setOnClickListener(this);

            maxValue.setOnLongClickListener(this);
            minValue.setOnLongClickListener(this);
            normalValue.setOnLongClickListener(this);

            output.setOnClickListener(this);

            // Labels come from the localized string set returned by getLangList.
            mMin.setText(UtilityFunctions.getLangList(getActivity()).min);
            mNormal.setText(UtilityFunctions.getLangList(getActivity()).normal);
            mMax.setText(UtilityFunctions.getLangList(getActivity()).max);

            cool.setText(UtilityFunctions.getLangList(getActivity()).cool);
            heat.setText(UtilityFunctions.getLangList(getActivity()).heat);
            apply.setText(UtilityFunctions.getLangList(getActivity()).apply);
            status.setText(UtilityFunctions.getLangList(getActivity()).status);

            // The forward arrow to the next page is shown only when the device's output flag or
            // event flag equals 1.
            if (deviceObj.getIsout() == 1 || deviceObj.getIsEvent() == 1) {
                output.setVisibility(View.VISIBLE);
            } else {
                output.setVisibility(View.GONE);
            }

            // A location equal to the default resource string is replaced by the localized default
            // text. Any other location is shown as stored.
            String loc = deviceObj.getLocation().contentEquals(getString(R.string.default_txt)) ? UtilityFunctions.getLangList(getActivity()).default_txt : deviceObj.getLocation();

            location.setText(loc);
            updatedOn.setText(UtilityFunctions.getDeviceUpdatedOnString(deviceObj.getUpdated_on(), getActivity()));
            setCoolHeat(coolHeat);

        }

    }

    /**
     * Reloads deviceObj from the helper's currentDevice, so the values drawn belong to the current
     * device even if another object was passed to setDeviceData.
     */
    private void setCoolHeat(int isCool) {

        deviceObj = DeviceControllerHelper.getInstance(getActivity()).currentDevice;

        if (isCool == 1) {
            cool.setSelected(true);
            heat.setSelected(false);
            minValue.setText(deviceObj.getCool_min());
            maxValue.setText(deviceObj.getCool_max());
            normalValue.setText(deviceObj.getCool_normal());
            // The stored value must be a plain integer string, or parseInt throws
            // NumberFormatException.
            degreeValue = Integer.parseInt(deviceObj.getCool());
            degree.setText("" + degreeValue);
            degree.setBackgroundResource(R.drawable.ic_cool_largecircle);

            minValue.setBackgroundResource(R.drawable.bg_cool_circle);
            maxValue.setBackgroundResource(R.drawable.bg_cool_circle);
            normalValue.setBackgroundResource(R.drawable.bg_cool_circle);


        } else {
            cool.setSelected(false);
            heat.setSelected(true);
            minValue.setText(deviceObj.getHeat_min());
            maxValue.setText(deviceObj.getHeat_max());
            normalValue.setText(deviceObj.getHeat_normal());
            degreeValue = Integer.parseInt(deviceObj.getHeat());
            degree.setText("" + degreeValue);
            degree.setBackgroundResource(R.drawable.ic_heatl_largecircle);

            minValue.setBackgroundResource(R.drawable.bg_heat_circle);
            maxValue.setBackgroundResource(R.drawable.bg_heat_circle);
            normalValue.setBackgroundResource(R.drawable.bg_heat_circle);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.stop:

                // The stop command follows the stored mode, not the selected button. A device
                // stored as cooling gets "<code>,Cool,0", and any other gets "<code>,Heat,0".
                String stopMsg = deviceObj.getCode();
                ContentValues cv = new ContentValues();

                if (deviceObj.isIscool()) {
                    cv.put("cool", 0);
                    stopMsg += ",Cool,0";
                } else {
                    cv.put("heat", 0);
                    stopMsg += ",Heat,0";
                }

                ((DeviceFragment) getParentFragment()).sendSms(deviceObj.getNumber(), stopMsg);
                break;
            case R.id.status:
                // request the device status by SMS
                ((DeviceFragment) getParentFragment()).sendSms(deviceObj.getNumber(), deviceObj.getCode() + ",Status");

                break;
            // Switching mode only redraws that mode's values and resets degreeValue to its stored
            // setting. Nothing is saved or sent until Apply.
            case R.id.cool:
                isCool = 1;
                setCoolHeat(1);
                break;
            case R.id.heat:
                isCool = 0;
                setCoolHeat(0);
                break;
            case R.id.apply:

                // The mode comes from the selected button. With Cool selected and degreeValue 22,
                // the message is "<code>,Cool,22".
                String msg = deviceObj.getCode();

                if (cool.isSelected()) {
                    msg += ",Cool," + degreeValue;
                } else {
                    msg += ",Heat," + degreeValue;
                }

                // The database is written before the SMS is sent, using the same selected mode and
                // degree.
                updatedatabase(SEND_UPDATE_SMS);
                ((DeviceFragment) getParentFragment()).sendSms(deviceObj.getNumber(), msg);

                break;
            case R.id.action_forward:
                ((DeviceFragment) getParentFragment()).setPagerItem(1);
                break;
            case R.id.edit:
                Intent intent = new Intent(getActivity(), AddDeviceController.class);
                intent.putExtra("from_edit", true);
                intent.putExtra("current", true);
                // The activity receives this result. onActivityResult below handles UPDATE_DEVICE
                // when the result is passed down to this page.
                getActivity().startActivityForResult(intent, UPDATE_DEVICE);

                break;
            case R.id.plus:
                // Heat steps skip 9 and 11 to 15: 8 goes to 10, 10 goes to 16, and other values
                // rise by one. At or above HEAT_MAX the value wraps to HEAT_MIN.
                if (heat.isSelected()) {
                    if (degreeValue < HEAT_MAX) {
                        if (degreeValue == 8) {
                            degreeValue = 8 + 2;
                        } else if (degreeValue == 10) {
                            degreeValue = 10 + 6;
                        } else {
                            degreeValue = degreeValue + 1;
                        }
                    } else {
                        degreeValue = HEAT_MIN;
                    }
                } else {
                    // Cool steps rise by one each time, wrapping from COOL_MAX back to COOL_MIN.
                    if (degreeValue < COOL_MAX) {
                        degreeValue = degreeValue + 1;
                    } else {
                        degreeValue = COOL_MIN;
                    }
                }
                degree.setText("" + degreeValue);
                break;

            case R.id.minus:
                // Mirror of plus: 16 drops to 10, 10 drops to 8, and other values fall by one. At
                // or below HEAT_MIN the value wraps to HEAT_MAX.
                if (heat.isSelected()) {
                    if (degreeValue > HEAT_MIN) {
                        if (degreeValue == 16) {
                            degreeValue = 16 - 6;
                        } else if (degreeValue == 10) {
                            degreeValue = 10 - 2;
                        } else {
                            degreeValue = degreeValue - 1;
                        }
                    } else {
                        degreeValue = HEAT_MAX;
                    }
                } else {
                    if (degreeValue > COOL_MIN) {
                        degreeValue = degreeValue - 1;
                    } else {
                        degreeValue = COOL_MAX;
                    }
                }

                degree.setText("" + degreeValue);
                break;

            case R.id.max_value:
                // Tapping a preset copies its number into the target. The text is trimmed before
                // parsing, and a non-numeric text throws NumberFormatException.
                degree.setText(((TextView) v).getText());
                degreeValue = Integer.parseInt(((TextView) v).getText().toString().trim());

                break;
            case R.id.min_value:
                degree.setText(((TextView) v).getText());
                degreeValue = Integer.parseInt(((TextView) v).getText().toString().trim());
                break;
            case R.id.normal_value:
                degree.setText(((TextView) v).getText());
                degreeValue = Integer.parseInt(((TextView) v).getText().toString().trim());
                break;
        }

        // The base class handler runs for every click, after the cases above.
        super.onClick(v);
    }

    @Override
    public void OnQueryCompleted(Object result, int queryType) {
        // Reached through the query listener that updatedatabase registers on the helper before it
        // writes.
        switch (queryType) {

            // A device update makes the activity reload its device list.
            case DEVICE_CONTROLLER_UPDATE:


                if (getActivity() != null) {
                    ((MainActivity) getActivity()).changeDevice(true, false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // UPDATE_DEVICE is the edit screen. SEND_UPDATE_SMS is the request code used by
        // updatedatabase.
        if ((requestCode == UPDATE_DEVICE || requestCode == SEND_UPDATE_SMS)
                && resultCode == Activity.RESULT_OK) {
            if (getActivity() != null) {
                // updating device list
                ((MainActivity) getActivity()).changeDevice(true, false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updatedatabase(int requestCode) {

        // Only SEND_UPDATE_SMS leads to a write, and only when an activity, a view and a device
        // are all present.
        if (requestCode == SEND_UPDATE_SMS) {
            ContentValues cv = new ContentValues();

            if (getActivity() != null && getView() != null && deviceObj != null) {

                // Mode and degree are written in every case but one: the device is stored as
                // cooling, Cool is selected, and the stored cool value already equals degreeValue.
                // For example, stored cool "22" with Cool selected and degreeValue 22 skips them.
                if (!deviceObj.isIscool() || !cool.isSelected() || !deviceObj.getCool().contentEquals("" + degreeValue) || ((!deviceObj.isIscool()) && heat.isSelected() && deviceObj.getHeat().contentEquals("" + degreeValue))) {
                    cv.put("is_cool", cool.isSelected() ? 1 : 0);
                    cv.put(cool.isSelected() ? "cool" : "heat", degreeValue);

                }

                // updated_on is always added, so cv is never empty and update always reaches the
                // helper.
                cv.put("updated_on", System.currentTimeMillis());
                // Registered before update so that OnQueryCompleted can receive this update's
                // result.
                deviceHelper.setQueryListener(this);
                update(cv);
            }

        }


    }

    private void update(ContentValues cv) {
        // An empty set of values is skipped, so a picker choice equal to the stored value writes
        // nothing.
        if (cv.size() > 0) {
            deviceHelper.updateDevice(cv, deviceObj.getId());
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // The picker offers the cool or heat temperature list that matches the selected mode.
        int[] array = cool.isSelected() ? coolTempArray : heatTempArray;

        NumberPickerDialogFragment numberPickerDialogFragment;

        Bundle bundle;

        switch (v.getId()) {
            case R.id.min_value:
                numberPickerDialogFragment = new NumberPickerDialogFragment();
                bundle = new Bundle();
                bundle.putIntArray("array", array);
                bundle.putString("string_title", UtilityFunctions.getLangList(getActivity()).fav_temp);
                // The picker starts at the number now shown in the circle.
                bundle.putInt("current_value", Integer.parseInt(minValue.getText().toString().trim()));
                numberPickerDialogFragment.setArguments(bundle);
                numberPickerDialogFragment.setDialogButtonClickListener(new NumberPickerDialogFragment.OnNumberPickDialogClickListener() {
                    @Override
                    public void onOk(String data, int position) {

                        // The circle always shows the value delivered as position. The database
                        // gets it only if it differs from the stored min of the selected mode, so
                        // stored "18" with a pick of 18 writes nothing.
                        minValue.setText("" + position);
                        ContentValues cv = new ContentValues();

                        if (cool.isSelected()) {
                            if (!deviceObj.getCool_min().contentEquals("" + position)) {
                                cv.put("cool_min", "" + position);
                            }
                        } else {
                            if (!deviceObj.getHeat_min().contentEquals("" + position)) {
                                cv.put("heat_min", "" + position);
                            }
                        }

                        update(cv);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Shown in the child fragment manager, tagged with the picker class name.
                numberPickerDialogFragment.show(getChildFragmentManager(), NumberPickerDialogFragment.class.getName());
                break;

            case R.id.max_value:
                numberPickerDialogFragment = new NumberPickerDialogFragment();
                bundle = new Bundle();

                bundle.putIntArray("array", array);
                bundle.putString("string_title", UtilityFunctions.getLangList(getActivity()).fav_temp);

                bundle.putInt("current_value", Integer.parseInt(maxValue.getText().toString().trim()));
                numberPickerDialogFragment.setArguments(bundle);
                numberPickerDialogFragment.setDialogButtonClickListener(new NumberPickerDialogFragment.OnNumberPickDialogClickListener() {
                    @Override
                    public void onOk(String data, int position) {

                        // Same rule as min: the text always changes, but cool_max or heat_max is
                        // saved only when it differs.
                        maxValue.setText("" + position);
                        ContentValues cv = new ContentValues();

                        if (cool.isSelected()) {
                            if (!deviceObj.getCool_max().contentEquals("" + position)) {
                                cv.put("cool_max", "" + position);
                            }
                        } else {
                            if (!deviceObj.getHeat_max().contentEquals("" + position)) {
                                cv.put("heat_max", "" + position);
                            }
                        }

                        update(cv);

                    }

                    @Override
                    public void onCancel() {

                    }
                });

                numberPickerDialogFragment.show(getChildFragmentManager(), NumberPickerDialogFragment.class.getName());
                break;
            case R.id.normal_value:
                numberPickerDialogFragment = new NumberPickerDialogFragment();
                bundle = new Bundle();

                bundle.putIntArray("array", array);
                bundle.putString("string_title", UtilityFunctions.getLangList(getActivity()).fav_temp);

                bundle.putInt("current_value", Integer.parseInt(normalValue.getText().toString().trim()));
                numberPickerDialogFragment.setArguments(bundle);
                numberPickerDialogFragment.setDialogButtonClickListener(new NumberPickerDialogFragment.OnNumberPickDialogClickListener() {
                    @Override
                    public void onOk(String data, int position) {

                        // Same rule for the normal preset, saved as cool_normal or heat_normal.
                        normalValue.setText("" + position);
                        ContentValues cv = new ContentValues();

                        if (cool.isSelected()) {
                            if (!deviceObj.getCool_normal().contentEquals("" + position)) {
                                cv.put("cool_normal", "" + position);
                            }
                        } else {
                            if (!deviceObj.getHeat_normal().contentEquals("" + position)) {
                                cv.put("heat_normal", "" + position);
                            }
                        }

                        update(cv);

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                numberPickerDialogFragment.show(getChildFragmentManager(), NumberPickerDialogFragment.class.getName());
                break;
        }

        // The long click is consumed, so no click follows it.
        return true;
    }
}
