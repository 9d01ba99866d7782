/*
 * Gson maps each server object's id, country_code and country_name keys onto these nullable
 * fields; an absent key stays null.
 */
package talnodex.vpnturbojetapp.backend.models

import com.google.gson.annotations.SerializedName

/**
 * One entry of the servers list.
 */
class ServerListModel {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("country_code")
    var countryCode: String? = null

    @SerializedName("country_name")
    var countryName: String? = null
}
