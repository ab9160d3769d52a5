/*
 * Bridges ad requests that arrive as JSON strings to the plugins registered under the ads service
 * id. Each public method decodes its argument into a struct and walks the target plugins through
 * the base class. The anonymous walkers write their answer into the shared mBooleanResult field,
 * which the method then returns. A play request also turns the plugin's later callbacks into
 * messages for the callback manager, tagged with the plugin id, the ad unit and the caller's
 * context string. Decoding and plugin exceptions are logged and swallowed, so callers get false
 * instead of an exception.
 */
package com.dranedex.hippo.common;

import android.util.Log;

import com.dranedex.hippo.struct.AdsUnitDefine;
import com.dranedex.hippo.struct.MSGAdsPlayFinished;
import com.dranedex.hippo.struct.MSGAdsWatched;
import com.dranedex.hippo.struct.PARAMPlayAds;
import com.dranedex.hippo.struct.PARAMPreloadAds;
import com.dranedex.hippo.struct.SDKError;

import org.json.JSONObject;

public class AdsServiceCaller extends BaseServiceCaller
{
    AdsUnitDefine mAdsUnitResult;
    /**
     * Set by the walkers in Plugin_PlayAds and Plugin_IsAdsReady and returned by those methods.
     * Each of them resets it first, so one call's answer does not carry into the next.
     */
    boolean mBooleanResult;

    public AdsServiceCaller(PluginManager manager)
    {
        super(manager, Constants.kAdsService);
    }

    public boolean Plugin_PlayAds(final String paramstr, final String context)
    {
        Util.log("Plugin_PlayAds");
        // Stays false if no plugin accepts the play, if no plugin is visited, or if decoding
        // throws before the walk.
        mBooleanResult = false;
        try
        {
            final PARAMPlayAds param = PARAMPlayAds.decode(new JSONObject(paramstr));

            int finishCount = walkPlugins(new PluginManager.IPluginWalker<IAdsService>() {
                @Override
                public boolean visit(final IAdsService adsService)
                {
                    // A new listener is built for each plugin visited. It captures that
                    // adsService, param and context, so callbacks that arrive later still report
                    // which plugin and unit served this play.
                    if (adsService.playAds(param, new IAdsService.PlayAdsListener() {
                        @Override
                        public void onAdsPlayFinish(SDKError error) {
                            MSGAdsPlayFinished finished = new MSGAdsPlayFinished();
                            finished.error = error;
                            finished.pluginId = adsService.getPluginID();
                            finished.adsUnit = param.adsUnit;
                            finished.context = context;

                            _manager.getCallbackManager().processAdsPlayFinished(finished);
                        }

                        @Override
                        public void onAdsReward() {
                            MSGAdsWatched watched = new MSGAdsWatched();
                            watched.adsUnit = param.adsUnit;
                            watched.context = context;
                            watched.pluginId = adsService.getPluginID();

                            _manager.getCallbackManager().processAdsWatched(watched);
                        }
                    }))
                    {
                        // The first plugin that accepts the play wins. Returning false ends the
                        // walk, so at most one plugin plays the ad.
                        mBooleanResult = true;
                        return false;
                    }

                    // This plugin declined, so the walk goes on to the next one.
                    return true;
                }
            });

            // Only a warning; the method still returns false in this case.
            if (0 == finishCount)
            {
                Util.warning("Plugin_PlayAds called, but no plugin for this!");
            }
        }catch(Exception ex)
        {
            Util.warning("Plugin_PlayAds, but exception happened:" + Log.getStackTraceString(ex));
        }

        return mBooleanResult;
    }

    public boolean Plugin_IsAdsReady(String unitstr)
    {
        Util.log("Plugin_IsAdsReady");
        mBooleanResult = false;

        try
        {
            final AdsUnitDefine param = AdsUnitDefine.decode(new JSONObject(unitstr));

            int finishCount = walkPlugins(new PluginManager.IPluginWalker<IAdsService>() {
                @Override
                public boolean visit(IAdsService adsService) {

                    // Same first-answer-wins pattern as playing: the first ready plugin ends the
                    // walk with true, and false means no visited plugin was ready.
                    if (adsService.isAdsReady(param)) {
                        //pass the result back
                        mBooleanResult = true;
                        return false;
                    }
                    return true;
                }
            });

            if (0 == finishCount) {
                Util.warning("Plugin_IsAdsReady called, but no plugin for this!");
            }
        }catch (Exception ex)
        {
            Util.warning("Plugin_IsAdsReady, but exception happened:" + Log.getStackTraceString(ex));
        }

        return mBooleanResult;
    }

    public void Plugin_PreloadAds(String command)
    {
        Util.log("Plugin_PreloadAds");
        try
        {
            final PARAMPreloadAds param = PARAMPreloadAds.decode(new JSONObject(command));

            int finishCount = walkPlugins(new PluginManager.IPluginWalker<IAdsService>() {
                @Override
                public boolean visit(IAdsService adsService) {
                    // Returning true keeps the walk going, so every targeted plugin gets the
                    // preload request, not just the first.
                    adsService.preloadAds(param);
                    return true;
                }
            });

            if (0 == finishCount) {
                Util.warning("Plugin_PreloadAds called, but no plugin for this!");
            }
        }
        catch (Exception ex)
        {
            Util.warning("Plugin_PreloadAds, but exception happened:" + Log.getStackTraceString(ex));
        }
    }
}
