package com.dranedex.hippo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranedex.hippo.GameHarness;
import com.dranedex.hippo.standin.ServicesStandInPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login, ads and data-stat jobs through their callers, with the stand-in services plugin loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallersTest extends GameHarness {
    /**
     * An ad unit as JSON; PreloadAds and PlayAds take it wrapped under adsUnit, while IsAdsReady
     * takes it bare.
     */
    private static final String UNIT = "{\"unitId\":\"reward-1\",\"type\":2}";

    /**
     * Error code of the newest message, with 0 for a message carrying no error object, so success
     * and an err of 0 read alike.
     */
    private int lastError() throws Exception {
        JSONObject msg = lastMessage();
        return msg.has("error") ? msg.getJSONObject("error").getInt("err") : 0;
    }

    @Test
    public void loginLogoutRefreshAndChangePermission() throws Exception {
        load(SERVICES);
        LoginServiceCaller login = manager.getLoginServiceCaller();
        // Before any login, changing permission answers kErrorNotLogin as a message rather than
        // staying silent.
        login.Plugin_changePermission(new int[]{3}, "c");
        assertEquals(Constants.kErrorNotLogin, lastError());

        login.Plugin_login(new int[]{1, 2}, "c");
        assertEquals(Constants.kMessageTypeLoginOver, lastMessage().getInt("msg"));
        assertEquals(0, lastError());
        assertEquals(Constants.kLoginStatusUserLogin, login.Plugin_getUserLoginStatus());
        JSONObject user = new JSONObject(login.Plugin_getUserInfo());
        assertTrue(user.has("userId"));

        login.Plugin_changePermission(new int[]{3}, "c");
        assertEquals(Constants.kMessageTypeChangePermissionOver, lastMessage().getInt("msg"));
        assertEquals(0, lastError());
        login.Plugin_refreshUserInfo("c");
        assertEquals(0, lastError());
        // Refreshing keeps the same userId, so the user read before the refresh still matches.
        assertEquals(user.getString("userId"), new JSONObject(login.Plugin_getUserInfo()).getString("userId"));

        login.Plugin_logout("c");
        assertEquals(Constants.kMessageTypeLogoutOver, lastMessage().getInt("msg"));
        assertEquals(Constants.kLoginStatusNotLogin, login.Plugin_getUserLoginStatus());
        // After logout the user info is null, not an empty JSON object.
        assertNull(login.Plugin_getUserInfo());
    }

    @Test
    public void loginCallerWithoutPluginAnswersUnknownStatusAndNoUser() {
        load(OS);
        // Only the OS plugin is loaded, so no plugin serves login and the caller answers
        // kLoginStatusUnknown and null.
        assertEquals(Constants.kLoginStatusUnknown, manager.getLoginServiceCaller().Plugin_getUserLoginStatus());
        assertNull(manager.getLoginServiceCaller().Plugin_getUserInfo());
    }

    @Test
    public void preloadedAdPlaysOnceWithRewardAndFinish() throws Exception {
        load(SERVICES);
        AdsServiceCaller ads = manager.getAdsServiceCaller();
        // Before a preload the unit is not ready, and PlayAds returns false without sending any
        // message.
        assertFalse(ads.Plugin_IsAdsReady(UNIT));
        assertFalse(ads.Plugin_PlayAds("{\"adsUnit\":" + UNIT + "}", "c"));
        assertEquals(0, messageCount());

        ads.Plugin_PreloadAds("{\"adsUnit\":" + UNIT + "}");
        assertTrue(ads.Plugin_IsAdsReady(UNIT));
        assertTrue(ads.Plugin_PlayAds("{\"adsUnit\":" + UNIT + ",\"placement\":\"shop\"}", "c"));
        // Playing sends two messages; only the newer one, the finish, is inspected here.
        assertEquals(2, messageCount());
        JSONObject finished = lastMessage();
        assertEquals(Constants.kMessageTypeAdsPlayFinished, finished.getInt("msg"));
        assertEquals("reward-1", finished.getJSONObject("adsUnit").getString("unitId"));
        // A played ad is used up: the unit is no longer ready until preloaded again.
        assertFalse(ads.Plugin_IsAdsReady(UNIT));
    }

    @Test
    public void adsCallerAnswersFalseForBadJson() {
        load(SERVICES);
        assertFalse(manager.getAdsServiceCaller().Plugin_PlayAds("not json", "c"));
        assertFalse(manager.getAdsServiceCaller().Plugin_IsAdsReady("not json"));
    }

    @Test
    public void tracksEventsWithJsonTextOrNoInfo() throws Exception {
        load(SERVICES);
        ServicesStandInPlugin.trackedEvents.clear();
        DataStatServiceCaller stat = manager.getDataStatServiceCaller();
        stat.Plugin_trackEvent(Constants.kEventTypeLaunch, 100, "{\"level\":3}");
        // Info that is not JSON is recorded wrapped as {"info": text}, and null info is recorded
        // as null; the event type shows as its name, such as launchApp.
        stat.Plugin_trackEvent(Constants.kEventTypeLogin, 101, "hello");
        stat.Plugin_trackEvent(Constants.kEventTypePurchase, 102, null);
        assertEquals("launchApp@100:{\"level\":3}", ServicesStandInPlugin.trackedEvents.get(0));
        assertEquals("login@101:{\"info\":\"hello\"}", ServicesStandInPlugin.trackedEvents.get(1));
        assertEquals("inAppPurchase@102:null", ServicesStandInPlugin.trackedEvents.get(2));

        String id = stat.Plugin_getTrackeeID();
        assertFalse(id.isEmpty());
        // The trackee id is not empty and stays the same across calls.
        assertEquals(id, stat.Plugin_getTrackeeID());
    }
}
