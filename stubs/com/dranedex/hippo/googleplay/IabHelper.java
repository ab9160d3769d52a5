// Stand-in for the Google Play in-app billing helper: Google Play's billing service is not part of
// this project. It keeps a small store in memory: setup succeeds; a purchase is unpaid (a failure
// result) unless a test's own call to setPaid marked that product paid; a paid purchase is owned
// until it is consumed; product details exist only for products registered by registerProduct.
package com.dranedex.hippo.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dranedex.hippo.common.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static final HashSet<String> sPaidSkus = new HashSet<String>();
    private static final Map<String, SkuDetails> sProducts = new HashMap<String, SkuDetails>();
    private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();

    private boolean mSetupDone = false;
    private boolean mDebugLog = false;

    /** Test hook: purchases of this product are paid from now on. */
    public static void setPaid(String sku) {
        sPaidSkus.add(sku);
    }

    /** Test hook: the store knows this product; itemType is ITEM_TYPE_INAPP or ITEM_TYPE_SUBS. */
    public static void registerProduct(String itemType, String sku, String price, String title, String description) {
        sProducts.put(sku, new SkuDetails(itemType, sku, price, title, description));
    }

    /**
     * Both arguments are ignored here, whereas the real helper keeps the public key to verify each
     * purchase's signature.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog)
            Util.log("IabHelper: ", msg);
    }

    /** Answers on the main thread once the current work is done, as the real service connection does. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mSetupDone = true;
                logDebug("setup done");
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void dispose() {
        mSetupDone = false;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone)
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /**
     * Empty here; the real helper clears its in-progress flag, and its async calls throw while
     * another one runs, a check this stub never makes.
     */
    public void flagEndAsync() {
    }

    /**
     * Always false here; the real helper returns true for its own purchase request code and
     * delivers the purchase result from there.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * The listener is called at once within this call, not after a purchase screen returns through
     * handleActivityResult as with the real helper.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        logDebug("purchase " + sku);
        if (!sPaidSkus.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid"), null);
            return;
        }
        if (sOwned.containsKey(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned"), null);
            return;
        }
        SkuDetails details = sProducts.get(sku);
        String itemType = details == null ? ITEM_TYPE_INAPP : details.getType();
        Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("developerPayload", extraData);
            json.put("purchaseToken", UUID.randomUUID().toString());
            String originalJson = json.toString();
            purchase = new Purchase(itemType, originalJson, Purchase.sign(originalJson));
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(6, e.toString()), null);
            return;
        }
        sOwned.put(sku, purchase);
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    public void queryPurchaseAsync(QueryInventoryFinishedListener listener) {
        checkSetupDone("queryPurchase");
        Inventory inv = new Inventory();
        inv.mPurchases.addAll(sOwned.values());
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
    }

    public void querySkuDetailsAsync(List<String> inappSkus, List<String> subsSkus, QueryInventoryFinishedListener listener) {
        checkSetupDone("querySkuDetails");
        Inventory inv = new Inventory();
        addDetails(inv, inappSkus, ITEM_TYPE_INAPP);
        addDetails(inv, subsSkus, ITEM_TYPE_SUBS);
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
    }

    private static void addDetails(Inventory inv, List<String> skus, String itemType) {
        for (String sku : skus) {
            SkuDetails details = sProducts.get(sku);
            if (details != null && details.getType().equals(itemType))
                inv.mSkuMap.put(sku, details);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        Purchase owned = sOwned.get(purchase.getSku());
        if (owned == null || !owned.getOrderId().equals(purchase.getOrderId())) {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
            return;
        }
        sOwned.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }
}
