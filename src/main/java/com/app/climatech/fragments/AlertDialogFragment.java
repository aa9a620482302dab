/*
 * Shows a full-screen, non-cancelable message dialog whose title, message, button labels and
 * optional extra line come from the fragment's arguments bundle, and reports which button was
 * pressed to a registered listener. onCreateDialog inflates the layout and then runs bindViews,
 * setListeners and initialize as a chain, so the views exist before listeners and text are applied
 * to them. Either button dismisses the dialog first and then calls the listener, if one is set.
 */
package com.app.climatech.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.climatech.R;
import com.app.climatech.data.ClimatechConstants;

import java.util.Objects;

public class AlertDialogFragment extends DialogFragment implements
        View.OnClickListener, ClimatechConstants {
    Dialog dialog;
    Button cancel, ok;
    TextView title, text, temp;
    /**
     * Optional; when null, button presses still dismiss the dialog but notify no one.
     */
    OnAlertDialogButtonClickListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);

        View view = getActivity().getLayoutInflater().inflate(
                R.layout.custom_alert_dialog, null);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(view);

        // Stretches the window to fill the screen in both directions; requireNonNull turns a
        // missing window into an immediate exception.
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        bindViews();

        return dialog;
    }

    private void bindViews() {
        cancel = (Button) dialog.findViewById(R.id.cancel);
        ok = (Button) dialog.findViewById(R.id.ok);
        title = (TextView) dialog.findViewById(R.id.title);
        text = (TextView) dialog.findViewById(R.id.msg);
        temp = (TextView) dialog.findViewById(R.id.temp_msg);
        setListeners();
    }

    private void setListeners() {
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        initialize();
    }

    private void initialize() {
        Bundle bundle = getArguments();

        // Expects arguments to have been set before the dialog is shown; keys missing from the
        // bundle yield null text.
        String titleText = bundle.getString("title");
        String msgText = bundle.getString("msg");
        String cancelText = bundle.getString("cancel");
        String okText = bundle.getString("ok");
        String tempText = bundle.getString("temp");

        // The extra line is optional: with no "temp" entry its view is removed from the layout
        // with GONE rather than shown empty.
        if (tempText != null)
            temp.setText(tempText);
        else
            temp.setVisibility(View.GONE);

        title.setText(titleText);
        text.setText(msgText);
        cancel.setText(cancelText);
        ok.setText(okText);
    }

    public void setDialogButtonClickListener(
            OnAlertDialogButtonClickListener l) {
        mListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup,
                             Bundle savedInstanceState) {
        // Together with setCanceledOnTouchOutside(false), this leaves the two buttons as the only
        // way to close the dialog.
        setCancelable(false);
        return super.onCreateView(inflater, viewgroup, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                if (null != mListener) {
                    mListener.onCancel(v);
                }

                break;

            case R.id.ok:
                dismiss();
                if (null != mListener) {
                    mListener.onOk(v);
                }

                break;
        }
    }

    // callback interface
    public interface OnAlertDialogButtonClickListener {
        void onCancel(View v);

        void onOk(View v);
    }

}
