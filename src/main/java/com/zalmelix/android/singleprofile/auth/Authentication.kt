/*
 * Runs the login flow and keeps its outcome: loginUser either logs in through SingleProfileImpl or
 * builds a LoginResponse with status "OK" and challenge 0, then on success starts a bootstrap call
 * and emits LOGGED_IN, otherwise LOGIN_FAILED. The latest LoginResponse, ProfileResponse and their
 * combined SingleProfileData live in mutable fields written both by the Rx chain and by the
 * bootstrap observer. Bootstrap runs on the main looper; when it emits, the profile is mapped,
 * auth listeners get onBootstrapSuccess and boostrapCompletionLiveData fires. Listeners are held
 * as weak references in copy-on-write lists and notified in registration order.
 */
package com.zalmelix.android.singleprofile.auth

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.singleprofile.mapper.BootstrapToProfileMapper
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.model.PxException
import com.zalmelix.android.base.core.perimeterx.lib.PerimeterxManager
import com.zalmelix.android.restapi.constants.NavigateTo
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.LoginResponse
import com.zalmelix.android.restapi.service.data.UserViewResponse
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

const val ASDA_INVALID_CREDENTIALS = "ASDA_INVALID_CREDENTIALS"
/**
 * This is compared with LoginResponse.challenge, not with the status codes below, so sharing the
 * value 1 with LOGGED_IN causes no clash.
 */
const val CHALLENGE_FAILURE = 1
const val INVALID_CREDENTIALS = 5
/**
 * Of these codes, loginUser emits only LOGGED_IN or LOGIN_FAILED.
 */
const val LOGGED_IN = 1
const val LOGGED_OUT = 3
const val LOGIN_FAILED = 2
const val TOKEN_INVALID = 4
const val UNKNOWN = -1

