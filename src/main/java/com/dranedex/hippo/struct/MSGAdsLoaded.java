/*
 * Represents an ad loaded message and converts it to and from a JSONObject with encode and decode.
 * It holds the ad unit, a message type, a channel id, a context and an optional error. The ad unit
 * and the error travel as nested objects produced by their own encode methods and are read back
 * through AdsUnitDefine.decode and SDKError.decode.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class MSGAdsLoaded {

    // 广告 unit 定义
    public AdsUnitDefine adsUnit = null;

    // 广告返回的消息类型
    public int msg = 0;

    // 当前广告所属的渠道 id
    public String pluginId = null;

    // 与消息相对应的一些上下文
    public String context = null;

    // 出错的, 则为 SDKError instance, 否则 null
    public SDKError error = null;

    public MSGAdsLoaded() {
    }

    /**
     * Returns the built object even after a logged failure, never null; when everything else is
     * unset, msg is the only key written.
     */
    public JSONObject encode() {

        JSONObject ret = new JSONObject();
        try {
            if (adsUnit != null) {
                ret.put("adsUnit", adsUnit.encode());
            }

            ret.put("msg", msg);

            if (pluginId != null) {
                ret.put("pluginId", pluginId);
            }

            if (context != null) {
                ret.put("context", context);
            }

            if (error != null) {
                ret.put("error", error.encode());
            }
        } catch (Exception ex) {
            Util.log("exception while Serialize MSGAdsLoaded, ex = ", ex.toString());
        }

        return ret;
    }

    /**
     * Returns null for a null jsonParam or when any present key cannot be read as its expected
     * type.
     */
    public static MSGAdsLoaded decode(JSONObject jsonParam) {

        MSGAdsLoaded ret = null;
        try {
            ret = new MSGAdsLoaded();

            // A nested ad unit that fails its own decode becomes null here without failing the
            // outer message.
            if (jsonParam.has("adsUnit")) {
                JSONObject inter = jsonParam.getJSONObject("adsUnit");
                if (inter == null) {
                    ret.adsUnit = null;
                } else {
                    ret.adsUnit = AdsUnitDefine.decode(inter);
                }
            }

            if (jsonParam.has("msg")) {
                ret.msg = jsonParam.getInt("msg");
            }

            if (jsonParam.has("pluginId")) {
                ret.pluginId = jsonParam.getString("pluginId");
            }

            if (jsonParam.has("context")) {
                ret.context = jsonParam.getString("context");
            }

            if (jsonParam.has("error")) {
                JSONObject inter = jsonParam.getJSONObject("error");
                if (inter == null) {
                    ret.error = null;
                } else {
                    ret.error = SDKError.decode(inter);
                }
            }

        } catch (Exception ex) {
            Util.log("exception while Deserialize MSGAdsLoaded, ex = ", ex.toString());
            ret = null;
        }

        return ret;
    }

}
