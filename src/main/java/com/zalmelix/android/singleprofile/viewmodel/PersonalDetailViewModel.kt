/*
 * Turns a personal-details edit into a result the caller can act on, and sends profile and contact
 * updates to the service as reactive streams on the IO scheduler. Email validation runs from
 * validateChangeEmail: getEmailText trims the input, isEMailChangeRequired decides the branch, and
 * then either getProfileResponseForPassword or handleNoEmailChangeRequired builds a single
 * PersonalDetailResult. The combined update runs the profile call first and chains the contact
 * call only when the profile call succeeds. Each stage maps its result or error to a
 * ProfileBaseState, so subscribers get a state instead of an error.
 */
package com.zalmelix.android.singleprofile.viewmodel

import android.app.Application

import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.api.model.ContactsResponse
import com.zalmelix.android.singleprofile.model.ProfileBaseState
import com.zalmelix.android.singleprofile.model.ProfileErrorState
import com.zalmelix.android.singleprofile.model.ProfileLoadedState
import com.zalmelix.android.singleprofile.model.ProfileLoadingState

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

class PersonalDetailViewModel(application: Application) : ValidateEmailViewModel(application) {

    fun updatePersonalDetail(profileResponse: ProfileResponse): Observable<ProfileResponse> {
        return service.updateProfile(profileResponse).subscribeOn(Schedulers.io())
    }

    fun updateProfileV3(profileResponse: ProfileResponse): Observable<ProfileResponse> {
        return service.updateProfileV3(profileResponse).subscribeOn(Schedulers.io())
    }

    fun validateChangeEmail(
            profileResponse: ProfileResponse?,
            baseProfileResponse: ProfileResponse?,
            email: String?,
            password: String?
    ): Observable<PersonalDetailResult> {

        // The profile is checked before the email, so a call where both are null yields
        // InvalidProfileResponse.
        when {
            // Invalid check
            profileResponse == null -> return Observable.just(PersonalDetailResult.InvalidProfileResponse)
            email == null -> return Observable.just(PersonalDetailResult.InvalidEmail)
        // Handle email address check
            else -> {
                val emailText = getEmailText(email)
                return handleEmailChange(emailText, password, profileResponse, baseProfileResponse)
            }
        }
    }

    // Strips leading and trailing characters up to and including a space
    fun getEmailText(email: String): String {
        var firstIndex = 0
        var lastIndex = email.length - 1
        var startCheck = false

        // For an empty or all-blank string, firstIndex passes lastIndex before any non-blank
        // character is found. subSequence(n, n) then returns "".
        while (firstIndex <= lastIndex) {
            val index: Int = if (!startCheck) firstIndex else lastIndex
            val match = email[index] <= ' '

            if (!startCheck) {
                if (!match)
                    startCheck = true
                else
                    firstIndex++
            } else {
                if (!match)
                    break
                else
                    lastIndex--
            }
        }
        return email.subSequence(firstIndex, lastIndex + 1).toString()
    }

    fun handleEmailChange(
            emailText: String,
            password: String?,
            profileResponse: ProfileResponse,
            baseProfileResponse: ProfileResponse?
    ): Observable<PersonalDetailResult> {

        // An email change is handled only when the trimmed text is non-empty and differs from the
        // email in either profile. Empty text always goes to the no-change branch.
        return if (isEMailChangeRequired(emailText, profileResponse, baseProfileResponse))
            getProfileResponseForPassword(emailText, password, profileResponse)
        else
            handleNoEmailChangeRequired(emailText, profileResponse)
    }

    fun getProfileResponseForPassword(
            email: String,
            password: String?,
            profileResponse: ProfileResponse
    ): Observable<PersonalDetailResult> {

        // A null or empty password stops the change here, and the profile is left unmodified.
        return if (password.isNullOrEmpty()) // empty password check
            Observable.just(PersonalDetailResult.EmptyPassword)
        else {
            // Sets the new password and email on the caller's profile object in place. If basic is
            // null, nothing is set, but Success is still returned with that same object.
            profileResponse.basic?.run {
                this.password = password
            }
            profileResponse.basic?.run {
                this.email = email
            }
            Observable.just(PersonalDetailResult.Success(profileResponse))
        }

    }

