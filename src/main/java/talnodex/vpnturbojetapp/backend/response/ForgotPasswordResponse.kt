/*
 * Gson reads the JSON key message into responseMessage; an absent key leaves it null.
 */
package talnodex.vpnturbojetapp.backend.response

import com.google.gson.annotations.SerializedName

class ForgotPasswordResponse {
    @SerializedName("message")
    var responseMessage: String? = null
}
