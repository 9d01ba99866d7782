/*
 * Reacts to a finished purchase. It logs trial-start and subscribe events to Branch, then reloads
 * the user token and saved login keys from preferences into the activity's fields. Finally it
 * posts the purchase token and SKU, with the stored campaign values, to the backend, passing
 * itself to SubscriptionCallback so the reply can reach the activity again.
 */
package talnodex.vpnturbojetapp.ui.home

import com.android.billingclient.api.Purchase
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent

import talnodex.vpnturbojetapp.backend.request.RegisterationRequest

internal class BillingPurchaseHandler(val activity: MainConnectActivity) :
    (Purchase) -> Unit {
    override fun invoke(purchase: Purchase) {
        BranchEvent(BRANCH_STANDARD_EVENT.START_TRIAL)
            .logEvent(activity.applicationContext)
        BranchEvent(BRANCH_STANDARD_EVENT.SUBSCRIBE)
            .logEvent(activity.applicationContext)
        activity.userToken = activity.sharedPreferences?.getDataString("USER_TOKEN")
        activity.savedRegisterationRequest =
            activity.sharedPreferences?.getObjectFromPreferences(
                "USER_LOGIN_KEYS", RegisterationRequest::class.java
            )
        // Each value marked !! must be present, or a NullPointerException is thrown before the
        // request is made.
        activity.apiManager!!.userPostSubscription(
            activity.userToken!!,
            purchase.purchaseToken,
            purchase.sku,
            activity.savedRegisterationRequest?.utm_source!!,
            activity.savedRegisterationRequest?.utm_medium!!,
            activity.savedRegisterationRequest?.utm_campaign!!,
            activity.savedRegisterationRequest?.gclid!!,
            activity.savedRegisterationRequest?.deeplink!!,
            SubscriptionCallback(this)
        )
    }
}
