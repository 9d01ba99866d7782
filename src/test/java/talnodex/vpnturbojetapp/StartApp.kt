package talnodex.vpnturbojetapp

import android.app.Activity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import talnodex.vpnturbojetapp.AppHost.follow
import talnodex.vpnturbojetapp.AppHost.visibleTexts
import talnodex.vpnturbojetapp.AppHost.waitFor
import talnodex.vpnturbojetapp.ui.home.MainConnectActivity
import talnodex.vpnturbojetapp.ui.splash.SplashActivity

/**
 * The app's start (README): the backend stand-in, then the app in its host, Robolectric, from the launcher
 * activity to the main connect screen; twice, as a first and as a returning launch. Not a test: surefire's
 * default patterns skip it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        AppHost.startBackend(echo = true)
        try {
            // One device for both launches, so the second launch keeps the first one's id and
            // stored data.
            AppHost.newDevice()
            launch("first launch")
            launch("returning launch")
        } finally {
            // The backend is stopped even when a launch fails, so its port is not left taken.
            AppHost.stopBackend()
        }
    }

    private fun launch(title: String) {
        println("== $title")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Printed before waiting, so the splash's own texts appear.
        show(splash)
        waitFor("the main screen") { splash.isFinishing }
        show(follow(splash, MainConnectActivity::class.java))
    }

    private fun show(activity: Activity) {
        println("[screen] ${activity.javaClass.simpleName}: " + visibleTexts(activity.window.decorView).joinToString(" | "))
    }
}
