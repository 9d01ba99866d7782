/*
 * Singleton Dagger component over three modules whose only injection target is BaseActivity, whose
 * fields it fills.
 */
package talnodex.vpnturbojetapp.di

import javax.inject.Singleton

import dagger.Component

import talnodex.vpnturbojetapp.ui.BaseActivity

@Singleton
@Component(modules = [AppModule::class, NetModule::class, SharedPreferencesModule::class])
interface AppComponent {
    fun inject(baseActivity: BaseActivity)
}
