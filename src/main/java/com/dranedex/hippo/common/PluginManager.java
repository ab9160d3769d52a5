/*
 * Keeps plugins in kServiceCount maps from plugin ID to plugin: map 0 holds every registered
 * plugin, and each other index holds the plugins that list that service number. loadPlugin builds
 * plugins by reflection from a JSON description and registers each through addPlugin. initPlugin
 * then calls init on everything in map 0. walkPlugin, getPluginList and disposePlugin read from or
 * remove from these maps, so they find nothing until plugins have been added.
 */
package com.dranedex.hippo.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManager {
        /**
         * These callers and the callback manager are built by field initializers, so they receive
         * this before the constructor body has created mAllPlugins; they must not touch the maps
         * during construction.
         */
        private LoginServiceCaller mLoginServiceCaller = new LoginServiceCaller(this);
        private OSServiceCaller mOSServiceCaller = new OSServiceCaller(this);
        private LogServiceCaller mLogServiceCaller = new LogServiceCaller(this);
        private DataStatServiceCaller mDataStatServiceCaller = new DataStatServiceCaller(this);
        private PayServiceCaller mPayServiceCaller = new PayServiceCaller(this);
        private AdsServiceCaller mAdsServiceCaller = new AdsServiceCaller(this);
        private BaseServiceCaller mGeneralCaller = new BaseServiceCaller(this, 0);

        private CallbackManager mCallbackManager = new CallbackManager(this);
        public CallbackManager getCallbackManager(){return mCallbackManager;}

        public LoginServiceCaller getLoginServiceCaller(){return mLoginServiceCaller;}
        public PayServiceCaller getPayServiceCaller(){return mPayServiceCaller;}
        public OSServiceCaller getOSServiceCaller(){return mOSServiceCaller;}
        public AdsServiceCaller getAdsServiceCaller(){return mAdsServiceCaller;}
        public LogServiceCaller getLogServiceCaller(){return mLogServiceCaller;}
        public DataStatServiceCaller getDataStatServiceCaller(){return mDataStatServiceCaller;}
        public BaseServiceCaller getGeneralCaller(){return mGeneralCaller;}

        /**
         * A visit returning false stops walkPlugin right after that plugin.
         */
        public interface IPluginWalker<T>{
            public boolean visit(T plugin);
        }

        /**
         * The service index must be 0 to 6, or ArrayList.get throws. A null or empty pluginIds
         * visits every plugin in that map. The returned count includes the plugin whose visit
         * stopped the walk: with three plugins and a walker returning false on the second, the
         * result is 2. Visiting order follows HashMap iteration.
         */
        public <T extends IPlugin> int walkPlugin(HashSet<String> pluginIds, int service, IPluginWalker<T> walker){
            int count = 0;
            for(IPlugin plugin:mAllPlugins.get(service).values()) {
                if(pluginIds != null  && !pluginIds.isEmpty() && !pluginIds.contains(plugin.getPluginID()))
                    continue;
                T element = (T)plugin;
                if(element == null)
                    continue;
                ++count;
                if(!walker.visit(element))
                    break;
            }
            return count;
        }

        public PluginManager(){
            mAllPlugins = new ArrayList<HashMap<String, IPlugin>>();
            mActivityListeners = new ArrayList<IActivityListener>();
            mAllLoginServices = new HashMap<String, ILoginService>();

            for(int i = 0 ;i < kServiceCount;++i)
                mAllPlugins.add(new HashMap<String, IPlugin>());
        }

        /**
         * A duplicate ID is detected through map 0 alone, and the later plugin is dropped with a
         * log line, so the first one registered wins. Every reported service must be below
         * kServiceCount, because these puts run after map 0 has already been updated.
         */
        public void addPlugin(IPlugin provider){
            String id = provider.getPluginID();
            int[] services = provider.getServices();
            if(mAllPlugins.get(0).containsKey(id)){
                Util.log("addPlugin ----> plugin id duplicated at ", id);
                return;
            }
            mAllPlugins.get(0).put(id, provider);

            if(services.length > 0) {
                for (int i = 0; i < services.length; ++i) {
                    mAllPlugins.get(services[i]).put(id, provider);
                }
            }
        }

        public void disposePlugin(String pluginId){
            Util.log("PluginManager.", "disposePlugin:", pluginId);
            // An empty ID disposes and unregisters everything; a null ID throws from isEmpty.
            if(pluginId.isEmpty()){
                // Map 0 holds every plugin, the others repeat it per service: dispose once.
                for(IPlugin plugin : mAllPlugins.get(0).values()){
                    plugin.dispose();
                }
                for(int i = 0 ;i < mAllPlugins.size() ;++i){
                    mAllPlugins.get(i).clear();
                }
            }else{
                for(int i = 0 ;i < mAllPlugins.size() ;++i){
                    if(mAllPlugins.get(i).containsKey(pluginId)){
                        Util.log("PluginManager.", "disposePlugin: dispose the very plugin,", pluginId);
                        // dispose is called only when the plugin is found in map 0, so a plugin
                        // listed under several services is disposed once, and its ID is still
                        // removed from every map.
                        if(i == 0)
                            mAllPlugins.get(i).get(pluginId).dispose();
                        mAllPlugins.get(i).remove(pluginId);
                    }
                }
            }
        }

        /**
         * Returns a flat list of ID, type and version for each matching plugin, encoded by
         * Util.encodeStruct; two matches give six strings. A match is decided by each plugin's own
         * getServices list, not by the per-service maps.
         */
        public String getPluginList(int serviceType){
            Util.log("PluginManager.", "getPluginList for type ", serviceType);
            ArrayList<String> rets = new ArrayList<String>();
            for(IPlugin plugin:mAllPlugins.get(0).values()) {
                int[] services = plugin.getServices();
                if(Util.indexOf(services,serviceType) < 0)
                    continue;
                rets.add(plugin.getPluginID());
                rets.add(plugin.getPluginType());
                rets.add(plugin.getPluginVersion());
            }
            return Util.encodeStruct(rets);
        }
        public void initPlugin(){
            for(IPlugin plugin:mAllPlugins.get(0).values()){
                plugin.init();
            }
        }
        /**
         * Unparsable input is logged and ignored, and a JSON object without a native key loads
         * nothing.
         */
        public void loadPlugin(String createParam){
            JSONObject array = null;
            try{
                array = new JSONObject(createParam);
            }catch (Exception e){
                Util.warning("PluginManager.loadPlugin error:", e.toString());
                return;
            }
            if(array.has("native")){
                try {
                    JSONArray nativePlugins = array.getJSONArray("native");
                    for (int i = 0; i < nativePlugins.length(); ++i) {
                        // Each entry has its own try block. A missing className, an unknown class,
                        // a class without a usable no-argument constructor, or one that is not an
                        // IPlugin (the cast throws) is logged, and the later entries still load.
                        try {
                            JSONObject pluginDesc = nativePlugins.getJSONObject(i);
                            Class<?> clazz = Class.forName(pluginDesc.getString("className"));
                            Object plugObj = clazz.newInstance();
                            IPlugin provider = (IPlugin)plugObj;
                            if(provider == null){
                                throw new SDKErrorException(Constants.kErrorPluginMalformed, 0, pluginDesc.getString("className") + " is not a valid plugin");
                            }
                            // The plugin receives its own descriptor, re-serialized with a
                            // four-space indent. The boolean it returns is not checked, and the
                            // plugin is registered either way.
                            provider.createWithParam(pluginDesc.toString(4));
                            addPlugin(provider);
                            if(plugObj instanceof INeedPluginManager) {
                                ((INeedPluginManager) plugObj).setPluginManager(this);
                            }
                        } catch (Exception e) {
                            Util.warning("PluginManager.loadPlugin error when load json ", i ,":", createParam, "error:\n", e.getMessage(), "stack\n", Log.getStackTraceString(e));
                        }
                    }
                }catch (Exception e){
                    Util.warning("PluginManager.loadPlugin error:", e.toString());
                    return;
                }
            }
        }

        private final int kServiceCount =7;
        private ArrayList<HashMap<String, IPlugin>> mAllPlugins;
        private ArrayList<IActivityListener> mActivityListeners;
        private static String kLogTag = "Plugin.PluginManager";
        private Map<String,ILoginService> mAllLoginServices;
    }
