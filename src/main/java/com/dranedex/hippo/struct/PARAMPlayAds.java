/*
 * Holds an ad unit definition and a placement string and converts them to and from a JSONObject,
 * nesting the unit through AdsUnitDefine.encode and AdsUnitDefine.decode. Each field is written
 * only when non-null and read only when its key is present.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class PARAMPlayAds {
    public AdsUnitDefine adsUnit = null;
    public String placement = null;

    public JSONObject encode() {
        JSONObject jsonobject = new JSONObject();

        try {
            // Without a unit, the adsUnit key is left out entirely rather than written as an empty
            // object.
            if (adsUnit != null) {
                JSONObject jsonobject_adsUnit = adsUnit.encode();
                jsonobject.put("adsUnit", jsonobject_adsUnit);
            }

            if (placement != null)
                jsonobject.put("placement", placement);
        } catch (Exception ex) {
            Util.log("exception while Serialize PARAMPlayAds, ex = ", ex.toString());
        }

        return jsonobject;
    }

    /**
     * Any exception, such as one from an adsUnit that holds a non-object value, is logged and
     * makes the result null.
     */
    public static PARAMPlayAds decode(JSONObject jsonobject) {
        PARAMPlayAds PARAMPlayAds = null;

        try {
            PARAMPlayAds = new PARAMPlayAds();

            if (jsonobject.has("adsUnit")) {
                JSONObject jsonobject_adsUnit = null;
                jsonobject_adsUnit = jsonobject.getJSONObject("adsUnit");

                if (jsonobject_adsUnit == null)
                    PARAMPlayAds.adsUnit = null;
                else
                    PARAMPlayAds.adsUnit = AdsUnitDefine.decode(jsonobject.getJSONObject("adsUnit"));
            }

            if (jsonobject.has("placement"))
                PARAMPlayAds.placement = jsonobject.getString("placement");
        } catch (Exception ex) {
            Util.log("exception while Deserialize PARAMPlayAds, ex = ", ex.toString());
            PARAMPlayAds = null;
        }

        return PARAMPlayAds;
    }
}
