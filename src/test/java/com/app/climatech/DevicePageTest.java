/*
 * Exercises the device page MainActivity shows for one stored device, and the event setup screen
 * it opens, checking both the SMS intent each action starts and the row it leaves in the app's
 * provider. Setup stores the device, registers an smsto handler and opens MainActivity, whose
 * content frame then holds DeviceFragment with a three-page pager: set point, relays and events.
 * Helpers find pager pages by their adapter tag, click and then run the main looper, read the
 * newest started intent after checking its recipient, and copy a table's first row into
 * ContentValues. Event SMS are checked by recomputing their CRC-8 here.
 */
package com.app.climatech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.app.climatech.database.ClimatechContentProvider;
import com.app.climatech.database.DeviceControllerHelper;
import com.app.climatech.database.EventControllerHelper;
import com.app.climatech.fragments.CustomTimePickerDialog;
import com.app.climatech.fragments.DeviceFragment;
import com.app.climatech.fragments.NumberPickerDialogFragment;
import com.app.climatech.utility.UtilityFunctions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import kankan.wheel.widget.WheelView;

/** The device page of a device with relays and events, and its event setup, with the SMS app present. */
public class DevicePageTest extends AppFixture {

    MainActivity activity;
    DeviceFragment host;

    @Before
    public void showDevicePage() {
        // The main number "5550100" is the recipient every sms() call checks; the location is the
        // app's default location string.
        DeviceControllerHelper.getInstance(app()).insertDevice("Home", "1234", "B", "1", "5550100", "", "", "", "",
                app().getString(R.string.default_txt), "0", "5", "30", "0", "1000", "1", "0", "0", "1", "12");
        settle();
        registerApp(Intent.ACTION_SENDTO, "smsto");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        host = (DeviceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    Fragment page(int position) {
        // This is the tag FragmentPagerAdapter gives each page; a page the pager has not yet
        // created comes back null, so tests move forward before using page 2.
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    void click(int position, int id) {
        page(position).getView().findViewById(id).performClick();
        settle();
    }

    String sms() {
        return sms(activity);
    }

    static String sms(Activity from) {
        // Takes the newest started intent, so each sms() call must follow the action it checks;
        // with nothing started, this throws.
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals("smsto:5550100", sent.getDataString());
        return sent.getStringExtra("sms_body");
    }

    static ContentValues row(Uri uri) {
        ContentValues values = new ContentValues();
        try (Cursor c = app().getContentResolver().query(uri, null, null, null, null)) {
            // Fails on an empty table rather than returning nothing; try-with-resources closes the
            // cursor, so it never trips assertCursorsClosed.
            assertTrue(c.moveToFirst());
            DatabaseUtils.cursorRowToContentValues(c, values);
        }
        return values;
    }

    /** Picks a wheel item in the number picker shown by the fragment and confirms it. */
    static void pick(Fragment owner, int item) {
        settle();
        NumberPickerDialogFragment picker = (NumberPickerDialogFragment) owner.getChildFragmentManager()
                .findFragmentByTag(NumberPickerDialogFragment.class.getName());
        ((WheelView) picker.getDialog().findViewById(R.id.number_selector)).setCurrentItem(item);
        picker.getDialog().findViewById(R.id.ok).performClick();
        settle();
    }

    String degree() {
        return ((TextView) page(0).getView().findViewById(R.id.degree)).getText().toString();
    }

    @Test
    public void applyStoresTheSetPointAndSendsIt() {
        click(0, R.id.heat);
        // A long press on the preset opens the number picker to change it; a plain click
        // afterwards applies the preset to the set point.
        page(0).getView().findViewById(R.id.max_value).performLongClick();
        pick(page(0), 9); // heat presets 8, 10, 16 .. 24: item 9 is 23
        click(0, R.id.max_value);
        assertEquals("23", degree());
        // Apply stores the set point as both heat and heat_max, clears is_cool, writes a new
        // updated_on and sends Heat with the value.
        click(0, R.id.apply);

        ContentValues device = row(ClimatechContentProvider.CONTENT_URI_DEVICE_CONTROLLERS);
        assertEquals("23", device.getAsString("heat_max"));
        assertEquals("23", device.getAsString("heat"));
        assertEquals(0, (int) device.getAsInteger("is_cool"));
        assertNotEquals("1000", device.getAsString("updated_on"));
        assertEquals("1234,Heat,23", sms());
        // the page took the stored device back, so Stop follows the stored heat mode
        click(0, R.id.stop);
        assertEquals("1234,Heat,0", sms());
        click(0, R.id.status);
        assertEquals("1234,Status", sms());
        // Edit starts AddDeviceController with from_edit set.
        click(0, R.id.edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddDeviceController.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("from_edit", false));
    }

    @Test
    public void plusAndMinusFollowTheStepsAndWrapAround() {
        click(0, R.id.heat);
        // Heat mode starts at 18.
        assertEquals("18", degree());
        // Below 16 the steps follow the presets 10 and 8, and from 8 minus wraps to 24; plus from
        // 24 wraps back to 8.
        String[] heatDown = {"17", "16", "10", "8", "24"};
        for (String expected : heatDown) {
            click(0, R.id.minus);
            assertEquals(expected, degree());
        }
        String[] heatUp = {"8", "10", "16"};
        for (String expected : heatUp) {
            click(0, R.id.plus);
            assertEquals(expected, degree());
        }
        click(0, R.id.cool);
        // Cool starts at 20 and runs from 16 to 24: five presses go 21, 22, 23, 24 and wrap to 16,
        // and minus from 16 wraps to 24.
        assertEquals("20", degree());
        for (int i = 0; i < 5; i++) {
            click(0, R.id.plus);
        }
        assertEquals("16", degree());
        click(0, R.id.minus);
        assertEquals("24", degree());
    }

    @Test
    public void relaySendStoresTheOutputAndSendsIt() {
        // Pages are reached the way a user reaches them, through the forward button.
        click(0, R.id.action_forward);
        click(1, R.id.relay2);
        click(1, R.id.on);
        click(1, R.id.send);
        assertEquals("1234,Out2,1", sms());
        click(1, R.id.relay1);
        // Toggle is sent as "t" but stored as out1 2; on is sent and stored as 1.
        click(1, R.id.toggle);
        click(1, R.id.send);
        assertEquals("1234,Out1,t", sms());
        ContentValues device = row(ClimatechContentProvider.CONTENT_URI_DEVICE_CONTROLLERS);
        assertEquals(1, (int) device.getAsInteger("out2"));
        assertEquals(2, (int) device.getAsInteger("out1"));
        // With status chosen, the command has no value and the stored output stays 2; relay1 is
        // still the selected relay.
        click(1, R.id.status);
        click(1, R.id.send);
        assertEquals("1234,Out1", sms());
        assertEquals(2, (int) row(ClimatechContentProvider.CONTENT_URI_DEVICE_CONTROLLERS).getAsInteger("out1"));
    }

    @Test
    public void eventPageSendsOnOffAndStatus() {
        // Moving to page 1 makes the pager create page 2, which the following clicks need.
        click(1, R.id.action_forward);
        click(2, R.id.off);
        click(2, R.id.send);
        assertEquals("1234,Event,0", sms());
        click(2, R.id.on);
        click(2, R.id.send);
        assertEquals("1234,Event,1", sms());
        click(2, R.id.status);
        click(2, R.id.send);
        assertEquals("1234,Event", sms());
        click(2, R.id.action_backward);
        // Backward moves the pager from the event page to the relay page.
        assertEquals(1, host.getPagerItem());
    }

    /** Event Setup on the event page; returns the event form of the screen it opens. */
    Fragment openEventSetup(boolean edit) {
        return eventForm(eventSetupIntent(edit));
    }

    Intent eventSetupIntent(boolean edit) {
        click(1, R.id.action_forward);
        // Forward on the event page, the last one, starts EventActivity instead of moving the
        // pager.
        click(2, R.id.action_forward);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
        // The default is the opposite of what is expected, so a missing extra fails whichever mode
        // is asked for.
        assertEquals(edit, intent.getBooleanExtra("is_from_edit", !edit));
        return intent;
    }

    static Fragment eventForm(Intent intent) {
        EventActivity screen = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        settle();
        // The event form is the fragment placed in add_device_parent.
        return screen.getSupportFragmentManager().findFragmentById(R.id.add_device_parent);
    }

    static void tap(Fragment form, int id) {
        form.getView().findViewById(id).performClick();
        settle();
    }

    /**
     * CRC-8, top bit first, polynomial 0x07, starting at 0, with no final XOR. For example, "A"
     * (0x41) shifts to 0x82; 0x82 has its top bit set, so the next step gives 0x03; six more plain
     * shifts end at 0xC0, which is 192.
     */
    static int crc8(String text) {
        int crc = 0;
        // ISO-8859-1 gives one byte per char, and b & 0xff undoes Java's signed bytes.
        for (byte b : text.getBytes(StandardCharsets.ISO_8859_1)) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                // The & 0xff drops the bit shifted out of the byte.
                crc = ((crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1) & 0xff;
            }
        }
        return crc;
    }

    /** The EVENTCSET fields after the current time, checking the code, command and CRC-8. */
    static String eventSms(Activity from) {
        // Expects the code, the command, the time, nine event fields and the CRC, 13 in all; a
        // comma inside any field would break the count.
        String[] f = sms(from).split(",");
        assertEquals(13, f.length);
        assertEquals("1234,EVENTCSET", f[0] + "," + f[1]);
        assertTrue(f[2].matches("\\d\\d:\\d\\d"));
        // Indices 3 to 11 are the nine fields; the CRC covers the time and these, not the code or
        // command.
        String fields = String.join(",", Arrays.copyOfRange(f, 3, 12));
        assertEquals(String.valueOf(crc8(f[2] + "," + fields)), f[12]);
        return fields;
    }

    static String eventRow() {
        ContentValues e = row(ClimatechContentProvider.CONTENT_URI_EVENT_CONTROLLER);
        // Same order as the SMS fields, so the stored row and the message compare as one string.
        return String.join(",", e.getAsString("time_event_1"), e.getAsString("time_event_2"), e.getAsString("heat_event_1"),
                e.getAsString("heat_event_2"), e.getAsString("rl1_e1"), e.getAsString("rl1_e2"), e.getAsString("rl2_e1"),
                e.getAsString("rl2_e2"), e.getAsString("enabled_disabled"));
    }

    @Test
    public void eventSetupInsertsTheEventThenEditsIt() {
        Fragment form = openEventSetup(false);
        tap(form, R.id.event_1_time);
        CustomTimePickerDialog time = (CustomTimePickerDialog) ShadowDialog.getLatestDialog();
        TimePicker clock = time.findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        clock.setCurrentHour(6);
        clock.setCurrentMinute(9); // the minute wheel steps by 5: 45
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(form, R.id.event_1_temp);
        pick(form, 8); // 0, 8, 10, 16 .. 24, -: item 8 is 21
        tap(form, R.id.send);
        // Only time 1 and temp 1 were set; 23:30 and the other fields are what a new form starts
        // with.
        assertEquals("06:45,23:30,21,0,-,-,-,-,1", eventSms(form.getActivity()));
        assertEquals("06:45,23:30,21,0,-,-,-,-,1", eventRow());
        tap(form, R.id.action_backward);
        // Backward on the form closes the screen.
        assertTrue(form.getActivity().isFinishing());

        // With an event now stored, the same button opens the form in edit mode.
        form = openEventSetup(true);
        tap(form, R.id.spinner_rl1e1);
        pick(form, 2); // 1, 0, T, -
        tap(form, R.id.send);
        assertEquals("06:45,23:30,21,0,T,-,-,-,1", eventSms(form.getActivity()));
        assertEquals("06:45,23:30,21,0,T,-,-,-,1", eventRow());
        // Still one event row: the edit updated the row rather than adding another.
        assertEquals(1, EventControllerHelper.getInstance(app()).count());
        assertCursorsClosed();
    }

    @Test
    public void eventEditWhoseEventIsGoneMeanwhileInsertsIt() {
        EventControllerHelper.getInstance(app())
                .insertEvent("1", "07:30", "23:30", "18", "0", "-", "-", "-", "-", "1");
        settle();
        Intent edit = eventSetupIntent(true);
        // The event is deleted after the edit intent was made but before its form opens.
        EventControllerHelper.getInstance(app()).deleteEvent(1);
        settle();
        Fragment form = eventForm(edit);
        tap(form, R.id.send);
        // The form still sends the deleted event's values, and send stores the row again.
        assertEquals("07:30,23:30,18,0,-,-,-,-,1", eventSms(form.getActivity()));
        assertEquals("07:30,23:30,18,0,-,-,-,-,1", eventRow());
    }

    @Test
    public void eventFormWithAnEmptyFieldShowsItsToastAndSendsNothing() {
        EventControllerHelper.getInstance(app())
                .insertEvent("1", "07:30", "23:30", "18", "0", "-", "-", "-", "", "1");
        settle();
        Fragment form = openEventSetup(true);
        tap(form, R.id.send);
        // The empty last relay field is caught with its own toast; no SMS is started and the row
        // keeps its empty value.
        assertEquals(UtilityFunctions.getLangList(app()).rl2e2_event, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form.getActivity()).getNextStartedActivity());
        assertEquals("07:30,23:30,18,0,-,-,-,,1", eventRow());
    }
}
