/*
 * Exercises NFActivity, the carousel a free user reaches by tapping connect on the main screen. It
 * covers the basic card's free connection through the gift or slow dialogs, backing out, buying a
 * card, card contents and the price helpers. openCarousel registers a device, taps connect,
 * follows to NFActivity and waits until its progress bar is hidden. card pages the inner
 * ViewPager2 and waits until the holder at that position is bound. After the carousel finishes,
 * AppHost.returnResult hands its result to the main screen, which starts the VPN; the test polls
 * that through VpnHost.run().
 */
package talnodex.vpnturbojetapp.ui.nf_carousel

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.android.billingclient.api.BillingClient
import com.github.islamkhsh.CardSliderViewPager
import com.google.android.gms.ads.InterstitialAd

import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

import talnodex.vpnturbojetapp.AppHost
import talnodex.vpnturbojetapp.AppHost.waitFor
import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.WithBackend
import talnodex.vpnturbojetapp.ui.home.MainConnectActivity

@RunWith(RobolectricTestRunner::class)
class NFActivityTest : WithBackend() {
    /**
     * Set only by openCarousel, so priceRules, which skips it, must not read it.
     */
    private lateinit var vpn: AppHost.VpnHost

    /** A free user's first launch, a tap on connect, and the carousel that it opens, loaded. */
    private fun openCarousel(): Pair<MainConnectActivity, NFActivity> {
        val main = AppHost.start(MainConnectActivity::class.java, AppHost.registerDevice())
        vpn = AppHost.VpnHost(RuntimeEnvironment.getApplication())
        main.findViewById<FrameLayout>(R.id.frameAnimatedConnect).performClick()
        val nf = AppHost.follow(main, NFActivity::class.java)
        waitFor("the carousel") { nf.findViewById<View>(R.id.pBarNF).visibility == View.GONE }
        return main to nf
    }

