/*
 * Represents an ad play finished message and converts it to and from a JSONObject. It holds the ad
 * unit, a message type, a channel id, a context and an optional error. Nested values are encoded
 * by their own encode methods as child objects. On decode they are rebuilt by AdsUnitDefine.decode
 * and SDKError.decode, and every other field is set only when its key is present.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class MSGAdsPlayFinished {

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

    public MSGAdsPlayFinished() {
    }

    /**
     * msg is always written because an int has no unset state; the other keys appear only for
     * non-null fields, and the result is never null.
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
            Util.log("exception while Serialize MSGAdsPlayFinished, ex = ", ex.toString());
        }

        return ret;
    }

    /**
     * Any exception, such as a null jsonParam or a non-object adsUnit value, is logged and makes
     * the whole result null.
     */
    public static MSGAdsPlayFinished decode(JSONObject jsonParam) {

        MSGAdsPlayFinished ret = null;
        try {
            ret = new MSGAdsPlayFinished();

            // When the unit object is present but cannot be decoded, AdsUnitDefine.decode yields
            // null, so adsUnit is null while decoding continues.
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
            Util.log("exception while Deserialize MSGAdsPlayFinished, ex = ", ex.toString());
            ret = null;
        }

        return ret;
    }

}
