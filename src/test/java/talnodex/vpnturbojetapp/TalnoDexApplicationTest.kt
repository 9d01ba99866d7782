/*
 * Checks, under Robolectric, that screens share the objects injected into them, that plain screens
 * open their own layouts, and that the push-messaging service posts notifications. Each test first
 * calls AppHost.newDevice() and then starts activities through AppHost.start, reading their fields
 * and views directly. The push test sends the service two intents: one with
 * notification_title/notification_body extras and one with plain title/body extras. It reads what
 * was posted through Robolectric's NotificationManager shadow.
 */
package talnodex.vpnturbojetapp

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.ViewGroup

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import talnodex.vpnturbojetapp.backend.firebase.MyFirebaseMessagingService
import talnodex.vpnturbojetapp.ui.in_app_browser.BrowserActivity
import talnodex.vpnturbojetapp.ui.secondpayment.PremiumNewTwo
import talnodex.vpnturbojetapp.ui.splash.SplashActivity
import talnodex.vpnturbojetapp.ui.steps_activities.OfferActivity
import talnodex.vpnturbojetapp.utilities.Constants

@RunWith(RobolectricTestRunner::class)
class TalnoDexApplicationTest {

    @Test
    fun everyScreenIsInjectedFromTheApplicationsComponent() {
        AppHost.newDevice()
        val browser = AppHost.start(BrowserActivity::class.java)
        val offer = AppHost.start(OfferActivity::class.java)
        assertEquals(Constants.BackendConstants.BASE_URL, browser.retrofit!!.baseUrl().toString())
        // assertSame requires one shared instance, not two equal ones, so creating these per
        // screen would fail here.
        assertSame(browser.apiManager, offer.apiManager)
        assertSame(browser.gson, offer.gson)
        // Writing through one screen and reading through the other shows both preference objects
        // reach the same storage.
        browser.sharedPreferences!!.putDataString("USER_TOKEN", "Bearer t")
        assertEquals("Bearer t", offer.sharedPreferences!!.getDataString("USER_TOKEN"))
    }

    @Test
    fun plainScreensOpenWithTheirLayouts() {
        AppHost.newDevice()
        mapOf(PremiumNewTwo::class.java to R.layout.activity_premium_new_two, OfferActivity::class.java to R.layout.activity_offer,
            BrowserActivity::class.java to R.layout.activity_browser).forEach { (type, layout) ->
            val root = AppHost.start(type).findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            // sourceLayoutResId is Robolectric's record of the layout resource that inflated the
            // root view; the simple class name labels a failing screen.
            assertEquals(type.simpleName, layout, root.sourceLayoutResId)
        }
    }

    @Test
    fun pushMessageShowsANotificationThatOpensTheSplash() {
        val app = AppHost.newDevice()
        val push = Intent().putExtra("notification_title", "Hello").putExtra("notification_body", "A new server")
        // startCommand(0, 1) passes flags 0 and start id 1, so the service handles the intent's
        // extras as one incoming message.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, push).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // single() fails on zero or several notifications, so the first message must post exactly
        // one.
        assertEquals("Hello", shadowOf(notifications.allNotifications.single()).contentTitle)
        assertEquals("A new server", shadowOf(notifications.allNotifications.single()).contentText)

        val dataOnly = Intent().putExtra("title", "Data title").putExtra("body", "Data body")
        Robolectric.buildService(MyFirebaseMessagingService::class.java, dataOnly).create().startCommand(0, 2)
        val shown = notifications.allNotifications
        // After the second message the test expects the data-only notification at index 0 of the
        // posted list.
        assertEquals("Data title", shadowOf(shown[0]).contentTitle)
        assertEquals("Data body", shadowOf(shown[0]).contentText)
        val opens = shadowOf(shown[0].contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opens.component!!.className)
        // Masking with the flag checks that CLEAR_TOP is set while allowing any other flags on the
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opens.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
