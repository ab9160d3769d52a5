package com.dranedex.hippo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dranedex.hippo.common.Constants;
import com.dranedex.hippo.common.PluginManager;
import com.dranedex.hippo.unity.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game's part: starts MainActivity, loads plugins into a fresh PluginManager from a
 * config, and reads the messages that reach the game's receiver.
 */
public abstract class GameHarness {
    protected static final String OS = "{\"className\":\"com.dranedex.hippo.osutil.OSUtilPlugin\",\"services\":[1]}";
    protected static final String PAY = "{\"className\":\"com.dranedex.hippo.googleplay.GPlayIAPPlugin\",\"services\":[2]}";
    protected static final String SERVICES = services("ServicesStandIn@Hippo");

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected final PluginManager manager = new PluginManager();

    /**
     * The same class under any id, so a test can load two copies. A second plugin with an id
     * already loaded is skipped.
     */
    protected static String services(String id) {
        return "{\"className\":\"com.dranedex.hippo.standin.ServicesStandInPlugin\",\"id\":\"" + id + "\",\"services\":[3,4,5]}";
    }

    @Before
    public void startGame() {
        // sentMessages is static and outlives each test, so clear it first to make messageCount
        // start at 0.
        UnityPlayer.sentMessages.clear();
        start(new Intent());
    }

    protected void start(Intent intent) {
        // Tear down the earlier activity so only one MainActivity is live when a test starts again
        // with its own intent.
        if (controller != null)
            controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void stopGame() {
        // Plugins are disposed before their activity is destroyed.
        manager.disposePlugin("");
        controller.pause().stop().destroy();
    }

    /** loadPlugin with a config of these plugins, then initPlugin, as the game does. */
    protected void load(String... plugins) {
        manager.loadPlugin("{\"native\":[" + String.join(",", plugins) + "]}");
        manager.initPlugin();
    }

    protected int messageCount() {
        return UnityPlayer.sentMessages.size();
    }

    /** The newest message the game's receiver got; checks that it went to the receiver. */
    protected JSONObject lastMessage() throws Exception {
        // With no message sent, the index is -1 and this throws.
        String[] sent = UnityPlayer.sentMessages.get(messageCount() - 1);
        // Each sent entry holds the receiver name, the method and the JSON text, in that order.
        assertEquals(Constants.kMessageReceiverName, sent[0]);
        assertEquals(Constants.kMessageReceiverMethod, sent[1]);
        return new JSONObject(sent[2]);
    }
}
