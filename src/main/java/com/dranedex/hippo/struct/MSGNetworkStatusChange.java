/*
 * Represents a network status message and converts it to and from a JSONObject. It holds the new
 * status code, a message type, a channel id, a context and an optional nested error. encode writes
 * both ints every time and the other fields only when non-null. decode reads back only the keys
 * present, so absent keys leave the null or zero defaults.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class MSGNetworkStatusChange {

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

    public MSGNetworkStatusChange() {
    }

    /**
     * Never returns null; an empty message encodes to {"newStatus":0,"msg":0}, and a failed put is
     * logged and skips the keys after it.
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
            Util.log("exception while Serialize MSGNetworkStatusChange, ex = ", ex.toString());
        }

        return ret;
    }

    /**
     * Any exception, including a NullPointerException from a null jsonParam, is logged and turns
     * the result into null.
     */
    public static MSGNetworkStatusChange decode(JSONObject jsonParam) {

        MSGNetworkStatusChange ret = null;
        try {
            ret = new MSGNetworkStatusChange();

            // A missing newStatus and a stored zero both end as 0, so a reader cannot tell them
            // apart.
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

            // The nested error is passed to SDKError.decode and its result is stored as returned.
            if (jsonParam.has("error")) {
                JSONObject inter = jsonParam.getJSONObject("error");
                if (inter == null) {
                    ret.error = null;
                } else {
                    ret.error = SDKError.decode(inter);
                }
            }

        } catch (Exception ex) {
            Util.log("exception while Deserialize MSGNetworkStatusChange, ex = ", ex.toString());
            ret = null;
        }

        return ret;
    }

}
