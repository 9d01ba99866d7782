/*
 * Dagger component that builds the app's networking and storage objects and injects them into a
 * BaseActivity. The Builder collects a NetModule, an AppModule and an optional
 * SharedPreferencesModule, and the constructor wires the providers once in initialize. Each
 * provider is wrapped in DoubleCheck, so each binding is created lazily on its first get and then
 * reused for the life of the component. inject fills a BaseActivity's fields from these providers.
 */
package talnodex.vpnturbojetapp.di;

import android.app.Application;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import talnodex.vpnturbojetapp.backend.ApiManager;
import talnodex.vpnturbojetapp.ui.BaseActivity;
import talnodex.vpnturbojetapp.ui.BaseActivity_MembersInjector;

@SuppressWarnings("all")
public final class DaggerAppComponent implements AppComponent {
  private Provider<Gson> provideGsonProvider;

  private Provider<Application> providesApplicationProvider;

  private Provider<Cache> provideOkHttpCacheProvider;

  private Provider<OkHttpClient> provideOkHttpClientCachedProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private SharedPreferencesModule sharedPreferencesModule;

  private Provider<ApiManager> provideApiManagerProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call captures the current value of the provider fields it is given.
   * Moving a line above the providers it uses would capture null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideGsonProvider = DoubleCheck.provider(NetModule_ProvideGsonFactory.create(builder.netModule));
    this.providesApplicationProvider = DoubleCheck.provider(AppModule_ProvidesApplicationFactory.create(builder.appModule));
    // The cache needs the Application, so it can only be built after providesApplicationProvider
    // exists.
    this.provideOkHttpCacheProvider = DoubleCheck.provider(NetModule_ProvideOkHttpCacheFactory.create(builder.netModule, providesApplicationProvider));
    this.provideOkHttpClientCachedProvider = DoubleCheck.provider(NetModule_ProvideOkHttpClientCachedFactory.create(builder.netModule, provideOkHttpCacheProvider));
    this.provideRetrofitProvider = DoubleCheck.provider(NetModule_ProvideRetrofitFactory.create(builder.netModule, provideGsonProvider, provideOkHttpClientCachedProvider));
    // Shared preferences get no cached provider. The module itself is kept and called directly
    // during injection.
    this.sharedPreferencesModule = builder.sharedPreferencesModule;
    this.provideApiManagerProvider = DoubleCheck.provider(NetModule_ProvideApiManagerFactory.create(builder.netModule, provideRetrofitProvider));
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  /**
   * Fields are set in this order: Retrofit, Gson, preferences, ApiManager. The first Retrofit get
   * builds the whole chain: Gson, Application, Cache, OkHttpClient, then Retrofit.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectRetrofit(instance, provideRetrofitProvider.get());
    BaseActivity_MembersInjector.injectGson(instance, provideGsonProvider.get());
    // Both module methods run again on every injection, with no DoubleCheck caching. A null from
    // either method throws NullPointerException with the quoted message.
    BaseActivity_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNull(sharedPreferencesModule.provideAppSharedPreferences(Preconditions.checkNotNull(sharedPreferencesModule.provideSharedPreferences(providesApplicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method"), provideGsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method"));
    BaseActivity_MembersInjector.injectApiManager(instance, provideApiManagerProvider.get());
    return instance;
  }

  public static final class Builder {
    private NetModule netModule;

    private AppModule appModule;

    private SharedPreferencesModule sharedPreferencesModule;

    private Builder() {
    }

    /**
     * NetModule and AppModule are required and throw IllegalStateException if missing.
     * SharedPreferencesModule falls back to its no-argument constructor.
     */
    public AppComponent build() {
      if (netModule == null) {
        throw new IllegalStateException(NetModule.class.getCanonicalName() + " must be set");
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (sharedPreferencesModule == null) {
        this.sharedPreferencesModule = new SharedPreferencesModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * A null argument throws NullPointerException at once. Calling the setter again replaces the
     * earlier module.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }

    public Builder sharedPreferencesModule(SharedPreferencesModule sharedPreferencesModule) {
      this.sharedPreferencesModule = Preconditions.checkNotNull(sharedPreferencesModule);
      return this;
    }
  }
}
