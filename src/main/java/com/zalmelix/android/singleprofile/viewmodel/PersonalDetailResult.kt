/*
 * Models each outcome of a personal-details request as one sealed type, so a when expression over
 * it can be exhaustive, with only Success carrying a ProfileResponse.
 */
package com.zalmelix.android.singleprofile.viewmodel

import com.zalmelix.android.restapi.singleprofile.ProfileResponse

sealed class PersonalDetailResult {

    /**
     * Successful result.
     * @param response api response.
     */
    class Success(val response: ProfileResponse) : PersonalDetailResult()

    // non-success cases
    object NoChange : PersonalDetailResult()
    /**
     * The failure cases are stateless singletons, so they compare by identity and carry no detail
     * about the field value that failed.
     */
    object InvalidPassword : PersonalDetailResult()
    object EmptyEmail : PersonalDetailResult()
    object EmptyPassword: PersonalDetailResult()
    object EmptyFirstName : PersonalDetailResult()
    object EmptyLastName : PersonalDetailResult()
    object InvalidEmail : PersonalDetailResult()
    object InvalidName : PersonalDetailResult()
    object InvalidLastName : PersonalDetailResult()
    object InvalidProfileResponse : PersonalDetailResult()
}
