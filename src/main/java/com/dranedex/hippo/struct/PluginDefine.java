/*
 * Describes a plugin (id, type, location code, an array of service codes and a version) and
 * converts it to and from a JSONObject keyed by field name. encode always writes pluginLocation,
 * writes the strings only when non-null, and writes allService as a JSON array of ints. decode
 * reads back only the keys that are present. Failures are logged through Util.log, and decode then
 * returns null.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginDefine {
    /**
     * The string fields start as empty strings rather than null. A fresh instance therefore
     * encodes them as empty values, and decode leaves them empty when the keys are missing.
     */
    public String pluginId = "";
    public String pluginType = "";
    public int pluginLocation = 0;
    public int[] allService = null;
    public String pluginVersion = "";

    public JSONObject encode() {
        JSONObject jsonobject = new JSONObject();

        try {
            if (pluginId != null)
                jsonobject.put("pluginId", pluginId);

            if (pluginType != null)
                jsonobject.put("pluginType", pluginType);

            jsonobject.put("pluginLocation", pluginLocation);

            if (allService != null) {
                JSONArray jsonarray_allService = null;

                // An empty allService leaves the key out, because putting the null jsonarray
                // removes it, and decode then restores null rather than an empty array.
                if (allService != null && allService.length != 0) {
                    jsonarray_allService = new JSONArray();
                    for (int i = 0; i < allService.length; i++)
                        jsonarray_allService.put(allService[i]);
                }

                jsonobject.put("allService", jsonarray_allService);
            }

            if (pluginVersion != null)
                jsonobject.put("pluginVersion", pluginVersion);
        } catch (Exception ex) {
            Util.log("exception while Serialize PluginDefine, ex = ", ex.toString());
        }

        return jsonobject;
    }

    public static PluginDefine decode(JSONObject jsonobject) {
        PluginDefine PluginDefine = null;

        try {
            PluginDefine = new PluginDefine();

            if (jsonobject.has("pluginId"))
                PluginDefine.pluginId = jsonobject.getString("pluginId");

            if (jsonobject.has("pluginType"))
                PluginDefine.pluginType = jsonobject.getString("pluginType");

            if (jsonobject.has("pluginLocation"))
                PluginDefine.pluginLocation = jsonobject.getInt("pluginLocation");

            if (jsonobject.has("allService")) {
                JSONArray jsonarray_allService = null;

                jsonarray_allService = jsonobject.getJSONArray("allService");

                if (jsonarray_allService == null || jsonarray_allService.length() == 0) {
                    PluginDefine.allService = null;
                } else {
                    PluginDefine.allService = new int[jsonarray_allService.length()];
                    // A non-integer element makes getInt throw, and the whole PluginDefine then
                    // decodes to null.
                    for (int i = 0; i < jsonarray_allService.length(); i++)
                        PluginDefine.allService[i] = jsonarray_allService.getInt(i);
                }
            }

            if (jsonobject.has("pluginVersion"))
                PluginDefine.pluginVersion = jsonobject.getString("pluginVersion");
        } catch (Exception ex) {
            Util.log("exception while Deserialize PluginDefine, ex = ", ex.toString());
            PluginDefine = null;
        }

        return PluginDefine;
    }
}