    fun handleNoEmailChangeRequired(
            emailText: String,
            profileResponse: ProfileResponse
    ): Observable<PersonalDetailResult> {

        // This is reached for empty text or text matching both emails. It compares against the
        // edited profile's email only: NoChange on a match, otherwise InvalidPassword.
        return if (RestUtils.equals(
                        profileResponse.basic?.email,
                        emailText
                )
        ) {
            Observable.just(PersonalDetailResult.NoChange)

        } else { // invalid password check
            Observable.just(PersonalDetailResult.InvalidPassword)
        }
    }

    fun isEMailChangeRequired(
            emailText: String,
            profileResponse: ProfileResponse?,
            baseProfileResponse: ProfileResponse?
    ): Boolean {

        if (emailText.isNotEmpty()
                && (!RestUtils.equals(profileResponse?.basic?.email, emailText)
                        || !RestUtils.equals(baseProfileResponse?.basic?.email, emailText))
        )
            return true
        return false
    }

    fun updatePersonalAndContactInfo(
            profileRequestBody: ProfileResponse,
            contactRequestBody: ContactsResponse
    ): Observable<out ProfileBaseState> {
        // ProfileLoadingState from startWith is removed by FilterMapper before flatMap. So flatMap
        // sees only loaded or error states, and the cast in FlatMapperUpdatePersonalAndContact
        // depends on that. Any throwable from the chain becomes a ProfileErrorState through
        // onErrorReturn.
        return service.updateProfile(profileRequestBody)
                .map(ProfileStateMapper())
                .startWith(ProfileLoadingState)
                .filter(FilterMapper())
                .flatMap(FlatMapperUpdatePersonalAndContact(contactRequestBody))
                .onErrorReturn(OnErrorReturn())
                .subscribeOn(Schedulers.io())
    }

    inner class ProfileStateMapper : Function<ProfileResponse, ProfileBaseState> {
        override fun apply(it: ProfileResponse): ProfileBaseState {
            // A response that reports failure becomes an error state with no throwable, only its
            // error description.
            return if (it.isSuccess)
                ProfileLoadedState(it)
            else
                ProfileErrorState(null, it.errorDescription)
        }
    }

    inner class FilterMapper : Predicate<ProfileBaseState> {

        override fun test(it: ProfileBaseState): Boolean {
            return it != ProfileLoadingState
        }
    }

    inner class FlatMapperUpdatePersonalAndContact(private val contactRequestBody: ContactsResponse) :
            Function<ProfileBaseState, Observable<ProfileBaseState>> {

        override fun apply(it: ProfileBaseState): Observable<ProfileBaseState> {

            // An error from the profile step is passed on as is, and the contact call is skipped.
            return if (it is ProfileErrorState)
                Observable.just(it)
            else {
                val profileState = it as ProfileLoadedState
                // The inner onErrorReturn turns a failed contact call into an error state within
                // this inner stream.
                service.addContacts(contactRequestBody)
                        .map(ProfileBaseStateMapperSecond(profileState))
                        .onErrorReturn(OnErrorReturn())
            }
        }
    }

    inner class ProfileBaseStateMapperSecond(
            private val profileState: ProfileLoadedState
    ) : Function<ContactsResponse, ProfileBaseState> {

        override fun apply(it: ContactsResponse): ProfileBaseState {
            return if (it.isSuccess) {
                // Contacts returned by the service are copied into the loaded profile. The same
                // state object is emitted, so subscribers get the profile with its contacts
                // updated.
                profileState.profileResponse?.contacts = it.contacts
                profileState
            } else
                ProfileErrorState(null, it.errorDescription)
        }
    }

    inner class OnErrorReturn : Function<Throwable, ProfileErrorState> {

        override fun apply(it: Throwable): ProfileErrorState {
            // Keeps both the throwable and its message, so callers can read either.
            return ProfileErrorState(it, it.message)
        }
    }
}
