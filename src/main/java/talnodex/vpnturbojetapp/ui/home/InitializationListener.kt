/*
 * Gives the ads SDK an initialization-complete callback that takes no action on the status it
 * receives.
 */
package talnodex.vpnturbojetapp.ui.home

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal object InitializationListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus?) {
    }
}
