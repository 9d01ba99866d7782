/*
 * Checks the splash screen's start-up against the backend of WithBackend. A first launch registers
 * and gets a token, a later launch validates the stored token, and a refused or missing token gets
 * a new one. No network stops at a toast, and the SIM country is used when the country service
 * gives none. launch clears AppHost.backendLog, runs the splash until it finishes and checks that
 * it started MainConnectActivity with exp "false". That way each test's request counts cover one
 * launch only.
 */
package talnodex.vpnturbojetapp.ui.splash

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import talnodex.vpnturbojetapp.AppHost
import talnodex.vpnturbojetapp.AppHost.waitFor
import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.WithBackend
import talnodex.vpnturbojetapp.backend.models.UserModel
import talnodex.vpnturbojetapp.backend.request.RegisterationRequest
import talnodex.vpnturbojetapp.ui.home.MainConnectActivity
import talnodex.vpnturbojetapp.utilities.AppSharedPreferences

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : WithBackend() {
    private fun launch(): SplashActivity {
        AppHost.backendLog.clear()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("the splash to finish") { splash.isFinishing }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainConnectActivity::class.java.name, next.component!!.className)
        assertEquals("false", next.getStringExtra("exp"))
        return splash
    }

    private val SplashActivity.prefs: AppSharedPreferences get() = sharedPreferences!!

    /**
     * Returns the logged backend lines containing every given part.
     */
    private fun requests(vararg parts: String) = AppHost.backendLog.filter { line -> parts.all { line.contains(it) } }

    @Test
    fun firstLaunchRegistersThenStoresTheToken() {
        val app = AppHost.newDevice()
        val splash = launch()
        val keys = splash.prefs.getObjectFromPreferences("USER_LOGIN_KEYS", RegisterationRequest::class.java)!!
        // The registration username is the device's android_id from Settings.Secure.
        assertEquals(android.provider.Settings.Secure.getString(app.contentResolver, "android_id"), keys.username)
        assertTrue(keys.password.startsWith("$2a$10$"))
        // With the default backend the stored country code is "NL"; simCountryRegistered covers
        // the SIM fallback.
        assertEquals("NL", keys.country_code)
        assertEquals("false", keys.firebase_exp)
        assertTrue(keys.fcm_token.isNotEmpty())
        assertEquals("1", splash.prefs.getObjectFromPreferences("USER_INFO", UserModel::class.java)!!.id)
        assertEquals("false", splash.prefs.getDataString("false"))
        assertTrue(splash.prefs.getDataString("USER_TOKEN")!!.startsWith("Bearer "))
        // A first launch makes exactly one registration and one token request.
        assertEquals(1, requests("POST /api/v2/registration").size)
        assertEquals(1, requests("POST /oauth/token").size)
    }

    @Test
    fun returningLaunchValidatesTheStoredToken() {
        AppHost.registerDevice()
        val splash = launch()
        assertEquals(1, requests("GET /api/user").size)
        // A returning launch with a stored token only validates it through GET /api/user.
        assertTrue(requests("/oauth/token").isEmpty() && requests("registration").isEmpty())
        assertEquals("false", splash.prefs.getDataString("false"))
    }

    @Test
    fun failedValidationOrNoTokenAsksForANewToken() {
        AppHost.registerDevice()
        val prefs = launch().prefs
        // A token the backend refuses leads the next launch to validate, fail, request a new token
        // and replace the stored one.
        prefs.putDataString("USER_TOKEN", "Bearer ended")
        launch()
        assertEquals(1, requests("GET /api/user").size)
        assertEquals(1, requests("POST /oauth/token").size)
        assertTrue(prefs.getDataString("USER_TOKEN") != "Bearer ended")

        // An empty token skips validation and goes straight to a token request.
        prefs.putDataString("USER_TOKEN", "")
        launch()
        assertTrue(requests("GET /api/user").isEmpty())
        assertEquals(1, requests("POST /oauth/token").size)
    }

    @Test
    fun noNetworkStopsAtTheToast() {
        val app = AppHost.newDevice()
        // With no active network the splash shows no_internet, registers nothing and starts no
        // next screen.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        AppHost.backendLog.clear()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        assertTrue(requests("registration").isEmpty())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    /**
     * Restarts the backend with the given options, sets the SIM country to "de" and expects "DE"
     * stored. The finally block restores the default backend even when an assertion fails, so
     * later tests see the usual setup.
     */
    private fun simCountryRegistered(vararg backendOptions: String) {
        AppHost.stopBackend()
        AppHost.startBackend(false, *backendOptions)
        try {
            val app = AppHost.newDevice()
            shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setSimCountryIso("de")
            val keys = launch().prefs.getObjectFromPreferences("USER_LOGIN_KEYS", RegisterationRequest::class.java)!!
            assertEquals("DE", keys.country_code)
        } finally {
            AppHost.stopBackend()
            AppHost.startBackend()
        }
    }

    @Test
    fun simCountryWhenTheCountryServiceFails() = simCountryRegistered("--country-port", "8099")

    @Test
    fun simCountryWhenTheCountryServiceKnowsNone() = simCountryRegistered("--loopback-country", "")
}
