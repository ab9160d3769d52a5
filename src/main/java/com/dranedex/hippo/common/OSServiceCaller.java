/*
 * Fans OS and device queries out to the plugins of the OS utility service and turns their answers
 * into one return value. Each query resets a shared result field, then passes walkPlugins an
 * anonymous walker. The walker's visit stores one plugin's answer in that field and returns
 * whether the walk should go on. The method then returns whatever the field holds. Lookups stop at
 * the first plugin or at the first usable answer, while the notification and consent actions let
 * every visited plugin act. A zero count from walkPlugins only logs a warning, so callers get the
 * reset default.
 */
package com.dranedex.hippo.common;

import com.dranedex.hippo.struct.PARAMNotificationList;
import com.dranedex.hippo.struct.RETLocaleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OSServiceCaller extends BaseServiceCaller {
    /**
     * Result slots are fields because the anonymous walkers cannot assign the enclosing method's
     * locals. Each slot is shared by every method of its type, so a method must reset it before
     * walking or it would return an earlier call's answer.
     */
    String mStringResult;
    long   mLongResult;
    boolean mBoolResult;
    /**
     * Holds the raw locale object; Plugin_getLocale converts it to a string only after the walk,
     * so null means no plugin answered.
     */
    RETLocaleInfo mLocaleResult;
    int mIntResult;
    public OSServiceCaller(PluginManager manager) {
        super(manager, Constants.kOSUtilService);
    }

    /**
     * Asks only the first plugin walked, because visit returns false unconditionally. That
     * plugin's value is returned as is, even null or empty.
     */
    public String Plugin_getOSVersion() {
        Util.log("Plugin_getOSVersion");
        // Reset first so that with no plugins, or an exception before the first visit, the caller
        // gets an empty string rather than an earlier answer.
        mStringResult = "";
        try {
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    mStringResult = ins.getOSVersion();
                    //stop loop
                    return false;
                }
            });
            if (count == 0) {
                Util.warning("Plugin_getOSVersion called, but no plugin for this!");
            }
        }
        catch (Exception ex) {
            // Exceptions from the walk or from a plugin are logged and swallowed, and the field
            // keeps whatever the last visit wrote.
            Util.warning("Plugin_getOSVersion called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }
        return mStringResult;
    }

    public String Plugin_getDeviceModel() {
        Util.log("Plugin_getDeviceModel");
        try {
            mStringResult = "";
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    mStringResult = ins.getDeviceModel();
                    //stop loop
                    return false;
                }
            });
            if (count == 0) {
                Util.warning("Plugin_getDeviceModel called, but no plugin for this!");
            }
        }
        catch (Exception ex) {
            Util.warning("Plugin_getDeviceModel called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }
        return mStringResult;
    }

    /**
     * Like the two lookups above it, this returns the first walked plugin's answer unchecked, so
     * plugin order decides which id is reported.
     */
    public String Plugin_getDeviceId() {
        Util.log("Plugin_getDeviceId");
        try {
            mStringResult = "";
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    mStringResult = ins.getDeviceId();
                    //stop loop
                    return false;
                }
            });
            if (count == 0) {
                Util.warning("Plugin_getDeviceId called, but no plugin for this!");
            }
        }
        catch (Exception ex) {
            Util.warning("Plugin_getDeviceId called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }
        return mStringResult;
    }

    /**
     * Keeps walking while the answer is null or empty. With answers "", null, "/logs/a" the walk
     * stops at the third and returns "/logs/a". If no plugin has a path, the last plugin's null or
     * empty value is returned, not necessarily "".
     */
    public String Plugin_getLastLogPath() {
        Util.log("Plugin_getLastLogPath");
        mStringResult = "";
        try {
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    mStringResult = ins.getLastLogPath();
                    //continue while no result
                    return (mStringResult == null || mStringResult.isEmpty());
                }
            });
            if (count == 0) {
                Util.warning("Plugin_getLastLogPath called, but no plugin for this!");
            }
        }
        catch (Exception ex) {
            Util.warning("Plugin_getLastLogPath called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }
        return mStringResult;
    }

    /**
     * Zero or negative counts as no answer. Answers of 0 then 4294967296 yield 4294967296, while a
     * lone plugin returning -1 yields -1 because the field keeps the last value written.
     */
    public long Plugin_getTotalRAMInBytes() {
        Util.log("Plugin_getTotalRAMInBytes");
        mLongResult = 0;
        try {
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    mLongResult = ins.getTotalRAMInBytes();
                    //continue while no result
                    return (mLongResult <= 0);
                }
            });
            if (count == 0) {
                Util.warning("Plugin_getTotalRAMInBytes called, but no plugin for this!");
            }
        }
        catch (Exception ex) {
            Util.warning("Plugin_getTotalRAMInBytes called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }
        return mLongResult;
    }

    /**
     * Same skip-empty rule as Plugin_getLastLogPath; its log and warning text lack the Plugin_
     * prefix, which matters when searching logs.
     */
    public String Plugin_getBundleVersion() {
        Util.log("getBundleVersion");
        mStringResult = "";
        try {
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    mStringResult = ins.getBundleVersion();
                    //continue while no result
                    return (mStringResult == null || mStringResult.isEmpty());
                }
            });
            if (count == 0) {
                Util.warning("getBundleVersion called, but no plugin for this!");
            }
        }
        catch (Exception ex) {
            Util.warning("getBundleVersion called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }
        return mStringResult;
    }

    public String Plugin_getBuildVersion() {
        Util.log("Plugin_getBuildVersion");
        mStringResult = "";
        try {
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    mStringResult = ins.getBuildVersion();
                    //continue while no result
                    return (mStringResult == null || mStringResult.isEmpty());
                }
            });
            if (count == 0) {
                Util.warning("Plugin_getBuildVersion called, but no plugin for this!");
            }
        }
        catch (Exception ex) {
            Util.warning("Plugin_getBuildVersion called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }
        return mStringResult;
    }

    /**
     * Only zero is skipped, so the walk stops at the first non-zero status, negative values
     * included. It returns 0 when every plugin reports 0 or none is registered.
     */
    public int Plugin_getNetworkStatus() {
        Util.log("Plugin_getNetworkStatus");
        mIntResult = 0;
        try {
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    mIntResult = ins.getNetworkStatus();
                    //continue while no result
                    return (mIntResult == 0);
                }
            });
            if (count == 0) {
                Util.warning("Plugin_getNetworkStatus called, but no plugin for this!");
            }
        }
        catch (Exception ex) {
            Util.warning("Plugin_getNetworkStatus called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }
        return mIntResult;
    }

    /**
     * Walks until some plugin returns a non-null RETLocaleInfo, then serializes it with encode()
     * after the walk. No answer, no plugins, or an exception before any answer all give an empty
     * string.
     */
    public String Plugin_getLocale() {
        Util.log("Plugin_getLocale");
        mLocaleResult = null;
        try {
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    mLocaleResult = ins.getLocale();
                    //continue while no result
                    return (mLocaleResult == null);
                }
            });
            if (count == 0) {
                Util.warning("Plugin_getLocale called, but no plugin for this!");
            }
        }
        catch (Exception ex) {
            Util.warning("Plugin_getLocale called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }
        if (mLocaleResult == null) {
            return "";
        }
        return mLocaleResult.encode().toString();
    }

    /**
     * Starts from null and skips only null answers. An empty string from a plugin therefore ends
     * the walk and is returned, and with no answer the method returns null.
     */
    public String Plugin_getUnprocessedURLRequest() {
        Util.log("Plugin_getUnprocessedURLRequest");
        mStringResult= null;
        try {
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    mStringResult = ins.getUnprocessedURLRequest();
                    //continue while no result
                    return (mStringResult == null);
                }
            });
            if (count == 0) {
                Util.warning("Plugin_getUnprocessedURLRequest called, but no plugin for this!");
            }
        }
        catch (Exception ex) {
            Util.warning("Plugin_getUnprocessedURLRequest called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }
        return mStringResult;
    }

    /**
     * Parses notStr and decodes it before any plugin is touched; a failed decode warns and
     * schedules nothing.
     */
    public void Plugin_scheduleLocalNotifications(String notStr) {
        Util.log("Plugin_scheduleLocalNotifications:");
        Util.log(notStr);
        try {
            //PARAM
            JSONObject piObj = new JSONObject(notStr);
            final PARAMNotificationList notList = PARAMNotificationList.decode(piObj);
            if (notList == null) {
                Util.warning("Plugin_scheduleLocalNotifications:notStr is wrong, no NotificationList is created");
                return;
            }
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    // Returning true keeps the walk going, so the same decoded list reaches each
                    // plugin walked.
                    ins.scheduleLocalNotifications(notList);
                    //continue
                    return true;
                }
            });
            if (count == 0) {
                Util.warning("Plugin_scheduleLocalNotifications called, but no plugin for this!");
            }
        }
        catch (JSONException ex) {
            // Only JSONException is caught here, so a runtime exception from decode or a plugin
            // reaches the caller.
            Util.warning("Plugin_scheduleLocalNotifications ----> param error!", ex.toString());
        }
    }

    public void Plugin_clearLocalNotifications() {
        Util.log("Plugin_clearLocalNotifications");
        try {
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    ins.clearLocalNotifications();
                    //continue
                    return true;
                }
            });
            if (count == 0) {
                Util.warning("Plugin_clearLocalNotifications called, but no plugin for this!");
            }
        }
        catch (Exception ex) {
            Util.warning("Plugin_clearLocalNotifications called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * An any-of check: it continues past false answers and stops at the first true. With answers
     * false, true, false the result is true and the third plugin is not asked.
     */
    public boolean Plugin_isAppInstalled(final String appid) {
        Util.log("Plugin_isAppInstalled");
        mBoolResult = false;
        try {
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    mBoolResult = ins.isAppInstalled(appid);
                    //continue while not installed
                    return !mBoolResult;
                }
            });
            if (count == 0) {
                Util.warning("Plugin_isAppInstalled called, but no plugin for this!");
            }
        }
        catch (Exception ex) {
            Util.warning("Plugin_isAppInstalled called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }
        return mBoolResult;
    }

    /**
     * Hands the inherited plugin manager plus the dialog texts and link to each plugin reached;
     * visit always returns true, so two plugins are both asked to show it.
     */
    public void Plugin_showGDPR(final String title, final String message,final String linkTitle,
                                final String linkUrl,final String agreeTitle,final String cancelTitle) {
        Util.log("Plugin_showGDPR");
        try {
            int count = walkPlugins(new PluginManager.IPluginWalker<IOSService>() {
                @Override
                public boolean visit(IOSService ins) {
                    ins.showGDPR(_manager, title,message,linkTitle,linkUrl,agreeTitle,cancelTitle);
                    return true;
                }
            });
            if (count == 0) {
                Util.warning("Plugin_showGDPR called, but no plugin for this!");
            }
        }
        catch (Exception ex) {
            Util.warning("Plugin_showGDPR called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
        }
    }
}
