/*
 * Holds optional password, configuration and server strings returned for a connection.
 */
package talnodex.vpnturbojetapp.backend.response

class ConnectResponse {
    var password:String? = null
    var configuration:String? = null
    var server:String? = null
}
