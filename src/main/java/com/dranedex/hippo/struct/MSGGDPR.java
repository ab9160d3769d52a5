/*
 * Represents a consent result message and converts it to and from a JSONObject. It holds an
 * integer result, a message type, a channel id, a context and an optional nested error. Both ints
 * are always written, while the strings and the error are written only when set; decode fills only
 * the keys it finds.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class MSGGDPR {

    // 是否接受
    public int ret = 0;

    // 返回的消息类型
    public int msg = 0;

    // 当前所属的渠道 id
    public String pluginId = null;

    // 与消息相对应的一些上下文
    public String context = null;

    // 出错的, 则为 SDKError instance, 否则 null
    public SDKError error = null;

    public MSGGDPR() {
    }

    public JSONObject encode() {

        JSONObject ret = new JSONObject();
        try {
            // The local ret shadows the field of the same name, so this.ret is needed to write the
            // field's value instead of the JSONObject.
            ret.put("ret", this.ret);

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
            Util.log("exception while Serialize MSGGDPR, ex = ", ex.toString());
        }

        return ret;
    }

    /**
     * Returns null for a null jsonParam or any failed read; {} decodes to ret 0, msg 0 and every
     * reference field null.
     */
    public static MSGGDPR decode(JSONObject jsonParam) {

        MSGGDPR ret = null;
        try {
            ret = new MSGGDPR();

            // Here ret is the new instance, so ret.ret sets its result field.
            if (jsonParam.has("ret")) {
                ret.ret = jsonParam.getInt("ret");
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

            // A present error key whose value is not an object makes getJSONObject throw, so the
            // whole decode returns null.
            if (jsonParam.has("error")) {
                JSONObject inter = jsonParam.getJSONObject("error");
                if (inter == null) {
                    ret.error = null;
                } else {
                    ret.error = SDKError.decode(inter);
                }
            }

        } catch (Exception ex) {
            Util.log("exception while Deserialize MSGGDPR, ex = ", ex.toString());
            ret = null;
        }

        return ret;
    }

}
