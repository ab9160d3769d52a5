/*
 * Checks the OS utility plugin through OSServiceCaller while Robolectric shadows stand for build
 * data, connectivity, alarms, notifications, dialogs and settings. Each test first sets shadow or
 * activity state and then calls the plugin, which reads that state at call time. Dialog answers
 * and deep links are read back through GameHarness, whose start can relaunch the activity with a
 * given intent before the plugin is reloaded.
 */
package com.dranedex.hippo.osutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dranedex.hippo.GameHarness;
import com.dranedex.hippo.common.Constants;
import com.dranedex.hippo.common.OSServiceCaller;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OSUtilPluginTest extends GameHarness {
    private OSServiceCaller os;

    @Before
    public void loadOS() {
        load(OS, SERVICES);
        os = manager.getOSServiceCaller();
    }

    @Test
    public void deviceAndAppInfo() {
        assertEquals(Build.VERSION.RELEASE, os.Plugin_getOSVersion());
        assertEquals("1.0", os.Plugin_getBundleVersion());
        assertEquals("1", os.Plugin_getBuildVersion());
        assertTrue(os.Plugin_getTotalRAMInBytes() > 0);

        // After ANDROID_ID is set, the device id must be 32 uppercase hex digits and the same on a
        // second call.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String id = os.Plugin_getDeviceId();
        assertTrue(id, id.matches("[0-9A-F]{32}"));
        assertEquals(id, os.Plugin_getDeviceId());
    }

    @Test
    public void deviceModelNamesTheMakerOnceAndCapitalised() {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("galaxy s9");
        // samsung and galaxy s9 give Samsung galaxy s9; a model already starting with the maker,
        // Google pixel 3, gives Google Pixel 3 with the maker named once.
        assertEquals("Samsung galaxy s9", os.Plugin_getDeviceModel());
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Google pixel 3");
        assertEquals("Google Pixel 3", os.Plugin_getDeviceModel());
    }

    @Test
    public void networkStatus() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no network; a connected wifi or mobile type maps to the
        // wifi or cellular status.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Constants.kNetworkStatusNoNetwork, os.Plugin_getNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Constants.kNetworkStatusWifi, os.Plugin_getNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Constants.kNetworkStatusCellular, os.Plugin_getNetworkStatus());
    }

    @Test
    public void localeGivesLanguageCountryAndCurrency() throws Exception {
        // Locale.setDefault is process-wide, so the finally restores it for the tests that follow.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE);
            JSONObject fr = new JSONObject(os.Plugin_getLocale());
            assertEquals("fr", fr.getString("language"));
            assertEquals("FR", fr.getString("region"));
            assertEquals("EUR", fr.getString("currency"));
            Locale.setDefault(Locale.JAPAN);
            assertEquals("JPY", new JSONObject(os.Plugin_getLocale()).getString("currency"));
            // Locale.FRENCH has no country, so the answer carries the language but no currency
            // key.
            Locale.setDefault(Locale.FRENCH);
            JSONObject language = new JSONObject(os.Plugin_getLocale());
            assertEquals("fr", language.getString("language"));
            assertFalse(language.has("currency"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void deepLinkOfLaunchAndNewIntentIsHandedOutOnce() {
        // start relaunches the activity with a VIEW intent; the plugins from startGame are
        // disposed and OS reloaded, and os, taken before the reload, still reaches the new plugin.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("chef://recipe/1")));
        manager.disposePlugin("");
        load(OS);
        assertEquals("chef://recipe/1", os.Plugin_getUnprocessedURLRequest());
        // The URL is handed out once; a second read gives null.
        assertNull(os.Plugin_getUnprocessedURLRequest());

        // A link arriving through a new intent is likewise handed out once after the activity
        // resumes.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("chef://recipe/2")));
        controller.pause().resume();
        assertEquals("chef://recipe/2", os.Plugin_getUnprocessedURLRequest());
        assertNull(os.Plugin_getUnprocessedURLRequest());

        // A VIEW intent with no data leaves no URL to hand out.
        start(new Intent(Intent.ACTION_VIEW));
        manager.disposePlugin("");
        load(OS);
        assertNull(os.Plugin_getUnprocessedURLRequest());
    }

    @Test
    public void isAppInstalled() {
        // The app under test is known to the package manager, so its own package reads as
        // installed while an unknown one does not.
        assertTrue(os.Plugin_isAppInstalled("com.lanlarix.chef"));
        assertFalse(os.Plugin_isAppInstalled("com.example.missing"));
    }

    @Test
    public void schedulesOneAlarmPerBadgeAndClearsThem() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        os.Plugin_scheduleLocalNotifications("{\"notifications\":["
                + "{\"timeFromNowInSeconds\":60,\"text\":\"Soup is ready\",\"action\":\"Eat\",\"badgeCount\":1},"
                + "{\"timeFromNowInSeconds\":120,\"text\":\"Cake is ready\",\"action\":\"Bake\",\"badgeCount\":2}]}");
        // Two notifications give two alarms, and clearing cancels all of them.
        assertEquals(2, alarms.getScheduledAlarms().size());
        os.Plugin_clearLocalNotifications();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void receiverPostsTheAlarmsNotification() {
        os.Plugin_scheduleLocalNotifications("{\"notifications\":["
                + "{\"timeFromNowInSeconds\":60,\"text\":\"Soup is ready\",\"action\":\"Eat\",\"badgeCount\":3}]}");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The intent saved in the alarm's PendingIntent is what the receiver would get when the
        // alarm fires, so calling onReceive with it here acts as the firing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new LocalNotificationReceiver().onReceive(activity, fired);

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Badge count 3 becomes the notification id, the action text the title and the alert text
        // the body, with the app's app_icon drawable as the small icon.
        Notification posted = shadowOf(nm).getNotification(3);
        assertNotNull(posted);
        assertEquals(activity.getResources().getIdentifier("app_icon", "drawable", "com.lanlarix.chef"), posted.getSmallIcon().getResId());
        assertEquals("Eat", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Soup is ready", posted.extras.getString(Notification.EXTRA_TEXT));

        // An intent carrying no badge posts nothing, so the one earlier notification remains.
        new LocalNotificationReceiver().onReceive(activity, new Intent().putExtra("alertText", "no badge"));
        assertEquals(1, shadowOf(nm).size());
    }

    private MaterialDialog showGDPR(String linkUrl, String cancel) {
        os.Plugin_showGDPR("Privacy", "We keep your recipes.", "Read more", linkUrl, "Agree", cancel);
        // Gives null when no dialog was shown, which gdprNeedsEveryTextButTheCancel relies on.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void gdprAnswersAgreeCancelAndLink() throws Exception {
        MaterialDialog dialog = showGDPR("https://example.com/privacy", "Cancel");
        assertTrue(dialog.isShowing());
        assertEquals("Privacy", dialog.getTitleView().getText().toString());
        assertEquals("We keep your recipes.", dialog.getContentView().getText().toString());

        // Neutral opens the link in a VIEW activity and answers ret 3 with the dialog still open;
        // negative answers 2 and positive 1, each closing it.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(3, lastMessage().getInt("ret"));
        assertEquals(Constants.kMessageGDPR, lastMessage().getInt("msg"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/privacy", opened.getDataString());
        assertTrue(dialog.isShowing());

        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(2, lastMessage().getInt("ret"));
        assertFalse(dialog.isShowing());

        showGDPR("https://example.com/privacy", "Cancel");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(1, lastMessage().getInt("ret"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gdprNeedsEveryTextButTheCancel() {
        // A null link URL shows no dialog, while a null cancel text still shows one with the
        // negative button hidden.
        assertNull(showGDPR(null, "Cancel"));
        MaterialDialog dialog = showGDPR("https://example.com/privacy", null);
        assertTrue(dialog.isShowing());
        assertFalse(dialog.getActionButton(DialogAction.NEGATIVE).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void lastLogPathIsThePreviousLogInTheExternalCache() {
        // The previous run's log sits in the external cache as console.previous.log.
        assertEquals(activity.getExternalCacheDir().getAbsolutePath() + "/console.previous.log", os.Plugin_getLastLogPath());
    }
}
