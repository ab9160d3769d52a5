/*
 * Extends the plugin contract with payment operations that return nothing directly: each takes a
 * listener with one callback that carries the outcome. Calls that act on one payment (pay,
 * consume) answer with an MSGPayment, calls that fetch a set (requestUnfinished, restore) answer
 * with an MSGPaymentArray, and the product query answers with an MSGProductArray.
 */
package com.dranedex.hippo.common;

import com.dranedex.hippo.struct.MSGPayment;
import com.dranedex.hippo.struct.MSGPaymentArray;
import com.dranedex.hippo.struct.MSGProductArray;
import com.dranedex.hippo.struct.PARAMPay;
import com.dranedex.hippo.struct.PARAMProductArray;
import com.dranedex.hippo.struct.PaymentInfo;

public interface IPayService extends IPlugin {
    public interface PayOverListener
    {
        public void onPayOver(MSGPayment payment);
    }
    void pay(PARAMPay param, PayOverListener listener);

    public interface RequestProductInfoListener
    {
        void onRequestProductInfoOver(MSGProductArray products);
    }
    void requestProductInfo(PARAMProductArray param, RequestProductInfoListener listener);

    public interface RequestUnfinishedListener
    {
        void onRequestUnfinishedOver(MSGPaymentArray payments);
    }
    void requestUnfinished(RequestUnfinishedListener listener);

    public interface ConsumeListener
    {
        void onConsumeOver(MSGPayment payment);
    }
    void consume(PaymentInfo param, ConsumeListener listener);

    public interface RestoreListener
    {
        void onRestoreOver(MSGPaymentArray payments);
    }
    void restore(RestoreListener listener);
}
