/*
 * Callback for VPN traffic totals as strings; the default body does nothing.
 */
package talnodex.vpnturbojetapp.vpnservice

interface VpnByteCounterInterface {
    fun getVpnBytes(downloadedStr:String, uploadedStr:String)
     {
    }
}
