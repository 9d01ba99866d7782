/*
 * Takes the result of consuming a purchase and only logs its billing response code under the
 * "subs-acknowledge" tag; the token is not used.
 */
package talnodex.vpnturbojetapp.ui.home

import android.util.Log

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener

internal object ConsumeResponseHandler : ConsumeResponseListener {
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        Log.d("subs-acknowledge", "${billingResult.responseCode}")
    }
}
