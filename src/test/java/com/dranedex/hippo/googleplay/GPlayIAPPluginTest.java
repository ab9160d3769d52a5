package com.dranedex.hippo.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dranedex.hippo.GameHarness;
import com.dranedex.hippo.common.Constants;
import com.dranedex.hippo.common.PayServiceCaller;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pay jobs through PayServiceCaller with GPlayIAPPlugin on the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GPlayIAPPluginTest extends GameHarness {
    private PayServiceCaller pay;

    /**
     * Idling after load lets the plugin's init finish before the first request; payErrors loads
     * without this step to reach the kErrorNotInitialize answer.
     */
    private void loadAndSetUp() {
        load(PAY);
        pay = manager.getPayServiceCaller();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs queued main-looper work, then requires the newest message to have the given type and
     * the echoed context.
     */
    private JSONObject answer(int type) throws Exception {
        idle();
        JSONObject msg = lastMessage();
        assertEquals(type, msg.getInt("msg"));
        assertEquals("ctx", msg.getString("context"));
        return msg;
    }

    private static int err(JSONObject msg) throws Exception {
        return msg.getJSONObject("error").getInt("err");
    }

    private JSONObject buy(String sku) throws Exception {
        pay.Plugin_pay("{\"productId\":\"" + sku + "\",\"count\":1,\"payload\":\"order-77\"}", "ctx");
        return answer(Constants.kMessageTypePayOver);
    }

    private JSONArray unfinished() throws Exception {
        pay.Plugin_requestUnfinished("ctx");
        JSONObject msg = answer(Constants.kMessageTypeGetUnfinishedOver);
        // A message without paymentInfos is read as an empty array, so lists can search it either
        // way.
        return msg.optJSONArray("paymentInfos") == null ? new JSONArray() : msg.getJSONArray("paymentInfos");
    }

    /**
     * True when any payment info in the array has the given productId, false for an empty array.
     */
    private static boolean lists(JSONArray infos, String sku) throws Exception {
        for (int i = 0; i < infos.length(); i++) {
            if (infos.getJSONObject(i).getString("productId").equals(sku))
                return true;
        }
        return false;
    }

    @Test
    public void unpaidPurchaseFailsAndPaidOneGivesThePayment() throws Exception {
        loadAndSetUp();
        JSONObject unpaid = buy("soup.unpaid");
        // A SKU never marked paid fails with kErrorChannelError and leaves nothing unfinished
        // behind.
        assertEquals(Constants.kErrorChannelError, err(unpaid));
        assertFalse(lists(unfinished(), "soup.unpaid"));

        IabHelper.setPaid("soup.paid");
        JSONObject info = buy("soup.paid").getJSONObject("paymentInfo");
        assertFalse(lastMessage().has("error"));
        assertEquals("soup.paid", info.getString("productId"));
        assertEquals("order-77", info.getString("payload"));
        // The paymentId starts with GPA. and equals the orderId inside purchaseReceipt, which is
        // itself JSON text.
        assertTrue(info.getString("paymentId").startsWith("GPA."));
        assertEquals(info.getString("paymentId"), new JSONObject(info.getString("purchaseReceipt")).getString("orderId"));
        assertFalse(info.getString("purchaseSignature").isEmpty());
    }

    @Test
    public void payErrors() throws Exception {
        load(SERVICES);
        pay = manager.getPayServiceCaller();
        pay.Plugin_pay("{\"productId\":\"soup\"}", "ctx");
        assertEquals(Constants.kErrorNotSupported, err(answer(Constants.kMessageTypePayOver)));

        load(PAY);
        // PAY is loaded with no idle, so its init is not over and the same request now answers
        // kErrorNotInitialize.
        pay.Plugin_pay("{\"productId\":\"soup\"}", "ctx");
        assertEquals(Constants.kErrorNotInitialize, err(answer(Constants.kMessageTypePayOver)));
        pay.Plugin_pay("not json", "ctx");
        assertEquals(Constants.kErrorParameterError, err(answer(Constants.kMessageTypePayOver)));
    }

    @Test
    public void ownedPurchaseIsUnfinishedUntilConsumedOnce() throws Exception {
        loadAndSetUp();
        IabHelper.setPaid("cake");
        JSONObject info = buy("cake").getJSONObject("paymentInfo");
        // A bought purchase stays listed as unfinished until it is consumed.
        assertTrue(lists(unfinished(), "cake"));

        pay.Plugin_consume(info.toString(), "ctx");
        JSONObject consumed = answer(Constants.kMessageTypeConsumeOver);
        assertFalse(consumed.has("error"));
        assertEquals("cake", consumed.getJSONObject("paymentInfo").getString("productId"));
        assertFalse(lists(unfinished(), "cake"));

        pay.Plugin_consume(info.toString(), "ctx");
        // Consuming the same payment a second time answers kErrorUnknown.
        assertEquals(Constants.kErrorUnknown, err(answer(Constants.kMessageTypeConsumeOver)));

        // Putting text that is not JSON under purchaseInfo makes consume answer
        // kErrorParameterError.
        info.put("purchaseInfo", "{broken");
        pay.Plugin_consume(info.toString(), "ctx");
        assertEquals(Constants.kErrorParameterError, err(answer(Constants.kMessageTypeConsumeOver)));
    }

    @Test
    public void productListGivesTheRegisteredProducts() throws Exception {
        IabHelper.registerProduct("inapp", "gems.100", "$0.99", "100 gems", "A pouch of gems");
        IabHelper.registerProduct("subs", "chef.club", "$4.99", "Chef club", "Monthly recipes");
        loadAndSetUp();
        pay.Plugin_requestProductList("{\"infos\":[{\"productId\":\"gems.100\",\"productType\":2},"
                + "{\"productId\":\"chef.club\",\"productType\":1},{\"productId\":\"unknown\",\"productType\":2}]}", "ctx");
        JSONArray products = answer(Constants.kMessageTypeGetProductListOver).getJSONArray("productInfos");
        // The unknown id is dropped, leaving two; their order is not fixed, so the loop matches
        // each by productId.
        assertEquals(2, products.length());
        for (int i = 0; i < 2; i++) {
            JSONObject p = products.getJSONObject(i);
            if (p.getString("productId").equals("gems.100")) {
                assertEquals(Constants.kProductTypeConsume, p.getInt("productType"));
                assertEquals("$0.99", p.getString("localePrice"));
                assertEquals("100 gems", p.getString("title"));
                assertEquals("A pouch of gems", p.getString("description"));
            } else {
                assertEquals("chef.club", p.getString("productId"));
                assertEquals(Constants.kProductTypeSubscript, p.getInt("productType"));
            }
        }

        pay.Plugin_requestProductList("{\"infos\":[]}", "ctx");
        JSONObject none = answer(Constants.kMessageTypeGetProductListOver);
        assertFalse(none.has("error"));
        // An empty request answers with no error and no productInfos key at all, not an empty
        // array.
        assertFalse(none.has("productInfos"));
    }

    @Test
    public void restoreAnswersNotImplemented() throws Exception {
        loadAndSetUp();
        pay.Plugin_restore("ctx");
        // Restore answers kErrorNotSupported instead of restoring anything.
        assertEquals(Constants.kErrorNotSupported, err(answer(Constants.kMessageTypeRestoreOver)));
    }
}
