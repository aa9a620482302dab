/*
 * Time picker dialog whose minute spinner steps in fixed intervals. On attach it finds the
 * platform picker and its minute spinner, then shrinks the spinner's range to one slot per
 * interval with zero-padded labels, so the spinner value is an index rather than a minute. The
 * constructor converts the starting minute to that index, and onClick converts the index back
 * before calling the listener.
 */
package com.app.climatech.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CustomTimePickerDialog extends TimePickerDialog {
	/**
	 *Set it to 1 for default behaviour
	 */
	private final static int TIME_PICKER_INTERVAL = 5;
	private TimePicker mTimePicker;
	private final OnTimeSetListener callback;

	public CustomTimePickerDialog(Context context,
			OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView, String title) {
		// Integer division rounds down to the slot: minute 37 becomes index 7, which is shown as
		// 35.
		super(context, THEME_HOLO_LIGHT, callBack, hourOfDay, minute
				/ TIME_PICKER_INTERVAL, is24HourView);

		callback = callBack;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Converts the index back to minutes; e.g. index 7 gives 7 * 5 = 35. Nothing is reported
		// until the picker has been found, nor for any button but the positive one.
		if (callback != null && mTimePicker != null && which == BUTTON_POSITIVE) {
			mTimePicker.clearFocus();
			callback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
					mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
		}
	}

	@Override
	protected void onStop() {
		// override and do nothing
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// Reads the platform's internal view ids by reflection; if a field lookup fails, the
			// id is resolved by name through the system resources instead.
			Class<?> classForid = Class.forName("com.android.internal.R$id");
			try {
				Field timePickerField = classForid.getField("timePicker");
				mTimePicker = (TimePicker) findViewById(timePickerField
						.getInt(null));
			} catch (Exception e) {
				e.printStackTrace();
				mTimePicker = (TimePicker) findViewById(Resources.getSystem()
						.getIdentifier("timePicker", "id", "android"));
			}
			NumberPicker mMinuteSpinner;
			try {
				Field minuteField = classForid.getField("minute");
				mMinuteSpinner = (NumberPicker) mTimePicker
						.findViewById(minuteField.getInt(null));
			} catch (Exception e) {
				e.printStackTrace();
				mMinuteSpinner = (NumberPicker) mTimePicker
						.findViewById(Resources.getSystem()
								.getIdentifier("minute", "id", "android"));
			}

			if (mMinuteSpinner == null) {
				return;
			}
			mMinuteSpinner.setMinValue(0);
			// With an interval of 5 the range is 0 to 11, twelve slots, matched by the twelve
			// labels "00" to "55" from the loop below.
			mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
			List<String> displayedValues = new ArrayList<String>();
			for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
				displayedValues.add(String.format("%02d", i));
			}
			mMinuteSpinner.setDisplayedValues(displayedValues
					.toArray(new String[0]));
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
		
}
