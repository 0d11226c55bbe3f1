/*
 * Declares the authentication and user-session contract: stored credentials, the current login and
 * user-view responses, CSRF and refresh-token headers, delivery pass details and customer type.
 * Listener interfaces report auto-login failure, login success with an optional navigation target,
 * and logout. CXOBlockingInterceptor calls blockCXOMigratedUser when a response's first error code
 * denies user or device access.
 */
package com.zalmelix.android.restapi.service.base

import android.text.TextUtils

import com.zalmelix.android.restapi.constants.NavigateTo
import com.zalmelix.android.restapi.service.base.interfaces.LoginCallback
import com.zalmelix.android.restapi.service.data.DeliveryPass
import com.zalmelix.android.restapi.service.data.LoginResponse
import com.zalmelix.android.restapi.service.data.UserViewResponse

interface IAuthentication {


    interface ICredentials

    /**
     * Holds the three cookie strings needed for auto-login.
     */
    class AutoLoginCookieStrings(var authTokenCookieString: String, var latCookieString: String, var ltCookieString: String) {
        /**
         * True only when all three strings are non-empty; for example, an empty latCookieString
         * makes it false even if the other two are set.
         */
        fun areValid(): Boolean {
            return !TextUtils.isEmpty(authTokenCookieString) && !TextUtils.isEmpty(latCookieString) && !TextUtils.isEmpty(ltCookieString)
        }
    }

    interface LogoutCallback {
        fun onLogoutSuccess()
    }

    interface AuthenticationListener {
        fun onAutoLoginFailure()
        /**
         * The navigation target is nullable, so a login can succeed with no destination.
         */
        fun onLoginSuccess(navigateTo: NavigateTo?)
        fun onLogoutSuccess()
    }

    interface CredentialsChangedListener {
        fun onCredentialsChanged()
    }

    /**
     * Nullable before login, whereas userViewResponse is declared non-null.
     */
    val loginResponse: LoginResponse?
    fun getUserNameFromPrefs(): String?
    fun getUsername(): String?
    fun getUserPassword(): String?

    fun getPassword(): String
    val credentials: ICredentials
    fun isDPFreeTrialEligible(): Boolean
    /**
     * Nullable, since a user may have no active pass.
     */
    fun getActiveDeliveryPass(): DeliveryPass? // returns user active dp object

    fun setCredentials(username: String?, password: String?, firstName: String?)
    fun clearCredentials()
    fun hasCredentials(): Boolean
    fun loadSiteSpectCampaigns()
    fun addAuthListener(authListener: AuthenticationListener?)
    fun removeAuthListener(authListener: AuthenticationListener?)

    fun logout(callback: LogoutCallback?)
    fun getCsrfToken():String?
    fun setCsrfToken(token: String?)

    val deliveryPassOffers: Array<UserViewResponse.PromotionalOffers?>?
    fun loginAuto(loginCallback: LoginCallback?)
    val autoLoginCookieStrings: AutoLoginCookieStrings?
    fun getProfileId():String
    fun getIamUserId(): String?
    fun isDPFreeTrialSku(dpSkuId: String?): Boolean
    fun isRecipeEnabledUser(): String?

    fun blockCXOMigratedUser()
    val userViewResponse: UserViewResponse
    fun setUserViewResponse(jwtTokenResponse: UserViewResponse)
    val profileIdForP13N: String?
    fun setLoginResponse(loginResponse: LoginResponse)

    /**
     * Second element is nullable, so the identifier can be present without a profile id.
     */
    val identifierAndProfileId: Pair<String, String?>
    val singleProfileFirstName: String?
    // toggles visibility of SPA page.
    fun showSPAPage(showHide: Boolean)
    fun isLoggedIn(): Boolean

    fun getSingleProfileId():String?

    // returns true if User is Business Customer.
    fun isBusinessCustomerCls(loginResponse: LoginResponse?):Boolean

    // returns true if the user has a dp offer
    fun hasDPOffer(): Boolean
    /**
     * The refresh token header is saved and fetched as a nullable pair, so fetch may return null
     * before any save.
     */
    fun saveRefreshTokenHeader(refreshTokenHeader: String?)
    fun fetchRefreshTokenHeader():String?

    // returns true if user is allowed to have feedback opt-in
    fun allowFeedbackOptIn(): Boolean
    fun allowFeedbackOrderConfirmation(): Boolean
    fun initializeBootstrapUserSession()
    /**
     * String values for customer type: business, consumer and anonymous.
     */
    companion object {
        const val CUSTOMER_TYPE_BUSINESS = "business"
        const val CUSTOMER_TYPE_CONSUMER = "consumer"
        const val CUSTOMER_TYPE_ANONYMOUS = "anonymous"
    }
}
