/*
 * Builds the HTTP Cache by asking applicationProvider for the Application on each get() and
 * passing it to NetModule.provideOkHttpCache.
 */
package talnodex.vpnturbojetapp.di;

import android.app.Application;
import okhttp3.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unscoped factory for the HTTP cache in the Application's cache directory.
 */
@SuppressWarnings("all")
public final class NetModule_ProvideOkHttpCacheFactory implements Factory<Cache> {
  private final NetModule module;

  /**
   * Kept as a Provider rather than an Application, so the Application is only resolved when get()
   * runs.
   */
  private final Provider<Application> applicationProvider;

  public NetModule_ProvideOkHttpCacheFactory(NetModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    // A null Cache from the module fails here with the non-nullable message instead of reaching
    // the client.
    return Preconditions.checkNotNull(
        module.provideOkHttpCache(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Cache> create(NetModule module, Provider<Application> applicationProvider) {
    return new NetModule_ProvideOkHttpCacheFactory(module, applicationProvider);
  }
}
