package talnodex.vpnturbojetapp.utilities

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /**
     * True while the device has an active network that is connected.
     */
    fun isNetworkConnected(context: Context): Boolean {
        // Reading activeNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network activeNetworkInfo is null, so this returns false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
