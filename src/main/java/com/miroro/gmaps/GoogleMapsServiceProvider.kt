/*
 * Builds GoogleMapsApi proxies through Retrofit, with Gson parsing responses and RxJava 2 wrapping
 * calls. All proxies share one OkHttp client with 30-second connect, write and read timeouts.
 */
package com.miroro.gmaps

import com.miroro.gmaps.rest.GoogleMapsApi
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class GoogleMapsServiceProvider(
  private val showHttpLogs: Boolean,
  private val baseUrl: String
) {
  /**
   * Created once per provider instance, so every api() result shares its timeouts and logging.
   */
  private val okHttpClient = OkHttpClient.Builder()
      .addInterceptor(getHttpLoggingInterceptor())
      .connectTimeout(30, TimeUnit.SECONDS)
      .writeTimeout(30, TimeUnit.SECONDS)
      .readTimeout(30, TimeUnit.SECONDS)
      .build()

  /**
   * Runs from the okHttpClient initializer; showHttpLogs is already set because constructor
   * properties are assigned first. When false, the interceptor stays but logs at NONE.
   */
  private fun getHttpLoggingInterceptor() = okhttp3.logging.HttpLoggingInterceptor()
      .setLevel(if (showHttpLogs) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)

  /**
   * Each call builds a new Retrofit instance; Retrofit rejects a baseUrl that does not end with a
   * slash.
   */
  fun api(): GoogleMapsApi = Retrofit.Builder()
      .baseUrl(baseUrl)
      .addConverterFactory(GsonConverterFactory.create())
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .client(okHttpClient)
      .build()
      .create(GoogleMapsApi::class.java)
}
