/*
 * A full-screen rate prompt with three buttons that cannot be dismissed any other way. "Later"
 * only closes it and leaves the rater preference unchanged. "Never" and "rate" both call
 * dontShowRater(true); "rate" also opens the app's store page through a market URI. The layout and
 * listener chain runs from onCreateDialog through bindViews, setListeners and initialize.
 */
package com.app.climatech.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.climatech.R;
import com.app.climatech.data.ClimatechConstants;
import com.app.climatech.data.ClimatechPreferences;
import com.app.climatech.utility.ShareUtils;
import com.app.climatech.utility.UtilityFunctions;

/**
 * @Desc DialogFragment class for rate dialog
 */
public class RateDialogFragment extends DialogFragment implements View.OnClickListener, ClimatechConstants {
    private static final String APP_PNAME = "com.app.climatech";// Package Name
    Dialog dialog;
    Button later, never, rateApp;
    TextView title, sub_title;

    ClimatechPreferences prefs;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.rate_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bindViews();
        return dialog;
    }

    private void bindViews() {
        later = (Button) dialog.findViewById(R.id.later);
        never = (Button) dialog.findViewById(R.id.never);
        rateApp = (Button) dialog.findViewById(R.id.rate_app);
        title = (TextView) dialog.findViewById(R.id.title);
        sub_title = (TextView) dialog.findViewById(R.id.sub_title);
        setListeners();
    }

    private void setListeners() {
        later.setOnClickListener(this);
        never.setOnClickListener(this);
        rateApp.setOnClickListener(this);
        initialize();
    }

    /**
     * @Desc Setting data to views.
     */
    private void initialize() {
        // prefs is fetched here and used later by onClick, so a click can only be handled after
        // the dialog has been created.
        prefs = ClimatechPreferences.getPreferenceInstance(getActivity());
        title.setText(UtilityFunctions.getLangList(getActivity()).rate_title);
        sub_title.setText(UtilityFunctions.getLangList(getActivity()).rate_subtitle);
        never.setText(UtilityFunctions.getLangList(getActivity()).dont_ask_again);
        later.setText(UtilityFunctions.getLangList(getActivity()).later);
        rateApp.setText(UtilityFunctions.getLangList(getActivity()).rateapp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With the window already ignoring outside touches, this also blocks the back button, so
        // only the three buttons close the prompt.
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.later:
                dismiss();
                break;
            case R.id.never:
                prefs.dontShowRater(true);
                dismiss();
                break;
            case R.id.rate_app:
                // The preference is saved before the store is opened, so the prompt is switched
                // off even if no store app handles the URI.
                prefs.dontShowRater(true);
                ShareUtils.start(getActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                dismiss();
                break;
        }
    }
}