    /** The card the carousel shows at a position, after paging to it. */
    private fun NFActivity.card(position: Int): View {
        // Takes the CardSliderViewPager's first child as its ViewPager2 and, below, that pager's
        // first child as the RecyclerView holding the cards.
        val pager = findViewById<CardSliderViewPager>(R.id.viewPagerPremium).getChildAt(0) as ViewPager2
        // Pages without smooth scrolling, so the card can be bound without animation frames.
        pager.setCurrentItem(position, false)
        val recycler = pager.getChildAt(0) as RecyclerView
        lateinit var card: View
        waitFor("card $position") {
            // findViewHolderForAdapterPosition gives null until the card is laid out; the also
            // block keeps the view once it appears.
            recycler.findViewHolderForAdapterPosition(position)?.itemView?.also { card = it } != null
        }
        return card
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun freeConnectThroughTheGiftDialog() {
        val (main, nf) = openCarousel()
        nf.card(3).findViewById<View>(R.id.linearBasicItem).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnWatchRewardedVideo).performClick()
        // no ad service answers here, so no ad is loaded and the gift dialog takes its place
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnGetFreeConnection).performClick()
        assertTrue(nf.isFinishing)
        AppHost.returnResult(main, nf)
        waitFor("the VPN start") { vpn.run() }
        assertEquals(ConnectionStatus.LEVEL_CONNECTED, VpnStatus.mLastLevel)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.linearDataConnected).visibility)
    }

    @Test
    fun backFromTheCarouselOrAnUnearnedResultStartsNothing() {
        val (main, nf) = openCarousel()
        nf.findViewById<View>(R.id.btnBackNF).performClick()
        AppHost.returnResult(main, nf)
        // Request code 1 with RESULT_OK but Earned 0, then request 11 cancelled: neither may start
        // the VPN, so mLastLevel stays null.
        main.onActivityResult(1, Activity.RESULT_OK, Intent().putExtra("Earned", 0))
        main.onActivityResult(11, Activity.RESULT_CANCELED, null)
        waitFor("the looper") { true }
        assertFalse(vpn.run())
        assertEquals(null, VpnStatus.mLastLevel)
    }

    @Test
    fun disconnectAsFreeUserRequestsOneInterstitial() {
        val (main, nf) = openCarousel()
        nf.card(3).findViewById<View>(R.id.linearBasicItem).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnContinueSlow).performClick()
        AppHost.returnResult(main, nf)
        waitFor("the VPN start") { vpn.run() }
        main.findViewById<FrameLayout>(R.id.frameAnimatedConnect).performClick()
        // mInterstitialAd is private, so it is read by reflection to see which ad was requested.
        val ad = main.javaClass.getDeclaredField("mInterstitialAd").apply { isAccessible = true }
        val requested = ad.get(main) as InterstitialAd
        assertEquals("ca-app-pub-0000000000000000/0000000000", requested.adUnitId)
        assertEquals(ConnectionStatus.LEVEL_NOTCONNECTED, VpnStatus.mLastLevel)

        main.findViewById<FrameLayout>(R.id.frameAnimatedConnect).performClick()
        main.findViewById<FrameLayout>(R.id.frameAnimatedConnect).performClick()
        // After another disconnect the same instance must still be held, showing the screen did
        // not request a second interstitial.
        assertTrue("no second interstitial", ad.get(main) === requested)
    }

    @Test
    fun carouselCardsFollowTheCatalogInOrder() {
        val (_, nf) = openCarousel()
        val month = nf.card(0)
        // The monthly card shows only its price and hides the save tag and old price. The
        // six-month and yearly cards show the old price, with the badge only on the yearly one.
        assertEquals("\$11.99 / month", month.text(R.id.txtPackagePrice))
        assertEquals(View.INVISIBLE, month.findViewById<View>(R.id.txtPackageSave).visibility)
        assertEquals(View.GONE, month.findViewById<View>(R.id.txtPackageOldPrice).visibility)
        val sixMonths = nf.card(1)
        assertEquals("6 months", sixMonths.text(R.id.txtPackagePeriod))
        assertEquals("USD 8.99 / month", sixMonths.text(R.id.txtPackagePrice))
        assertEquals("USD 79", sixMonths.text(R.id.txtPackageOldPrice))
        assertEquals("\$59.99 billed every 6 months", sixMonths.text(R.id.txtPackageNewPrice))
        assertEquals(View.INVISIBLE, sixMonths.findViewById<View>(R.id.layoutBadge).visibility)
        val year = nf.card(2)
        assertEquals("USD 4.99 / month", year.text(R.id.txtPackagePrice))
        assertEquals("USD 100", year.text(R.id.txtPackageOldPrice))
        assertEquals(View.VISIBLE, year.findViewById<View>(R.id.layoutBadge).visibility)
        val basic = nf.card(3)
        assertEquals(View.VISIBLE, basic.findViewById<View>(R.id.linearBasicItem).visibility)
        assertEquals(View.GONE, basic.findViewById<View>(R.id.linearPackageItem).visibility)
        // Card 3 is the basic item, with the package layout gone, and the heading switches to the
        // basic text.
        assertEquals(nf.getString(R.string.strCVBasicContent), nf.findViewById<TextView>(R.id.txtNFInTop).text.toString())
    }

    @Test
    fun priceRules() {
        AppHost.newDevice()
        val nf = AppHost.start(NFActivity::class.java)
        assertEquals("EUR 8.99", nf.getPriceInPerMonth("EUR", 59_990_000, 6))
        // Amounts are in micros: 59.99 plus 32% is 79.19, shown as 79. 9.99 plus 40% is 13.99,
        // shown as 13, so the old price is cut to whole units rather than rounded.
        assertEquals("EUR 79", nf.getOldPrice("EUR", 59_990_000, 32))
        assertEquals("EUR 13", nf.getOldPrice("EUR", 9_990_000, 40))
    }

    @Test
    fun buyingACardPostsTheSubscriptionAndReturnsToTheMainScreen() {
        val (_, nf) = openCarousel()
        val sixMonths = nf.card(1).findViewById<View>(R.id.linearPackageItem)
        AppHost.backendLog.clear()
        sixMonths.performClick()
        waitFor("the unpaid answer") { true }
        // Without a delivered purchase, clicking a card posts no subscription.
        assertFalse("an unpaid flow posts nothing", AppHost.backendLog.any { it.contains("/api/user/subscription") })

        BillingClient.deliverNextPurchase("purchase-token-6m")
        sixMonths.performClick()
        waitFor("the result") { nf.isFinishing }
        assertTrue(AppHost.backendLog.any {
            it.contains("POST /api/user/subscription?token=purchase-token-6m") && it.contains("product_id=talnodex.6months")
        })
        // A paid six-month purchase posts the token and product, stores "true" as the paid flag
        // and finishes with RESULT_OK and Earned 1. Its serverConfig must contain a remote line.
        assertEquals("true", nf.sharedPreferences!!.getDataString("false"))
        val result = org.robolectric.Shadows.shadowOf(nf)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(1, result.resultIntent.getIntExtra("Earned", 0))
        assertTrue(result.resultIntent.getStringExtra("serverConfig")!!.contains("\nremote "))
    }
}
