/*
 * Dagger factory that produces an ApiManager by passing the Retrofit from its provider to
 * NetModule.provideApiManager. Each get runs the module method again. Instances are cached only
 * when a caller wraps the factory, as DaggerAppComponent does with DoubleCheck.
 */
package talnodex.vpnturbojetapp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import talnodex.vpnturbojetapp.backend.ApiManager;

@SuppressWarnings("all")
public final class NetModule_ProvideApiManagerFactory implements Factory<ApiManager> {
  private final NetModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetModule_ProvideApiManagerFactory(NetModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * The Retrofit is fetched on each call. If the module returns null, this throws
   * NullPointerException instead of handing out null.
   */
  @Override
  public ApiManager get() {
    return Preconditions.checkNotNull(
        module.provideApiManager(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiManager> create(NetModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetModule_ProvideApiManagerFactory(module, retrofitProvider);
  }
}
