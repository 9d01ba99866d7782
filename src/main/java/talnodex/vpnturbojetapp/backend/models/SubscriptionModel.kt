/*
 * Gson model of one subscription record. Each property maps from the JSON key in its annotation
 * and is a nullable String, so it stays null when the key is missing.
 */
package talnodex.vpnturbojetapp.backend.models

import com.google.gson.annotations.SerializedName

class SubscriptionModel {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("user_id")
    var user_id: String? = null

    @SerializedName("os")
    var osType: String? = null

    @SerializedName("price_currency")
    var priceCurrency: String? = null

    /**
     * Kept as a String even when the JSON sends a number, so callers must parse it before doing
     * arithmetic.
     */
    @SerializedName("price_amount")
    var priceAmount: String? = null

    @SerializedName("mode")
    var modeData: String? = null

    @SerializedName("transaction_id")
    var transaction_id: String? = null

    @SerializedName("product_id")
    var product_id: String? = null

    /**
     * Both timestamps stay as raw strings, and no date format is checked here.
     */
    @SerializedName("purchased_at")
    var purchased_at: String? = null

    @SerializedName("expired_at")
    var expired_at: String? = null

    @SerializedName("device_info")
    var deviceInfo: String? = null
}
