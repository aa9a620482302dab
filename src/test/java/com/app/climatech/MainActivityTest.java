package com.app.climatech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppFixture {

    @Test
    public void startOnFreshDataLoadsTheStringsAndLeadsToAddDevice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddDeviceController.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // the bundled assets/climatech.xml was parsed and stored
        assertEquals(1, com.app.climatech.database.LanguageHelper.getInstance(activity).count());
        assertTrue(com.app.climatech.utility.Language.AppStrings.getInstance().brands.size() > 0);
    }
}
