package talnodex.vpnturbojetapp

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.io.File
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.VpnStatus

import talnodex.vpnturbojetapp.ui.splash.SplashActivity

/**
 * The host's part that Android plays on a device: the backend stand-in on the ports Constants names, a device id,
 * starting the activities the app asks for, and running the main looper while answers arrive.
 */
object AppHost {
    /**
     * The reader thread writes this list while tests read it, so it uses a copy-on-write list.
     */
    val backendLog = CopyOnWriteArrayList<String>()
    private var backend: Process? = null

    /** Starts stubs/backend as its own process, as the README does, and keeps its output in backendLog. */
    fun startBackend(echo: Boolean = false, vararg options: String) {
        backendLog.clear()
        // Runs the backend with the JVM running the tests, using Java's single-file source launch.
        val java = File(System.getProperty("java.home"), "bin/java").path
        // stderr is merged so one reader drains both streams. An undrained pipe could stall the
        // child once its buffer fills.
        val process = ProcessBuilder(java, "stubs/backend/BackendStandIn.java", *options).redirectErrorStream(true).start()
        val ready = CountDownLatch(1)
        // This is a daemon thread so a backend that never closes its output can't keep the test
        // JVM alive.
        Thread {
            process.inputStream.bufferedReader().forEachLine { line ->
                backendLog.add(line)
                if (echo) println("  [backend] $line")
                // Readiness is the first line carrying this prefix. Output before it is only
                // logged.
                if (line.startsWith("backend stand-in on port")) ready.countDown()
            }
        }.apply { isDaemon = true }.start()
        backend = process
        // Fails after 60 seconds with everything the backend printed so far.
        check(ready.await(60, TimeUnit.SECONDS)) { "the backend stand-in did not start: $backendLog" }
    }

    fun stopBackend() {
        backend?.destroy()
        // Waits for exit so the ports are free before the next startBackend.
        backend?.waitFor()
        backend = null
    }

    /**
     * A device with its own id, whose manifest's content providers are installed (Robolectric leaves them out), and no
     * VPN up, as in a new process.
     */
    @Suppress("UNCHECKED_CAST")
    fun newDevice(): TalnoDexApplication {
        val app = RuntimeEnvironment.getApplication() as TalnoDexApplication
        // VpnStatus keeps static state across tests in one JVM, so the last level is cleared to
        // look like a new process.
        VpnStatus.mLastLevel = null
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
            // Each provider class named in the manifest is loaded by name, hence the unchecked
            // cast above.
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        // A random ANDROID_ID on every call, so the backend sees a device it has not registered.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, UUID.randomUUID().toString())
        return app
    }

    /** A first launch from the splash screen: returns the intent of the main screen it asks for. */
    fun registerDevice(): Intent {
        newDevice()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("the splash to finish") { splash.isFinishing }
        // This is null if the splash finished without starting anything.
        return shadowOf(splash).nextStartedActivity
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The OpenVPN service stand-in, bound as Android binds it; run() delivers the start the app asked for. */
    class VpnHost(private val app: Application) {
        // The service is created before the bind is registered, so bindService hands back this
        // instance's binder.
        val service: OpenVPNService = Robolectric.buildService(OpenVPNService::class.java).create().get()

        init {
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, OpenVPNService::class.java), service.onBind(null))
            // A null prepare result means VPN consent is treated as already given, so no consent
            // screen is started.
            ShadowVpnService.setPrepareResult(null)
        }

        /**
         * Delivers, in order, the disconnects and the VPN start the app asked for; true once a start is delivered.
         * Robolectric also lists the bind here.
         */
        fun run(): Boolean {
            while (true) {
                // Returns false once the queue is empty with no start found. Other actions, the
                // bind included, are skipped.
                val intent = shadowOf(app).nextStartedService ?: return false
                if (intent.action == OpenVPNService.DISCONNECT_VPN) service.onStartCommand(intent, 0, 1)
                // Every start uses startId 1. Any non-negative start mode counts as delivered.
                if (intent.action == OpenVPNService.START_VPN) return service.onStartCommand(intent, 0, 1) >= 0
            }
        }
    }

    /** Hands a finished activity's result back to the activity that started it for a result. */
    fun returnResult(caller: Activity, finished: Activity) {
        // Throws IllegalStateException unless the finished activity has called finish.
        check(finished.isFinishing)
        shadowOf(caller).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
    }

    /** Runs the main looper, and its clock, until the condition holds; fails after ten seconds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is on the wall clock: 10,000 ms.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // Each round advances the looper clock 50 ms, so delayed posts fire as well as queued
            // ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The condition is checked only after an idle, so at least one round always runs.
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            // Gives the network and backend threads time to answer between rounds.
            Thread.sleep(20)
        }
    }

    /** Starts, as Android would, the next activity that this one asked for. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        // Taking the intent removes it, so a second call sees the next started activity.
        val intent = shadowOf(from).nextStartedActivity
        check(intent?.component?.className == type.name) { "expected ${type.simpleName}, got ${intent?.component}" }
        return start(type, intent)
    }

    /** The texts a person sees on the screen. */
    fun visibleTexts(view: View): List<String> = when {
        // Both INVISIBLE and GONE views are skipped, and a hidden group hides its whole subtree.
        view.visibility != View.VISIBLE -> emptyList()
        // Blank texts are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/** A test class whose tests talk to the backend stand-in: it runs for the whole class. */
abstract class WithBackend {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AppHost.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppHost.stopBackend()
    }
}
