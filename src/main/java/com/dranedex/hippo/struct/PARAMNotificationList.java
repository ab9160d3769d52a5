/*
 * Wraps an array of PARAMNotification records and converts it to and from a JSONObject under the
 * key notifications, passing each element to PARAMNotification.encode or PARAMNotification.decode.
 * Failures are logged through Util.log; encode then returns what it built so far and decode
 * returns null.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class PARAMNotificationList {
    public PARAMNotification[] notifications = null;

    public JSONObject encode() {
        JSONObject jsonobject = new JSONObject();

        try {
            if (notifications != null) {
                JSONArray jsonarray_notifications = null;

                // Null entries are skipped, and an empty array leaves the key out because putting
                // a null value removes it. For example, [n1, null, n2] encodes as a two-element
                // array.
                if (notifications != null && notifications.length != 0) {
                    jsonarray_notifications = new JSONArray();
                    for (int i = 0; i < notifications.length; i++)
                        if (notifications[i] != null)
                            jsonarray_notifications.put(notifications[i].encode());
                }

                jsonobject.put("notifications", jsonarray_notifications);
            }
        } catch (Exception ex) {
            Util.log("exception while Serialize PARAMNotificationList, ex = ", ex.toString());
        }

        return jsonobject;
    }

    /**
     * A null argument, or a notifications value that is not a JSON array, is caught, logged and
     * turned into a null result.
     */
    public static PARAMNotificationList decode(JSONObject jsonobject) {
        PARAMNotificationList PARAMNotificationList = null;

        try {
            PARAMNotificationList = new PARAMNotificationList();

            if (jsonobject.has("notifications")) {
                JSONArray jsonarray_notifications = null;

                jsonarray_notifications = jsonobject.getJSONArray("notifications");

                // An absent key and an empty array both leave notifications null.
                if (jsonarray_notifications == null || jsonarray_notifications.length() == 0) {
                    PARAMNotificationList.notifications = null;
                } else {
                    // The output length equals the JSON array length and each slot keeps its
                    // index; whatever PARAMNotification.decode returns, null included, goes into
                    // that slot.
                    PARAMNotificationList.notifications = new PARAMNotification[jsonarray_notifications.length()];
                    for (int i = 0; i < jsonarray_notifications.length(); i++) {
                        if (jsonarray_notifications.getJSONObject(i) == null)
                            PARAMNotificationList.notifications[i] = null;
                        else
                            PARAMNotificationList.notifications[i] = PARAMNotification.decode(jsonarray_notifications.getJSONObject(i));
                    }
                }
            }
        } catch (Exception ex) {
            Util.log("exception while Deserialize PARAMNotificationList, ex = ", ex.toString());
            PARAMNotificationList = null;
        }

        return PARAMNotificationList;
    }
}
