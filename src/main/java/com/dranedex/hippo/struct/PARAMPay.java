/*
 * Holds a payment request (product id, description, payload and count) and maps it to and from a
 * JSONObject whose keys match the field names. encode always writes count and writes the strings
 * only when non-null. decode fills only the fields whose keys are present.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class PARAMPay {
    public String productId = null;
    public String desc = null;
    public String payload = null;
    public int count = 0;

    public JSONObject encode() {
        JSONObject jsonobject = new JSONObject();

        try {
            if (productId != null)
                jsonobject.put("productId", productId);

            if (desc != null)
                jsonobject.put("desc", desc);

            if (payload != null)
                jsonobject.put("payload", payload);

            // count is written even when 0, so an unset count reaches the other side as 0 rather
            // than as a missing key.
            jsonobject.put("count", count);
        } catch (Exception ex) {
            Util.log("exception while Serialize PARAMPay, ex = ", ex.toString());
        }

        return jsonobject;
    }

    /**
     * A null argument, or a count that getInt cannot convert, sends control to the catch block,
     * which logs and returns null.
     */
    public static PARAMPay decode(JSONObject jsonobject) {
        PARAMPay PARAMPay = null;

        try {
            PARAMPay = new PARAMPay();

            if (jsonobject.has("productId"))
                PARAMPay.productId = jsonobject.getString("productId");

            if (jsonobject.has("desc"))
                PARAMPay.desc = jsonobject.getString("desc");

            if (jsonobject.has("payload"))
                PARAMPay.payload = jsonobject.getString("payload");

            if (jsonobject.has("count"))
                PARAMPay.count = jsonobject.getInt("count");
        } catch (Exception ex) {
            Util.log("exception while Deserialize PARAMPay, ex = ", ex.toString());
            PARAMPay = null;
        }

        return PARAMPay;
    }
}
