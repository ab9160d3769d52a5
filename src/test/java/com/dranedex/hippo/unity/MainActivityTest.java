/*
 * Checks that MainActivity starts under the app's package with library resources present, and that
 * on start it copies the newest file in oldlogs to console.previous.log and begins a logcat
 * capture into a new oldlogs file, a process that ends when the activity is destroyed.
 */
package com.dranedex.hippo.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTheAppsPackageAndResources() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("com.lanlarix.chef", activity.getPackageName());
        // The color is read through the osutil library's R class, so this checks that the
        // library's resources reach the app.
        assertEquals(0xFF2E9E4F, activity.getResources().getColor(com.dranedex.hippo.osutil.R.color.common_green, null));
        assertNotEquals(0, activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName()));
    }

    @Test
    public void capturesLogcatAndKeepsTheNewestOldLogAsThePreviousOne() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        File oldLogs = new File(cache, "oldlogs");
        oldLogs.mkdirs();
        // Files are named by number and written out of order; the largest name, 3000, counts as
        // newest, not the one written last.
        Files.writeString(new File(oldLogs, "1000").toPath(), "first run");
        Files.writeString(new File(oldLogs, "3000").toPath(), "last run");
        Files.writeString(new File(oldLogs, "2000").toPath(), "second run");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("last run", Files.readString(new File(cache, "console.previous.log").toPath()));
        // The capture file can appear after setup returns, so this polls up to 50 times every 100
        // ms, five seconds in all.
        for (int i = 0; i < 50 && oldLogs.list().length == 0; i++)
            Thread.sleep(100);
        String[] capture = oldLogs.list();
        // Only one file remains, the new capture, named with a number above 3000.
        assertEquals(1, capture.length);
        assertTrue(Long.parseLong(capture[0]) > 3000);

        // mLogcatProcess is private, so reflection reads it to check the process is alive and then
        // exits within five seconds of destroy.
        Field field = MainActivity.class.getDeclaredField("mLogcatProcess");
        field.setAccessible(true);
        Process logcat = (Process) field.get(controller.get());
        assertTrue(logcat.isAlive());
        controller.pause().stop().destroy();
        assertTrue(logcat.waitFor(5, TimeUnit.SECONDS));
    }
}
