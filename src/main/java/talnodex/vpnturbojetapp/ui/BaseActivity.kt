package talnodex.vpnturbojetapp.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson

import retrofit2.Retrofit

import talnodex.vpnturbojetapp.TalnoDexApplication
import talnodex.vpnturbojetapp.backend.ApiManager
import talnodex.vpnturbojetapp.utilities.AppSharedPreferences

/**
 * Every screen extends this. The fields are set by the application's component in onCreate, before the screen's
 * own onCreate code runs; BaseActivity_MembersInjector writes them directly, so they stay plain fields.
 */
open class BaseActivity : AppCompatActivity() {
    @JvmField
    var retrofit: Retrofit? = null

    @JvmField
    var gson: Gson? = null

    @JvmField
    var sharedPreferences: AppSharedPreferences? = null

    @JvmField
    var apiManager: ApiManager? = null

    /**
     * Injection comes after super.onCreate. Subclasses must call super.onCreate before reading
     * these fields, which stay null until then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the application has not yet built its component.
        TalnoDexApplication.applicationContext().myComponent!!.inject(this)
    }
}
