/*
 * Displays the offer screen: after the base activity's setup runs, it only inflates the
 * activity_offer layout.
 */
package talnodex.vpnturbojetapp.ui.steps_activities

import android.os.Bundle

import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.ui.BaseActivity

class OfferActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer)

    }

}
