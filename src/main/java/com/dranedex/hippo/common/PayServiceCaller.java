/*
 * Decodes string-encoded payment requests, dispatches them to pay-service plugins through
 * walkPlugins, and reports outcomes through the plugin manager's callback manager instead of
 * return values. Each plugin gets a listener that stamps its reply with that plugin's id and the
 * caller's context before forwarding it. Parse failures, decode failures and an empty walk are
 * answered at once with a synthesized error on the same callback route. Payment asks the walk to
 * stop after the first plugin; the other operations continue, so they can yield one reply per
 * plugin.
 */
package com.dranedex.hippo.common;

import com.dranedex.hippo.struct.MSGPayment;
import com.dranedex.hippo.struct.MSGPaymentArray;
import com.dranedex.hippo.struct.MSGProductArray;
import com.dranedex.hippo.struct.PARAMPay;
import com.dranedex.hippo.struct.PARAMProductArray;
import com.dranedex.hippo.struct.PaymentInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes payment requests to the plugins registered under service kind 2. Results arrive on the
 * callback manager, which gets every reply that includes the given context. kErrorParameterError
 * marks bad parameters and kErrorNotSupported marks no plugin.
 */
public class PayServiceCaller extends BaseServiceCaller {

    public PayServiceCaller(PluginManager inManager) {
        super(inManager, Constants.kPayService);
    }

    /**
     * paramPayStr must be a JSON object that PARAMPay.decode accepts. Otherwise processPayOver
     * gets an error message carrying the context but no plugin id.
     */
    public void Plugin_pay(final String paramPayStr,final String context) {
        Util.log("Plugin_pay:");
        Util.log(paramPayStr);
        // Used only on failure paths; a successful payment arrives as the plugin's own MSGPayment
        // through the listener.
        final MSGPayment retMsg = new MSGPayment();
        try {
            //PARAM
            JSONObject piObj = new JSONObject(paramPayStr);
            final PARAMPay paramPay = PARAMPay.decode(piObj);
            if (paramPay == null) {
                retMsg.error = Util.createSDKError(Constants.kErrorParameterError, 0, "paramPayStr is wrong");
                retMsg.context = context;
                this._manager.getCallbackManager().processPayOver(retMsg);
                return;
            }
            int count = walkPlugins(new PluginManager.IPluginWalker<IPayService>() {
                @Override
                public boolean visit(IPayService ins) {
                    // Captured before pay is called so the listener, whenever it fires, tags the
                    // reply with the plugin that produced it.
                    final String pluginId = ins.getPluginID();
                    //Execute
                    ins.pay(paramPay, new IPayService.PayOverListener() {
                        @Override
                        public void onPayOver(MSGPayment msg) {
                            // Overwrites whatever the plugin set, so the callback manager always
                            // sees this request's context.
                            msg.pluginId = pluginId;
                            msg.context  = context;
                            _manager.getCallbackManager().processPayOver(msg);
                        }
                    });
                    //stop loop
                    return false;
                }
            });
            // The visitor returns false after its first plugin, so a zero count means no pay
            // plugin was reached. The caller then gets a not-supported error instead of silence.
            if(count == 0) {
                Util.warning("Plugin_pay called, but no plugin for this!");
                retMsg.error = Util.createSDKError(Constants.kErrorNotSupported, 0, "no plugin avaliable");
                retMsg.context  = context;
                this._manager.getCallbackManager().processPayOver(retMsg);
            }
        }
        catch (JSONException ex) {
            Util.warning("Plugin_pay ----> param error!");
            retMsg.error = Util.createSDKError(Constants.kErrorParameterError, 0, "parameter error " + ex.toString());
            retMsg.context  = context;
            this._manager.getCallbackManager().processPayOver(retMsg);
        }
    }

    /**
     * Unlike pay, the walk continues after each plugin. With two pay plugins the same PaymentInfo
     * goes to both, and processConsumeOver may be called once per plugin id.
     */
    public void Plugin_consume(final String paymentInfoStr, final String context) {
        Util.log("Plugin_consume:");
        Util.log(paymentInfoStr);
        final MSGPayment retMsg = new MSGPayment();
        retMsg.context = context;
        try {
            //PARAM
            JSONObject piObj = new JSONObject(paymentInfoStr);
            final PaymentInfo pi = PaymentInfo.decode(piObj);
            if (pi == null) {
                retMsg.error = Util.createSDKError(Constants.kErrorParameterError, 0, "paymentInfo is wrong:");
                retMsg.context = context;
                this._manager.getCallbackManager().processConsumeOver(retMsg);
                return;
            }
            int count = walkPlugins(new PluginManager.IPluginWalker<IPayService>() {
                @Override
                public boolean visit(IPayService ins) {
                    final String pluginId = ins.getPluginID();
                    //Execute
                    ins.consume(pi, new IPayService.ConsumeListener() {
                        @Override
                        public void onConsumeOver(MSGPayment msg) {
                            msg.pluginId = pluginId;
                            msg.context  = context;
                            _manager.getCallbackManager().processConsumeOver(msg);
                        }
                    });
                    //continue
                    return true;
                }
            });
            if (count == 0) {
                Util.warning("Plugin_consume called, but no plugin for this!");
                retMsg.error = Util.createSDKError(Constants.kErrorNotSupported, 0, "no plugin avaliable");
                retMsg.context = context;
                this._manager.getCallbackManager().processConsumeOver(retMsg);
            }
        }
        catch (JSONException ex) {
            // Only JSONException is handled; a runtime exception from decode or a plugin reaches
            // the caller with no callback sent.
            Util.warning("Plugin_consume ----> param error!");
            retMsg.error = Util.createSDKError(Constants.kErrorParameterError, 0, "parameter error " + ex.toString());
            retMsg.context = context;
            this._manager.getCallbackManager().processConsumeOver(retMsg);
        }
    }

