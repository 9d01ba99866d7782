/*
 * Sets up app-wide services at startup: onCreate builds the Dagger AppComponent from the app,
 * network and shared-preferences modules, then sets the device's ANDROID_ID as the Branch identity
 * and starts the Facebook SDK and Flurry analytics. The constructor stores itself in the
 * companion, so applicationContext() can return the Application from anywhere once Android has
 * created it.
 */
package talnodex.vpnturbojetapp

import android.content.Context
import android.provider.Settings
import android.util.Log

import androidx.multidex.MultiDexApplication

import com.facebook.FacebookSdk
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance

import io.branch.referral.Branch

import talnodex.vpnturbojetapp.di.AppComponent
import talnodex.vpnturbojetapp.di.AppModule
import talnodex.vpnturbojetapp.di.DaggerAppComponent
import talnodex.vpnturbojetapp.di.NetModule
import talnodex.vpnturbojetapp.di.SharedPreferencesModule
import talnodex.vpnturbojetapp.utilities.Constants

class TalnoDexApplication() : MultiDexApplication() {

    companion object {
        /**
         * Set by init, so it is non-null from the moment the Application object exists, before
         * onCreate runs.
         */
        private var instance: TalnoDexApplication? = null

        /**
         * This throws if called before the constructor has run, since instance starts as null.
         */
        fun applicationContext() : TalnoDexApplication {
            return instance!!
        }
    }

    init {
        instance = this
    }

    /**
     * Null until onCreate builds it, so any read before that point gets null.
     */
    var myComponent: AppComponent? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        // The base URL from Constants goes into NetModule, so every API call made through this
        // component resolves against it.
        myComponent = DaggerAppComponent
            .builder()
            .appModule(AppModule(this))
            .netModule(NetModule(Constants.BackendConstants.BASE_URL))
            .sharedPreferencesModule(SharedPreferencesModule())
            .build()
        val android_id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        Branch.getAutoInstance(this).setIdentity(android_id)
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        FlurryAgent.Builder()
            .withDataSaleOptOut(false)
            .withCaptureUncaughtExceptions(true)
            .withIncludeBackgroundSessionsInMetrics(true)
            .withLogLevel(Log.VERBOSE)
            .withPerformanceMetrics(FlurryPerformance.ALL)
            .build(this, Constants.eventsSdks.FLURRY_API_KEY)
    }
}
