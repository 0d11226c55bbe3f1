/*
 * Builds a fresh Retrofit instance for one base URL with the given Jackson converter and RxJava 2
 * call adapter, then asks it for an implementation of the service interface.
 */
package com.zalmelix.android.restapi.service.base.network

import com.zalmelix.android.restapi.service.base.interfaces.INetworkServiceCreator
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

class RetrofitServiceCreator : INetworkServiceCreator<Retrofit> {

    override fun <S> create(networkLib: Retrofit?, serviceClass: Class<S>): S? =
        networkLib?.create(serviceClass)

    fun <S> createService(
        url: String,
        serviceClass: Class<S>,
        jacksonConverterFactory: JacksonConverterFactory,
        rxJava2CallAdapterFactory: RxJava2CallAdapterFactory,
        okHttpClient: OkHttpClient?
    ): S? {
        val builder = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(jacksonConverterFactory)
            .addCallAdapterFactory(rxJava2CallAdapterFactory)
        // With no client passed, Retrofit falls back to its own default OkHttpClient, so none of
        // the shared interceptors apply.
        if (okHttpClient != null) {
            builder.client(okHttpClient)
        }

        val retrofit = builder.build()
        return create(retrofit, serviceClass)
    }
}
