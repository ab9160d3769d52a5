package com.dranedex.hippo.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTheAppsPackageAndResources() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("com.lanlarix.chef", activity.getPackageName());
        assertEquals(0xFF2E9E4F, activity.getResources().getColor(com.dranedex.hippo.osutil.R.color.common_green, null));
        assertNotEquals(0, activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName()));
    }
}
