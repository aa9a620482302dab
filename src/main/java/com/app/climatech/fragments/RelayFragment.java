/*
 * Shows one device's two relay outputs and lets the user pick a relay and an action (on, off,
 * toggle or status), then sends that choice as an SMS through the parent DeviceFragment. The
 * device arrives through setDeviceData, which stores it and calls setView. setView copies the
 * stored output of the selected relay into the selection state of the four action views, and later
 * clicks change only that selection state. sendrelaySms reads which views are selected, builds the
 * message, writes a changed output value to the device database and then asks the parent to send.
 * When the SMS activity returns with the update request code, MainActivity is asked to reload the
 * device.
 */
package com.app.climatech.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.climatech.MainActivity;
import com.app.climatech.R;
import com.app.climatech.database.DeviceControllerHelper;
import com.app.climatech.utility.UtilityFunctions;

/**
 * The fragment is its own click listener, so every bound view goes through onClick and is told
 * apart by view id.
 */
public class RelayFragment extends BaseFragment implements View.OnClickListener {

	TextView on, off, toggle, status;
	Button relay1, relay2, send;
	DeviceControllerHelper deviceHelper;
	DeviceControllerHelper.DeviceObject deviceObj;
	ImageButton backAction, forwardAction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it to the container. Views are looked up later,
		// in bindViews, once getView() is non-null.
		return inflater.inflate(R.layout.relay, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binding waits until here because every lookup in bindViews goes through getView().
		bindViews();
	}

	private void bindViews() {
		on = (TextView) getView().findViewById(R.id.on);
		off = (TextView) getView().findViewById(R.id.off);
		toggle = (TextView) getView().findViewById(R.id.toggle);
		status = (TextView) getView().findViewById(R.id.status);
		relay1 = (Button) getView().findViewById(R.id.relay1);
		relay2 = (Button) getView().findViewById(R.id.relay2);
		send = (Button) getView().findViewById(R.id.send);
		backAction = (ImageButton) getView().findViewById(R.id.action_backward);
		forwardAction = (ImageButton) getView().findViewById(
				R.id.action_forward);

		// The apply label is set here and again in onResume.
		send.setText(UtilityFunctions.getLangList(getActivity()).apply);

		on.setOnClickListener(this);
		off.setOnClickListener(this);
		toggle.setOnClickListener(this);
		status.setOnClickListener(this);
		relay1.setOnClickListener(this);
		relay2.setOnClickListener(this);
		send.setOnClickListener(this);
		backAction.setOnClickListener(this);
		forwardAction.setOnClickListener(this);

		// setView runs right after binding, so a device delivered before the views existed is
		// shown as soon as they are bound.
		deviceHelper = DeviceControllerHelper.getInstance(getActivity());
		setView();
	}

	/**
	 * selectedRelay is reset to RELAY1 whenever a different device arrives; for the same device it
	 * only leaves the unset value -1, so the chosen relay survives a refresh.
	 */
	public void setDeviceData(DeviceControllerHelper.DeviceObject object) {
		if (deviceObj != null && object != null && deviceObj.getId() == object.getId()) {
			if (selectedRelay == -1) {
				selectedRelay = RELAY1;
			}
		} else if (object != null) {
			selectedRelay = RELAY1;
		}
		deviceObj = object;
		setView();
	}

	private void setView() {
		// Nothing happens until there is both an inflated view and a device, so setDeviceData may
		// arrive before or after bindViews.
		if (getView() != null && deviceObj != null) {

			// The forward arrow to the next pager page appears only for devices whose isEvent flag
			// is 1.
			if (deviceObj.getIsEvent() == 1)
				forwardAction.setVisibility(View.VISIBLE);
			else
				forwardAction.setVisibility(View.GONE);

			// While selectedRelay is still -1 neither relay button is selected and the action checks
			// stay as they were.
			switch (selectedRelay) {
			case RELAY1:
				relay1.setSelected(true);
				relay2.setSelected(false);
				// For example, with relay 2 selected and a device whose out2 holds the OFF value,
				// relay2 is highlighted and only the off view is marked.
				changeChecks(deviceObj.getOut1());
				break;
			case RELAY2:
				relay1.setSelected(false);
				relay2.setSelected(true);
				changeChecks(deviceObj.getOut2());
				break;
			}

		}

	}

