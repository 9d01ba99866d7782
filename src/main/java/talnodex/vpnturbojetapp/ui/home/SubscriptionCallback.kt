/*
 * Routes the backend's answer to a subscription post back to the purchasing activity. Both
 * outcomes end in chechPermission; success first stores a preference value and shows the connect
 * progress bar.
 */
package talnodex.vpnturbojetapp.ui.home

import android.widget.ProgressBar

import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.backend.ApiInterfaceCallBack

internal class SubscriptionCallback(
    private val handler: BillingPurchaseHandler
) : ApiInterfaceCallBack {
    override fun onSuccess(response: Any) {
        handler.activity.sharedPreferences!!.putDataString("false", "true")
        handler.activity.findViewById<ProgressBar>(R.id.pBarConnect)
            .visibility = android.view.View.VISIBLE
        handler.activity.chechPermission()
    }

    override fun onFailure(response: Throwable) {
        handler.activity.chechPermission()
    }
}
