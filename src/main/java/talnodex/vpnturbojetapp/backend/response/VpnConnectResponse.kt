/*
 * Reads the JSON array under result into a nullable list of VpnServerModel.
 */
package talnodex.vpnturbojetapp.backend.response

import com.google.gson.annotations.SerializedName

import talnodex.vpnturbojetapp.backend.models.VpnServerModel

class VpnConnectResponse {
    @SerializedName("result")
    var result: List<VpnServerModel>? = null
}
