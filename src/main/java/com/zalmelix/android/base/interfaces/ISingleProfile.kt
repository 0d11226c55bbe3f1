/*
 * Declares profile access: payment cards fetched by profile id as an Observable, a nullable
 * profile response with a getter and setter, and a logged-in flag setter.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import io.reactivex.Observable

interface ISingleProfile {
    fun getCards(profileId: String): Observable<PaymentDetailsResponse>
    fun getProfileResponse(): ProfileResponse?
    fun setProfileResponse(profileResponse: ProfileResponse?)
    fun setLoggedIn(isLoggedIn: Boolean)
}
