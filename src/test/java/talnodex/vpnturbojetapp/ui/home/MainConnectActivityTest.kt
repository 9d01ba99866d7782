/*
 * Drives MainConnectActivity through connecting and disconnecting, buying from the main screen,
 * picking a server country, the navigation drawer and rating a connection. Tests launch the screen
 * with the intent returned by AppHost.registerDevice() and create an AppHost.VpnHost. They poll
 * its run() until it reports true before checking VPN state. State is read from
 * VpnStatus.mLastLevel and panel visibility, backend traffic from AppHost.backendLog, and stored
 * values from the activity's shared preferences. There the key "false" holds the paid flag as
 * "true" or "false".
 */
package talnodex.vpnturbojetapp.ui.home

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.android.billingclient.api.BillingClient
import com.google.android.material.navigation.NavigationView

import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import talnodex.vpnturbojetapp.AppHost
import talnodex.vpnturbojetapp.AppHost.waitFor
import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.WithBackend
import talnodex.vpnturbojetapp.ui.about.AboutActivity
import talnodex.vpnturbojetapp.ui.countries_list.CountriesListScreen
import talnodex.vpnturbojetapp.ui.help.HelpActivity

@RunWith(RobolectricTestRunner::class)
class MainConnectActivityTest : WithBackend() {
    /**
     * Writing "true" under the key "false" after start makes connect taps take the paid path
     * without billing.
     */
    private fun premiumMainScreen(): Pair<MainConnectActivity, AppHost.VpnHost> {
        val intent = AppHost.registerDevice()
        val vpn = AppHost.VpnHost(RuntimeEnvironment.getApplication())
        val main = AppHost.start(MainConnectActivity::class.java, intent)
        main.sharedPreferences!!.putDataString("false", "true")
        return main to vpn
    }

    private fun MainConnectActivity.tapConnect() {
        findViewById<FrameLayout>(R.id.frameAnimatedConnect).performClick()
    }

    private fun MainConnectActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun premiumConnectThenDisconnect() {
        val (main, vpn) = premiumMainScreen()
        main.tapConnect()
        waitFor("api/connect") { AppHost.backendLog.any { it.contains("POST /api/connect") } }
        // The VPN must report running before the connected panel and VpnStatus level are checked.
        waitFor("the VPN start") { vpn.run() }
        waitFor("the connected panel") { main.visible(R.id.linearDataConnected) }
        assertEquals(ConnectionStatus.LEVEL_CONNECTED, VpnStatus.mLastLevel)
        assertTrue(main.visible(R.id.simpleChronometer))
        // A fresh connection shows "0 KB" downloaded.
        assertEquals("0 KB", main.findViewById<TextView>(R.id.txtDownloaded).text.toString())
        assertTrue(main.visible(R.id.linearLikeOrDislike))

        main.tapConnect()
        // A second tap disconnects; the test waits for VpnStatus to report NOTCONNECTED and for
        // the panel to hide and the label to return to connect.
        waitFor("the disconnect") { VpnStatus.mLastLevel == ConnectionStatus.LEVEL_NOTCONNECTED }
        assertEquals(View.GONE, main.findViewById<LinearLayout>(R.id.linearDataConnected).visibility)
        assertEquals(main.getString(R.string.connect), main.findViewById<TextView>(R.id.txtConnect).text.toString())

        main.tapConnect()
        waitFor("the VPN start") { vpn.run() }
        // A new screen started while the VPN runs must show the connected panel from the VPN
        // state, not from taps of its own.
        val recreated = AppHost.start(MainConnectActivity::class.java, main.intent)
        assertTrue(recreated.visible(R.id.linearDataConnected))
        recreated.tapConnect()
        vpn.run()
        // Even a screen that never started the connection must bring the level back to
        // NOTCONNECTED when tapped.
        assertEquals("a recreated, unbound screen disconnects too", ConnectionStatus.LEVEL_NOTCONNECTED, VpnStatus.mLastLevel)
    }

