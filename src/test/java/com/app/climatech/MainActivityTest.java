/*
 * Checks MainActivity's start-up branch, side menu, result handling and rate prompt under
 * Robolectric. Tests store zero or one device, may preset the launch counter in the CLIMATECH_PREF
 * preferences, and then call launch. Each launch builds a new MainActivity, so a single test can
 * count several starts against the same stored counter. Results are read from the content_frame
 * fragment, the first menu row, the next started intent, the latest toast and the
 * RateDialogFragment found under its class-name tag.
 */
package com.app.climatech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.climatech.data.ClimatechConstants;
import com.app.climatech.data.ClimatechPreferences;
import com.app.climatech.database.DeviceControllerHelper;
import com.app.climatech.database.LanguageHelper;
import com.app.climatech.fragments.DeviceFragment;
import com.app.climatech.fragments.RateDialogFragment;
import com.app.climatech.fragments.SettingsFragment;
import com.app.climatech.fragments.WebViewFragment;
import com.app.climatech.utility.Language.AppStrings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppFixture {

    /**
     * Static so that any test can store its device before launching. The name given here is the
     * one the first menu row shows as "Device (name)".
     */
    private static void storeDevice(String name) {
        DeviceControllerHelper.getInstance(app()).insertDevice(name, "1234", "Generic A", "1", "+4512345678",
                "", "", "", "", "Default", "0", "8", "45", "0", "" + System.currentTimeMillis(), "0", "0", "0", "0", "7");
        settle();
    }

    private static MainActivity launch() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // menus and fragments exist on return.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    private static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static RateDialogFragment rateDialog(MainActivity activity) {
        return (RateDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RateDialogFragment.class.getName());
    }

    /**
     * Writes straight to the CLIMATECH_PREF file, and commit stores it synchronously before the
     * next launch reads it. Each launch then adds one: from 0, a single launch gives the 1 checked
     * below.
     */
    private static void setLaunchCount(int count) {
        app().getSharedPreferences("CLIMATECH_PREF", Context.MODE_PRIVATE).edit()
                .putInt(ClimatechConstants.LAUNCH_KEY, count).commit();
    }

    @Test
    public void startOnFreshDataLoadsTheStringsAndLeadsToAddDevice() {
        MainActivity activity = launch();

        // With nothing stored, start-up starts AddDeviceController and finishes itself instead of
        // showing a screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddDeviceController.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // the bundled assets/climatech.xml was parsed and stored
        assertEquals(1, LanguageHelper.getInstance(activity).count());
        assertTrue(AppStrings.getInstance().brands.size() > 0);
    }

    @Test
    public void startWithAStoredDeviceShowsItsPageAndNameInTheMenu() {
        storeDevice("Cabin");
        MainActivity activity = launch();

        assertTrue(screen(activity) instanceof DeviceFragment);
        ListView menu = activity.findViewById(R.id.left_menu);
        // getView with no view to reuse builds the row fresh from the adapter's current data.
        TextView first = (TextView) menu.getAdapter().getView(0, null, menu);
        assertEquals("Device (Cabin)", first.getText().toString());
        assertEquals(1, ClimatechPreferences.getPreferenceInstance(activity).getLaunchCount());
        assertCursorsClosed();
    }

    @Test
    public void returningFromAnotherScreenShowsTheStoredChanges() {
        storeDevice("Cabin");
        MainActivity activity = launch();
        Intent edit = new Intent(activity, AddDeviceController.class);
        // receiveResult is later given this same intent object, so Robolectric can match it to
        // this request and deliver RESULT_OK to onActivityResult.
        activity.startActivityForResult(edit, 1003);

        ContentValues renamed = new ContentValues();
        renamed.put("name", "Barn");
        DeviceControllerHelper helper = DeviceControllerHelper.getInstance(activity);
        // The rename goes straight to the database and bypasses the screen. The menu can show Barn
        // only if the activity reloads when the OK result comes back.
        helper.updateDevice(renamed, helper.currentDevice.getId());
        settle();
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
        settle();

        ListView menu = activity.findViewById(R.id.left_menu);
        assertEquals("Device (Barn)", ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString());
    }

    @Test
    public void menuRowsAndThePrivacyItemOpenTheirScreens() {
        storeDevice("Cabin");
        MainActivity activity = launch();
        ListView menu = activity.findViewById(R.id.left_menu);

        // The home item opens the side menu, which isShown confirms.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(menu.isShown());
        // Row 2 swaps in SettingsFragment, and row 1 starts AddDeviceController without changing
        // the fragment. The privacy policy comes from the options menu, not from a list row, and
        // row 0 brings back the device page.
        menu.performItemClick(null, 2, 2);
        settle();
        assertTrue(screen(activity) instanceof SettingsFragment);

        menu.performItemClick(null, 1, 1);
        assertEquals(AddDeviceController.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(ClimatechConstants.PRIVACY_POLICY);
        settle();
        assertTrue(screen(activity) instanceof WebViewFragment);

        menu.performItemClick(null, 0, 0);
        settle();
        assertTrue(screen(activity) instanceof DeviceFragment);
    }

    @Test
    public void rateDialogShowsOnEveryTenthLaunchUntilDontAskAgain() {
        storeDevice("Cabin");
        // Counter 8: this launch makes it 9, so no dialog appears; the next launch makes it 10 and
        // shows one. After Later, launch 11 shows none. From 19 the launch makes 20, and the
        // dialog is back.
        setLaunchCount(8);
        assertNull(rateDialog(launch()));

        MainActivity tenth = launch();
        assertNotNull(rateDialog(tenth));
        rateDialog(tenth).getDialog().findViewById(R.id.later).performClick();
        settle();
        assertNull(rateDialog(tenth));
        assertNull(rateDialog(launch()));

        setLaunchCount(19);
        MainActivity twentieth = launch();
        // Never stores the refusal, so launch 30, though a multiple of ten, shows no dialog.
        rateDialog(twentieth).getDialog().findViewById(R.id.never).performClick();
        setLaunchCount(29);
        assertNull(rateDialog(launch()));
    }

    @Test
    public void rateAppOpensTheStoreAndStopsAsking() {
        storeDevice("Cabin");
        // The launch raises 9 to 10, so the dialog is up as soon as launch returns.
        setLaunchCount(9);
        MainActivity activity = launch();

        rateDialog(activity).getDialog().findViewById(R.id.rate_app).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens this package's store page through an ACTION_VIEW market: intent and sets the
        // flag that getdontShowRater reads.
        assertEquals("market://details?id=com.app.climatech", store.getDataString());
        assertTrue(ClimatechPreferences.getPreferenceInstance(activity).getdontShowRater());
    }

    @Test
    public void rateAppWithoutAStoreShowsNoAppAvailable() {
        storeDevice("Cabin");
        setLaunchCount(9);
        MainActivity activity = launch();
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // activity resolves the intent. No store is registered, so the rate tap hits that case.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        rateDialog(activity).getDialog().findViewById(R.id.rate_app).performClick();

        assertEquals(app().getString(R.string.no_app_available), ShadowToast.getTextOfLatestToast());
        settle();
        // When no store is available, the dialog is still dismissed once the pending fragment work
        // settles.
        assertNull(rateDialog(activity));
    }
}
