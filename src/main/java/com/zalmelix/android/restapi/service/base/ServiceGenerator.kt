/*
 * Process-wide holder that builds Retrofit services with Jackson and RxJava 2 adapters on the
 * shared OkHttp client, and keeps the authentication handler other interceptors call into.
 */
package com.zalmelix.android.restapi.service.base

import android.text.TextUtils
import com.zalmelix.android.network.AsdaNetwork
import com.zalmelix.android.restapi.service.base.network.RetrofitServiceCreator
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Cookie
import okhttp3.Interceptor
import retrofit2.converter.jackson.JacksonConverterFactory

object ServiceGenerator {

  var authentication: IAuthentication? = null

  var isSOAError: Boolean = false

  val customCookies: List<Cookie>?
    get() = null

  private val mInterceptors = ArrayList<Interceptor>()

  private val networkServiceCreator: RetrofitServiceCreator

  init {
    networkServiceCreator = RetrofitServiceCreator()
  }

  fun <S> createService(baseUrl: String, consumerId: String, serviceClass: Class<S>): S? {
    // An empty URL yields null rather than a service.
    if (TextUtils.isEmpty(baseUrl)) return null

    val modifiedBaseUrl = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"

    val jacksonConverterFactory =
        JacksonConverterFactory.create()
    val rxJava2CallAdapterFactory =
        RxJava2CallAdapterFactory.create()
    return networkServiceCreator.createService(
            modifiedBaseUrl,
            serviceClass,
            jacksonConverterFactory,
            rxJava2CallAdapterFactory,
            AsdaNetwork.getClient()
    )
  }

  /**
   * Fills the list on the first call only, with the refresh-token interceptor ahead of the
   * request-origin one; later calls return the same list.
   */
  fun getInterceptors(): List<Interceptor> {
    with(mInterceptors) {
      if (size == 0) {
        add(RefreshTokenInterceptor())
        add(RequestOriginInterceptor())
      }
    }
    return mInterceptors
  }

}
