/*
 * Registers a new profile as one RxJava stream of profile states. The stream runs on the io
 * scheduler: it creates the profile, turns the response into a loaded or error state, adds one
 * address built from the postcode, and logs the user in when the profile's challenge is 0. An
 * error state from any step skips the later steps and passes through unchanged. Thrown errors
 * become ProfileErrorState, except those that getPxError recognises, which are rethrown as
 * PxException so the stream ends in error. The class also scores password strength and reads the
 * permission center flag.
 */
package com.zalmelix.android.singleprofile.viewmodel

import android.app.Application

import com.zalmelix.android.base.core.model.PxException
import com.zalmelix.android.base.core.perimeterx.lib.PerimeterxManager
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.restapi.singleprofile.RegistrationInfo
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig
import com.zalmelix.android.singleprofile.auth.Authentication
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo
import com.zalmelix.android.singleprofile.features.permissioncenter.validator.PermissionCenterFeatureFlagValidator
import com.zalmelix.android.singleprofile.model.ProfileBaseState
import com.zalmelix.android.singleprofile.model.ProfileErrorState
import com.zalmelix.android.singleprofile.model.ProfileLoadedState
import com.zalmelix.android.singleprofile.model.ProfileLoadingState

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

class RegistrationViewModel(application: Application, private val authentication: Authentication) : ValidateEmailViewModel(application) {

    /**
     * Its result is read only through isPermissionCenterEnabled.
     */
    val permissionCenterFeatureFlagValidator = PermissionCenterFeatureFlagValidator()

    /**
     * Calls createProfileV3 when the strong-password setting is on for this application and
     * createProfile otherwise. The return type is out ProfileResponse so either call's observable
     * fits.
     */
    fun createProfileNetworkData(registrationInfo: RegistrationInfo): Observable<out ProfileResponse> {
        return AsdaSingleProfileConfig.featureSettingsManager.run {
            if (isStrongPasswordEnabled(getApplication<Application>())) {
                service.createProfileV3(registrationInfo)
            } else {
                service.createProfile(registrationInfo)
            }
        }
    }

    /**
     * The order of the steps matters. ProfileLoadingState is emitted first and then removed by the
     * filter, so the flatMap steps only ever see loaded or error states. The challenge step must
     * follow the address step, because it receives the state that the address step produced.
     */
    fun createProfile(registrationInfo: RegistrationInfo, postCode: String): Observable<out ProfileBaseState> {
        return createProfileNetworkData(registrationInfo)
                .map(ProfileStateEvaluator())
                .startWith(ProfileLoadingState)
                .filter(FilterProfileStates())
                .flatMap(ProfileAddAddressMapper(postCode))
                .flatMap(ProfileChallengeMapper(registrationInfo))
                .onErrorReturn(OnErrorReturnCreateProfile())
                .subscribeOn(Schedulers.io())
    }

    /**
     * If basic is null, username and password are both null. dfp is always cleared.
     */
    fun getLoginInfo(registrationInfo: RegistrationInfo): LoginInfo {
        val loginInfo = LoginInfo()
        loginInfo.username = registrationInfo.basic?.email
        loginInfo.password = registrationInfo.basic?.password
        loginInfo.dfp = null
        return loginInfo
    }

    /**
     * Only error and loaded states arrive here. Any other state fails the cast, and that failure
     * reaches the outer onErrorReturn in createProfile.
     */
    fun addAddress(it: ProfileBaseState, postCode: String): Observable<ProfileBaseState> =
            if (it is ProfileErrorState) {
                Observable.just(it)
            } else {
                (it as ProfileLoadedState).let { loadedState ->
                    val addressRequestBody = createAddressBookRequestBody(loadedState.profileResponse?.profileId, postCode)
                    // A failed address call becomes a ProfileErrorState instead of ending the
                    // stream.
                    service.addAddress(addressRequestBody)
                            .map(AddressToProfileBaseStateMapper(loadedState))
                            .onErrorReturn(ProfileAddressMapperErrorReturn())
                }
            }

    /**
     * Builds a request holding a single address that carries only the postcode.
     */
    fun createAddressBookRequestBody(_profileId: String?, _postCode: String): AddressBookResponse =
            AddressBookResponse().apply {
                val address = AddressBookResponse.Address(_postCode)
                // The placeholder entry is replaced on the next line.
                val addresses = Array(1) { AddressBookResponse.Address() }
                addresses[0] = address

                profileId = _profileId
                addressBook = addresses
            }

    /**
     * Sends the error code, message and throwable, with the email as an extra field, under the
     * event name RegistrationFailedEvent.
     */
    fun logRegistrationFailureEvent(emailId: String, errorState: ProfileErrorState) = AsdaRestApiConfig.asdaLogger.log("RegistrationFailedEvent", IAsdaLogger.AsdaError(statusCode = errorState.errorCode, message = errorState.error, exception = errorState.throwable), mutableMapOf("email" to emailId))

    /**
     * On success, the address list is written into the existing profileResponse, and that same
     * state object is returned.
     */
    fun mapAddressResponseToProfileBaseState(loadedState: ProfileLoadedState, addressState: AddressBookResponse): ProfileBaseState {
        return if (addressState.isSuccess) {
            loadedState.profileResponse?.addresses = addressState.addresses
            loadedState
        } else {
            // INTERNAL_ERROR does not stop registration: it yields a new loaded state with the
            // same profile and login response but no addresses copied. A null errorCode does not
            // equal the string, so it falls through to the error branch.
            if (addressState.errorCode.equals("INTERNAL_ERROR")) {
                ProfileLoadedState(loadedState.profileResponse, loadedState.loginResponse)
            } else {
                ProfileErrorState(null, addressState.errorDescription)
            }
        }
    }

