/*
 * Runs the game's start-up sequence once and prints results rather than asserting them: it builds
 * MainActivity, hands PluginManager a JSON config, inits the plugins, prints each service's plugin
 * list, then disposes all plugins and tears the activity down. The calls follow the game's order:
 * loadPlugin before initPlugin, and disposal before the activity is destroyed.
 */
package com.dranedex.hippo.example;

import com.dranedex.hippo.common.Constants;
import com.dranedex.hippo.common.PluginManager;
import com.dranedex.hippo.unity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does the game's part under Robolectric. It starts MainActivity, loads every plugin
 * from a config, inits them and prints the plugins of each service.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Each entry of the native array names a plugin class and the service numbers it serves; an id
     * replaces the plugin's own id, and one plugin can take several services, as 3, 4 and 5 here.
     */
    static final String CONFIG = "{\"native\":["
            + "{\"className\":\"com.dranedex.hippo.osutil.OSUtilPlugin\",\"services\":[1]},"
            + "{\"className\":\"com.dranedex.hippo.googleplay.GPlayIAPPlugin\",\"services\":[2]},"
            + "{\"className\":\"com.dranedex.hippo.standin.ServicesStandInPlugin\",\"id\":\"ServicesStandIn@Hippo\",\"services\":[3,4,5]},"
            + "{\"className\":\"com.dranedex.hockapp.HockeyAppPlugin\",\"id\":\"HockeyApp@Hippo\","
            + "\"appId\":\"0123456789abcdef0123456789abcdef\",\"services\":[6]}]}";

    @Test
    public void start() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        PluginManager manager = new PluginManager();
        manager.loadPlugin(CONFIG);
        manager.initPlugin();
        // Indexed by service number with slot 0 left blank, so names[service] stays in range only
        // while kOSUtilService to kLogService spans 1 to 6.
        String[] names = {"", "OS", "pay", "login", "ads", "data-stat", "log"};
        for (int service = Constants.kOSUtilService; service <= Constants.kLogService; ++service) {
            // getPluginList joins id, class and version with kStructDelimiter; swapping it for a
            // space makes the line readable.
            String list = manager.getPluginList(service).replace(Constants.kStructDelimiter, ' ');
            System.out.println("service " + service + " (" + names[service] + "): " + list);
        }
        // An empty id disposes every plugin, as PluginManagerTest checks.
        manager.disposePlugin("");
        game.pause().stop().destroy();
    }
}
