/*
 * Holds one ad unit as an id, an owning channel id and an integer type, and converts it to and
 * from a JSONObject. encode writes each non-null string plus the type, and decode reads back only
 * the keys present, so absent keys keep the null or zero defaults.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class AdsUnitDefine {

    public String unitId = null;

    // 当前广告所属的渠道 id
    public String pluginId = null;

    // 广告类型
    public int type = 0;

    public AdsUnitDefine() {
    }

    /**
     * Never returns null: if a put throws, the partly filled object is logged and returned as is.
     */
    public JSONObject encode() {

        JSONObject ret = new JSONObject();
        try {
            if (unitId != null) {
                ret.put("unitId", unitId);
            }

            if (pluginId != null) {
                ret.put("pluginId", pluginId);
            }

            ret.put("type", type);
        } catch (Exception ex) {
            Util.log("exception while Serialize AdsUnitDefine, ex = ", ex.toString());
        }

        return ret;
    }

    /**
     * Returns null when any read fails, including a null jsonParam; for example {} decodes to both
     * ids null and type 0.
     */
    public static AdsUnitDefine decode(JSONObject jsonParam) {

        AdsUnitDefine ret = null;
        try {
            ret = new AdsUnitDefine();

            if (jsonParam.has("unitId")) {
                ret.unitId = jsonParam.getString("unitId");
            }

            if (jsonParam.has("pluginId")) {
                ret.pluginId = jsonParam.getString("pluginId");
            }

            if (jsonParam.has("type")) {
                ret.type = jsonParam.getInt("type");
            }
        } catch (Exception ex) {
            Util.log("exception while Deserialize AdsUnitDefine, ex = ", ex.toString());
            ret = null;
        }

        return ret;
    }
}
