/*
 * Represents an ad watched message and converts it to and from a JSONObject. It carries the ad
 * unit, a message type, a channel id, a context and an optional error. encode nests the ad unit
 * and error through their own encode methods. decode reads only the keys it finds and passes
 * nested objects to AdsUnitDefine.decode and SDKError.decode.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class MSGAdsWatched {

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

    public MSGAdsWatched() {
    }

    /**
     * Never returns null; a message with only defaults encodes as {"msg":0}, and a failed put
     * leaves the later keys out.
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
            Util.log("exception while Serialize MSGAdsWatched, ex = ", ex.toString());
        }

        return ret;
    }

    /**
     * Returns null rather than a partly filled message when jsonParam is null or any present value
     * has the wrong type.
     */
    public static MSGAdsWatched decode(JSONObject jsonParam) {

        MSGAdsWatched ret = null;
        try {
            ret = new MSGAdsWatched();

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

            // A present error key whose value is not an object makes getJSONObject throw, ending
            // decode with null.
            if (jsonParam.has("error")) {
                JSONObject inter = jsonParam.getJSONObject("error");
                if (inter == null) {
                    ret.error = null;
                } else {
                    ret.error = SDKError.decode(inter);
                }
            }

        } catch (Exception ex) {
            Util.log("exception while Deserialize MSGAdsWatched, ex = ", ex.toString());
            ret = null;
        }

        return ret;
    }

}
