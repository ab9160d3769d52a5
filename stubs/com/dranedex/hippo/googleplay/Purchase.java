// Stand-in for the Google Play billing helper's purchase (see IabHelper): read from the purchase
// JSON that the store made; the signature is the stand-in store's digest of that JSON.
package com.dranedex.hippo.googleplay;

import android.util.Base64;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mItemType;
    private final String mOrderId;
    private final String mSku;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mItemType = itemType;
        mOrderId = json.getString("orderId");
        mSku = json.getString("productId");
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    static String sign(String json) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    public String getItemType() { return mItemType; }
    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
}
