/*
 * Carries the common parts of a message (numeric code, plugin id, context and an optional nested
 * error) and maps them to and from a JSONObject. encode always writes msg, writes the other fields
 * only when non-null, and nests the error through SDKError.encode. decode reads back each key that
 * is present and leaves defaults for the rest.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class MessageBase {
    public int msg = 0;
    public String pluginId = null;
    public String context = null;
    public SDKError error = null;

    /**
     * Any exception is logged, and the partly built object is still returned.
     */
    public JSONObject encode() {
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("msg", msg);

            if (pluginId != null)
                jsonobject.put("pluginId", pluginId);

            if (context != null)
                jsonobject.put("context", context);

            if (error != null) {
                JSONObject jsonobject_error = error.encode();
                jsonobject.put("error", jsonobject_error);
            }
        } catch (Exception ex) {
            Util.log("exception while Serialize MessageBase, ex = ", ex.toString());
        }

        return jsonobject;
    }

    /**
     * A null argument or a wrongly typed value lands in the catch block, which logs and returns
     * null rather than a partly filled instance.
     */
    public static MessageBase decode(JSONObject jsonobject) {
        MessageBase MessageBase = null;

        try {
            MessageBase = new MessageBase();

            if (jsonobject.has("msg"))
                MessageBase.msg = jsonobject.getInt("msg");

            if (jsonobject.has("pluginId"))
                MessageBase.pluginId = jsonobject.getString("pluginId");

            if (jsonobject.has("context"))
                MessageBase.context = jsonobject.getString("context");

            // The error object is handed to SDKError.decode, and its result, null included,
            // becomes the error field.
            if (jsonobject.has("error")) {
                JSONObject jsonobject_error = null;
                jsonobject_error = jsonobject.getJSONObject("error");

                if (jsonobject_error == null)
                    MessageBase.error = null;
                else
                    MessageBase.error = SDKError.decode(jsonobject.getJSONObject("error"));
            }
        } catch (Exception ex) {
            Util.log("exception while Deserialize MessageBase, ex = ", ex.toString());
            MessageBase = null;
        }

        return MessageBase;
    }
}
