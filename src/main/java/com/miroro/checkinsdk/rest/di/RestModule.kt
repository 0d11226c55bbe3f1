/*
 * Builds the networking stack for two backends, cine and Pegasus, plus the analytics config and
 * the map client. Each backend follows the same chain: a base URL picked from the environment name
 * or an override, then a request interceptor, then an OkHttp client with logging and 30-second
 * timeouts, then a Gson with its own date pattern, and finally a Retrofit service. Named
 * qualifiers keep the two parallel chains apart. An unrecognized environment name makes URL
 * provision throw, so neither API can be built.
 */
package com.miroro.checkinsdk.rest.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.miroro.checkinsdk.commom.ConfigRepository
import com.miroro.checkinsdk.commom.InitException
import com.miroro.checkinsdk.commom.IntentBroadcaster
import com.miroro.checkinsdk.commom.Logger
import com.miroro.checkinsdk.commom.SdkNotInitializedException
import com.miroro.checkinsdk.init.GoogleApiHeaders
import com.miroro.checkinsdk.rest.DateDeserializer
import com.miroro.checkinsdk.rest.Environment
import com.miroro.checkinsdk.rest.PayloadEnvelopeAdapterFactory
import com.miroro.checkinsdk.rest.cine.CineApi
import com.miroro.checkinsdk.rest.cine.CineHeadersRepository
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository
import com.miroro.checkinsdk.rest.cine.RequestInterceptor
import com.miroro.checkinsdk.rest.pegasus.PegasusApi
import com.miroro.gmaps.GMaps
import com.walmartlabs.anivia.AniviaConfig
import dagger.Module
import dagger.Provides
import java.lang.reflect.Modifier
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The environment string drives URLs, logging and analytics. A null override means the built-in
 * URL for that environment is used.
 */
