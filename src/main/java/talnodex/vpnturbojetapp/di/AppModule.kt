/*
 * Supplies the Application given at construction as a singleton binding that the other modules'
 * providers take as input.
 */
package talnodex.vpnturbojetapp.di

import android.app.Application

import javax.inject.Singleton

import dagger.Module
import dagger.Provides

@Module
class AppModule(private val application: Application) {
    @Provides
    @Singleton
    fun providesApplication(): Application = application
}
