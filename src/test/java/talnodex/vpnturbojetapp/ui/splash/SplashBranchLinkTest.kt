package talnodex.vpnturbojetapp.ui.splash

import android.content.Intent

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer

import io.branch.referral.Branch

import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

import talnodex.vpnturbojetapp.AppHost
import talnodex.vpnturbojetapp.AppHost.waitFor
import talnodex.vpnturbojetapp.WithBackend
import talnodex.vpnturbojetapp.backend.request.RegisterationRequest

/**
 * Branch is one per process, here per Robolectric sandbox: this class asks for a sandbox of its own (the config
 * differs), as a device starts the app in a new process. Branch's API only answers over https: a local https
 * server with a throwaway certificate stands in for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["io.branch.referral"])
class SplashBranchLinkTest : WithBackend() {
    @Test
    fun branchLinkParamsGoIntoTheSavedKeys() {
        val password = "changeit".toCharArray()
        val keystore = File.createTempFile("branch", ".p12").apply { delete(); deleteOnExit() }
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keystore",
            keystore.path, "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "branch", "-keyalg", "RSA",
            "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "1").start().waitFor()
        val keys = KeyStore.getInstance("PKCS12").apply { keystore.inputStream().use { load(it, password) } }
        val tls = SSLContext.getInstance("TLS")
        tls.init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, password) }.keyManagers,
            TrustManagerFactory.getInstance("PKIX").apply { init(keys) }.trustManagers, null)
        val branchApi = HttpsServer.create(InetSocketAddress("localhost", 0), 0)
        branchApi.httpsConfigurator = HttpsConfigurator(tls)
        branchApi.createContext("/") { exchange ->
            val data = JSONObject().put("+clicked_branch_link", true).put("~channel", "facebook").put("~feature", "paid")
                .put("~campaign", "winter").put("utm_campaign", "spring").put("gclid", "g-1")
                .put("~referring_link", "https://link.example/a")
            val body = JSONObject().put("session_id", "1").put("identity_id", "2").put("device_fingerprint_id", "3")
                .put("link", "https://link.example/a").put("data", data.toString()).toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        branchApi.start()
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
        Branch.setAPIUrl("https://localhost:${branchApi.address.port}/")
        try {
            AppHost.newDevice()
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            waitFor("the splash to finish") { splash.isFinishing }
            val prefs = splash.sharedPreferences!!
            lateinit var saved: RegisterationRequest
            waitFor("the link params") {
                saved = prefs.getObjectFromPreferences("USER_LOGIN_KEYS", RegisterationRequest::class.java)!!
                saved.gclid.isNotEmpty()
            }
            assertEquals("facebook", saved.utm_source)
            assertEquals("paid", saved.utm_medium)
            assertEquals("spring", saved.utm_campaign)
            assertEquals("https://link.example/a", saved.deeplink)
            assertTrue(saved.username.isNotEmpty())

            // a returning launch from a link registers nothing, and keeps the saved username and password
            val linkCallbacks = ShadowLog.getLogsForTag("BRANCH-SDK").size
            val again = Robolectric.buildActivity(SplashActivity::class.java,
                Intent(splash, SplashActivity::class.java).putExtra("branch_force_new_session", true)).setup().get()
            waitFor("the second splash and its link") {
                again.isFinishing && ShadowLog.getLogsForTag("BRANCH-SDK").size > linkCallbacks
            }
            val kept = prefs.getObjectFromPreferences("USER_LOGIN_KEYS", RegisterationRequest::class.java)!!
            assertEquals(saved.username, kept.username)
            assertEquals(saved.password, kept.password)
        } finally {
            Branch.setAPIUrl("")
            branchApi.stop(0)
        }
    }
}
