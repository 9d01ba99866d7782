/*
 * Maps the email, name and is_premium JSON keys to properties ending in Response; premium status
 * is kept as a String.
 */
package talnodex.vpnturbojetapp.backend.response

import com.google.gson.annotations.SerializedName

class ResetPasswordResponse {

    @SerializedName("email")
    var emailResponse: String? = null

    @SerializedName("name")
    var nameResponse: String? = null

    @SerializedName("is_premium")
    var isPremiumResponse: String? = null
}
