/*
 * Represents a payment result message and converts it to and from a JSONObject. It holds a nested
 * payment info, a message type, a channel id, a context and an optional error. The payment info
 * and the error are written as child objects by their own encode methods and are rebuilt by
 * PaymentInfo.decode and SDKError.decode.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class MSGPayment {

    // 支付信息
    public PaymentInfo paymentInfo = null;

    // 返回的消息类型
    public int msg = 0;

    // 当前支付所属的渠道 id
    public String pluginId = null;

    // 与消息相对应的一些上下文
    public String context = null;

    // 出错的, 则为 SDKError instance, 否则 null
    public SDKError error = null;

    public MSGPayment() {
    }

    /**
     * Returns the object even if a put throws, after logging; msg is the only key always present.
     */
    public JSONObject encode() {

        JSONObject ret = new JSONObject();
        try {
            if (paymentInfo != null) {
                ret.put("paymentInfo", paymentInfo.encode());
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
            Util.log("exception while Serialize MSGPayment, ex = ", ex.toString());
        }

        return ret;
    }

    /**
     * Returns null on a null jsonParam or any failed read, rather than a partly filled message.
     */
    public static MSGPayment decode(JSONObject jsonParam) {

        MSGPayment ret = null;
        try {
            ret = new MSGPayment();

            // A paymentInfo value that is not an object makes getJSONObject throw, which ends
            // decode with null; a present object is handed to PaymentInfo.decode.
            if (jsonParam.has("paymentInfo")) {
                JSONObject inter = jsonParam.getJSONObject("paymentInfo");
                if (inter == null) {
                    ret.paymentInfo = null;
                } else {
                    ret.paymentInfo = PaymentInfo.decode(inter);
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
            Util.log("exception while Deserialize MSGPayment, ex = ", ex.toString());
            ret = null;
        }

        return ret;
    }

}