@Module
class RestModule(
    @Environment private val environment: String,
    private val cineOverrideUrl: String?,
    private val pegasusOverrideUrl : String?
) {

    /**
     * Bodies are logged for every environment except exactly "prod". The comparison is
     * case-sensitive.
     */
    private val shouldShowLogs: Boolean get() = environment != "prod"

    // Override URLs are ignored in production
    private val effectiveCineOverrideUrl: String?
        get() = if (environment == "prod") null else cineOverrideUrl

    /**
     * Same production rule as the cine override.
     */
    private val effectivePegasusOverrideUrl: String?
        get() = if (environment == "prod") null else pegasusOverrideUrl

    /**
     * Maps "prod" to PROD and every other name, listed or not, to STG0.
     */
    @Provides
    fun provideAniviaConfig(): AniviaConfig {
        return AniviaConfig.Builder()
            .environment(
                when (environment) {
                    "prod" -> AniviaConfig.Environment.PROD
                    "qa-int", "dev", "qa", "stg", "pqa" -> AniviaConfig.Environment.STG0
                    else -> AniviaConfig.Environment.STG0
                }
            )
            .index("skyfall")
            .databaseName("aniviadb-checkin")
            .build()
    }

    /**
     * Plain Gson with no custom adapters, unlike the cine and Pegasus instances.
     */
    @Provides
    @Named("defaultGson")
    fun provideDefaultGson(): Gson {
        return GsonBuilder().create()
    }

    /**
     * Separate client for analytics traffic, with timeouts only and no interceptors or logging.
     */
    @Provides
    @Singleton
    @Named("aniviaHttp")
    fun provideAniviaHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    @Provides
    @Named("baseUrl")
    fun provideBaseUrl(): String {
        // A non-prod override wins. Otherwise "stg" gives the cine-stg URL, and an unlisted name
        // such as "uat" throws SdkNotInitializedException. The built-in URLs end in a slash, which
        // Retrofit requires for a base URL that has a path.
        return effectiveCineOverrideUrl ?: when (environment) {
            "qa" -> "https://api-qa.example/service/cine/services/"
            "stg" -> "http://cine-stg.example/cine/services/"
            "pqa" -> "https://api-qa.example/service/cine/services/"
            "dev" -> "http://cine-dev.example:8080/cine/services/"
            "prod" -> "https://api-prod.example/service/cine/services/"
            "mock" -> "https://mock-server.example/"
            "qa-int" -> "https://api-qa.example/service/cine/services/"
            else -> throw SdkNotInitializedException()
        }
    }

    @Provides
    @Singleton
    @Named("cineInterceptor")
    fun provideCineRequestInterceptor(
        cineHeadersRepository: CineHeadersRepository,
        intentBroadcaster: IntentBroadcaster
    ): RequestInterceptor {
        // The same interceptor class serves Pegasus as well; only the header repository differs.
        return RequestInterceptor(cineHeadersRepository, intentBroadcaster)
    }

    @Provides
    @Singleton
    @Named("cineHttp")
    fun provideCineHttpClient(@Named("cineInterceptor") requestInterceptor: RequestInterceptor): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        // The request interceptor is added before logging, so any change it makes to the request
        // shows up in the log.
        logging.level = (if (shouldShowLogs) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        return OkHttpClient.Builder()
            .addInterceptor(requestInterceptor)
            .addInterceptor(logging)
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    @Provides
    @Named("cineGson")
    fun provideCineGson(): Gson {
        // Cine dates carry milliseconds, for example 2020-01-02T03:04:05.678+0000. Listing
        // transient and static replaces Gson's default exclusion set with the same two modifiers.
        return GsonBuilder()
            .registerTypeAdapter(Date::class.java, DateDeserializer("yyyy-MM-dd'T'HH:mm:ss.SSSZ"))
            .registerTypeAdapterFactory(PayloadEnvelopeAdapterFactory())
            .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
            .create()
    }

    @Provides
    @Singleton
    fun provideCineApi(
        @Named("cineGson") gson: Gson,
        @Named("cineHttp") okHttpClient: OkHttpClient,
        @Named("baseUrl") baseUrl: String
    ): CineApi {
        // The singleton Retrofit service pairs the cine client and Gson, and the Rx adapter lets
        // CineApi methods return Single.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
            .create(CineApi::class.java)
    }

    @Provides
    @Named("pegasusUrl")
    fun providePegasusUrl(): String {
        // Same override and environment rule as the cine URL, though here "stg" shares the qa
        // host.
        return effectivePegasusOverrideUrl ?: when (environment) {
            "qa" -> "https://api-qa.example/service/Pegasus/"
            "stg" -> "https://api-qa.example/service/Pegasus/"
            "pqa" -> "https://api-qa.example/service/Pegasus/"
            "dev" -> "http://pegasus-qa.example/"
            "prod" -> "https://api-prod.example/service/Pegasus/"
            "mock" -> "https://mock-server.example/"
            "qa-int" -> "https://api-qa.example/service/Pegasus/"
            else -> throw SdkNotInitializedException()
        }
    }

    @Provides
    @Singleton
    @Named("pegasusInterceptor")
    fun providePegasusRequestInterceptor(
        pegasusHeadersRepository: PegasusHeadersRepository,
        intentBroadcaster: IntentBroadcaster
    ): RequestInterceptor {
        return RequestInterceptor(pegasusHeadersRepository, intentBroadcaster)
    }

    @Provides
    @Singleton
    @Named("pegasusHttp")
    fun providePegasusHttpClient(@Named("pegasusInterceptor") requestInterceptor: RequestInterceptor): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        logging.level = (if (shouldShowLogs) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        return OkHttpClient.Builder()
            .addInterceptor(requestInterceptor)
            .addInterceptor(logging)
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    @Provides
    @Named("pegasusGson")
    fun providePegasusGson(): Gson {
        // Pegasus dates omit milliseconds, for example 2020-01-02T03:04:05+0000. A cine-style
        // value would fail this pattern and deserialize to null.
        return GsonBuilder()
            .registerTypeAdapter(Date::class.java, DateDeserializer("yyyy-MM-dd'T'HH:mm:ssZ"))
            .registerTypeAdapterFactory(PayloadEnvelopeAdapterFactory())
            .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
            .create()
    }

    @Provides
    @Singleton
    fun providePegasusApi(
        @Named("pegasusGson") gson: Gson,
        @Named("pegasusHttp") okHttpClient: OkHttpClient,
        @Named("pegasusUrl") baseUrl: String
    ): PegasusApi {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
            .create(PegasusApi::class.java)

    }

    @Provides
    fun provideGMaps(configRepository: ConfigRepository) : GMaps {
        // A missing Google API key fails injection with InitException instead of creating a client
        // without a key.
        val apiKey =configRepository.googleApiKey ?: throw InitException("Please provide a Google API key.")
        // Only a mask is logged, never the key itself.
        Logger.d("RestModule", "Api Key: ***")
        // The cine override, not the Pegasus one, is passed to GMaps. In prod it is always null,
        // so the constructor without a URL is used.
        val overrideUrl = effectiveCineOverrideUrl
        return if (overrideUrl != null) GMaps(apiKey, overrideUrl, shouldShowLogs, GoogleApiHeaders.googleApiHeaders)
        else GMaps(apiKey, showLogs = shouldShowLogs, headers = GoogleApiHeaders.googleApiHeaders)
    }

    companion object {
    }

}
