/*
 * Shows the rating dialog on some launches. Nothing is shown once the user has opted out;
 * otherwise the dialog appears only when the stored launch count is above nine and a multiple of
 * ten, so on launch 10, 20, 30 and so on. The count is only read here and never incremented.
 */
package com.app.climatech.utility;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.app.climatech.data.ClimatechPreferences;
import com.app.climatech.fragments.RateDialogFragment;

/**
 * show alert dailog for app rating
 *
 */

public class AppRater {
    private final static int LAUNCHES_UNTIL_PROMPT = 9;
    private static RateDialogFragment fragment;

    public static void app_launched(Context mContext, FragmentManager manager) {

        ClimatechPreferences preferenceobject = ClimatechPreferences.getPreferenceInstance(mContext);
        if (preferenceobject.getdontShowRater())
            return;

        if (preferenceobject.getLaunchCount() > LAUNCHES_UNTIL_PROMPT) {
            if (preferenceobject.getLaunchCount() % 10 == 0) {
                // show the rating dilog box
                fragment = new RateDialogFragment();
                fragment.show(manager, RateDialogFragment.class.getName());
            }
        }
    }
}
