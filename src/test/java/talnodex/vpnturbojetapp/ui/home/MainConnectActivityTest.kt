package talnodex.vpnturbojetapp.ui.home

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import talnodex.vpnturbojetapp.AppHost
import talnodex.vpnturbojetapp.AppHost.waitFor
import talnodex.vpnturbojetapp.R

@RunWith(RobolectricTestRunner::class)
class MainConnectActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AppHost.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppHost.stopBackend()
    }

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
        waitFor("the VPN start") { vpn.run() }
        waitFor("the connected panel") { main.visible(R.id.linearDataConnected) }
        assertEquals(ConnectionStatus.LEVEL_CONNECTED, VpnStatus.mLastLevel)
        assertTrue(main.visible(R.id.simpleChronometer))
        assertEquals("0 KB", main.findViewById<TextView>(R.id.txtDownloaded).text.toString())
        assertTrue(main.visible(R.id.linearLikeOrDislike))

        main.tapConnect()
        waitFor("the disconnect") { VpnStatus.mLastLevel == ConnectionStatus.LEVEL_NOTCONNECTED }
        assertEquals(View.GONE, main.findViewById<LinearLayout>(R.id.linearDataConnected).visibility)
        assertEquals(main.getString(R.string.connect), main.findViewById<TextView>(R.id.txtConnect).text.toString())
    }
}