    /**
     * Has nothing to parse and no try block, so exceptions from the walk or a plugin propagate.
     * Every plugin is asked to restore, and each reply arrives separately on processRestoreOver.
     */
    public void Plugin_restore(final String context) {
        Util.log("Plugin_restore:");
        int count = walkPlugins(new PluginManager.IPluginWalker<IPayService>() {
            @Override
            public boolean visit(IPayService ins) {
                final String pluginId = ins.getPluginID();
                //Execute
                ins.restore(new IPayService.RestoreListener() {
                    @Override
                    public void onRestoreOver(MSGPaymentArray msg) {
                        msg.pluginId = pluginId;
                        msg.context  = context;
                        _manager.getCallbackManager().processRestoreOver(msg);
                    }
                });
                //continue
                return true;
            }
        });
        if (count == 0) {
            Util.warning("Plugin_restore called, but no plugin for this!");
            // A fresh message holding only the error and context, so receivers must check error
            // before using its contents.
            MSGPaymentArray retMsg = new MSGPaymentArray();
            retMsg.error = Util.createSDKError(Constants.kErrorNotSupported, 0, "no plugin avaliable");
            retMsg.context = context;
            this._manager.getCallbackManager().processRestoreOver(retMsg);
        }
    }

    /**
     * Same flow as Plugin_restore, but replies, including the not-supported error, go to
     * processGetUnfinishedOver.
     */
    public void Plugin_requestUnfinished(final String context) {
        Util.log("Plugin_requestUnfinished");
        int count = walkPlugins(new PluginManager.IPluginWalker<IPayService>() {
            @Override
            public boolean visit(IPayService ins) {
                final String pluginId = ins.getPluginID();
                //Execute
                ins.requestUnfinished(new IPayService.RequestUnfinishedListener() {
                    @Override
                    public void onRequestUnfinishedOver(MSGPaymentArray msg) {
                        msg.pluginId = pluginId;
                        msg.context  = context;
                        _manager.getCallbackManager().processGetUnfinishedOver(msg);
                    }
                });
                //continue
                return true;
            }
        });
        if (count == 0) {
            Util.warning("Plugin_requestUnfinished called, but no plugin for this!");
            MSGPaymentArray retMsg = new MSGPaymentArray();
            retMsg.error = Util.createSDKError(Constants.kErrorNotSupported, 0, "no plugin avaliable");
            retMsg.context = context;
            this._manager.getCallbackManager().processGetUnfinishedOver(retMsg);
        }
    }

    /**
     * The decoded PARAMProductArray is sent to every plugin walked, and each plugin's product info
     * comes back as its own processGetProductListOver call tagged with its plugin id.
     */
    public void Plugin_requestProductList(final String productArray, final String context) {
        Util.log("Plugin_requestProductList");
        Util.log(productArray);
        final MSGProductArray retMsg = new MSGProductArray();
        retMsg.context = context;
        try {
            //PARAM
            JSONObject piObj = new JSONObject(productArray);
            final PARAMProductArray pi = PARAMProductArray.decode(piObj);
            if (pi == null) {
                retMsg.error = Util.createSDKError(Constants.kErrorParameterError, 0, "paymentInfo is wrong:");
                retMsg.context = context;
                this._manager.getCallbackManager().processGetProductListOver(retMsg);
                return;
            }
            int count = walkPlugins(new PluginManager.IPluginWalker<IPayService>() {
                @Override
                public boolean visit(IPayService ins) {
                    final String pluginId = ins.getPluginID();
                    //Execute
                    ins.requestProductInfo(pi, new IPayService.RequestProductInfoListener() {
                        @Override
                        public void onRequestProductInfoOver(MSGProductArray msg) {
                            msg.pluginId = pluginId;
                            msg.context  = context;
                            _manager.getCallbackManager().processGetProductListOver(msg);
                        }
                    });
                    //continue
                    return true;
                }
            });
            if (count == 0) {
                Util.warning("Plugin_requestProductList called, but no plugin for this!");
                retMsg.error = Util.createSDKError(Constants.kErrorNotSupported, 0, "no plugin avaliable");
                retMsg.context = context;
                this._manager.getCallbackManager().processGetProductListOver(retMsg);
            }
        }
        catch (JSONException ex) {
            // Malformed JSON is reported on the product-list callback, with the parser's message
            // appended to the error text.
            Util.warning("Plugin_requestProductList ----> param error!");
            retMsg.error = Util.createSDKError(Constants.kErrorParameterError, 0, "parameter error " + ex.toString());
            retMsg.context = context;
            this._manager.getCallbackManager().processGetProductListOver(retMsg);
        }
    }
}