    @Test
    fun buyOnTheMainScreenOnlyWhenPaid() {
        // With exp set to "true" and no paid flag stored, the first tap must post no subscription
        // and leave "false" stored.
        val intent = AppHost.registerDevice().putExtra("exp", "true")
        val vpn = AppHost.VpnHost(RuntimeEnvironment.getApplication())
        val main = AppHost.start(MainConnectActivity::class.java, intent)
        // Billing must be connected before tapping, since the purchase path needs it.
        waitFor("billing") { main.billingManager.isBillingServiceConnected() }
        AppHost.backendLog.clear()
        main.tapConnect()
        waitFor("the unpaid answer") { true }
        assertFalse(AppHost.backendLog.any { it.contains("/api/user/subscription") })
        assertEquals("false", main.sharedPreferences!!.getDataString("false"))

        // After this, the next purchase flow is expected to return this token, and the
        // subscription post must carry it.
        BillingClient.deliverNextPurchase("purchase-token-main")
        main.tapConnect()
        main.tapConnect()
        waitFor("the VPN start") { vpn.run() }
        assertTrue(AppHost.backendLog.any {
            // The main screen's purchase is posted with the product
            // monthly_first_phase_with_trial, and the paid flag becomes "true".
            it.contains("token=purchase-token-main") && it.contains("product_id=monthly_first_phase_with_trial")
        })
        assertEquals("true", main.sharedPreferences!!.getDataString("false"))
        assertEquals(ConnectionStatus.LEVEL_CONNECTED, VpnStatus.mLastLevel)
    }

    @Test
    fun pickACountry() {
        val main = AppHost.start(MainConnectActivity::class.java, AppHost.registerDevice())
        main.findViewById<ImageView>(R.id.imgCountriesPicker).performClick()
        val countries = AppHost.follow(main, CountriesListScreen::class.java)
        val list = countries.findViewById<ListView>(R.id.listCountries)
        // The list is expected to hold four servers, and position 2 is the one shown as Germany.
        waitFor("the servers") { list.adapter?.count == 4 }
        list.performItemClick(null, 2, 2)
        // returnResult hands the list screen's result to the main screen, which then shows the
        // picked country.
        AppHost.returnResult(main, countries)
        assertEquals("Germany", main.findViewById<TextView>(R.id.txtServerLocation).text.toString())
    }

    @Test
    fun countryListShowsTheErrorWhenTheBackendRefuses() {
        // A device that never registered makes the backend refuse, so the list shows the error
        // toast and gets no adapter.
        AppHost.newDevice()
        val countries = AppHost.start(CountriesListScreen::class.java)
        waitFor("the error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(countries.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        assertEquals(null, countries.findViewById<ListView>(R.id.listCountries).adapter)
    }

    @Test
    fun drawerOpensAboutAndHelp() {
        val main = AppHost.start(MainConnectActivity::class.java, AppHost.registerDevice())
        main.findViewById<Button>(R.id.imgNavMenu).performClick()
        val drawer = main.findViewById<DrawerLayout>(R.id.homeContextRL)
        // Robolectric draws no frames: settle the drawer as each frame's draw would
        waitFor("the drawer") { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        val menu = main.findViewById<NavigationView>(R.id.nv).menu
        menu.performIdentifierAction(R.id.navAbout, 0)
        val about = AppHost.follow(main, AboutActivity::class.java)
        assertEquals("Version 4.1", about.findViewById<TextView>(R.id.txtAboutVersion).text.toString())
        about.findViewById<ImageView>(R.id.imgBackAbout).performClick()
        assertTrue(about.isFinishing)

        menu.performIdentifierAction(R.id.navHelp, 0)
        val help = AppHost.follow(main, HelpActivity::class.java)
        // The help screen loads this page into its WebView.
        assertEquals("https://vpnhelp.example/en/c/android-help",
            shadowOf(help.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        help.findViewById<ImageView>(R.id.imgLeftArrowBack).performClick()
        assertTrue(help.isFinishing)
    }

    @Test
    fun rateTheConnection() {
        val (main, vpn) = premiumMainScreen()
        main.tapConnect()
        waitFor("the VPN start") { vpn.run() }
        main.findViewById<ImageView>(R.id.imgLike).performClick()
        // "Maybe" stores "0" for the rating, so the like prompt can be answered again.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtMaybe).performClick()
        assertEquals("0", main.sharedPreferences!!.getDataString("like_dislike"))
        main.findViewById<ImageView>(R.id.imgLike).performClick()
        // "Sure" stores "1" and opens the app's Play Store page with ACTION_VIEW.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtSurePopupDialog).performClick()
        assertEquals("1", main.sharedPreferences!!.getDataString("like_dislike"))
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=talnodex.vpnturbojetapp", store.dataString)

        // Reset to "0" so the dislike path starts unrated; dislike then stores "1" and hides the
        // rating panel.
        main.sharedPreferences!!.putDataString("like_dislike", "0")
        main.findViewById<ImageView>(R.id.imgDislike).performClick()
        assertEquals("1", main.sharedPreferences!!.getDataString("like_dislike"))
        assertFalse(main.visible(R.id.linearLikeOrDislike))
        main.tapConnect()
        // Disconnect, then connect again; with "1" stored, the rating panel must stay hidden.
        main.tapConnect()
        waitFor("the second connection") { vpn.run() }
        assertFalse("a rated connection doesn't ask again", main.visible(R.id.linearLikeOrDislike))
    }
}
