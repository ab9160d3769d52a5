/*
 * Passes string-based log calls on to the log-service plugins. Each method first checks or decodes
 * its input, then walks the registered ILogService plugins through walkPlugins and hands over the
 * file or the decoded report. Nothing goes back to the caller: failures and the no-plugin case
 * only produce a logged warning.
 */
package com.dranedex.hippo.common;

import android.util.Log;

import com.dranedex.hippo.struct.PARAMErrorReport;

import java.io.File;

import org.json.JSONObject;

/**
 * Forwards each log request to the first plugin registered under the log service.
 */
public class LogServiceCaller extends BaseServiceCaller {
    public LogServiceCaller(PluginManager manager) {
        super(manager, Constants.kLogService);
    }
    /**
     * A missing file is logged and dropped before any plugin is visited; the File is final so the
     * anonymous walker can capture it.
     */
    public void Plugin_sendLog(String logFilePath)
    {
        Util.log("Plugin_sendLog");

        try
        {
            final File file = new File(logFilePath);
            if (!file.exists())
            {
                Util.log("Plugin_sendLog ----> log file not exists at " + logFilePath);
                return;
            }

            // Returning false from visit stops the walk, so only the first log plugin gets the
            // file.
            int founds = walkPlugins(new PluginManager.IPluginWalker<ILogService>() {
                @Override
                public boolean visit(ILogService s) {
                    s.sendLog(file);
                    return false;
                }
            });
            if (founds == 0) Util.warning("Plugin_sendLog called, but no plugin for this!");

        }catch(Exception ex)
        {
            Util.warning("Plugin_getUserInfo called, but exception happened:", ex.getMessage());
            ex.printStackTrace();
            return;
        }
    }

    public void Plugin_sendErrorReport(String param)
    {
        Util.log("Plugin_sendErrorReport");

        // Declared outside the try so that a JSON parse or decode failure, which skips the walk,
        // still leaves zero here and also triggers the no-plugin warning below.
        int founds = 0;
        try {
            final PARAMErrorReport report = PARAMErrorReport.decode(new JSONObject(param));

            founds = walkPlugins(new PluginManager.IPluginWalker<ILogService>() {
                @Override
                public boolean visit(ILogService s) {
                    s.sendErrorReport(report);
                    return false;
                }
            });

        }catch(Exception ex)
        {
            Util.warning("Plugin_sendErrorReport, but exception happened:" + Log.getStackTraceString(ex) );
        }
        if (founds == 0) Util.warning("Plugin_sendErrorReport called, but no plugin for this!");
    }
}
