/*
 * Holds the single-profile module's process-wide configuration and shares it with the rest of the
 * module. `init` copies the base URL, consumer id, services, tracker, dev flag and subscription
 * manager out of a `SingleProfileInitializationHolder`. It also opens a private preferences file.
 * `getService` and `SingleProfileImpl` read `baseUrl` and `consumerId` from here, so `init` has to
 * run before any service call or any read of the `lateinit` fields. Login state and the profile
 * response live in the `authentication` instance and are reached through the delegating methods.
 * The single-profile cookie value is kept in the preferences file.
 */
package com.zalmelix.android.singleprofile.base

import android.content.Context
import android.content.SharedPreferences

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ISingleProfile
import com.zalmelix.android.base.interfaces.ISubscriptionManager
import com.zalmelix.android.restapi.constants.NavigateTo
import com.zalmelix.android.restapi.service.base.AsdaServiceImpl
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.LoginResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.UserViewResponse
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.api.interceptors.LoginInterceptor
import com.zalmelix.android.singleprofile.api.service.SingleProfileService
import com.zalmelix.android.singleprofile.auth.Authentication
import com.zalmelix.android.singleprofile.model.SingleProfileInitializationHolder

import io.reactivex.Observable

import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.OkHttpClient

object SingleProfile : ISingleProfile {
    const val SHARED_PREF_SINGLE_PROFILE_USER_COOKIE = "proforigin"
    const val SHARED_PREF_SP = "singleprofile_module"

    /**
     * Stays null until `init` runs with a non-null context; until then the cookie getter returns
     * null and the setter writes nothing.
     */
    var preferences: SharedPreferences? = null
    var baseUrl = ""
    var asdaWebUrl = ""
    var okHttpClient: OkHttpClient? = null
    /**
     * These are `lateinit`, so reading them before `init` throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var asdaService: IAsdaService
    lateinit var asdaAuthentication: IAuthentication
    /**
     * Renaming the generated getter avoids a JVM signature clash with the explicit `getTracker()`
     * declared below.
     */
    @get:JvmName("trackerValue")
    var tracker: ITracker? = null
    var consumerId = ""
    var isDev = false
    var subscriptionManager: ISubscriptionManager? = null

    override fun setLoggedIn(isLoggedIn: Boolean) {
        authentication.isLoggedIn = isLoggedIn
    }

    interface AuthenticationListener {
        fun onLoginSuccess(initSessionResponse: UserViewResponse?, isSingleProfileUser: Boolean?, navigateTo: NavigateTo?)
        fun onAutoLoginFailure()
        fun onBootstrapSuccess(username: String?, password: String?, navigateTo: NavigateTo?)
        fun onLogoutSuccess()
    }

    interface CredentialsChangedListener {
        fun onCredentialsChanged()
    }

    /**
     * Renamed for the same reason as `tracker`, since `getAuthentication()` is declared
     * explicitly.
     */
    @get:JvmName("authenticationValue")
    var authentication: Authentication = Authentication()

    fun getAuthentication(): Authentication = authentication

    fun getTracker(): ITracker? = tracker

    val loginResponse: LoginResponse?
        get() = authentication.loginResponse

    override // ISingleProfile

    fun getProfileResponse(): ProfileResponse? {
        return authentication.profileResponse
    }

    override fun getCards(profileId: String): Observable<PaymentDetailsResponse> {
        return getService().getCards(profileId)
    }

    override fun setProfileResponse(profileResponse: ProfileResponse?) {
        authentication.profileResponse = profileResponse
    }

    /**
     * Both accessors lock on this object. Writing null removes the key, because
     * `SharedPreferences.Editor.putString` treats null that way. `apply()` updates the in-memory
     * value at once and writes to disk later.
     */
    @get:Synchronized
    @set:Synchronized
    var singleProfileUserCookieValue: String?
        get() {
            return preferences?.getString(SHARED_PREF_SINGLE_PROFILE_USER_COOKIE, null)
        }
        set(value) {
            preferences?.edit()?.putString(SHARED_PREF_SINGLE_PROFILE_USER_COOKIE, value)?.apply()
        }

    /**
     * Goes through `SingleProfileImpl` on every call, so the service is always built from the
     * current `baseUrl` and `consumerId`.
     */
    fun getService(): SingleProfileService {
        return SingleProfileImpl.get()
    }

    fun getInterceptors(): List<Interceptor> {
        // Returns a new list on each call, holding one `LoginInterceptor` built from the current
        // `consumerId`.
        return listOf<Interceptor>(LoginInterceptor(consumerId, false))
    }

    fun getCustomCookies(): MutableList<Cookie>? {
        return null
    }

    val RESET_PASSWORD: String = "reset-password"
    fun init(initializationHolder: SingleProfileInitializationHolder) {
        baseUrl = initializationHolder.baseUrl
        asdaWebUrl = initializationHolder.asdaWebUrl
        consumerId = initializationHolder.consumerId
        // The holder's service must be an `AsdaServiceImpl`, or this cast throws
        // `ClassCastException`. The same object is stored again below as `IAsdaService`.
        okHttpClient = (initializationHolder.asdaService as AsdaServiceImpl).okHttpClient
        asdaService = initializationHolder.asdaService as IAsdaService
        asdaAuthentication = initializationHolder.authentication as IAuthentication
        tracker = initializationHolder.tracker
        preferences = initializationHolder.context?.getSharedPreferences(SHARED_PREF_SP, Context.MODE_PRIVATE)
        isDev = initializationHolder.isDev
        subscriptionManager = initializationHolder.subscriptionManager
    }

    fun isDevBuild(): Boolean {
        return isDev
    }

    fun addAuthListener(authListener: AuthenticationListener) {
        authentication.addAuthListener(authListener)
    }
}
