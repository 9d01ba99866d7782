/* Stand-in for Google Play Billing's SkuDetails (see BillingClient): one entry of billing_catalog.json. */
package com.android.billingclient.api;

import com.google.gson.annotations.SerializedName;

public class SkuDetails {
    @SerializedName("productId")
    private String sku;
    private String type;
    private String price;
    @SerializedName("price_currency_code")
    private String priceCurrencyCode;
    @SerializedName("price_amount_micros")
    private long priceAmountMicros;

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @Override
    public String toString() {
        // Play Billing appends the whole source JSON after this prefix; this stub gives only the
        // id and price.
        return "SkuDetails: " + sku + " " + price;
    }
}
