/*
 * Checks ApiManager against the backend brought up by WithBackend. Successful calls must deliver
 * typed models and HTTP errors must arrive as retrofit2.HttpException carrying their status. Both
 * callbacks must run on the main looper's thread, and unSubscribe must drop answers still pending.
 * Answer records whichever callback fires and the thread it ran on. await polls until a value
 * appears and then checks that thread.
 */
package talnodex.vpnturbojetapp.backend

import android.os.Looper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import retrofit2.HttpException

import talnodex.vpnturbojetapp.AppHost
import talnodex.vpnturbojetapp.AppHost.waitFor
import talnodex.vpnturbojetapp.WithBackend
import talnodex.vpnturbojetapp.backend.models.UserModel
import talnodex.vpnturbojetapp.backend.request.RegisterationRequest
import talnodex.vpnturbojetapp.ui.in_app_browser.BrowserActivity

@RunWith(RobolectricTestRunner::class)
class ApiManagerTest : WithBackend() {
    /**
     * Stores either the response or the Throwable in value, so value stays null only while no
     * callback has run.
     */
    private class Answer : ApiInterfaceCallBack {
        var value: Any? = null
        var thread: Thread? = null

        override fun onSuccess(response: Any) {
            value = response
            thread = Thread.currentThread()
        }

        override fun onFailure(response: Throwable) {
            value = response
            thread = Thread.currentThread()
        }
    }

    private fun apiManager(): ApiManager {
        AppHost.newDevice()
        // Taken from a started BrowserActivity so the manager under test is the one the
        // application injects.
        return AppHost.start(BrowserActivity::class.java).apiManager!!
    }

    private fun Answer.await(): Any {
        waitFor("the answer") { value != null }
        assertSame(Looper.getMainLooper().thread, thread)
        return value!!
    }

    @Test
    fun typedAnswersAndErrorsComeBackOnTheMainThread() {
        val apiManager = apiManager()
        val registration = Answer()
        apiManager.registerUser(RegisterationRequest().apply { username = "device-1"; password = "p" }, registration)
        assertEquals("false", (registration.await() as UserModel).is_premium)

        val servers = Answer()
        apiManager.getServersList("Bearer unknown", servers)
        assertEquals(401, (servers.await() as HttpException).code())

        val conflict = Answer()
        apiManager.registerUser(RegisterationRequest().apply { username = "device-1"; password = "other" }, conflict)
        // Registering the same username again with another password must be refused with 409.
        assertEquals(409, (conflict.await() as HttpException).code())
    }

    @Test
    fun unSubscribeDropsThePendingAnswers() {
        val apiManager = apiManager()
        val dropped = Answer()
        apiManager.getServersList("Bearer unknown", dropped)
        apiManager.unSubscribe()
        val later = Answer()
        apiManager.getServersList("Bearer unknown", later)
        // The later call goes out after unSubscribe and gives the earlier one time to answer. A
        // still-null value then means that answer was dropped, not merely late.
        later.await()
        assertNull(dropped.value)
    }
}
