/*
 * Adapts an IabHelper billing helper to the SDK's pay-service and activity-listener interfaces.
 * init starts an asynchronous billing setup, and mInited becomes true only when that setup
 * succeeds. Until then, pay, requestProductInfo, consume and requestUnfinished reply at once with
 * a not-initialized error. After setup, requests go to the helper, most of them posted through
 * mHandler, and the results come back as MSG structs carrying either converted data or an
 * SDKError. Private helpers convert between the helper's Purchase and SkuDetails objects and the
 * SDK's PaymentInfo and ProductInfo. dispose releases the helper and unregisters from activity
 * callbacks.
 */
package com.dranedex.hippo.googleplay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.dranedex.hippo.common.AndroidSystemBridge;
import com.dranedex.hippo.common.Constants;
import com.dranedex.hippo.common.IActivityListener;
import com.dranedex.hippo.common.IPayService;
import com.dranedex.hippo.common.SDKErrorException;
import com.dranedex.hippo.common.Util;
import com.dranedex.hippo.struct.MSGPayment;
import com.dranedex.hippo.struct.MSGPaymentArray;
import com.dranedex.hippo.struct.MSGProductArray;
import com.dranedex.hippo.struct.PARAMPay;
import com.dranedex.hippo.struct.PARAMProductArray;
import com.dranedex.hippo.struct.PaymentInfo;
import com.dranedex.hippo.struct.ProductInfo;
import com.dranedex.hippo.struct.RETFunctionCallResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class GPlayIAPPlugin implements IPayService, IActivityListener {
    @Override
    public boolean createWithParam(String create) {
        try {
            mConfig = new PluginConfig();
            JSONObject dict = new JSONObject(create);

            if(Util.indexOf(dict.getJSONArray("services"),Constants.kPayService) >= 0) {
                mConfig.services = new int[]{Constants.kPayService};
            }
        } catch (Exception e) {
            Util.warning("GPlayIAPPlugin.createWithParam error:", e.toString(),", json:", create);
        }
        return true;
    }

    @Override
    public boolean init() {
        mService = new IabHelper(AndroidSystemBridge.getInstance().getMainActivity(), "");

        mService.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mService.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            // If the plugin was disposed while setup ran, the result is ignored. On failure
            // mInited stays false, and no retry follows in this class, so later requests keep
            // returning the not-initialized error.
            public void onIabSetupFinished(IabResult result) {
                Util.log("GPlayIAPPlugin.onIabSetupFinished: " + result);
                if(mDisposed){
                    Util.log("GPlayIAPPlugin.onIabSetupFinished ----> when init over, seems plugin has been disposed, so do nothing");
                    return;
                }
                if (!result.isSuccess()) {
                    Util.log("GPlayIAPPlugin.onIabSetupFinished: Problem setting up in-app billing: " + result);
                    return;
                }
                mInited = true;
                Util.log("GPlayIAPPlugin.onIabSetupFinished:Setup successful.");
            }
        });
        // Registration is what lets purchase results reach onActivityResult and the helper.
        AndroidSystemBridge.getInstance().addListener(this);
        return true;
    }

    @Override
    public int[] getServices() {
        return mConfig.services;
    }

    @Override
    public String getPluginType() {
        return  "com.dranedex.hippo.googleplay.GPlayIAPPlugin";
    }

    @Override
    public String getPluginID() {
        return "AndroidGooglePlayIAP@Hippo";
    }

    @Override
    public String getPluginVersion() {
        return "1.0";
    }

    @Override
    public void dispose() {
        if(mInited) {
            if (mService != null) {
                mService.dispose();
                mService = null;
            }
            mInited = false;
        }else{
            Util.warning("GPlayIAPPlugin.dispose ----> I am disposed while init not over, this will probablly cause error or memory leak");
        }
        mDisposed = true;
        AndroidSystemBridge.getInstance().removeListener(this);
    }

    @Override
    public boolean hasFunction(String function) {
        return false;
    }

    @Override
    public RETFunctionCallResult callFunction(String function, String param) {
        return null;
    }

    @Override
    public void pay(final PARAMPay param, final PayOverListener cb) {
        Util.log("GPlayIAPPlugin.pay");
        // The request fields are copied first so that even an immediate error reply tells which
        // product was asked for.
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.productId = param.productId;
        paymentInfo.count = param.count;
        paymentInfo.payload = param.payload;
        paymentInfo.desc = param.desc;
        final MSGPayment retMsg = new MSGPayment();
        retMsg.paymentInfo = paymentInfo;
        if(!mInited){
            retMsg.error = Util.createSDKError(Constants.kErrorNotInitialize, 0,  "google play payment is not yet setup done!");

            cb.onPayOver(retMsg);
            return;
        }
        Util.log("GPlayIAPPlugin.pay:Purchase ", paymentInfo.productId);

        try {
            // Request code 999 is passed to the helper, and onActivityResult forwards every
            // request code to the helper, which picks out the reply.
            mService.launchPurchaseFlow(AndroidSystemBridge.getInstance().getMainActivity(), paymentInfo.productId, 999,new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase info)
                {
                    if (result.isSuccess()) {
                        // purchaseToPaymentInfo does not set payload or desc, so they are copied
                        // back from the request after the purchase data replaces the echoed info.
                        retMsg.paymentInfo = purchaseToPaymentInfo(info);
                        retMsg.paymentInfo.payload = param.payload;
                        retMsg.paymentInfo.desc = param.desc;
                        cb.onPayOver(retMsg);
                    }else{
                        // A failed purchase is reported as a channel error carrying the billing
                        // response code and message.
                        retMsg.error = Util.createSDKError(Constants.kErrorChannelError, result.getResponse(),  result.getMessage());
                        cb.onPayOver(retMsg);
                    }
                }
            }, paymentInfo.payload);
        }
        catch(IllegalStateException ex) {
        // When launchPurchaseFlow throws IllegalStateException, the user sees a retry toast,
        // flagEndAsync is called on the helper, and the caller gets kErrorUnknown with the
        // exception message.
        Toast.makeText(AndroidSystemBridge.getInstance().getMainActivity(), "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
        mService.flagEndAsync();
            retMsg.error = Util.createSDKError(Constants.kErrorUnknown, 0,  ex.getMessage());
            cb.onPayOver(retMsg);
    }

    }


    @Override
    public void requestProductInfo(PARAMProductArray productsParam, final RequestProductInfoListener cb) {
        Util.log("GPlayIAPPlugin.requestProductInfo");
        final MSGProductArray retMsg = new MSGProductArray();

        if(!mInited){
            Util.warning("GPlayIAPPlugin.requestProductInfo Error: Initialize no finish");
            retMsg.error = Util.createSDKError(Constants.kErrorNotInitialize, -1, "cann't request product info before plugin is inited");
            cb.onRequestProductInfoOver(retMsg);
            return;
        }

        final ArrayList<String> subscriptProduct = new ArrayList<>();
        final ArrayList<String> consumeProduct = new ArrayList<>();

        // A null product list is treated as empty, so the query still runs and returns no
        // products.
        if( productsParam.infos == null)
            productsParam.infos = new ProductInfo[0];

        final ProductInfo[] products = productsParam.infos;
        // an unknown product type is asked for as both
        for(int i = 0; i<products.length; ++i){
            String id = products[i].productId;
            // A product type other than the three handled cases matches no branch and is left out
            // of both lists.
            switch (products[i].productType){
                case Constants.kProductTypeSubscript:
                    subscriptProduct.add(id);
                    break;
                case Constants.kProductTypeConsume:
                    consumeProduct.add(id);
                    break;
                case Constants.kProductTypeUnknown:
                    subscriptProduct.add(id);
                    consumeProduct.add(id);
                    break;
            }
        }

        // The query runs later on mHandler's thread, so the listener is never called before this
        // method returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mService.querySkuDetailsAsync(consumeProduct, subscriptProduct, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                            if(result.isSuccess()){
                                // The result holds one ProductInfo per SKU detail in the
                                // inventory, ordered by that map's value iteration, not by the
                                // request order.
                                ProductInfo[] res =  new ProductInfo[inv.getAllSkuDetails().values().size()];
                                int index = 0;
                                for(SkuDetails detail : inv.getAllSkuDetails().values()){
                                    res[index++] = skuDetailToProductInfo(detail);
                                }
                                retMsg.productInfos = res;
                                cb.onRequestProductInfoOver(retMsg);
                            }else{
                                retMsg.error = Util.createSDKError(Constants.kErrorUnknown, result.getResponse(), result.getMessage());
                                cb.onRequestProductInfoOver(retMsg);
                            }
                        }
                    });
                }catch(Exception e){
                    Util.warning("GPlayIAPPlugin.requestProductInfo Error:", e.getMessage());
                    retMsg.error = Util.createSDKError(Constants.kErrorUnknown, 0, e.getMessage());
                    cb.onRequestProductInfoOver(retMsg);
                }
            }
        });
    }
    @Override
    public void consume(final PaymentInfo pi, final ConsumeListener cb) {
        Util.log("GPlayIAPPlugin.consume");
        final MSGPayment retMsg = new MSGPayment();
        if(!mInited){
            Util.warning("GPlayIAPPlugin.consume Error: Initialize no finish");
            retMsg.error = Util.createSDKError(Constants.kErrorNotInitialize, -1, "cann't consume before plugin is inited");
            cb.onConsumeOver(retMsg);
            return;
        }

        try {
            // Converting first means a bad receipt or signature is reported synchronously as
            // kErrorParameterError through the catch below, and nothing is posted.
            final Purchase purchase = paymentInfoToPurchase(pi);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mService.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                                if(result.isSuccess()){
                                    // The reply reuses the caller's own PaymentInfo object.
                                    // fillPaymentInfo overwrites its ID, order, type, signature
                                    // and receipt fields but leaves count, payload and desc as the
                                    // caller set them.
                                    retMsg.paymentInfo = pi;
                                    fillPaymentInfo(purchase, retMsg.paymentInfo);
                                    cb.onConsumeOver(retMsg);
                                }else{
                                    retMsg.error = Util.createSDKError(Constants.kErrorUnknown, result.getResponse(), result.getMessage());
                                    cb.onConsumeOver(retMsg);
                                }
                            }
                        });
                    }catch(Exception e){
                        Util.warning("GPlayIAPPlugin.requestProductInfo Error:", e.getMessage());
                        retMsg.error = Util.createSDKError(Constants.kErrorUnknown, 0, e.getMessage());
                        cb.onConsumeOver(retMsg);
                    }
                }
            });
        } catch (SDKErrorException e) {
            retMsg.error = e.error;
            cb.onConsumeOver(retMsg);
        }
    }

    @Override
    public void restore(RestoreListener cb) {
        Util.log("GPlayIAPPlugin.restore");
        final MSGPaymentArray retMsg = new MSGPaymentArray();
        retMsg.error = Util.createSDKError(Constants.kErrorNotSupported, 0, "not implemented");
        cb.onRestoreOver(retMsg);
    }
    @Override
    public void requestUnfinished(final RequestUnfinishedListener cb) {
        Util.log("GPlayIAPPlugin.requestUnfinished");
        final MSGPaymentArray retMsg = new MSGPaymentArray();
        if(!mInited){
            Util.warning("GPlayIAPPlugin.requestUnfinished Error: Initialize no finish");
            retMsg.error = Util.createSDKError(Constants.kErrorNotInitialize, -1, "cann't request unfinished before plugin is inited");
            cb.onRequestUnfinishedOver(retMsg);
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mService.queryPurchaseAsync(new IabHelper.QueryInventoryFinishedListener(){
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                            if(result.isSuccess()){
                                // Built through purchaseToPaymentInfo, these entries have no
                                // payload or desc.
                                PaymentInfo[] res =  new PaymentInfo[inv.getAllPurchases().size()];
                                int index = 0;
                                for(Purchase purchase : inv.getAllPurchases()){
                                    res[index++] = purchaseToPaymentInfo(purchase);
                                }
                                retMsg.paymentInfos = res;
                                cb.onRequestUnfinishedOver(retMsg);
                            }else{
                                retMsg.error = Util.createSDKError(Constants.kErrorUnknown, result.getResponse(), result.getMessage());
                                cb.onRequestUnfinishedOver(retMsg);
                            }
                        }
                    });
                }catch(Exception e){
                    Util.warning("GPlayIAPPlugin.requestUnfinished Error:", e.getMessage());
                    retMsg.error = Util.createSDKError(Constants.kErrorUnknown, 0, e.getMessage());
                    cb.onRequestUnfinishedOver(retMsg);
                }
            }
        });
    }

    /**
     * The other lifecycle hooks need no work here; only activity results matter to billing.
     */
    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if(mInited && mService != null) {
            mService.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only services is read in this class; it defaults to an empty array.
     */
    private class PluginConfig {
        public String publicKey;
        public String appId;
        public int[] services = new int[0];
    }

    PluginConfig mConfig;
    // The helper object
    private IabHelper mService;
    private boolean mInited = false;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread and throws if that
     * thread has none, so loadPlugin must run on a thread with a Looper, such as the main thread.
     */
    private Handler mHandler =new Handler();
    private boolean mDisposed = false;

    /**
     * Maps the billing item type string to SDK constants: "subs" to subscription, "inapp" to
     * consumable, anything else to unknown.
     */
    private int encodeType(String productType){
        switch(productType){
            case "subs":
                return Constants.kProductTypeSubscript;
            case "inapp":
                return Constants.kProductTypeConsume;
            default:
                return Constants.kProductTypeUnknown;
        }
    }

    /**
     * Only subscriptions map back to "subs"; unknown, consumable and any other value become
     * "inapp". So "subs" survives a round trip, and an unrecognized string comes back as "inapp".
     */
    private String decodeType(int productType){
        switch(productType){
            case Constants.kProductTypeUnknown:
                return "inapp";
            case Constants.kProductTypeSubscript:
                return "subs";
            case Constants.kProductTypeConsume:
                return "inapp";
            default:
                return "inapp";
        }
    }

    private PaymentInfo purchaseToPaymentInfo(Purchase purchase) {
        PaymentInfo pi = new PaymentInfo();
        fillPaymentInfo(purchase, pi);
        return pi;
    }

    /**
     * purchaseReceipt and purchaseInfo both get the original JSON. paymentInfoToPurchase rebuilds
     * the Purchase from purchaseInfo and purchaseSignature, so a consume needs those two fields
     * unchanged.
     */
    private void fillPaymentInfo(Purchase purchase, PaymentInfo pi){
        pi.productId = purchase.getSku();
        pi.paymentId = purchase.getOrderId();
        pi.productType = encodeType(purchase.getItemType());
        pi.purchaseSignature = purchase.getSignature();
        pi.purchaseReceipt = purchase.getOriginalJson();
        pi.purchaseInfo = pi.purchaseReceipt;
    }

    private Purchase paymentInfoToPurchase(PaymentInfo pi) throws SDKErrorException {
        try {
            // Any exception from the Purchase constructor, such as unparsable JSON, becomes
            // kErrorParameterError, with the offending JSON in the message.
            return new Purchase(decodeType(pi.productType), pi.purchaseInfo, pi.purchaseSignature);
        }catch(Exception e){
             throw new SDKErrorException(Constants.kErrorParameterError,0, "paymentInfo is wrong, the purchase json is:" + pi.purchaseInfo);
        }
    }

    private ProductInfo skuDetailToProductInfo(SkuDetails detail){
        ProductInfo pi = new ProductInfo();
        pi.productId = detail.getSku();
        pi.productType =encodeType(detail.getType());
        pi.localePrice = detail.getPrice();
        // The numeric price is always 0; only localePrice carries the price, as the store's
        // formatted string.
        pi.price = 0;
        pi.description = detail.getDescription();
        pi.title = detail.getTitle();
        return pi;
    }
}
