// Stand-in for the Google Play billing helper's inventory (see IabHelper): the product details and
// owned purchases that one query found.
package com.dranedex.hippo.googleplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    final List<Purchase> mPurchases = new ArrayList<Purchase>();

    public Map<String, SkuDetails> getAllSkuDetails() { return mSkuMap; }
    public List<Purchase> getAllPurchases() { return mPurchases; }
}
