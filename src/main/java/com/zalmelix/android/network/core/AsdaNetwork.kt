package com.zalmelix.android.network.core

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.zalmelix.android.network.core.utils.AsdaCookieJar
import com.zalmelix.android.network.core.utils.SSLSocketFactoryCompat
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
 * This singleton holds a reference to the [OkHttpClient]. All the interceptors are added here and
 * execution of these interceptors happens sequentially.
 * Some common interceptors are added here with but feel free to add more or modify what is present as per your
 * requirement.
 *
 * Under most circumstances, one would want to have a single instance of [OkHttpClient] per application.
 *
 * Simple usage
 * ```
 * Register your interceptors (as many as you want) before calling create
 *
 * AsdaNetwork.register(interceptor) // Can provide interceptors as a list or as individual interceptors
 *
 * AsdaNetwork.create(context, isDevBuild)
 *
 * AsdaNetwork.getClient().newCall(request).enqueue(callback)
 * ```
 * The idea here is to make AsdaNetwork.create() call to happen before the client gets fetched anywhere
 * using AsdaNetwork.getClient(). Requests can be tagged so that they can be cancelled with [cancelRequest],
 * for e.g. as soon as the Activity goes out of scope.
 */
object AsdaNetwork {
    private const val TAG = "AsdaNetwork"

    private var mIsDevBuild: Boolean = false
    /**
     * The builder is created once with the object and shared by every init step, so settings pile
     * up on it until create builds the client.
     */
    private val mClientBuilder = createSSLHttpClientBuilder()

    /**
     * A Dispatcher, allows managing asynchronous requests. These configurations can be changed using
     * methods available in dispatcher class
     */
    private val mDispatcher = Dispatcher()

    /**
     * A custom List of Application and Network Interceptors. These interceptors are executed in the order
     * in which they are added. Indicated by index number.
     */
    @VisibleForTesting
    var mInterceptors = java.util.ArrayList<Interceptor>()

    /**
     * Custom cookies that are saved to the cookie persistor when the cookie jar is initialised.
     */
    private val mCustomCookies = java.util.ArrayList<Cookie>()

    private lateinit var mCookieCache: SetCookieCache
    @VisibleForTesting
    lateinit var mCookiePersistor: SharedPrefsCookiePersistor
    @VisibleForTesting
    lateinit var mCookieJar: ClearableCookieJar

    /**
     * The main built client to be consumed by the client consumer.
     */
    private var mHttpClient: OkHttpClient? = null

    /**
     * Returns the [mHttpClient]
     */
    val client: OkHttpClient?
        get() = mHttpClient

    /**
     * Inspect individual [Dispatcher] for queue availability. See [Dispatcher.queuedCallsCount] for looking up
     * individual queues.
     */
    val dispatcher: Dispatcher
        get() = mDispatcher

    fun isIdle() : Boolean {
        // Idle means nothing is waiting in the queue and nothing is running.
        return mDispatcher.queuedCallsCount() == 0 && mDispatcher.runningCallsCount() == 0
    }

    /**
     *Prerequisite to registering is that it should be called before [create]
     *
     * @param interceptor To register the interceptor for the HttpClient. Application Interceptors are invoked once per call, but might be retried.
     */
    fun register(interceptor: Interceptor?) {
        // Interceptors are copied into the builder only during create, so any added after the
        // client exists would never run.
        throwRegistrationExceptionIfRequired()
        // A null interceptor is ignored.
        interceptor?.let { mInterceptors.add(it) }
    }

    /**
     *Prerequisite to registering is that it should be called before [create]
     *
     * @param interceptors To register the interceptor for the HttpClient. Application Interceptors are invoked once per call, but might be retried.
     */
    fun register(interceptors: List<Interceptor>?) {
        throwRegistrationExceptionIfRequired()
        interceptors?.let { mInterceptors.addAll(it) }
    }

    /**
     * Call this method to add any custom cookies in id cases where one would need to add cookies
     * explicitly from the application flow.
     *
     * @param cookies a list of {@link Cookie} objects that OkHttp is aware of.
     */
    fun addCustomCookies(cookies: List<Cookie>?) {
        cookies?.let {
            mCustomCookies.addAll(cookies)
            if (mHttpClient != null) {
                mCookieCache.addAll(cookies)
                mCookiePersistor.saveAll(cookies)
            }
        }
    }

