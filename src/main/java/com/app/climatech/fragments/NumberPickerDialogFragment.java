/*
 * A modal, full-screen wheel picker that lists either an int array or a string array passed in its
 * arguments. It preselects the current value and reports the chosen entry to an optional listener
 * when OK is pressed. Setup is a chain run from onCreateDialog: bindViews, then setListeners, then
 * initialize. When both arrays are supplied, the int array takes precedence everywhere.
 */
package com.app.climatech.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.climatech.R;
import com.app.climatech.adapters.NumberPickerWheelAdapter;
import com.app.climatech.data.ClimatechConstants;
import com.app.climatech.utility.UtilityFunctions;

import kankan.wheel.widget.WheelView;

/**
 * @Desc DialogFragment for Number Picker
 */
public class NumberPickerDialogFragment extends DialogFragment implements View.OnClickListener, ClimatechConstants {
    Button cancel, ok;
    WheelView numberPicker;
    TextView title;
    Dialog dialog;
    /**
     * Optional; it must be set before the user presses a button, otherwise choices are dropped
     * silently.
     */
    OnNumberPickDialogClickListener mListener;
    int[] array;
    String[] stringArray;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.number_picker_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
        // Stretches the dialog window to fill the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bindViews();
        return dialog;
    }

    private void bindViews() {
        cancel = (Button) dialog.findViewById(R.id.cancel);
        ok = (Button) dialog.findViewById(R.id.ok);
        title = (TextView) dialog.findViewById(R.id.title);
        numberPicker = (WheelView) dialog.findViewById(R.id.number_selector);
        cancel.setText(UtilityFunctions.getLangList(getActivity()).cancel);
        ok.setText(UtilityFunctions.getLangList(getActivity()).done);
        setListeners();
    }

    private void setListeners() {
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        initialize();
    }

    private void initialize() {
        // The argument keys are "array", "string_array", "string_title", "current_value" and
        // "current_string"; current_value reads as 0 when absent.
        Bundle bundle = getArguments();
        array = bundle.getIntArray("array");
        stringArray = bundle.getStringArray("string_array");
        String string_title = bundle.getString("string_title");
        title.setText(string_title);
        int value = bundle.getInt("current_value");
        String string_value = bundle.getString("current_string");
        if (array != null) {
            numberPicker.setViewAdapter(new NumberPickerWheelAdapter(getActivity(), array, null));
            numberPicker.setVisibleItems(5);
            // Opaque white fading to transparent white; these shadow colors are applied only in
            // int mode.
            numberPicker.setShadowColor(0xffffffff, 0x88FFFFFF, 0x00FFFFFF);
        } else if(stringArray!=null){
            numberPicker.setViewAdapter(new NumberPickerWheelAdapter(getActivity(), null, stringArray));
            numberPicker.setVisibleItems(5);
        }
        numberPicker.setWheelBackground(R.drawable.wheel_bg_light);
        numberPicker.setWheelForeground(R.drawable.wheel_val_light);
        if (array != null) {
            // Selects the first entry equal to the current value. For example, array {10, 20, 30}
            // with current_value 20 selects item 1. With no match, the wheel keeps its default
            // item.
            for (int i = 0; i < array.length; i++) {
                if (value == array[i]) {
                    numberPicker.setCurrentItem(i);
                    break;
                }
            }
        } else if(stringArray!=null){
            for (int i=0;i<stringArray.length;i++) {
                // String entries are matched ignoring case.
                if (string_value.equalsIgnoreCase(stringArray[i])) {
                    numberPicker.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    public void setDialogButtonClickListener(OnNumberPickDialogClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Blocks dismissal by the back button; together with setCanceledOnTouchOutside(false),
        // only the two buttons close the dialog.
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    public interface OnNumberPickDialogClickListener {
        void onCancel();

        /**
         * In int mode string_value is null and value holds the pick; in string mode value is
         * always 0.
         */
        void onOk(String string_value, int value);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
                break;
            case R.id.ok:
                // The dialog is dismissed before the listener runs, so the listener can safely
                // open another dialog.
                dismiss();
                if (mListener != null) {
                    if(array!=null){
                        // The wheel's current index maps straight into the same array the adapter
                        // was built from.
                        mListener.onOk(null, array[numberPicker.getCurrentItem()]);
                    } else if(stringArray!=null){
                        mListener.onOk(stringArray[numberPicker.getCurrentItem()], 0);
                    }
                }
                break;
        }
    }
}
