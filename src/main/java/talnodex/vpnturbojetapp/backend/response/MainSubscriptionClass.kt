/*
 * Wraps a SubscriptionModel that Gson reads from the JSON key result, whatever the property is
 * named.
 */
package talnodex.vpnturbojetapp.backend.response

import com.google.gson.annotations.SerializedName

import talnodex.vpnturbojetapp.backend.models.SubscriptionModel

class MainSubscriptionClass {
    @SerializedName("result")
    var subscriptionModel: SubscriptionModel? = null
}
