/*
 * Dagger module whose providers form a chain: the Application's cache directory feeds the Cache,
 * the Cache feeds the OkHttpClient, Gson and that client feed the Retrofit, and the Retrofit feeds
 * the ApiManager. Each is scoped singleton, so one component builds each of them at most once.
 */
package talnodex.vpnturbojetapp.di

import android.app.Application

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import javax.inject.Singleton

import dagger.Module
import dagger.Provides

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import talnodex.vpnturbojetapp.backend.ApiManager

/**
 * Everything that talks to the backend at baseUrl: one Gson, one cached OkHttp client, one Retrofit, one ApiManager.
 */
@Module
class NetModule(private val baseUrl: String) {

    /**
     * 10L * 1024 * 1024 = 10,485,760 bytes, a 10 MiB disk limit; the Long literal keeps the whole
     * product a Long.
     */
    @Provides
    @Singleton
    fun provideOkHttpCache(application: Application): Cache = Cache(application.cacheDir, 10L * 1024 * 1024)

    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder().create()

    @Provides
    @Singleton
    fun provideOkHttpClientCached(cache: Cache): OkHttpClient = OkHttpClient.Builder().cache(cache).build()

    /**
     * baseUrl comes from the constructor; Retrofit's builder throws if a base URL with a path does
     * not end in a slash.
     */
    @Provides
    @Singleton
    fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .build()

    @Provides
    @Singleton
    fun provideApiManager(retrofit: Retrofit): ApiManager = ApiManager(retrofit)
}