    /**
     * Must be executed in app flows before the client is used. Will throw an
     * exception if an instance of the Http Client is already created.
     *
     * @param context Application Level context.
     */
    fun create(context: Context, isDevBuild: Boolean) {
        if (mHttpClient != null) {
            throw Exception("AsdaNetwork already created")
        }

        mIsDevBuild = isDevBuild

        initDispatcher()

        // Initialise all Interceptors
        initInterceptors(context)

        // Init Cookie Jar
        initCookieJar(context)

        // Initialise all cache related configurations.
        initCache(context)

        // Initialise all connection related configurations.
        initConnectionFlags()

        // A second call is rejected at the start, before any init step changes state.
        if (mHttpClient != null) {
            throw Exception("AsdaNetwork already created")
        } else {
            mHttpClient = mClientBuilder.build()
        }
    }

    /**
     * CookieJar — for automatic cookie management across calls.
     *
     * @return Asda Cookie Object
     */
    fun getCookie(name: String): Cookie? {
        // Cookies are read from the persistor, not the in-memory cache, and the first one whose
        // name matches is returned.
        mCookiePersistor.loadAll()?.let { cookieList ->
            cookieList.forEach {
                if (it != null && (name == it.name())) {
                    return it
                }
            }
        }

        return null
    }

    /**
     * CookieJar — for automatic cookie management across calls.
     *
     * @return all persisted cookies
     */
    fun getCookies(): List<Cookie>? {
        return mCookiePersistor.loadAll()
    }

    /**
     *CookieJar — for automatic cookie management across calls.
     *
     */
    fun addCookie(cookie: Cookie) {
        // The cookie is added to the in-memory cache used for requests and saved to the persistor.
        mCookieCache.addAll(listOf(cookie))
        mCookiePersistor.saveAll(listOf(cookie))
    }

    /**
     * CookieJar — for automatic cookie management across calls.
     */
    fun getCookieValue(name: String): String {
        val cookie = getCookie(name)
        // A missing cookie gives an empty string, not null.
        return cookie?.value() ?: ""
    }


    /**
     * Clear all Cookies!
     */
    fun clearCookies() {
        mCookieJar.clear()
    }

    /**
     * Set the maximum number of requests to execute concurrently per host.
     * This limit is independent of the maximum number of requests overall.
     * If the calls are to the same host on the same mDispatcher instance.
     *
     * @param value The maximum number of simultaneous requests to the same host.
     */
    fun setMaxRequestsPerHost(value: Int) {
        mDispatcher.setMaxRequestsPerHost(value)
    }

    /**
     * Cancel all matching tags of request irrespective of them being in QUEUED state or currently in RUNNING state.
     *
     * @param tag Cancel all calls with the given tag. Must match against objects after the Call.request() executes.
     */
    fun cancelRequest(tag: Any?) {
        if (tag != null) {
            // Queued calls are cancelled before running ones, so a call cannot start between the
            // two passes and escape both.
            cancelMatching(tag, mDispatcher.queuedCalls())
            cancelMatching(tag, mDispatcher.runningCalls())
        }
    }

    /**
     * Cancel all matching tags of request irrespective of them being in QUEUED state or currently in RUNNING state.
     * Iterate over the list and cancel every item of list that matches tag
     * @param tag Cancel all calls with the given tag. Must match against objects after the Call.request() executes.
     * @param calls The queued calls and running calls for instance.
     */
    @VisibleForTesting
    fun cancelMatching(tag: Any, calls: List<Call>?) {
        if (calls == null) return

        for (call in calls) {
            // Tags are compared with equals, so a matching tag object need not be the same
            // instance.
            val requestTag = call.request().tag()
            if (requestTag != null && requestTag == tag) {
                call.cancel()
            }
        }
    }

    private fun throwRegistrationExceptionIfRequired() {
        if (mHttpClient != null)
            throw Exception("Cannot add interceptor after create. Please make sure you add all your " +
                    "Interceptors before you call AsdaNetwork.create().")
    }

