/*
 * Drives the Help and Share screens of MainActivity under Robolectric and checks the intents and
 * toasts they produce. Each test stores one device first, because with none stored the app leads
 * to AddDeviceController instead (see MainActivityTest). openFromMenu then builds the activity,
 * picks a side-menu row (3 for Help, 4 for Share) and returns that screen's view. confirmUpdate
 * taps Update and then OK in the confirm dialog that the help fragment shows in its child fragment
 * manager. Results are read from the intents the activity's shadow queued, in start order, and
 * from the latest toast.
 */
package com.app.climatech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.app.climatech.data.ClimatechPreferences;
import com.app.climatech.database.DeviceControllerHelper;
import com.app.climatech.database.LanguageHelper;
import com.app.climatech.fragments.AlertDialogFragment;
import com.app.climatech.utility.Language.AppStrings;
import com.app.climatech.utility.UtilityFunctions;

import java.net.ServerSocket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stringsserver.StringsServer;

public class HelpShareTest extends AppFixture {

    /**
     * Set by openFromMenu, and read by confirmUpdate and the assertions, so openFromMenu must run
     * before either.
     */
    private MainActivity activity;

    /** Starts the app with one stored device and picks a row of the side menu. */
    private View openFromMenu(int row) {
        // The device is stored before the activity is built so that start-up finds it and shows
        // the main page with its side menu.
        DeviceControllerHelper.getInstance(app()).insertDevice("Home", "1234", "Generic A", "1", "+4512345678",
                "", "", "", "", "Default", "1", "8", "45", "0", "" + System.currentTimeMillis(), "0", "0", "0", "0", "0");
        settle();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ListView menu = activity.findViewById(R.id.left_menu);
        // A null view is enough here: the menu's listener is given row as both the position and
        // the id.
        menu.performItemClick(null, row, row);
        settle();
        // The click has replaced the content_frame fragment, so this is the chosen screen's root
        // view, which callers search by id.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private void confirmUpdate(View help) {
        help.findViewById(R.id.update).performClick();
        settle();
        Fragment helpFragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The dialog is looked up in the help fragment's child manager under the
        // AlertDialogFragment class name. If none was shown, confirm is null and getDialog()
        // throws a NullPointerException.
        DialogFragment confirm = (DialogFragment) helpFragment.getChildFragmentManager()
                .findFragmentByTag(AlertDialogFragment.class.getName());
        // Only this OK tap starts the update, so both update tests depend on it to reach the
        // network.
        confirm.getDialog().findViewById(R.id.ok).performClick();
        settle();
    }

