package com.app.climatech;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.app.climatech.data.ClimatechPreferences;
import com.app.climatech.database.ClimatechContentProvider;
import com.app.climatech.database.DeviceControllerApi;
import com.app.climatech.database.DeviceControllerHelper;
import com.app.climatech.database.EventControllerApi;
import com.app.climatech.database.EventControllerHelper;
import com.app.climatech.database.LanguageApi;
import com.app.climatech.database.LanguageHelper;
import com.app.climatech.database.LocationApi;
import com.app.climatech.database.LocationHelper;
import com.app.climatech.utility.Language.AppStrings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Robolectric tests: a fresh app each test (the app's singletons keep the first
 * context they get, so they are cleared), background tasks run in order as they are queued, and
 * the strings server is unreachable unless a test starts the stand-in. The app's provider keeps
 * each cursor it hands out, so a test can check that the app closed them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {

    /**
     * Each listed class keeps its instance in a static field of its own type. Clearing those
     * fields makes getInstance build anew with this test's context and database.
     */
    @Before
    public void freshApp() throws Exception {
        for (Class<?> singleton : new Class<?>[]{DeviceControllerHelper.class, DeviceControllerApi.class,
                LocationHelper.class, LocationApi.class, LanguageHelper.class, LanguageApi.class,
                EventControllerHelper.class, EventControllerApi.class, AppStrings.class, ClimatechPreferences.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == singleton) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Background tasks run at once on the calling thread, in queued order. Their results still
        // go to the main looper, which is why tests call settle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The list is static and survives across tests, so it starts empty.
        CursorKeepingProvider.cursors.clear();
        // Puts the cursor-keeping subclass under the app's authority, so every query the app makes
        // goes through it.
        Robolectric.setupContentProvider(CursorKeepingProvider.class, "vnd.climatech.android.provider");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
    }

    public static class CursorKeepingProvider extends ClimatechContentProvider {
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    /** Fails when a cursor handed out since the last check is still open. */
    static void assertCursorsClosed() {
        for (Cursor cursor : CursorKeepingProvider.cursors) {
            assertTrue("a cursor was left open", cursor.isClosed());
        }
        // Clearing means the next check covers only cursors handed out after this one.
        CursorKeepingProvider.cursors.clear();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the app has posted to the main thread, such as finished background tasks. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers an activity of another app for the given intent action and data scheme. */
    static void registerApp(String action, String scheme) {
        // Every call uses the same component, so repeated calls add filters to one handler
        // activity. A null scheme gives a filter with the action only.
        ComponentName other = new ComponentName("other.app", "other.app.Handler");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(action);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so a filter without it
        // would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(other, filter);
    }
}
