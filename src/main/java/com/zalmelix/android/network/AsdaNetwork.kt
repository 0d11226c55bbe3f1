/*
 * Holds one process-wide OkHttp client and the state used to build it. Callers register
 * interceptors and custom cookies, then call create once. create fills a shared builder with the
 * dispatcher, interceptors, cookie jar, disk cache and timeouts, then builds the client. After
 * create, register throws and a second create throws, so registration must come first. The cookie
 * helpers read lateinit fields that only initCookieJar sets, so they need create to have run. The
 * dispatcher is made when the object loads and backs both the idle check and tag-based
 * cancellation.
 */
package com.zalmelix.android.network

import android.content.Context
import android.util.Log
import com.zalmelix.android.network.utils.AsdaCookieJar
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import java.security.GeneralSecurityException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Cookie
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * central location to access and modify network settings and info
 */
object AsdaNetwork {
    private const val TAG = "AsdaNetwork"
    val flipperHelper by lazy { FlipperHelperImpl() }

    /**
     * Filled only by the init steps and built once in create, so settings must be added before
     * create runs.
     */
    private var mClientBuilder: OkHttpClient.Builder
    private var mDispatcher: Dispatcher
    private var mHttpClient: OkHttpClient? = null
    /**
     * Interceptors are added to the builder in list order; create appends the default interceptor
     * and, in dev builds, the body logger after the registered ones.
     */
    var mInterceptors: ArrayList<Interceptor> = ArrayList()
    private var mIsDevBuild = false

    lateinit var mCookiePersistor: SharedPrefsCookiePersistor
    private lateinit var mCookieCache: SetCookieCache
    lateinit var mCookieJar: ClearableCookieJar

    /**
     * Saved to storage only when initCookieJar runs.
     */
    private val mCustomCookies: ArrayList<Cookie> = ArrayList()

    /**
     * A null interceptor is ignored, and the call throws once the client exists.
     */
    fun register(interceptor: Interceptor?) {
        throwRegistrationExceptionIfRequired()
        interceptor?.let {
            mInterceptors.add(it)
        }
    }

    fun register(interceptors: List<Interceptor>?) {
        throwRegistrationExceptionIfRequired()
        interceptors?.let {
            mInterceptors.addAll(it)
        }
    }

    fun addCustomCookies(cookies: List<Cookie>?) {
        cookies?.let {
            mCustomCookies.addAll(it)
        }
    }

    fun create(context: Context, isDevBuild: Boolean) {

        if (mHttpClient != null) {
            throw Exception("AsdaNetwork already created")
        }

        mIsDevBuild = isDevBuild

        // Each step only configures the shared builder, so build must come after all of them.
        initDispatcher()
        initInterceptors(context)
        initCookieJar(context)
        initCache(context)
        initConnectionFlags()

        // A second call throws before the init steps, so the live client's setup is left as is.
        mHttpClient = mClientBuilder.build()
    }

    /**
     * Null until create has run.
     */
    fun getClient(): OkHttpClient? {
        return mHttpClient
    }

    /**
     * Reads the persisted cookies, not the in-memory cache, and returns the first one with this
     * name, or null if none matches. Throws if create has not yet set the persistor.
     */
    fun getCookie(name: String): Cookie? {
        mCookiePersistor.loadAll()?.let {
            for (c in it) {
                if (c != null && name == c.name()) {
                    return c
                }
            }
        }
        return null
    }

    /**
     * Loads from storage again on each access.
     */
    val cookies: MutableList<Cookie>
        get() = mCookiePersistor.loadAll()

    fun addCookie(cookie: Cookie) {
        // Adds to the in-memory cache used for requests and writes it to storage.
        mCookieCache.addAll(listOf(cookie))
        mCookiePersistor.saveAll(listOf(cookie))
    }

    fun getCookieValue(name: String): String {
        val cookie = getCookie(name)
        // Returns an empty string when no cookie has this name.
        return cookie?.value() ?: ""
    }

    fun clearCookies() {
        mCookieJar.clear()
    }

    fun getDispatcher(): Dispatcher {
        return mDispatcher
    }

    /**
     * Replaces the limit of 1 that create sets; affects calls dispatched afterwards.
     */
    fun setMaxRequestsPerHost(value: Int) {
        mDispatcher.maxRequestsPerHost = value
    }

    /**
     * True only when no call is queued and none is running.
     */
    val isIdle: Boolean
        get() = (mDispatcher.queuedCallsCount() == 0) && (mDispatcher.runningCallsCount() == 0)