class Authentication {
    fun loginUser(loginInfo: LoginInfo
                  , needToLogin: Boolean
                  , context: Context
                  , navigateTo: NavigateTo?): Observable<Int> {
        // The lambdas run only on subscription, so no login or bootstrap happens until the
        // returned Observable is subscribed.
        return Observable.just(needToLogin)
            .flatMap {
                if(needToLogin) {
                    SingleProfileImpl.get().loginUser(loginInfo)
                } else {
                    // Skipping the network login still feeds a response through the same success
                    // check and bootstrap path below.
                    val loginResponse = LoginResponse().apply {
                        challenge = 0
                        status = "OK"
                    }
                    Observable.just(loginResponse)
                }
            }
            .flatMap {
                // Stored before the check so performBoostrapCall and SingleProfileData use the
                // response from this attempt.
                loginResponse = it
                if (it.isSuccess && it.challenge != CHALLENGE_FAILURE) {
                    // The inner chain starts from LOGGED_IN and so takes that branch;
                    // performBoostrapCall only posts work, so LOGGED_IN is emitted before the
                    // bootstrap profile arrives.
                    Observable.just(LOGGED_IN)
                        .flatMap {
                            when(it) {
                                LOGGED_IN -> {
                                    performBoostrapCall(loginInfo, loginResponse, context, navigateTo)
                                    isLoggedIn = true
                                    return@flatMap Observable.just(LOGGED_IN)
                                }
                                else -> Observable.just(LOGIN_FAILED)
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                }
                else {
                    isLoggedIn = false
                    // SingleProfileData is filled with a placeholder profile error so both parts
                    // are set; when loginResponse is unsuccessful, getErrorString reports the
                    // login failure first.
                    singleProfileData = SingleProfileData(loginResponse,  ProfileResponse().apply {
                        errorDescription = "Get Profile is not invoked"
                    })
                    Observable.just(LOGIN_FAILED)
                }
            }
            .onErrorReturn {
                // Throwing inside onErrorReturn makes RxJava end the stream with an error
                // combining it with the original, instead of emitting LOGIN_FAILED, so subscribers
                // must handle that error.
                var pxError = PerimeterxManager.getPxError(it)
                if (pxError != null) throw PxException(pxError)
                // Both responses are replaced so data from an earlier attempt does not survive a
                // failed one.
                loginResponse = LoginResponse().apply {
                    errorDescription = it.message
                }
                profileResponse = ProfileResponse().apply {
                    errorDescription = "Get Profile is not invoked"
                }
                isLoggedIn = false
                singleProfileData = SingleProfileData(loginResponse, profileResponse)
                LOGIN_FAILED
            }
    }

    var isLoggedIn: Boolean = false
    val token: String? = null

    var userViewResponse: UserViewResponse? = null

    /**
     * Exposed only through the read-only LiveData below, so outside code can observe completion
     * but not post it.
     */
    private val bootstrapCompletion = SingleEventMediator<Unit>()
    val boostrapCompletionLiveData: LiveData<Unit>
        get() = bootstrapCompletion

    var loginResponse: LoginResponse? = null
    var profileResponse: ProfileResponse? = null
    var singleProfileData: SingleProfileData? = null

    private fun performBoostrapCall(loginInfo: LoginInfo, loginResponse: LoginResponse?, context: Context, navigateTo: NavigateTo?) {
        // observeForever must be called on the main thread, so posting through a main-looper
        // Handler lets loginUser's chain run on any scheduler.
        Handler(Looper.getMainLooper()).post {
            // The observer is not tied to a lifecycle and stays registered after the first
            // emission, so each later emission repeats the mapping and notifications.
            BootstrapManager.performBootstrap(true, context).observeForever {
                BootstrapManager.getBootstrapResponse()?.data?.bootstrap?.let { bootstrap ->
                    bootstrap.profile?.let {
                        profileResponse = BootstrapToProfileMapper().get(it)
                        singleProfileData = SingleProfileData(loginResponse, profileResponse)
                    }
                    // Listeners are notified only when bootstrap data is present and receive the
                    // username and password from this login's LoginInfo.
                    notifyBootstrapSuccess(loginInfo.username, loginInfo.password, navigateTo)
                }
                // Set on every emission, even without bootstrap data, so observers learn bootstrap
                // ended whether or not a profile was mapped.
                bootstrapCompletion.value = Unit
            }
        }
    }

    /**
     * Weak references keep registration from holding listeners alive; cleared references are
     * skipped when notifying, and the copy-on-write lists let notify loops iterate while listeners
     * are added or removed.
     */
    private val mAuthListeners = CopyOnWriteArrayList<WeakReference<SingleProfile.AuthenticationListener>>()
    private val mCredentialsListeners = CopyOnWriteArrayList<WeakReference<SingleProfile.CredentialsChangedListener>>()

    /**
     * Adding the same listener twice stores two references, so it is notified twice until
     * removeAuthListener drops both.
     */
    fun addAuthListener(authListener: SingleProfile.AuthenticationListener) {
        mAuthListeners.add(WeakReference(authListener))
    }

    fun removeAuthListener(authListener: SingleProfile.AuthenticationListener) {
        // Also drops references whose listener has already been collected
        for (reference in mAuthListeners) {
            val listener = reference.get()
            // Matches by identity, so an equal but distinct listener object is left registered.
            if (listener == null || listener === authListener) {
                mAuthListeners.remove(reference)
            }
        }
    }

    fun addCredentialsListener(credentialsListener: SingleProfile.CredentialsChangedListener) {
        mCredentialsListeners.add(WeakReference(credentialsListener))
    }

    fun notifyLoginSuccess(initSessionResponse: UserViewResponse?, isSingleProfile: Boolean, navigateTo: NavigateTo?) {
        for (authListener in mAuthListeners) {
            val listener = authListener.get()
            listener?.onLoginSuccess(initSessionResponse, isSingleProfile, navigateTo)
        }
    }

    fun notifyBootstrapSuccess(username: String?, password: String?, navigateTo: NavigateTo?) {
        for (authListener in mAuthListeners) {
            val listener = authListener.get()
            listener?.onBootstrapSuccess(username, password, navigateTo)
        }
    }

    private fun notifyAutoLoginFailure() {
        for (authListener in mAuthListeners) {
            val listener = authListener.get()
            listener?.onAutoLoginFailure()
        }
    }

    private fun notifyLogoutSuccess() {
        for (authListener in mAuthListeners) {
            val listener = authListener.get()
            listener?.onLogoutSuccess()
        }
    }

    private fun notifyCredentialsChanged() {
        // Walks the credentials list, not the auth list, so only CredentialsChangedListener
        // registrations are called.
        for (authListener in mCredentialsListeners) {
            val listener = authListener.get()
            listener?.onCredentialsChanged()
        }
    }

    /**
     * As an inner class each instance holds a reference to its Authentication.
     */
    inner class SingleProfileData(val loginResponse: LoginResponse?, val profileResponse: ProfileResponse?) {
        /**
         * A null response counts as failure, e.g. a successful loginResponse with profileResponse
         * null gives false.
         */
        fun isSuccess() = loginResponse?.isSuccess == true && profileResponse?.isSuccess == true
        fun getErrorString(): String? {
            // Login is checked before profile, so a failed login returns its errorMessage even
            // when the profile also failed.
            return when {
                loginResponse == null -> "Login not called"
                !loginResponse.isSuccess -> loginResponse.errorMessage
                profileResponse == null -> "Get Profile not called"
                !profileResponse.isSuccess -> profileResponse.errorDescription
                else -> null
            }
        }
        /**
         * Unlike getErrorString, a missing response is not an error here: with both responses null
         * this returns null.
         */
        fun getErrorAsdaResponseData(): AsdaResponse? {
            return when {
                loginResponse != null && !loginResponse.isSuccess -> loginResponse
                profileResponse != null && !profileResponse.isSuccess -> profileResponse
                else -> null
            }
        }
    }
}
