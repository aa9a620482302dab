/*
 * Settings menu with three entries, device controllers, language and locations, each of which
 * opens its own activity. The device and location screens are started for a result, so returning
 * from either makes MainActivity rebuild its adapter. The language screen is started without one;
 * its effect shows through the labels that onResume reloads from the current language list.
 */
package com.app.climatech.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.climatech.DeviceList;
import com.app.climatech.DragLocationList;
import com.app.climatech.LanguageList;
import com.app.climatech.MainActivity;
import com.app.climatech.R;
import com.app.climatech.utility.UtilityFunctions;

public class SettingsFragment extends BaseFragment {

	TextView deviceControllers, language, location;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settings_screen, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
	}

	private void bindViews() {
		deviceControllers = (TextView) getView().findViewById(
				R.id.device_controller);
		language = (TextView) getView().findViewById(R.id.language);
		location = (TextView) getView().findViewById(R.id.location);
		// The listener is the base fragment's click handling, which onClick overrides here and
		// also forwards to.
		deviceControllers.setOnClickListener(this);
		language.setOnClickListener(this);
		location.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		// Labels are reset on each resume, so they follow a language changed in LanguageList.
		deviceControllers.setText(UtilityFunctions.getLangList(getActivity()).device_controllers);
		language.setText(UtilityFunctions.getLangList(getActivity()).langs);
		location.setText(UtilityFunctions.getLangList(getActivity()).locations);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_controller:
			// The device list and the location list share request code UPDATE_DEVICE, so a return
			// from either rebuilds the main adapter.
			startActivityForResult(new Intent(getActivity(), DeviceList.class),
					UPDATE_DEVICE);
			break;

		case R.id.language:
			// No result is awaited; onResume applies the new language when this fragment comes
			// back.
			startActivity(new Intent(getActivity(), LanguageList.class));
			break;

		case R.id.location:
			startActivityForResult(new Intent(getActivity(),
					DragLocationList.class), UPDATE_DEVICE);
			break;
		}
		// Every click, whether handled above or not, is also passed to the base fragment.
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == UPDATE_DEVICE) {
			((MainActivity) getActivity()).changeAdapter();
		}
		// The base implementation also sees every result, including UPDATE_DEVICE.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
