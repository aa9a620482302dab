/*
 * Drives the Settings sub-screens for devices, locations and languages through taps and through
 * touch gestures dispatched to the window. It checks both the list rows and what the content
 * provider has stored. openFromSettings launches MainActivity, keeps it in main, opens Settings
 * from the side menu and returns the intent a tapped row started; the test then builds the
 * sub-activity from that intent. swipe and drag turn a row's screen position into MotionEvent
 * sequences, and frames advances the clock between events so that list animations progress. rows
 * and stored render the list and the device table as short strings for assertions.
 */
package com.app.climatech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.app.climatech.data.ClimatechConstants;
import com.app.climatech.data.ClimatechPreferences;
import com.app.climatech.database.ClimatechContentProvider;
import com.app.climatech.database.DeviceControllerHelper;
import com.app.climatech.database.DeviceControllerHelper.DeviceObject;
import com.app.climatech.database.EventControllerHelper;
import com.app.climatech.database.LocationHelper;
import com.app.climatech.fragments.AlertDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Settings: device list, locations and languages, driven by taps and by gestures on the lists. */
public class SettingsTest extends AppFixture {

    /**
     * Kept so that tests can pause, restart and resume MainActivity and send results back to it
     * after a sub-screen finishes.
     */
    ActivityController<MainActivity> main;

    static void location(String name) {
        LocationHelper.getInstance(app()).insertLocation(name);
        settle();
    }

    /**
     * The location name and id are passed separately and are not checked against each other. Tests
     * give Default id 0 and number inserted locations from 1 in insertion order, matching the ids
     * later read back by stored().
     */
    static void device(String name, String location, int locationId) {
        DeviceControllerHelper.getInstance(app()).insertDevice(name, "1234", "Generic A", "1", "555", "", "", "", "",
                location, "" + locationId, "10", "30", "0", "0", "0", "0", "0", "0", "1");
        settle();
    }

    /** Starts the app, opens Settings from the side menu and taps the given row; returns the intent it started. */
    Intent openFromSettings(int row) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        shadowOf(main.get()).clickMenuItem(android.R.id.home);
        ListView menu = main.get().findViewById(R.id.left_menu);
        // The Settings constant serves as both the position and the id of the row.
        menu.performItemClick(null, ClimatechConstants.SETTINGS, ClimatechConstants.SETTINGS);
        settle();
        main.get().findViewById(row).performClick();
        // The returned intent carries whatever extras MainActivity gave the sub-screen, so
        // buildActivity starts it as the app would.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** The list's animations re-post themselves at the same instant, so time is stepped a frame at a time. */
    static void frames(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each pass moves the clock 16 ms, about one frame, then runs at most 20 queued tasks. The
        // cap stops a task that re-posts at the same instant from looping forever. For example,
        // 700 ms gives 44 passes (t = 0, 16, …, 688) and 500 ms gives 32.
        for (long t = 0; t < ms; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int i = 0; i < 20 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
        }
        settle();
    }

    static void touch(Activity a, int action, float x, float y, long down) {
        // Every event of one gesture shares the same down time. Its event time is the current
        // uptime, which frames keeps advancing.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // Sent through the decor view so the event passes down the whole view tree, as a real
        // finger's would, rather than straight to the list.
        a.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    static float[] row(ListView list, int pos) {
        // getChildAt counts only the attached rows, so the adapter position is shifted by the
        // first visible one. A row that is not on screen gives null, and getLocationOnScreen then
        // throws.
        View v = list.getChildAt(pos - list.getFirstVisiblePosition());
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        // The touch point is 20 px in from the row's left edge, at its vertical middle, in screen
        // coordinates.
        return new float[]{l[0] + 20, l[1] + v.getHeight() / 2f};
    }

    /** A finger flinging row pos to the right. */
    static void swipe(Activity a, int pos) {
        float[] p = row(a.findViewById(R.id.list), pos);
        long down = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, p[0], p[1], down);
        // Eight moves, 25 px and one frame apart, carry the finger 200 px right in about 128 ms,
        // and the UP lands at the same 200 px. The 500 ms afterwards let the row's animation
        // finish and any confirm dialog appear.
        for (int i = 1; i <= 8; i++) {
            frames(16);
            touch(a, MotionEvent.ACTION_MOVE, p[0] + 25 * i, p[1], down);
        }
        touch(a, MotionEvent.ACTION_UP, p[0] + 200, p[1], down);
        frames(500);
    }

