/*
 * Drives the add/edit device screen under Robolectric, from what the user taps to what lands in
 * the app's content provider and the SMS intent it starts. Small helpers fill fields, open the
 * brand list and the number wheel, and press Add then OK in the confirmation dialog. Each dialog
 * lookup first runs the main looper, because a shown DialogFragment only appears once its
 * transaction has run. Tests reach the screen from the launcher with no device, from the device
 * page's edit button and from the device list, and one test fills a number through a contact
 * picker. Stored rows are then read back through the provider, ordered by _id.
 */
package com.app.climatech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.climatech.database.ClimatechContentProvider;
import com.app.climatech.database.DeviceControllerHelper;
import com.app.climatech.fragments.AddDeviceControllerFragment;
import com.app.climatech.utility.Language.LangList;
import com.app.climatech.utility.UtilityFunctions;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddDeviceTest extends AppFixture {

    /** The launcher with no device leads here; its intent opens the add screen. */
    private AddDeviceController openAddScreen() {
        // With no device stored, MainActivity starts AddDeviceController; that recorded intent is
        // replayed below to build the add screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main thread so the launch has been recorded before
        // getNextStartedActivity reads it.
        settle();
        return Robolectric.buildActivity(AddDeviceController.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** A dialog the add-device fragment has shown, once the main thread has drawn it. */
    private static DialogFragment dialog(AddDeviceController activity, Class<?> type) {
        settle();
        // Walks from the activity's fragment manager to the AddDeviceControllerFragment found by
        // its class-name tag, then to its child manager, where dialogs are tagged with their class
        // name. It returns null when no such dialog is shown, which the validation test relies on.
        return (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AddDeviceControllerFragment.class.getName()).getChildFragmentManager()
                .findFragmentByTag(type.getName());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void pickBrand(AddDeviceController activity, int position) {
        activity.findViewById(R.id.brand2).performClick();
        AlertDialog picker = (AlertDialog) dialog(activity,
                com.app.climatech.fragments.BrandPickerDialogFragment.class).getDialog();
        // The position is also passed as the row id; position 1 is the brand shown as "Generic B",
        // stored with brand_code "2".
        picker.getListView().performItemClick(null, position, position);
    }

    private static void confirm(AddDeviceController activity) {
        activity.findViewById(R.id.add).performClick();
        // The dialog helper settles first, so the confirmation exists before OK is clicked; if Add
        // was refused, this lookup returns null and the call throws.
        dialog(activity, com.app.climatech.fragments.AlertDialogFragment.class).getDialog()
                .findViewById(R.id.ok).performClick();
        // Lets the save and the launches posted to the main thread run before the test reads rows
        // or intents.
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Cursor devices() {
        // Sorting by _id puts the earliest stored device first, which the device-list test uses to
        // tell Alpha from Beta.
        Cursor c = app().getContentResolver().query(ClimatechContentProvider.CONTENT_URI_DEVICE_CONTROLLERS,
                null, null, null, "_id");
        // Positioned on the first row so col can read at once; on an empty table col throws.
        c.moveToFirst();
        return c;
    }

    private static String col(Cursor c, String name) {
        // getColumnIndexOrThrow makes a misspelt column fail with an exception instead of reading
        // index -1.
        return c.getString(c.getColumnIndexOrThrow(name));
    }

    @Test
    public void addWithNewLocationStoresBothAndSendsCSet() {
        // Without an activity that handles smsto, the app starts nothing and shows
        // no_app_available instead, as the device-list test shows.
        registerApp(Intent.ACTION_SENDTO, "smsto");
        AddDeviceController activity = openAddScreen();
        // The code field already holds "1234" before anything is typed.
        assertEquals("1234", text(activity, R.id.code));

        // The typed name has a space and the alarm number has spaces; the stored row holds
        // "Office1" and "+4587654321", so both are stripped on save.
        type(activity, R.id.name, "Office 1");
        type(activity, R.id.number, "+4512345678");
        type(activity, R.id.number1, "+45 8765 4321");
        type(activity, R.id.location, "Garage");
        pickBrand(activity, 1);
        assertEquals("Generic B", text(activity, R.id.brand2));

        // the low wheel shows the low array around the current value 8; tapping the row below picks 9
        activity.findViewById(R.id.low).performClick();
        DialogFragment wheelDialog = dialog(activity, com.app.climatech.fragments.NumberPickerDialogFragment.class);
        WheelView wheel = wheelDialog.getDialog().findViewById(R.id.number_selector);
        assertEquals("8", ((TextView) wheel.getChildAt(2).findViewById(R.id.text)).getText().toString());
        assertEquals("7", ((TextView) wheel.getChildAt(1).findViewById(R.id.text)).getText().toString());
        // One pixel below the top of the fourth row keeps the tap inside that row, which shows 9,
        // rather than on its border with the row above.
        float y = wheel.getChildAt(3).getTop() + 1;
        // A down and an up at the same point with no move between them make a tap, which the wheel
        // turns into selecting that row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        wheelDialog.getDialog().findViewById(R.id.ok).performClick();
        assertEquals("Low : 9", text(activity, R.id.low));

        confirm(activity);
        // Runs before this test queries the provider itself, so only cursors the app opened while
        // saving are checked; the list is then cleared.
        assertCursorsClosed();

        Cursor loc = app().getContentResolver().query(ClimatechContentProvider.CONTENT_URI_LOCATION,
                null, null, null, null);
        assertEquals(1, loc.getCount());
        loc.moveToFirst();
        assertEquals("Garage", loc.getString(loc.getColumnIndexOrThrow("location_name")));
        Cursor device = devices();
        assertEquals(1, device.getCount());
        assertEquals("Office1", col(device, "name"));
        assertEquals("2", col(device, "brand_code"));
        assertEquals("+4587654321", col(device, "number1"));
        assertEquals("9", col(device, "low"));
        // The new device is linked to the location row just inserted by its _id, and it also keeps
        // the location name.
        assertEquals(loc.getString(loc.getColumnIndexOrThrow("_id")), col(device, "location_id"));
        assertEquals("Garage", col(device, "location"));

        // (the newest started intent comes first: the SMS, then MainActivity)
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The SMS goes to the main number, not to an alarm number.
        assertEquals("smsto:+4512345678", sms.getDataString());
        // CRC-8 (poly 0x07) of "2;9;45;0;1;Office1;+4587654321;;;" worked out apart: 228
        assertEquals("1234,CSet,2;9;45;0;1;Office1;+4587654321;;;;228", sms.getStringExtra("sms_body"));
        assertEquals("228", col(device, "crcValue"));
        // After sending, the screen finishes and reopens MainActivity, which now has a device and
        // shows DeviceFragment.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof com.app.climatech.fragments.DeviceFragment);
    }

    private static void store(String name) {
        // Stores a device straight through the helper, bypassing the add screen, with main number
        // "+4512345678", brand "Generic B" (brand_code "2"), location "Default" and low "8".
        DeviceControllerHelper.getInstance(app()).insertDevice(name, "1234", "Generic B", "2", "+4512345678",
                "", "", "", "", "Default", "0", "8", "45", "0", "1", "0", "0", "0", "0", "1");
        // The insert posts its completion to the main thread; settling makes the row visible
        // before any screen is opened.
        settle();
    }

    @Test
    public void editFromTheDevicePageStoresTheChangedColumnAndSendsCSet() {
        store("Office1");
        registerApp(Intent.ACTION_SENDTO, "smsto");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The device page's edit button starts AddDeviceController for the current device; that
        // intent is replayed to open it.
        main.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        AddDeviceController activity = Robolectric.buildActivity(AddDeviceController.class, edit).setup().get();

        assertEquals("Office1", text(activity, R.id.name));
        assertEquals("Generic B", text(activity, R.id.brand2));
        assertEquals("Update", text(activity, R.id.add));
        // In edit mode both location inputs are hidden, so an edit cannot change the location.
        assertEquals(View.GONE, activity.findViewById(R.id.location).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.location_list).getVisibility());

        type(activity, R.id.name, "Office2");
        confirm(activity);

        Cursor device = devices();
        assertEquals("Office2", col(device, "name"));
        // Only the name changed; brand_code keeps its stored value.
        assertEquals("2", col(device, "brand_code"));
        // CRC-8 of "2;8;45;0;1;Office2;;;;" worked out apart: 52
        assertEquals("52", col(device, "crcValue"));
        // number1 was stored empty, so its slot in the body stays empty.
        assertEquals("1234,CSet,2;8;45;0;1;Office2;;;;;52",
                shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
        assertTrue(activity.isFinishing());
        // back on the device page, the side menu's first row names the edited device
        shadowOf(main).receiveResult(edit, Activity.RESULT_CANCELED, null);
        settle();
        android.widget.ListView menu = main.findViewById(R.id.left_menu);
        assertTrue(((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.text))
                .getText().toString().endsWith("(Office2)"));
    }

    @Test
    public void editFromTheDeviceListChangesTheTappedDeviceAndToastsWithoutAnSmsApp() {
        store("Alpha");
        store("Beta");   // the current device
        DeviceList list = Robolectric.buildActivity(DeviceList.class).setup().get();
        settle();
        android.widget.ListView rows = list.findViewById(R.id.list);
        // Item positions count the Default header row, so position 1 is the first stored device,
        // Alpha, not the current one.
        shadowOf(rows).performItemClick(1);   // row 0 is the Default header, row 1 is Alpha
        AddDeviceController activity = Robolectric.buildActivity(AddDeviceController.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Alpha", text(activity, R.id.name));

        type(activity, R.id.number1, "+4511112222");
        confirm(activity);

        Cursor device = devices();
        assertEquals("+4511112222", col(device, "number1"));
        // The second row by _id is Beta; its number1 stays empty, so only the tapped device was
        // updated.
        device.moveToNext();
        assertEquals("", col(device, "number1"));
        // No smsto handler was registered in this test, so nothing is started and the no-app toast
        // is the latest one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app().getString(R.string.no_app_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachWrongInputShowsItsToastAndNoConfirmation() {
        AddDeviceController activity = openAddScreen();
        LangList lang = UtilityFunctions.getLangList(activity);
        // Cases run in order on one screen, each overwriting the name and all three number fields;
        // the last column is what the latest toast must read.
        String[][] cases = {
                // name, number, alarm 1, alarm 2, toast
                {"Office1", "+4512345678", "", "", lang.fill_all_details},
                {"Office1", "4512345678", "", "", lang.start_a_number_with_country_code},
                {"Office1", "+4512345678", "4511112222", "", lang.start_a_number_with_country_code},
                {"Office1", "+4512", "", "", lang.check_number},
                {"Office1", "+4512345678", "+4511", "", lang.check_number},
                {"Office1", "+4512345678", "+4512345678", "", lang.nos_cannot_be_same},
                {"Office1", "+4512345678", "+4511112222", "+4511112222", lang.nos_cannot_be_same},
                {"Office-1", "+4512345678", "", "", app().getString(R.string.name_validation)},
        };
        for (int i = 0; i < cases.length; i++) {
            // The first case has no brand yet and fails with fill_all_details. From the second
            // case on a brand is chosen, so only the name and numbers decide the outcome: a
            // missing "+", a too-short number, equal numbers, or a hyphen in the name.
            if (i == 1) {
                pickBrand(activity, 0);
            }
            type(activity, R.id.name, cases[i][0]);
            type(activity, R.id.number, cases[i][1]);
            type(activity, R.id.number1, cases[i][2]);
            type(activity, R.id.number2, cases[i][3]);
            activity.findViewById(R.id.add).performClick();
            assertEquals(cases[i][4], ShadowToast.getTextOfLatestToast());
            // No confirmation dialog means Add was refused before asking, so nothing can be saved.
            assertNull(dialog(activity, com.app.climatech.fragments.AlertDialogFragment.class));
        }
    }

    /** Stands in for the contacts app's provider: every row holds one phone number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and sort, and always returns one row with _id 1
         * and a spaced number, so any contact URI the app queries resolves to it.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone._ID, Phone.NUMBER});
            cursor.addRow(new Object[]{1, "+45 2222 3333"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPickedContactFillsTheTappedFieldAndAStoredLocationIsUsed() throws Exception {
        // A location stored beforehand, so the add screen lists it next to Default.
        com.app.climatech.database.LocationHelper.getInstance(app()).insertLocation("Garage");
        settle();
        // Registered under the contacts authority, Contacts answers the app's query for the picked
        // URI below.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        // Registers an activity that accepts ACTION_PICK for phone contacts, so the app finds a
        // picker to start.
        ComponentName picker = new ComponentName("other.app", "other.app.Picker");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK, Phone.CONTENT_TYPE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(picker, filter);
        registerApp(Intent.ACTION_SENDTO, "smsto");
        AddDeviceController activity = openAddScreen();

        activity.findViewById(R.id.contact_picker3).performClick();
        // The app starts the picker for a result; the result below hands back a data URI that
        // Contacts resolves.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Phone.CONTENT_TYPE, pick.getType());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        // The picked number fills only the field whose picker was tapped, with spaces stripped;
        // the main number stays empty.
        assertEquals("+4522223333", text(activity, R.id.number3));
        assertEquals("", text(activity, R.id.number));

        type(activity, R.id.name, "Office1");
        type(activity, R.id.number, "+4512345678");
        pickBrand(activity, 0);
        android.widget.ListView locations = activity.findViewById(R.id.location_list);
        // The count includes the Default row, so Garage is at index 1.
        assertEquals(2, locations.getCount());   // Default and Garage
        shadowOf(locations).performItemClick(1);
        confirm(activity);

        Cursor device = devices();
        assertEquals("Garage", col(device, "location"));
        // location_id "1" is the _id of the Garage row inserted at the start.
        assertEquals("1", col(device, "location_id"));
        assertEquals("+4522223333", col(device, "number3"));
        // Still one location row: picking a stored location does not insert it again.
        assertEquals(1, app().getContentResolver().query(ClimatechContentProvider.CONTENT_URI_LOCATION,
                null, null, null, null).getCount());
    }
}
