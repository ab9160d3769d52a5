/*
 * Represents an ad availability change message and converts it to and from a JSONObject. It holds
 * a nested ad unit, the new availability flag, a message type, a channel id, a context and an
 * optional error. The ad unit and the error are written as child objects by their own encode
 * methods. decode hands those child objects to AdsUnitDefine.decode and SDKError.decode.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class MSGAdsAvailabilityChanged {

    // 广告 unit 定义
    public AdsUnitDefine adsUnit = null;

    // 新的可用状态
    public boolean newAvailability = false;

    // 广告返回的消息类型
    public int msg = 0;

    // 当前广告所属的渠道 id
    public String pluginId = null;

    // 与消息相对应的一些上下文
    public String context = null;

    // 出错的, 则为 SDKError instance, 否则 null
    public SDKError error = null;

    public MSGAdsAvailabilityChanged() {
    }

    /**
     * Writes newAvailability and msg unconditionally, so even an empty message encodes as
     * {"newAvailability":false,"msg":0}; the object and string fields appear only when set.
     */
    public JSONObject encode() {

        JSONObject ret = new JSONObject();
        try {
            if (adsUnit != null) {
                ret.put("adsUnit", adsUnit.encode());
            }

            ret.put("newAvailability", newAvailability);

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
            Util.log("exception while Serialize MSGAdsAvailabilityChanged, ex = ", ex.toString());
        }

        return ret;
    }

    public static MSGAdsAvailabilityChanged decode(JSONObject jsonParam) {

        MSGAdsAvailabilityChanged ret = null;
        try {
            ret = new MSGAdsAvailabilityChanged();

            // If the nested unit fails to decode, AdsUnitDefine.decode returns null and adsUnit
            // stays null while the rest of this message still decodes.
            if (jsonParam.has("adsUnit")) {
                JSONObject inter = jsonParam.getJSONObject("adsUnit");
                if (inter == null) {
                    ret.adsUnit = null;
                } else {
                    ret.adsUnit = AdsUnitDefine.decode(inter);
                }
            }

            if (jsonParam.has("newAvailability")) {
                ret.newAvailability = jsonParam.getBoolean("newAvailability");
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

            // error is read last, so a failure here discards every field already read, because the
            // catch returns null. An error value that is not an object is one such failure.
            if (jsonParam.has("error")) {
                JSONObject inter = jsonParam.getJSONObject("error");
                if (inter == null) {
                    ret.error = null;
                } else {
                    ret.error = SDKError.decode(inter);
                }
            }

        } catch (Exception ex) {
            Util.log("exception while Deserialize MSGAdsAvailabilityChanged, ex = ", ex.toString());
            ret = null;
        }

        return ret;
    }

}
