/*
 * Reads the JSON array under result into a list of ServerListModel, which stays null if the key is
 * absent.
 */
package talnodex.vpnturbojetapp.backend.response

import com.google.gson.annotations.SerializedName

import talnodex.vpnturbojetapp.backend.models.ServerListModel

class ServersListResponse {
    @SerializedName("result")
    var serverListResult: List<ServerListModel>? = null
}
