/*
 * Gson maps each property to the JSON key in its SerializedName, so renaming a property leaves
 * those keys unchanged; all values start null.
 */
package talnodex.vpnturbojetapp.backend.request

import com.google.gson.annotations.SerializedName

class SubscribeRequest {

    @SerializedName("client")
    var client: String? = null

    @SerializedName("token")
    var token: String? = null

    @SerializedName("app_bundle_id")
    var app_bundle_id: String? = null

    @SerializedName("mode")
    var mode: String? = null

    @SerializedName("product_id")
    var product_id: String? = null

}
