/*
 * Builds and holds the search module's repository and Retrofit API from the base URL passed to
 * init. init must run first: getAsdaApi then throws IllegalStateException, and getRepository or
 * getBaseUrl fail on their unset lateinit fields.
 */
package com.zalmelix.android.search

import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.network.AsdaNetwork
import com.zalmelix.android.search.api.AsdaApi
import com.zalmelix.android.search.datasource.source.Repository
import com.zalmelix.android.search.datasource.source.remote.RemoteDataSource

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory

object AsdaSearchCore {
    private lateinit var repository: Repository
    private lateinit var baseUrl: String
    private var asdaApi: AsdaApi? = null
    private var cxoCartManager: ICXOCartManager? = null

    fun init(baseUrl: String, cxoCartManager: ICXOCartManager?) {
        repository = Repository(RemoteDataSource(), SchedulerProvider())

        this.baseUrl = baseUrl
        this.cxoCartManager = cxoCartManager

        asdaApi = Retrofit.Builder()
            .baseUrl(baseUrl.replace("/api/", "/"))
            .addConverterFactory(JacksonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(AsdaNetwork.getClient()!!)
            .build()
            .create(AsdaApi::class.java)
    }

    fun getAsdaApi(): AsdaApi = asdaApi
        ?: throw IllegalStateException("AsdaSearchCore Module not initialized. Please call AsdaSearchCore.init() in application class ")

    fun getRepository(): Repository = repository

    /**
     * Null when init was given null or has not run.
     */
    fun getCXOCartManager(): ICXOCartManager? = cxoCartManager

    fun getBaseUrl(): String = baseUrl.replace("/api/", "")
}
