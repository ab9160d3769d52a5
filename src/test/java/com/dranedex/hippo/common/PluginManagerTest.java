package com.dranedex.hippo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.dranedex.hippo.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest extends GameHarness {
    private static final String OS_TRIPLE = "AndroidOSUtilPlugin@Hippo\u0001com.dranedex.hippo.osutil.OSUtilPlugin\u00011.0";

    private static String triple(String id) {
        return id + "\u0001com.dranedex.hippo.standin.ServicesStandInPlugin\u00011.0";
    }

    @Test
    public void loadsThePluginsOfTheConfigAndListsThemPerService() {
        load(OS, SERVICES);
        assertEquals(OS_TRIPLE, manager.getPluginList(Constants.kOSUtilService));
        assertEquals(triple("ServicesStandIn@Hippo"), manager.getPluginList(Constants.kAdsService));
        assertEquals("", manager.getPluginList(Constants.kPayService));
    }

    @Test
    public void configThatIsNotJsonLoadsNothing() {
        manager.loadPlugin("not json");
        assertEquals("", manager.getPluginList(Constants.kOSUtilService));
    }

    @Test
    public void unknownClassAndDuplicateIdAreSkippedWhileTheRestLoad() {
        load("{\"className\":\"com.example.NoSuchPlugin\",\"services\":[1]}", OS,
                "{\"className\":\"com.dranedex.hippo.osutil.OSUtilPlugin\",\"services\":[1]}", SERVICES);
        assertEquals(OS_TRIPLE, manager.getPluginList(Constants.kOSUtilService));
        assertEquals(triple("ServicesStandIn@Hippo"), manager.getPluginList(Constants.kUserLoginService));
    }

    @Test
    public void initPluginInitsEveryPlugin() throws Exception {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("chef://open/kitchen")));
        load(OS, PAY);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("chef://open/kitchen", manager.getOSServiceCaller().Plugin_getUnprocessedURLRequest());
        manager.getPayServiceCaller().Plugin_requestUnfinished("ctx");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lastMessage().has("error"));
    }

    @Test
    public void disposesOnePluginOrAllAndEachOnlyOnce() {
        load(OS, PAY, services("A"), services("B"));
        shadowOf(Looper.getMainLooper()).idle();
        manager.disposePlugin("A");
        manager.disposePlugin("AndroidGooglePlayIAP@Hippo");
        assertEquals(OS_TRIPLE, manager.getPluginList(Constants.kOSUtilService));
        assertEquals(triple("B"), manager.getPluginList(Constants.kDataStatService));
        assertEquals("", manager.getPluginList(Constants.kPayService));
        load(PAY);
        shadowOf(Looper.getMainLooper()).idle();
        manager.disposePlugin("");
        assertEquals("", manager.getPluginList(Constants.kOSUtilService));
        assertEquals("", manager.getPluginList(Constants.kDataStatService));
        // A second dispose of the billing plug-in would warn that its init is not over.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.contains("disposed while init not over"));
    }

    @Test
    public void eachCallerWalksOnlyThePluginsOfItsService() throws Exception {
        load(OS, SERVICES);
        assertEquals(Build.VERSION.RELEASE, manager.getOSServiceCaller().Plugin_getOSVersion());
        manager.getLoginServiceCaller().Plugin_login(new int[]{1}, "ctx");
        assertEquals(1, messageCount());
        assertEquals("ServicesStandIn@Hippo", lastMessage().getString("pluginId"));
    }

    @Test
    public void targetedCallerReachesOnlyItsTargets() throws Exception {
        load(services("A"), services("B"));
        LoginServiceCaller caller = manager.getLoginServiceCaller();
        caller.setTargetPlugins("B");
        caller.Plugin_logout("ctx");
        assertEquals(1, messageCount());
        assertEquals("B", lastMessage().getString("pluginId"));
        caller.setTargetPlugins("A\u0001B");
        caller.Plugin_logout("ctx");
        assertEquals(3, messageCount());
    }

    @Test
    public void walkGoesOnWhileTheVisitorSaysTrueAndStopsAtFalse() {
        load(services("A"), services("B"));
        // logout visits return true: both plugins answer
        manager.getLoginServiceCaller().Plugin_logout("ctx");
        assertEquals(2, messageCount());
        // login visits return false: the first plugin alone answers
        manager.getLoginServiceCaller().Plugin_login(new int[]{1}, "ctx");
        assertEquals(3, messageCount());
    }

    @Test
    public void generalCallerFindsNoCustomFunction() {
        load(OS, PAY, SERVICES);
        BaseServiceCaller caller = manager.getGeneralCaller();
        assertFalse(caller.Plugin_hasFunction("anything"));
        assertNull(caller.Plugin_callFunction("anything", "{}"));
    }

    @Test
    public void resultMessageReachesTheGamesReceiverWithItsTypeAndContext() throws Exception {
        load(SERVICES);
        manager.getLoginServiceCaller().Plugin_refreshUserInfo("my-context");
        JSONObject msg = lastMessage();
        assertEquals(Constants.kMessageTypeRefreshUserInfoOver, msg.getInt("msg"));
        assertEquals("my-context", msg.getString("context"));
        assertEquals(Constants.kErrorNotLogin, msg.getJSONObject("error").getInt("err"));
    }
}
