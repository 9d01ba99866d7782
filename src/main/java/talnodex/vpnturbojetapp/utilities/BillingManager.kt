/*
 * Wraps a Play Billing client tied to one activity. The client is built with this object as its
 * purchase listener and starts connecting in init. Readiness is visible only through
 * isBillingServiceConnected. Each query method names fixed subscription SKUs and funnels into
 * querySubscriptions, which reports either the SkuDetails list or the response code and debug
 * text. Purchase results then arrive in onPurchasesUpdated.
 */
package talnodex.vpnturbojetapp.utilities

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import talnodex.vpnturbojetapp.ui.home.ConsumeResponseHandler

/**
 * Connects a BillingClient as soon as it is built, answers the subscription SKU queries and hands every completed
 * purchase to onPurchase.
 */
class BillingManager(private val activity: Activity, private val onPurchase: (Purchase) -> Unit) :
    PurchasesUpdatedListener {

    /**
     * The Billing library's build() requires enablePendingPurchases first; setListener(this)
     * routes purchase updates to onPurchasesUpdated.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(activity)
        .enablePendingPurchases()
        .setListener(this)
        .build()

    init {
        // Setup and disconnect callbacks do nothing, so readiness shows only through
        // billingClient.isReady.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    fun isBillingServiceConnected(): Boolean = billingClient.isReady

    fun startPurchaseFlow(skuDetails: SkuDetails) {
        // The SkuDetails must come from one of the queries below; the flow opens over activity,
        // and its outcome reaches onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
    }

    fun queryIndividualSubscriptionSkuDetailsMonthly(onSuccess: (List<SkuDetails>) -> Unit, onError: (Int, String) -> Unit) =
        querySubscriptions(listOf("vpn_monthly_upsell"), onSuccess, onError)

    fun queryIndividualSubscriptionSkuDetails6Month(onSuccess: (List<SkuDetails>) -> Unit, onError: (Int, String) -> Unit) =
        querySubscriptions(listOf("talnodex.6months"), onSuccess, onError)

    fun queryIndividualSubscriptionSkuDetails1Yearly(onSuccess: (List<SkuDetails>) -> Unit, onError: (Int, String) -> Unit) =
        querySubscriptions(listOf("talnodex.12months"), onSuccess, onError)

    fun queryIndividualSubscriptionSkuDetailsMonthlyOldPhase(onSuccess: (List<SkuDetails>) -> Unit, onError: (Int, String) -> Unit) =
        querySubscriptions(listOf(Constants.oldPackage.SUBS_MONTHLY_OLD_PHASE), onSuccess, onError)

    /**
     * The three plans of the carousel, in its order.
     */
    fun queryBusinessSubscriptionSkuDetails(onSuccess: (List<SkuDetails>) -> Unit, onError: (Int, String) -> Unit) =
        querySubscriptions(listOf("vpn_monthly_upsell", "talnodex.6months", "talnodex.12months"), onSuccess, onError)

    private fun querySubscriptions(skus: List<String>, onSuccess: (List<SkuDetails>) -> Unit, onError: (Int, String) -> Unit) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.SUBS).build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                onSuccess(skuDetailsList)
            } else {
                // onError gets the integer BillingResponseCode plus the library's debug text; an
                // OK code here means the list was null.
                onError(billingResult.responseCode, billingResult.debugMessage)
            }
        }
    }

    /**
     * Each completed purchase is consumed, then handed to onPurchase.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Cancellations and errors carry a non-OK code and are dropped without any callback.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchases.forEach {
                // Consumption starts before onPurchase runs but is not awaited; its result goes to
                // ConsumeResponseHandler, so onPurchase may run first.
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(it.purchaseToken).build(), ConsumeResponseHandler)
                onPurchase(it)
            }
        }
    }
}
