/*
 * Dagger factory that builds AppSharedPreferences from a SharedPreferences instance and a Gson,
 * each taken from its own provider, by calling
 * SharedPreferencesModule.provideAppSharedPreferences. The factory holds no cache. Every get calls
 * both providers and the module method again, so whether instances are shared depends on how the
 * given providers are scoped.
 */
package talnodex.vpnturbojetapp.di;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import talnodex.vpnturbojetapp.utilities.AppSharedPreferences;

@SuppressWarnings("all")
public final class SharedPreferencesModule_ProvideAppSharedPreferencesFactory implements Factory<AppSharedPreferences> {
  private final SharedPreferencesModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Gson> gsonProvider;

  public SharedPreferencesModule_ProvideAppSharedPreferencesFactory(SharedPreferencesModule module,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * The SharedPreferences provider is read before the Gson provider. A null result from the module
   * throws NullPointerException with the quoted message.
   */
  @Override
  public AppSharedPreferences get() {
    return Preconditions.checkNotNull(
        module.provideAppSharedPreferences(sharedPreferencesProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point a component uses to wrap the module and the two providers. It only stores
   * them; nothing is fetched until get.
   */
  public static Factory<AppSharedPreferences> create(SharedPreferencesModule module,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider) {
    return new SharedPreferencesModule_ProvideAppSharedPreferencesFactory(module, sharedPreferencesProvider, gsonProvider);
  }
}
