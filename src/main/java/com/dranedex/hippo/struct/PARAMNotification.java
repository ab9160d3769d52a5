/*
 * Holds notification fields (a delay in seconds, text, action, sound and a badge count) and maps
 * them to and from a JSONObject with matching keys. The two int fields are always written, even at
 * 0, while the strings are written only when non-null. decode sets only the fields whose keys are
 * present.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class PARAMNotification {
    public int timeFromNowInSeconds = 0;
    public String text = null;
    public String action = null;
    public String sound = null;
    public int badgeCount = 0;

    /**
     * An exception is logged, and the object built so far is returned.
     */
    public JSONObject encode() {
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("timeFromNowInSeconds", timeFromNowInSeconds);

            if (text != null)
                jsonobject.put("text", text);

            if (action != null)
                jsonobject.put("action", action);

            if (sound != null)
                jsonobject.put("sound", sound);

            jsonobject.put("badgeCount", badgeCount);
        } catch (Exception ex) {
            Util.log("exception while Serialize PARAMNotification, ex = ", ex.toString());
        }

        return jsonobject;
    }

    /**
     * Absent keys keep their defaults, so {"text":"hi"} yields timeFromNowInSeconds 0 and
     * badgeCount 0. A null argument or a mistyped value makes the method log and return null.
     */
    public static PARAMNotification decode(JSONObject jsonobject) {
        PARAMNotification PARAMNotification = null;

        try {
            PARAMNotification = new PARAMNotification();

            if (jsonobject.has("timeFromNowInSeconds"))
                PARAMNotification.timeFromNowInSeconds = jsonobject.getInt("timeFromNowInSeconds");

            if (jsonobject.has("text"))
                PARAMNotification.text = jsonobject.getString("text");

            if (jsonobject.has("action"))
                PARAMNotification.action = jsonobject.getString("action");

            if (jsonobject.has("sound"))
                PARAMNotification.sound = jsonobject.getString("sound");

            if (jsonobject.has("badgeCount"))
                PARAMNotification.badgeCount = jsonobject.getInt("badgeCount");
        } catch (Exception ex) {
            Util.log("exception while Deserialize PARAMNotification, ex = ", ex.toString());
            PARAMNotification = null;
        }

        return PARAMNotification;
    }
}