	// 1 = on, 0 = off, 2 = toggle, anything else = status
	private void changeChecks(int i) {
		switch (i) {
		case ON:
			on.setSelected(true);
			toggle.setSelected(false);
			status.setSelected(false);
			off.setSelected(false);
			break;

		case OFF:
			on.setSelected(false);
			toggle.setSelected(false);
			status.setSelected(false);
			off.setSelected(true);
			break;

		case TOGGLE_RELAY:
			on.setSelected(false);
			toggle.setSelected(true);
			status.setSelected(false);
			off.setSelected(false);
			break;

		default:
			on.setSelected(false);
			toggle.setSelected(false);
			status.setSelected(true);
			off.setSelected(false);
			break;
		}

	}
	@Override
	public void onResume() {
		// Labels are reloaded on every resume, so a language chosen elsewhere shows on return;
		// getLangList is called once per label.
		on.setText(UtilityFunctions.getLangList(getActivity()).on);		
		off.setText(UtilityFunctions.getLangList(getActivity()).off);		
		toggle.setText(UtilityFunctions.getLangList(getActivity()).toggle);		
		status.setText(UtilityFunctions.getLangList(getActivity()).status);		
		relay1.setText(UtilityFunctions.getLangList(getActivity()).relay1);		
		relay2.setText(UtilityFunctions.getLangList(getActivity()).realy2);		
		send.setText(UtilityFunctions.getLangList(getActivity()).apply);		
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.on:
			changeChecks(ON);
			break;
		case R.id.off:
			changeChecks(OFF);
			break;
		case R.id.status:
			// -1 matches none of the named cases, so changeChecks falls through to its default and
			// marks status.
			changeChecks(-1);
			break;
		case R.id.toggle:
			changeChecks(TOGGLE_RELAY);
			break;
		case R.id.relay1:
			selectedRelay = RELAY1;
			// setView reloads the stored output for the newly chosen relay, which discards any
			// action picked but not yet sent.
			setView();
			break;
		case R.id.relay2:
			selectedRelay = RELAY2;
			setView();
			break;
		case R.id.send:
			sendrelaySms();
			break;

		case R.id.action_backward:
			((DeviceFragment) getParentFragment()).setPagerItem(0);
			break;

		case R.id.action_forward:
			((DeviceFragment) getParentFragment()).setPagerItem(2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SEND_UPDATE_SMS is the request code used for output commands; reaching here makes the
		// activity reload the device.
		if (requestCode == SEND_UPDATE_SMS) {
			if (getActivity() != null)
				((MainActivity) getActivity()).changeDevice(true, false);
		}
	}

	/**
	 * Builds the SMS as "<code>,Out1,1" (or ",0" / ",t"); a status request is just "<code>,Out1"
	 * with no suffix and uses code SEND_STATUS_SMS.
	 */
	private void sendrelaySms() {
		// Example: device code "1234" with relay 2 and toggle selected gives "1234,Out2,t".
		String code = deviceObj.getCode() + ",";
		String out = "";
		int outCode = SEND_UPDATE_SMS;
		String update_code = "";
		if (on.isSelected()) {
			update_code = "1";
			out = ",1";
		} else if (off.isSelected()) {
			update_code = "0";
			out = ",0";
		} else if (toggle.isSelected()) {
			update_code = "2";
			out = ",t";
		} else if (status.isSelected()) {
			// Status leaves update_code empty, but updatedatabase skips the stored-state update
			// for SEND_STATUS_SMS, so the empty string is never parsed.
			outCode = SEND_STATUS_SMS;
			out = "";
		}

		// Any state other than relay1 being selected counts as relay 2.
		if (relay1.isSelected()) {
			code = code + "Out1" + out;
			out1Str = update_code;
		} else {
			code = code + "Out2" + out;
			out2Str = update_code;
		}
		// The database write happens before the message text is handed to the parent for sending.
		updatedatabase(outCode);
		((DeviceFragment) getParentFragment()).sendSms(deviceObj.getNumber(),
				code);
	}

	/**
	 * Last value chosen for each relay, kept as the digit string that updateDevice writes to the
	 * database.
	 */
	String out1Str = "", out2Str = "";
	/**
	 * -1 means no relay has been chosen yet; setDeviceData replaces it with RELAY1.
	 */
	int selectedRelay = -1;

	// Only output commands change the stored relay state; status requests do not.
	private void updatedatabase(int outCode) {
		switch (outCode) {
		case SEND_UPDATE_SMS:
			updateDevice();
			break;
		}
	}

	private void updateDevice() {
		ContentValues values = new ContentValues();
		if (relay1.isSelected()) {
			// A column is written only when the new value differs from the stored one. For
			// example, a stored out1 of 1 with "1" chosen leaves values empty, and no update runs.
			if (deviceObj.getOut1() != Integer.parseInt(out1Str))
				values.put("out1",
						out1Str);
		} else {
			if (deviceObj.getOut2() != Integer.parseInt(out2Str))
				values.put("out2",
						out2Str);
		}
		if (values.size() > 0) {
			// The fragment registers as query listener just before the update.
			deviceHelper.setQueryListener(this);
			deviceHelper.updateDevice(values, deviceObj.getId());
		}
	}

	/**
	 * Results of the update query are not used here.
	 */
	@Override
	public void OnQueryCompleted(Object result, int queryType) {
	}
}