    fun cancelRequest(tag: Any?) {
        // A null tag cancels nothing. Queued calls are checked before running ones.
        tag?.let {
            cancelMatching(it, mDispatcher.queuedCalls())
            cancelMatching(it, mDispatcher.runningCalls())
        }
    }

    /**
     * Compares each request's tag with equals, so requests with no tag are never cancelled.
     */
    fun cancelMatching(tag: Any, calls: List<Call>?) {
        calls?.let {
            for (call in it) {
                val requestTag = call.request().tag()
                if (requestTag != null && requestTag == tag) {
                    call.cancel()
                }
            }
        }
    }

    fun throwRegistrationExceptionIfRequired() {
        if (mHttpClient != null) {
            throw Exception("Cannot add interceptor after create. Please make sure you add all your Interceptors before you call AsdaNetwork.create().")
        }
    }

    private fun initDispatcher() {
        // Allows one request per host at a time, so calls to the same host run one after another
        // until setMaxRequestsPerHost raises the limit.
        mDispatcher.maxRequestsPerHost = 1
        mClientBuilder.dispatcher(mDispatcher)
    }

    private fun initInterceptors(context: Context) {
        // Added after the registered interceptors, so it formats requests after them, and the dev
        // body logger then logs the formatted request.
        mInterceptors.add(
            AsdaDefaultInterceptor(
                mIsDevBuild,
                context
            )
        )
        if (mIsDevBuild) {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            mInterceptors.add(httpLoggingInterceptor)
        }

        for (interceptor in mInterceptors) {
            // Only AsdaInterceptor instances that report true become network interceptors. Every
            // other interceptor, including the two added above, is an application interceptor.
            val isNetworkInterceptor = (interceptor is AsdaInterceptor) && (interceptor.isNetworkInterceptor)
            if (isNetworkInterceptor) {
                mClientBuilder.addNetworkInterceptor(interceptor)
            } else {
                mClientBuilder.addInterceptor(interceptor)
            }
        }
    }

    fun initCookieJar(context: Context) {
        mCookiePersistor = SharedPrefsCookiePersistor(context)
        mCookieCache = SetCookieCache()
        mCookieJar =  AsdaCookieJar(mCookieCache, mCookiePersistor)
        mClientBuilder.cookieJar(mCookieJar)

        // Writes the cookies collected by addCustomCookies into the same persistor the jar uses.
        mCookiePersistor.saveAll(mCustomCookies)
    }

    private fun initCache(context: Context) {
        // 32 * 1024 * 1024 = 33,554,432 bytes (32 MiB) of response cache in the app cache
        // directory.
        mClientBuilder.cache(Cache(context.cacheDir, 32 * 1024 * 1024))
    }

    private fun initConnectionFlags() {
        // Connect, read and write each time out after 60 seconds.
        mClientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        mClientBuilder.readTimeout(60, TimeUnit.SECONDS)
        mClientBuilder.writeTimeout(60, TimeUnit.SECONDS)

        mClientBuilder.retryOnConnectionFailure(true)
    }

    /**
     * Returns the platform's single default X509 trust manager.
     */
    private fun systemDefaultTrustManager(): X509TrustManager {
        try {
            // Calling init with a null KeyStore loads the platform's default trusted certificates.
            // Any result other than exactly one X509TrustManager throws IllegalStateException.
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
            }
            return trustManagers[0] as X509TrustManager
        } catch (e: GeneralSecurityException) {
            // Security exceptions come out as an AssertionError.
            throw AssertionError()
        }
    }

    private fun createSSLHttpClientBuilder(): OkHttpClient.Builder {

        val builder = OkHttpClient.Builder()

        try {
            val sc = SSLContext.getInstance("TLS")
            // Null arguments select the default key managers, trust managers and random source.
            // The socket factory is then paired with the system trust manager. If either exception
            // is caught, only a warning is logged and the builder keeps OkHttp's default TLS
            // setup.
            sc.init(null, null, null)
            builder.sslSocketFactory(sc.socketFactory, systemDefaultTrustManager())
        } catch (e: NoSuchAlgorithmException) {
            Log.w("RestUtils", "TLS initialization failure", e)
        } catch (e: KeyManagementException) {
            Log.w("RestUtils", "TLS initialization failure", e)
        }

        return builder
    }

    init {
        // Runs when the object is first accessed, so the dispatcher and builder exist before
        // register or create use them.
        mDispatcher = Dispatcher()
        mClientBuilder = createSSLHttpClientBuilder()
    }
}
