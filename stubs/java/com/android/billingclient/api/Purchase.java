/* Stand-in for Google Play Billing's Purchase (see BillingClient). */
package com.android.billingclient.api;

public class Purchase {
    private final String purchaseToken;
    private final String sku;

    Purchase(String purchaseToken, String sku) {
        this.purchaseToken = purchaseToken;
        this.sku = sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }
}
