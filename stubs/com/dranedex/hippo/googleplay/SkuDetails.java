// Stand-in for the Google Play billing helper's product details (see IabHelper): what a test
// registered for one product.
package com.dranedex.hippo.googleplay;

public class SkuDetails {
    private final String mType;
    private final String mSku;
    private final String mPrice;
    private final String mTitle;
    private final String mDescription;

    SkuDetails(String type, String sku, String price, String title, String description) {
        mType = type;
        mSku = sku;
        mPrice = price;
        mTitle = title;
        mDescription = description;
    }

    public String getType() { return mType; }
    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }
}
