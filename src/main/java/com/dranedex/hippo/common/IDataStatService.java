/*
 * Plugin contract for analytics: record timestamped events with optional JSON info, and report a
 * trackee id.
 */
package com.dranedex.hippo.common;

import org.json.JSONObject;

public interface IDataStatService extends IPlugin
{
    public void trackEvent(String eventType, long secondsInUTC, JSONObject info);
    public String getTrackeeID();
}
