/*
 * Produces the OkHttpClient by pulling a Cache from cacheProvider and passing it to
 * NetModule.provideOkHttpClientCached, once per get() call.
 */
package talnodex.vpnturbojetapp.di;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unscoped factory for the OkHttpClient that uses the cache provider.
 */
@SuppressWarnings("all")
public final class NetModule_ProvideOkHttpClientCachedFactory implements Factory<OkHttpClient> {
  private final NetModule module;

  private final Provider<Cache> cacheProvider;

  public NetModule_ProvideOkHttpClientCachedFactory(NetModule module, Provider<Cache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each get() asks cacheProvider again, so whether clients share one Cache depends on how that
    // provider is scoped.
    return Preconditions.checkNotNull(
        module.provideOkHttpClientCached(cacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds a factory over the given module and cache provider, exactly as the constructor does.
   */
  public static Factory<OkHttpClient> create(NetModule module, Provider<Cache> cacheProvider) {
    return new NetModule_ProvideOkHttpClientCachedFactory(module, cacheProvider);
  }
}