    /**
     * Initialize all Dispatcher related Configurations.
     */
    private fun initDispatcher() {
        // Set the maximum number of requests to execute concurrently per host. Above this requests queue in memory,
        // waiting for the running calls to complete.
        mDispatcher.setMaxRequestsPerHost(1)

        // Set the mDispatcher
        mClientBuilder.dispatcher(mDispatcher)
    }

    /**
     * Initialize all interceptors.
     */
    private fun initInterceptors(context: Context) {
        // Custom Default Interceptor that adds Common Headers.
        mInterceptors.add(AsdaDefaultInterceptor(mIsDevBuild, context))

        // Add here, the common interceptors as and when they arrive.

        if (mIsDevBuild) {
            // Logging Interceptor
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            mInterceptors.add(loggingInterceptor)
        }

        // Registration order is kept: registered interceptors come first, then the default one,
        // then the logging one. The client runs each group in that order.
        for (interceptor in mInterceptors) {

            // Application Interceptors are invoked once per call, but might be retried.
            val isNetworkInterceptor = interceptor is AsdaInterceptor && interceptor.isNetworkInterceptor()
            // Only an AsdaInterceptor that asks for it goes to the network chain; every plain
            // Interceptor becomes an application interceptor.
            if (isNetworkInterceptor) {

                // Network Interceptors are invoked for potentially multiple calls in a single call.
                mClientBuilder.addNetworkInterceptor(interceptor)
            } else {

                // Add all other application interceptors.
                mClientBuilder.addInterceptor(interceptor)
            }
        }
    }

    /**
     * Initialize all cookie related configurations.
     */
    private fun initCookieJar(context: Context) {
        mCookiePersistor = SharedPrefsCookiePersistor(context)
        mCookieCache = SetCookieCache()
        mCookieJar = AsdaCookieJar(mCookieCache, mCookiePersistor)

        //Setting Cookie Jar
        mClientBuilder.cookieJar(mCookieJar)

        //Saving Cookie List
        mCookiePersistor.saveAll(mCustomCookies)
    }

    /**
     * Initialize all cache related configurations.
     */
    private fun initCache(context: Context) {
        //Setting InternalStorage Cache of 32MB.
        mClientBuilder.cache(Cache(context.cacheDir, (32 * 1024 * 1024).toLong()))
    }

    /**
     * Initialize all connection related configurations.
     */
    private fun initConnectionFlags() {
        // Certain OkHttp configurations by default, are defaulted to those that provide best experience and performance.
        mClientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        mClientBuilder.readTimeout(60, TimeUnit.SECONDS)
        mClientBuilder.writeTimeout(60, TimeUnit.SECONDS)

        // Retry connection on failure
        mClientBuilder.retryOnConnectionFailure(true)
    }

    private fun systemDefaultTrustManager(): X509TrustManager {
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm()
            )
            // Passing a null KeyStore makes the factory use the system's default trusted
            // certificates.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // Only a single X509TrustManager is accepted, because OkHttp needs one to go with the
            // socket factory.
            check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
                (
                        "Unexpected default trust managers:"
                                +
                                Arrays
                                    .toString(
                                        trustManagers
                                    )
                        )
            }
            return trustManagers[0] as X509TrustManager
        } catch (e: GeneralSecurityException) {
            // The system has no TLS. Just give up.
            throw AssertionError()
        }
    }

    private fun createSSLHttpClientBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        try {
            // Passing null key managers, trust managers and random source to init means the
            // platform defaults are used.
            val sc = SSLContext.getInstance("TLS")
            sc.init(null, null, null)
            // Below API 21 the factory is wrapped in SSLSocketFactoryCompat. From API 21 it is
            // used as it is.
            if (Build.VERSION.SDK_INT < 21) {
                val sslSocketFactory = sc.socketFactory
                builder.sslSocketFactory(SSLSocketFactoryCompat(sslSocketFactory), systemDefaultTrustManager())
            } else {
                val sslSocketFactory = sc.socketFactory
                builder.sslSocketFactory(sslSocketFactory, systemDefaultTrustManager())
            }
        } catch (e: NoSuchAlgorithmException) {
            // If TLS setup fails it is only logged, and the builder keeps OkHttp's default SSL
            // settings.
            Log.w("RestUtils", "TLS initialization failure", e)
        } catch (e: KeyManagementException) {
            Log.w("RestUtils", "TLS initialization failure", e)
        }
        return builder
    }
}
