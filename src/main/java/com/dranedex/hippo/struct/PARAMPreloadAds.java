/*
 * Wraps one ad unit definition and converts it to and from a JSONObject under the key adsUnit,
 * passing the nested content to AdsUnitDefine.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class PARAMPreloadAds {
    public AdsUnitDefine adsUnit = null;

    /**
     * An unset adsUnit yields an empty JSONObject; exceptions are logged and swallowed.
     */
    public JSONObject encode() {
        JSONObject jsonobject = new JSONObject();

        try {
            if (adsUnit != null) {
                JSONObject jsonobject_adsUnit = adsUnit.encode();
                jsonobject.put("adsUnit", jsonobject_adsUnit);
            }
        } catch (Exception ex) {
            Util.log("exception while Serialize PARAMPreloadAds, ex = ", ex.toString());
        }

        return jsonobject;
    }

    /**
     * Returns an instance with adsUnit null when the key is absent. Returns null itself, after
     * logging, when the argument is null or adsUnit is not a JSON object.
     */
    public static PARAMPreloadAds decode(JSONObject jsonobject) {
        PARAMPreloadAds PARAMPreloadAds = null;

        try {
            PARAMPreloadAds = new PARAMPreloadAds();

            if (jsonobject.has("adsUnit")) {
                JSONObject jsonobject_adsUnit = null;
                jsonobject_adsUnit = jsonobject.getJSONObject("adsUnit");

                if (jsonobject_adsUnit == null)
                    PARAMPreloadAds.adsUnit = null;
                else
                    PARAMPreloadAds.adsUnit = AdsUnitDefine.decode(jsonobject.getJSONObject("adsUnit"));
            }
        } catch (Exception ex) {
            Util.log("exception while Deserialize PARAMPreloadAds, ex = ", ex.toString());
            PARAMPreloadAds = null;
        }

        return PARAMPreloadAds;
    }
}
