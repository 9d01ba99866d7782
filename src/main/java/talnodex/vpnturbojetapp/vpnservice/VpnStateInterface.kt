/*
 * Callback that passes a VPN state string to the UI; the default body does nothing.
 */
package talnodex.vpnturbojetapp.vpnservice

interface VpnStateInterface {
    fun setVPNStateForUI(strState:String){

    }
}