    /** A finger long-pressing row from and dragging it onto row to. */
    static void drag(Activity a, int from, int to) {
        ListView list = a.findViewById(R.id.list);
        float[] p = row(list, from), q = row(list, to);
        long down = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, p[0], p[1], down);
        // The finger holds still for 700 ms, longer than the platform's long-press timeout, so the
        // drag starts before the first move.
        frames(700);
        for (int i = 1; i <= 10; i++) {
            frames(16);
            // Ten moves cover the distance in equal tenths. From a row at y=100 to one at y=300,
            // the finger passes 120, 140, …, 300.
            touch(a, MotionEvent.ACTION_MOVE, p[0], p[1] + (q[1] - p[1]) * i / 10, down);
        }
        touch(a, MotionEvent.ACTION_UP, q[0], q[1], down);
        frames(500);
    }

    static DialogFragment dialog(FragmentActivity a) {
        // Returns null when no confirm dialog is showing, which is how tests check that a gesture
        // asked nothing.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getName());
    }

    static void press(FragmentActivity a, int button) {
        // The button is looked up inside the dialog's own view, so a dialog must be showing or
        // this throws.
        dialog(a).getDialog().findViewById(button).performClick();
        settle();
    }

    static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            DeviceObject o = (DeviceObject) list.getItemAtPosition(i);
            // Type 0 items are written in brackets, so "[Default]A[Home]B" reads as: Default
            // heading, device A, Home heading, device B.
            b.append(o.getType() == 0 ? "[" + o.getName() + "]" : o.getName());
        }
        return b.toString();
    }

    /** name:location_id:location of every stored device, by name. */
    static String stored() {
        // Read through the content provider and sorted by name, so the result does not depend on
        // the list's order, e.g. "A:0:Default B:1:Home".
        Cursor c = app().getContentResolver().query(ClimatechContentProvider.CONTENT_URI_DEVICE_CONTROLLERS,
                new String[]{"name", "location_id", "location"}, null, null, "name");
        StringBuilder b = new StringBuilder();
        while (c.moveToNext()) {
            b.append(c.getString(0)).append(':').append(c.getInt(1)).append(':').append(c.getString(2)).append(' ');
        }
        c.close();
        return b.toString().trim();
    }

    static String menuTitle(MainActivity m) {
        ListView menu = m.findViewById(R.id.left_menu);
        // The first menu row's text view, which names the current device.
        return ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void deleteDevice() {
        location("Home");
        device("A", "Default", 0);
        device("B", "Home", 1);
        EventControllerHelper.getInstance(app()).insertEvent("2", "0800", "1700", "20", "18", "1", "0", "1", "0", "1");
        settle();
        DeviceList list = Robolectric.buildActivity(DeviceList.class, openFromSettings(R.id.device_controller)).setup().get();
        settle();
        ListView lv = list.findViewById(R.id.list);
        assertEquals("[Default]A[Home]B", rows(lv));

        // Positions are 0 [Default], 1 A, 2 [Home], 3 B. Swiping the bracketed Home row brings no
        // confirm dialog.
        swipe(list, 2); // a header
        assertNull(dialog(list));

        // A tap on A opens AddDeviceController with from_edit true and current false, and leaves A
        // in tempDevice for that screen.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AddDeviceController.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("from_edit", false));
        assertFalse(edit.getBooleanExtra("current", true));
        assertEquals("A", DeviceControllerHelper.getInstance(app()).tempDevice.getName());

        swipe(list, 3);
        // Cancel keeps both devices and makes the swiped row B visible again.
        press(list, R.id.cancel);
        assertEquals(2, DeviceControllerHelper.getInstance(app()).count());
        assertEquals(View.VISIBLE, lv.getChildAt(3).getVisibility());

        swipe(list, 3);
        // OK deletes B, and the event table ends empty, so the stored event is removed along with
        // it.
        press(list, R.id.ok);
        assertEquals("A:0:Default", stored());
        assertEquals("[Default]A", rows(lv));
        Cursor events = app().getContentResolver().query(ClimatechContentProvider.CONTENT_URI_EVENT_CONTROLLER, null, null, null, null);
        assertEquals(0, events.getCount());
        events.close();

        // The main menu still names B until MainActivity gets the list's result. The request it
        // started for a result is taken from the queue and answered with RESULT_OK, after which
        // the menu names A.
        assertEquals("Device (B)", menuTitle(main.get()));
        list.finish();
        shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        settle();
        assertEquals("Device (A)", menuTitle(main.get()));
    }

    @Test
    public void lastDeviceIsRefused() {
        device("A", "Default", 0);
        DeviceList list = Robolectric.buildActivity(DeviceList.class, openFromSettings(R.id.device_controller)).setup().get();
        settle();
        swipe(list, 1);
        // Even after OK, the only device is kept and a toast explains why.
        press(list, R.id.ok);
        assertEquals("Last device cannot be deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals("A:0:Default", stored());
        assertEquals("[Default]A", rows(list.findViewById(R.id.list)));
    }

    DragLocationList openLocations() {
        DragLocationList list = Robolectric.buildActivity(DragLocationList.class, openFromSettings(R.id.location)).setup().get();
        settle();
        return list;
    }

    @Test
    public void moveDeviceToAnotherLocation() {
        location("Home");
        location("Office");
        device("A", "Default", 0);
        device("B", "Home", 1);
        device("C", "Office", 2);
        DragLocationList list = openLocations();
        assertEquals("[Default]A[Home]B[Office]C", rows(list.findViewById(R.id.list)));
        // Rows are 0 [Default], 1 A, 2 [Home], 3 B, 4 [Office], 5 C. Dropping B onto the Office
        // heading stores location 2, Office, for B and lists it after C.
        drag(list, 3, 4);
        assertEquals("A:0:Default B:2:Office C:2:Office", stored());
        assertEquals("[Default]A[Home][Office]CB", rows(list.findViewById(R.id.list)));
    }

    @Test
    public void swapTwoLocations() {
        location("Home");
        location("Office");
        device("A", "Home", 1);
        device("C", "Office", 2);
        device("D", "Office", 2);
        DragLocationList list = openLocations();
        // Rows are 0 [Default], 1 [Home], 2 A, 3 [Office], 4 C, 5 D; after this drag the order is
        // the same.
        drag(list, 0, 3); // Default stays put
        assertEquals("[Default][Home]A[Office]CD", rows(list.findViewById(R.id.list)));
        // the rows the drop rebuilds itself, before the stored order is read back
        List<Runnable> storing = new ArrayList<>();
        // AsyncTasks started by the drop are held in storing instead of running. The first check
        // therefore sees only the list's own rearrangement, and running the tasks afterwards shows
        // that the stored order gives the same rows.
        ShadowPausedAsyncTask.overrideExecutor(storing::add);
        // Dragging the Office heading (3) onto Home (1) moves Office, with C and D, above Home.
        drag(list, 3, 1);
        assertEquals("[Default][Office]CD[Home]A", rows(list.findViewById(R.id.list)));
        // The direct executor is restored before the held tasks run, so any task they start also
        // runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        storing.forEach(Runnable::run);
        settle();
        assertEquals("[Default][Office]CD[Home]A", rows(list.findViewById(R.id.list)));
        assertEquals("Default Office Home", locations());
    }

    static String locations() {
        StringBuilder b = new StringBuilder();
        for (LocationHelper.LocationObject o : LocationHelper.getInstance(app()).getLocation()) {
            b.append(o.getName()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void removeLocationMovesItsDevicesToDefault() {
        location("Home");
        device("A", "Default", 0);
        device("B", "Home", 1);
        device("C", "Home", 1);
        DragLocationList list = openLocations();
        // Swiping Default (row 0) asks nothing. Row 2 is the Home heading, and confirming its
        // removal moves B and C to location 0, Default, and deletes Home.
        swipe(list, 0);
        assertNull(dialog(list));
        swipe(list, 2);
        press(list, R.id.ok);
        assertEquals("A:0:Default B:0:Default C:0:Default", stored());
        assertEquals("Default", locations());
        assertEquals("[Default]ABC", rows(list.findViewById(R.id.list)));
    }

    @Test
    public void addLocation() {
        device("A", "Default", 0);
        DragLocationList list = openLocations();
        list.findViewById(R.id.add_location).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        // The intent started for a result builds AddLocation, and the same intent is later handed
        // back with RESULT_OK so the list reloads.
        AddLocation screen = Robolectric.buildActivity(AddLocation.class, add).setup().get();
        // An empty name is refused with a toast, and the screen stays open.
        screen.findViewById(R.id.add).performClick();
        assertEquals("Please add some location.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.location)).setText("Garage");
        screen.findViewById(R.id.add).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        settle();
        assertEquals("[Default]A[Garage]", rows(list.findViewById(R.id.list)));
    }

    @Test
    public void changeLanguage() {
        device("A", "Default", 0);
        LanguageList languages = Robolectric.buildActivity(LanguageList.class, openFromSettings(R.id.language)).setup().get();
        // MainActivity is paused and stopped as if covered by the language list, then restarted
        // after the choice. Its labels and menu title can only turn Danish if the restart, start
        // or resume path picks up the stored language.
        main.pause().stop();
        ListView lv = languages.findViewById(R.id.list);
        assertEquals(2, lv.getCount());
        // Two languages are listed, Dansk second; tapping it stores Dansk as the language and
        // closes the list.
        assertEquals("Dansk", lv.getItemAtPosition(1));
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertTrue(languages.isFinishing());
        assertEquals("Dansk", ClimatechPreferences.getPreferenceInstance(app()).getLang());
        main.restart().start().resume();
        assertEquals("Enheder", ((TextView) main.get().findViewById(R.id.device_controller)).getText());
        assertEquals("Sprog", ((TextView) main.get().findViewById(R.id.language)).getText());
        assertEquals("Enhed (A)", menuTitle(main.get()));
    }
}
