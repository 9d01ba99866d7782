/*
 * Gson model whose countryCode starts as an empty string, not null.
 */
package talnodex.vpnturbojetapp.backend.models

import com.google.gson.annotations.SerializedName

class CountryCodeModel {
    @SerializedName("countryCode")
    var countryCode: String? = ""
}
