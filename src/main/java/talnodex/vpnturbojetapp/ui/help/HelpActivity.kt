/*
 * Shows a help page inside a WebView with JavaScript turned on. Tapping the back arrow closes the
 * screen.
 */
package talnodex.vpnturbojetapp.ui.help

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView

import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.ui.BaseActivity

class HelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        val webview = findViewById<WebView>(R.id.webview)
        val webSettings: WebSettings = webview.settings
        // Scripts are switched on before loadUrl, so the page's scripts run from the first load.
        webSettings.javaScriptEnabled = true

        webview.loadUrl("https://vpnhelp.example/en/c/android-help")

        findViewById<ImageView>(R.id.imgLeftArrowBack).setOnClickListener {
            finish()
        }
    }
}
