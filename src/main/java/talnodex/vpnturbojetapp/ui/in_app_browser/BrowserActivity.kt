/*
 * Screen that only inflates its browser layout and sets up no views or listeners of its own here.
 */
package talnodex.vpnturbojetapp.ui.in_app_browser

import android.os.Bundle

import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.ui.BaseActivity

class BrowserActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
    }
}
