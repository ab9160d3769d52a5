/*
 * Holds one payment record and converts it to and from a JSONObject whose keys equal the field
 * names. The record holds a product id, payload, description, payment id, count and product type,
 * plus the purchase receipt, signature and info strings. encode writes the two ints
 * unconditionally and each string only when non-null. decode copies back only the keys that are
 * present. Failures are logged through Util.log, and decode then returns null.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class PaymentInfo {
    public String productId = null;
    public String payload = null;
    public String desc = null;
    public String paymentId = null;
    public int count = 0;
    public int productType = 0;
    public String purchaseReceipt = null;
    public String purchaseSignature = null;
    public String purchaseInfo = null;

    /**
     * Because null strings are skipped, decoding this output gives null for exactly the fields
     * that were null here. An exception part-way returns the keys written so far.
     */
    public JSONObject encode() {
        JSONObject jsonobject = new JSONObject();

        try {
            if (productId != null)
                jsonobject.put("productId", productId);

            if (payload != null)
                jsonobject.put("payload", payload);

            if (desc != null)
                jsonobject.put("desc", desc);

            if (paymentId != null)
                jsonobject.put("paymentId", paymentId);

            // count and productType are always present in the output, 0 included.
            jsonobject.put("count", count);

            jsonobject.put("productType", productType);

            if (purchaseReceipt != null)
                jsonobject.put("purchaseReceipt", purchaseReceipt);

            if (purchaseSignature != null)
                jsonobject.put("purchaseSignature", purchaseSignature);

            if (purchaseInfo != null)
                jsonobject.put("purchaseInfo", purchaseInfo);
        } catch (Exception ex) {
            Util.log("exception while Serialize PaymentInfo, ex = ", ex.toString());
        }

        return jsonobject;
    }

    /**
     * A missing key keeps its default; for example, no productType gives 0. A null argument or a
     * value of the wrong type makes the whole result null.
     */
    public static PaymentInfo decode(JSONObject jsonobject) {
        PaymentInfo PaymentInfo = null;

        try {
            PaymentInfo = new PaymentInfo();

            if (jsonobject.has("productId"))
                PaymentInfo.productId = jsonobject.getString("productId");

            if (jsonobject.has("payload"))
                PaymentInfo.payload = jsonobject.getString("payload");

            if (jsonobject.has("desc"))
                PaymentInfo.desc = jsonobject.getString("desc");

            if (jsonobject.has("paymentId"))
                PaymentInfo.paymentId = jsonobject.getString("paymentId");

            if (jsonobject.has("count"))
                PaymentInfo.count = jsonobject.getInt("count");

            if (jsonobject.has("productType"))
                PaymentInfo.productType = jsonobject.getInt("productType");

            if (jsonobject.has("purchaseReceipt"))
                PaymentInfo.purchaseReceipt = jsonobject.getString("purchaseReceipt");

            if (jsonobject.has("purchaseSignature"))
                PaymentInfo.purchaseSignature = jsonobject.getString("purchaseSignature");

            if (jsonobject.has("purchaseInfo"))
                PaymentInfo.purchaseInfo = jsonobject.getString("purchaseInfo");
        } catch (Exception ex) {
            Util.log("exception while Deserialize PaymentInfo, ex = ", ex.toString());
            PaymentInfo = null;
        }

        return PaymentInfo;
    }
}
