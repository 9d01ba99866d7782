/*
 * Opens the app's private preferences file named vpnturbojetapp and wraps it, with the injected
 * Gson, in an AppSharedPreferences.
 */
package talnodex.vpnturbojetapp.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

import dagger.Module
import dagger.Provides

import talnodex.vpnturbojetapp.utilities.AppSharedPreferences

@Module
class SharedPreferencesModule {
    /**
     * Unscoped, so each injection calls this again; Android hands back the same SharedPreferences
     * instance for the same file name.
     */
    @Provides
    fun provideSharedPreferences(application: Application): SharedPreferences =
        application.getSharedPreferences("vpnturbojetapp", Context.MODE_PRIVATE)

    @Provides
    fun provideAppSharedPreferences(sharedPreferences: SharedPreferences, gson: Gson): AppSharedPreferences =
        AppSharedPreferences(sharedPreferences, gson)
}