    /**
     * The PxException is thrown from inside onErrorReturn, so subscribers receive an error instead
     * of a state.
     */
    @Throws(PxException::class)
    fun mapErrorToProfileBaseState(throwable: Throwable): ProfileBaseState {
        getPxError(throwable)?.let {
            throw PxException(it)
        }
        return ProfileErrorState(throwable, throwable.message)
    }

    fun getPxError(throwable: Throwable) = PerimeterxManager.getPxError(throwable)

    /**
     * A failed response keeps both its description and its error code, and the code is what
     * logRegistrationFailureEvent later reports.
     */
    fun evaluateProfileStateFromResponse(profileResponse: ProfileResponse): ProfileBaseState = if (profileResponse.isSuccess) {
        ProfileLoadedState(profileResponse)
    } else {
        ProfileErrorState(null, profileResponse.errorDescription, null, profileResponse.errorCode)
    }

    inner class FilterProfileStates : Predicate<ProfileBaseState> {
        /**
         * Compares against the single ProfileLoadingState object.
         */
        override fun test(it: ProfileBaseState): Boolean = it != ProfileLoadingState
    }

    inner class ProfileStateEvaluator : Function<ProfileResponse, ProfileBaseState> {
        override fun apply(it: ProfileResponse): ProfileBaseState = evaluateProfileStateFromResponse(it)
    }

    inner class ProfileAddAddressMapper(private val postCode: String) : Function<ProfileBaseState, Observable<ProfileBaseState>> {
        override fun apply(it: ProfileBaseState): Observable<ProfileBaseState> = addAddress(it, postCode)
    }

    inner class ProfileChallengeMapper(private val registrationInfo: RegistrationInfo) : Function<ProfileBaseState, Observable<ProfileBaseState>> {
        /**
         * A challenge of 0 triggers an immediate login with the registration email and password. A
         * non-zero or null challenge, including a null profileResponse, returns the loaded state
         * unchanged.
         */
        override fun apply(it: ProfileBaseState): Observable<ProfileBaseState> = if (it is ProfileErrorState) {
            Observable.just(it)
        } else {
            (it as ProfileLoadedState).let { loadedState ->
                if (loadedState.profileResponse?.challenge == 0) {
                    authentication.loginUser(getLoginInfo(registrationInfo), false, getApplication<Application>().applicationContext, null)
                            .flatMap(AddLoginResponseToProfileBaseState(loadedState))
                            .onErrorReturn(OnErrorReturnLoginResponse())
                } else {
                    Observable.just(loadedState)
                }
            }
        }
    }

    inner class AddLoginResponseToProfileBaseState(private val profileState: ProfileLoadedState) : Function<Int, Observable<ProfileBaseState>> {
        /**
         * Copies the profile into a new loaded state that also carries the integer result of the
         * login.
         */
        override fun apply(loginResponseIntValue: Int): Observable<ProfileBaseState> = Observable.just<ProfileBaseState>(ProfileLoadedState(profileState.profileResponse, loginResponseIntValue)).onErrorReturn(OnErrorReturnLoginResponse())
    }

    inner class OnErrorReturnLoginResponse : Function<Throwable, ProfileErrorState> {
        /**
         * A failed login becomes an error state, so the profile creation itself is not reported as
         * a stream error.
         */
        override fun apply(throwable: Throwable): ProfileErrorState = ProfileErrorState(throwable, throwable.message, null)
    }

    inner class OnErrorReturnCreateProfile : Function<Throwable, ProfileBaseState> {
        @Throws(PxException::class)
        override fun apply(throwable: Throwable): ProfileBaseState = mapErrorToProfileBaseState(throwable)
    }

    inner class AddressToProfileBaseStateMapper(private val loadedState: ProfileLoadedState) : Function<AddressBookResponse, ProfileBaseState> {
        override fun apply(addressState: AddressBookResponse): ProfileBaseState = mapAddressResponseToProfileBaseState(loadedState, addressState)
    }

    inner class ProfileAddressMapperErrorReturn : Function<Throwable, ProfileErrorState> {
        override fun apply(it: Throwable): ProfileErrorState = ProfileErrorState(it, it.message, null)
    }

    /**
     * Returns -1 when the length is outside 8 to 128. Otherwise it counts four criteria: a digit,
     * an uppercase letter, a lowercase letter, and any character other than ASCII letters, digits
     * or space. Three or more criteria give 3, exactly two give 2, and fewer give 1. For example,
     * "Abcdefg1" scores 3, "abcdefg1" scores 2, and eight spaces meet no criteria but still return
     * 1.
     */
    fun validatePsw(psw: String): Int {
        return if ((8..128).contains(psw.length)) {
            var passingCriteria = 0
            if (psw.matches(".*[0-9].*".toRegex())) {
                passingCriteria++
            }
            if (psw.matches(".*[A-Z].*".toRegex())) {
                passingCriteria++
            }
            if (psw.matches(".*[a-z].*".toRegex())) {
                passingCriteria++
            }
            if (psw.matches("[a-zA-Z0-9 ]*".toRegex()).not()) {
                passingCriteria++
            }
            if (passingCriteria >= 3) {
                3
            } else if (passingCriteria == 2) {
                2
            } else {
                1
            }
        } else {
            -1
        }
    }

    fun isPermissionCenterEnabled() = permissionCenterFeatureFlagValidator.validate(getApplication<Application>())
}
