package talnodex.vpnturbojetapp.utilities

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import talnodex.vpnturbojetapp.backend.request.RegisterationRequest

@RunWith(RobolectricTestRunner::class)
class AppSharedPreferencesTest {
    private val raw = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)
    private val preferences = AppSharedPreferences(raw, Gson())

    @Test
    fun missingStringsAreEmptyAndObjectsNeedGson() {
        assertEquals("", preferences.getDataString("USER_TOKEN"))
        preferences.saveObjectToSharedPreferences("USER_LOGIN_KEYS", RegisterationRequest())
        assertNull(AppSharedPreferences(raw).getObjectFromPreferences("USER_LOGIN_KEYS", RegisterationRequest::class.java))
    }

    @Test
    fun objectsAndListsRoundTrip() {
        assertNull(preferences.getObjectFromPreferences("USER_LOGIN_KEYS", RegisterationRequest::class.java))
        preferences.saveObjectToSharedPreferences("USER_LOGIN_KEYS", RegisterationRequest().apply { utm_source = "ads" })
        val keys = preferences.getObjectFromPreferences("USER_LOGIN_KEYS", RegisterationRequest::class.java)!!
        assertEquals("ads", keys.utm_source)
        assertEquals("", keys.gclid)

        preferences.saveAnyTypeOfList("server-ids", listOf("1", "2"))
        assertEquals(listOf("1", "2"), preferences.readAnyTypeOfList("serverids", object : TypeToken<List<String>>() {}))
        assertEquals(emptyList<String>(), preferences.readAnyTypeOfList("none", object : TypeToken<List<String>>() {}))
    }
}
