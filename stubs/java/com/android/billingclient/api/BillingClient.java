/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), which needs the Play Store.
 * It connects at once, answers SKU queries from the catalog file billing_catalog.json (stubs/resources) and answers
 * every billing flow unpaid (USER_CANCELED). Only a test's own call to deliverNextPurchase makes the next flow pay.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int USER_CANCELED = 1;
        public static final int OK = 0;
    }

    private static String nextPurchaseToken;

    /** For tests only: the next billing flow of any client completes with a purchase carrying this token. */
    public static void deliverNextPurchase(String purchaseToken) {
        nextPurchaseToken = purchaseToken;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails skuDetails : readCatalog()) {
            if (skuDetails.getType().equals(params.getSkuType()) && params.getSkusList().contains(skuDetails.getSku())) {
                found.add(skuDetails);
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String purchaseToken = nextPurchaseToken;
        nextPurchaseToken = null;
        BillingResult result = purchaseToken == null
                ? new BillingResult(BillingResponseCode.USER_CANCELED, "The user did not pay")
                : new BillingResult(BillingResponseCode.OK, "");
        List<Purchase> purchases = purchaseToken == null
                ? null : Collections.singletonList(new Purchase(purchaseToken, params.getSkuDetails().getSku()));
        mainHandler.post(() -> listener.onPurchasesUpdated(result, purchases));
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        mainHandler.post(() -> responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken()));
    }

    private static List<SkuDetails> readCatalog() {
        try (Reader reader = new InputStreamReader(
                BillingClient.class.getResourceAsStream("/billing_catalog.json"), StandardCharsets.UTF_8)) {
            SkuDetails[] catalog = new Gson().fromJson(reader, SkuDetails[].class);
            List<SkuDetails> list = new ArrayList<>();
            Collections.addAll(list, catalog);
            return list;
        } catch (java.io.IOException e) {
            throw new IllegalStateException("billing_catalog.json is unreadable", e);
        }
    }
}