    @Test
    public void instructionsAndFaqOpenTheBrowser() {
        // With an ACTION_VIEW handler registered for http, the browser intents resolve and are
        // recorded.
        registerApp(Intent.ACTION_VIEW, "http");
        View help = openFromMenu(3);
        help.findViewById(R.id.instruction).performClick();
        // getNextStartedActivity removes intents in the order they were started, so each assertion
        // checks the intent started by the click just before it.
        assertEquals(Uri.parse(AppStrings.getInstance().instruction_url), shadowOf(activity).getNextStartedActivity().getData());
        help.findViewById(R.id.faq).performClick();
        assertEquals(Uri.parse(AppStrings.getInstance().faq_url), shadowOf(activity).getNextStartedActivity().getData());
        help.findViewById(R.id.tutorail).performClick();
        // The tutorial button starts no activity, so the queue is empty after the two links.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateThroughTheStringsServerStoresAndAppliesTheNewerStrings() throws Exception {
        View help = openFromMenu(3);
        // Before the update, version 1 and 4 brands are stored. The served file must raise these
        // to 2 and 5 for the later checks to prove it was applied.
        assertEquals(1, ClimatechPreferences.getPreferenceInstance(app()).getXmlVersion());
        assertEquals(4, AppStrings.getInstance().brands.size());
        // Port 0 lets the system choose a free port, which getLocalPort reads back below.
        ServerSocket server = StringsServer.start(0, "stubs/stringsserver/strings.xml");
        // The platform factory is saved so the finally block can put it back even if an assertion
        // fails.
        SSLSocketFactory platformTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            // the strings come over HTTPS, from a server whose certificate is trusted
            System.setProperty("https.proxyPort", "" + server.getLocalPort());
            confirmUpdate(help);
            // The first attempt still uses the platform TLS factory, so it ends in the
            // network_error toast; only after the trusting factory is installed does the same tap
            // succeed.
            assertEquals(UtilityFunctions.getLangList(app()).network_error, ShadowToast.getTextOfLatestToast());
            // The trusting context's socket factory becomes the default for every
            // HttpsURLConnection opened after this line.
            HttpsURLConnection.setDefaultSSLSocketFactory(StringsServer.trustingContext().getSocketFactory());
            confirmUpdate(help);

            assertEquals(UtilityFunctions.getLangList(app()).app_updated, ShadowToast.getTextOfLatestToast());
            assertEquals(2, ClimatechPreferences.getPreferenceInstance(app()).getXmlVersion());
            assertEquals("Add Controller", UtilityFunctions.getLangList(app()).add_device);
            assertEquals(5, AppStrings.getInstance().brands.size());

            // the stored XML is the new one: a fresh start parses it back
            AppStrings.getInstance().supportedlanguages.clear();
            // The language list is cleared and read again through LanguageHelper. The add_device
            // check then proves that the database copy holds the new text, not just the in-memory
            // strings.
            LanguageHelper.getInstance(app()).getAllLangName();
            settle();
            assertEquals("Add Controller", UtilityFunctions.getLangList(app()).add_device);
            assertCursorsClosed();
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(platformTls);
            server.close();
        }
    }

    @Test
    public void updateWithoutServerShowsNetworkError() {
        // No server runs here, so the update fails and the stored version stays at 1.
        View help = openFromMenu(3);
        confirmUpdate(help);
        assertEquals(UtilityFunctions.getLangList(app()).network_error, ShadowToast.getTextOfLatestToast());
        assertEquals(1, ClimatechPreferences.getPreferenceInstance(app()).getXmlVersion());
    }

    @Test
    public void eachShareButtonStartsItsIntent() {
        // Both schemes used by the share buttons are registered so that their intents resolve and
        // are queued.
        registerApp(Intent.ACTION_VIEW, "https");
        registerApp(Intent.ACTION_SENDTO, "mailto");
        View share = openFromMenu(4);
        String text = UtilityFunctions.getLangList(app()).share_text;

        // Each tap starts its intent at once, and the intent is taken from the queue right away.
        // The queue is therefore empty before the panel's post below.
        share.findViewById(R.id.twitter_parent).performClick();
        Uri twitter = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("twitter.com", twitter.getHost());
        assertEquals(text, twitter.getQueryParameter("text"));

        share.findViewById(R.id.facebook_parent).performClick();
        Uri facebook = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("www.facebook.com", facebook.getHost());
        assertEquals("http://vendor-shop.example/", facebook.getQueryParameter("u"));
        // A direct tap sends no quote parameter; only the panel's post adds one, holding the
        // edited text.
        assertNull(facebook.getQueryParameter("quote"));

        share.findViewById(R.id.mail_parent).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(UtilityFunctions.getLangList(app()).app_share, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

        // the panel posts its edited text through the two networks tapped above, once, then hides
        ((EditText) share.findViewById(R.id.shareEdt)).setText("Edited text");
        // The post goes to both networks, with the text in the text parameter for twitter.com and
        // in quote for Facebook. Their start order is not assumed, so each intent is picked by its
        // host.
        share.findViewById(R.id.share).performClick();
        Uri first = shadowOf(activity).getNextStartedActivity().getData();
        Uri second = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("Edited text", (first.getHost().equals("twitter.com") ? first : second).getQueryParameter("text"));
        assertEquals("Edited text", (first.getHost().equals("twitter.com") ? second : first).getQueryParameter("quote"));
        assertEquals(View.GONE, share.findViewById(R.id.shareParent).getVisibility());
        // A second tap after the panel hides starts nothing, so a selection is posted once.
        share.findViewById(R.id.share).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
