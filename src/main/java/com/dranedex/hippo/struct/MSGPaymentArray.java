/*
 * Represents a payment message and converts it to and from a JSONObject. It carries a list of
 * payment infos plus a message type, a channel id, a context and an optional error. The list is
 * written as a JSON array of each element's encoded object and read back by decoding every array
 * entry with PaymentInfo.decode. The other fields are written when non-null and read only when
 * their keys are present.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSGPaymentArray {

    // 支付信息列表
    public PaymentInfo[] paymentInfos = null;

    // 返回的消息类型
    public int msg = 0;

    // 当前支付所属的渠道 id
    public String pluginId = null;

    // 与消息相对应的一些上下文
    public String context = null;

    // 出错的, 则为 SDKError instance, 否则 null
    public SDKError error = null;

    public MSGPaymentArray() {
    }

    public JSONObject encode() {

        JSONObject ret = new JSONObject();
        try {
            if (paymentInfos != null) {
                JSONArray jsonArray = null;
                // For an empty array jsonArray stays null, and org.json removes a key whose value
                // is null. A zero-length list therefore produces no paymentInfos key at all.
                if ((paymentInfos == null) || (paymentInfos.length == 0)) {
                    jsonArray = null;
                } else {
                    jsonArray = new JSONArray();
                    for (int i = 0; i < paymentInfos.length; i++) {
                        JSONObject inter = null;
                        // Null elements are skipped, so the JSON array can be shorter than the
                        // Java array. Three entries with the middle one null encode as a
                        // two-element array, and indexes after a gap shift down by one. If every
                        // element is null, an empty array is written.
                        if (paymentInfos[i] == null) {
                            continue;
                        }
                        inter = paymentInfos[i].encode();
                        jsonArray.put(inter);
                    }
                }

                ret.put("paymentInfos", jsonArray);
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
            Util.log("exception while Serialize MSGPaymentArray, ex = ", ex.toString());
        }

        return ret;
    }

    public static MSGPaymentArray decode(JSONObject jsonParam) {

        MSGPaymentArray ret = null;
        try {
            ret = new MSGPaymentArray();

            if (jsonParam.has("paymentInfos")) {
                JSONArray jsonArray = jsonParam.getJSONArray("paymentInfos");
                PaymentInfo[] inter = null;
                // An empty JSON array decodes to a null list rather than a zero-length one,
                // matching what encode writes for an empty list.
                if ((jsonArray == null) || (jsonArray.length() == 0)) {
                    ret.paymentInfos = null;
                } else {
                    inter = new PaymentInfo[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject interElement = null;
                        // getJSONObject throws for any entry that is not an object, including a
                        // JSON null, so one bad entry makes the whole decode return null.
                        interElement = jsonArray.getJSONObject(i);

                        if (interElement == null) {
                            inter[i] = null;
                        } else {
                            inter[i] = PaymentInfo.decode(interElement);
                        }
                    }

                    ret.paymentInfos = inter;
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

            // error is read after the list, so a failure here also throws away the decoded payment
            // infos.
            if (jsonParam.has("error")) {
                JSONObject inter = jsonParam.getJSONObject("error");
                if (inter == null) {
                    ret.error = null;
                } else {
                    ret.error = SDKError.decode(inter);
                }
            }

        } catch (Exception ex) {
            Util.log("exception while Deserialize MSGPaymentArray, ex = ", ex.toString());
            ret = null;
        }

        return ret;
    }

}
