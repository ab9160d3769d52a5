/*
 * Packs the details of one purchase into a JSONObject and rebuilds it from one: the amount,
 * product, count and type, plus the receipt, signature and info that the payment channel returns.
 * encode writes every non-null string and always writes the three int fields. decode sets a field
 * only when its key exists, so missing keys keep the null or zero defaults.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class DataStatPurchase {

    public String userId = null;

    // 充值的实际花费
    public int revenue = 0;

    // 充值项id
    public String productId = null;

    // 透传用字段
    public String payload = null;

    // 充值项描述
    public String desc = null;

    // 支付 id
    public String paymentId = null;

    // 充值项个数
    public int count = 0;

    // 充值项类型
    public int productType = 0;

    // 支付成功后, 由支付渠道返回的收据
    public String purchaseReceipt = null;

    // 支付成功后, 由支付渠道返回的签名
    public String purchaseSignature = null;

    // 支付成功后, 支付渠道返回的充值项或者支付渠道的一些信息
    public String purchaseInfo = null;

    public DataStatPurchase() {
    }

    /**
     * Builds the object field by field in a fixed order inside one try. A failure part way leaves
     * out the fields after it, but the object is still returned and is never null.
     */
    public JSONObject encode() {

        JSONObject ret = new JSONObject();
        try {
            if (userId != null) {
                ret.put("userId", userId);
            }

            // The int fields have no null state, so revenue, count and productType are always
            // present; a default purchase encodes to {"revenue":0,"count":0,"productType":0}.
            ret.put("revenue", revenue);

            if (productId != null) {
                ret.put("productId", productId);
            }

            if (payload != null) {
                ret.put("payload", payload);
            }

            if (desc != null) {
                ret.put("desc", desc);
            }

            if (paymentId != null) {
                ret.put("paymentId", paymentId);
            }

            ret.put("count", count);

            ret.put("productType", productType);

            if (purchaseReceipt != null) {
                ret.put("purchaseReceipt", purchaseReceipt);
            }

            if (purchaseSignature != null) {
                ret.put("purchaseSignature", purchaseSignature);
            }

            if (purchaseInfo != null) {
                ret.put("purchaseInfo", purchaseInfo);
            }
        } catch (Exception ex) {
            Util.log("exception while Serialize DataStatPurchase, ex = ", ex.toString());
        }

        return ret;
    }

    /**
     * Any read failure discards the whole result and returns null rather than a partly filled
     * purchase. This includes a null jsonParam or a value that getInt cannot turn into an int.
     */
    public static DataStatPurchase decode(JSONObject jsonParam) {

        DataStatPurchase ret = null;
        try {
            ret = new DataStatPurchase();

            if (jsonParam.has("userId")) {
                ret.userId = jsonParam.getString("userId");
            }

            // A present key holding zero and a missing key both give revenue 0, so after decode
            // the two cases cannot be told apart.
            if (jsonParam.has("revenue")) {
                ret.revenue = jsonParam.getInt("revenue");
            }

            if (jsonParam.has("productId")) {
                ret.productId = jsonParam.getString("productId");
            }

            if (jsonParam.has("payload")) {
                ret.payload = jsonParam.getString("payload");
            }

            if (jsonParam.has("desc")) {
                ret.desc = jsonParam.getString("desc");
            }

            if (jsonParam.has("paymentId")) {
                ret.paymentId = jsonParam.getString("paymentId");
            }

            if (jsonParam.has("count")) {
                ret.count = jsonParam.getInt("count");
            }

            if (jsonParam.has("productType")) {
                ret.productType = jsonParam.getInt("productType");
            }

            if (jsonParam.has("purchaseReceipt")) {
                ret.purchaseReceipt = jsonParam.getString("purchaseReceipt");
            }

            if (jsonParam.has("purchaseSignature")) {
                ret.purchaseSignature = jsonParam.getString("purchaseSignature");
            }

            if (jsonParam.has("purchaseInfo")) {
                ret.purchaseInfo = jsonParam.getString("purchaseInfo");
            }
        } catch (Exception ex) {
            Util.log("exception while Deserialize DataStatPurchase, ex = ", ex.toString());
            ret = null;
        }

        return ret;
    }
}
