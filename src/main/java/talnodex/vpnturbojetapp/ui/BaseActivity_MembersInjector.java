/*
 * Copies Retrofit, Gson, AppSharedPreferences and ApiManager objects into a BaseActivity's fields.
 * There are two ways to use it. An instance built through create pulls each value from its
 * provider in injectMembers. The static inject methods let a component set one field directly, as
 * DaggerAppComponent does with values it already fetched. Because the fields are assigned from
 * this class, BaseActivity must keep them visible within its package and not private.
 */
package talnodex.vpnturbojetapp.ui;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

import talnodex.vpnturbojetapp.backend.ApiManager;
import talnodex.vpnturbojetapp.utilities.AppSharedPreferences;

@SuppressWarnings("all")
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AppSharedPreferences> sharedPreferencesProvider;

  private final Provider<ApiManager> apiManagerProvider;

  public BaseActivity_MembersInjector(Provider<Retrofit> retrofitProvider,
      Provider<Gson> gsonProvider, Provider<AppSharedPreferences> sharedPreferencesProvider,
      Provider<ApiManager> apiManagerProvider) {
    this.retrofitProvider = retrofitProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.apiManagerProvider = apiManagerProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<Retrofit> retrofitProvider,
      Provider<Gson> gsonProvider, Provider<AppSharedPreferences> sharedPreferencesProvider,
      Provider<ApiManager> apiManagerProvider) {
    return new BaseActivity_MembersInjector(retrofitProvider, gsonProvider, sharedPreferencesProvider, apiManagerProvider);
  }

  /**
   * Each provider's get runs once per call, in the order Retrofit, Gson, preferences, ApiManager.
   * Whether the activity receives fresh or shared objects depends on how those providers are
   * scoped.
   */
  @Override
  public void injectMembers(BaseActivity instance) {
    injectRetrofit(instance, retrofitProvider.get());
    injectGson(instance, gsonProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectApiManager(instance, apiManagerProvider.get());
  }

  /**
   * These static setters do no null checks. They overwrite whatever the field held, so a repeated
   * injection replaces the earlier values.
   */
  public static void injectRetrofit(BaseActivity instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectGson(BaseActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectSharedPreferences(BaseActivity instance,
      AppSharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectApiManager(BaseActivity instance, ApiManager apiManager) {
    instance.apiManager = apiManager;
  }
}
