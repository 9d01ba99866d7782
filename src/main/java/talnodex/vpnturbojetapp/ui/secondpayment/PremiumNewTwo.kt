/*
 * Shows a premium screen by inflating the activity_premium_new_two layout, with no logic of its
 * own.
 */
package talnodex.vpnturbojetapp.ui.secondpayment

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import talnodex.vpnturbojetapp.R

class PremiumNewTwo : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The superclass setup runs before the layout is inflated.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium_new_two)
    }
}
