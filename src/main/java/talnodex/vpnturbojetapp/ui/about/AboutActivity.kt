/*
 * Shows the installed app version on the About screen and closes when the back icon is tapped.
 */
package talnodex.vpnturbojetapp.ui.about

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.ui.BaseActivity

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        // Flag 0 asks only for basic package info, which is enough for versionName; that value
        // fills the version string's placeholder.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.txtAboutVersion).text = getString(R.string.version, versionName)

        findViewById<ImageView>(R.id.imgBackAbout).setOnClickListener {
            finish()
        }
    }
}
