/*
 * Represents a network status change message and converts it to and from a JSONObject. It carries
 * a status code, a message type, a channel id, a context and an optional error object. Ints are
 * always written and references only when set. decode copies each present key into a fresh
 * instance and leaves defaults for the rest.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class MSGNetworkStatusChanged {

    // 新的网络状态
    public int newStatus = 0;

    // 网络状态返回的消息类型
    public int msg = 0;

    // 当前网络所属的渠道 id
    public String pluginId = null;

    // 与消息相对应的一些上下文
    public String context = null;

    // 出错的, 则为 SDKError instance, 否则 null
    public SDKError error = null;

    public MSGNetworkStatusChanged() {
    }

    /**
     * Returns the object even after a logged failure; with all defaults the output is
     * {"newStatus":0,"msg":0}.
     */
    public JSONObject encode() {

        JSONObject ret = new JSONObject();
        try {
            ret.put("newStatus", newStatus);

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
            Util.log("exception while Serialize MSGNetworkStatusChanged, ex = ", ex.toString());
        }

        return ret;
    }

    /**
     * Returns null when jsonParam is null or any present value cannot be read as its type,
     * discarding fields already read.
     */
    public static MSGNetworkStatusChanged decode(JSONObject jsonParam) {

        MSGNetworkStatusChanged ret = null;
        try {
            ret = new MSGNetworkStatusChanged();

            // Missing and zero status both decode to 0.
            if (jsonParam.has("newStatus")) {
                ret.newStatus = jsonParam.getInt("newStatus");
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

            // A non-object error value makes getJSONObject throw, so decode ends with null; an
            // object value goes to SDKError.decode.
            if (jsonParam.has("error")) {
                JSONObject inter = jsonParam.getJSONObject("error");
                if (inter == null) {
                    ret.error = null;
                } else {
                    ret.error = SDKError.decode(inter);
                }
            }

        } catch (Exception ex) {
            Util.log("exception while Deserialize MSGNetworkStatusChanged, ex = ", ex.toString());
            ret = null;
        }

        return ret;
    }

}
