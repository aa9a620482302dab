/*
 * Common base for the app's fragments: messaging, connectivity and keyboard helpers forward to the
 * hosting BaseActivity, and empty click and query-completion handlers give subclasses defaults to
 * override.
 */
package com.app.climatech.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.app.climatech.BaseActivity;
import com.app.climatech.R;
import com.app.climatech.data.ClimatechConstants;
import com.app.climatech.database.OnQueryCompleteListener;
import com.app.climatech.utility.UtilityFunctions;

public class BaseFragment extends SherlockFragment implements
        ClimatechConstants, View.OnClickListener, OnQueryCompleteListener {

    public boolean isConnected() {
        // The cast assumes the fragment is attached to a BaseActivity; any other host throws
        // ClassCastException, and the same holds for the helpers below.
        return ((BaseActivity) getActivity()).isConnected();
    }

    public void showToast(final String message) {
        ((BaseActivity) getActivity()).showToast(message);
    }

    public void showNetworkError() {
        ((BaseActivity) getActivity()).showNetworkError();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void OnQueryCompleted(Object result, int queryType) {

    }

    public void hideKeyBoard(Activity context) {
        ((BaseActivity) getActivity()).hideKeyBoard(context);
    }

    public void sendSms(String number, String message) {
        Intent sendIntent = UtilityFunctions.getSendSmsintent(number, message);
        // Checks that some installed app can handle the SMS intent before starting it, and shows a
        // toast otherwise.
        if (sendIntent.resolveActivity(getContext().getPackageManager()) == null) {
            showToast(getString(R.string.no_app_available));
        } else {
            startActivity(sendIntent);
        }
    }
}
