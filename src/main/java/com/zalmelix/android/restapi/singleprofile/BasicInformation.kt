/*
 * Carries sign-in or registration fields sent as JSON, with null fields left out. verify() checks
 * the email, then the password, stops at the first problem and records it in error. Callers read
 * error only after verify returns false.
 */
package com.zalmelix.android.restapi.singleprofile

import android.text.TextUtils
import android.util.Patterns
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_NULL)
class BasicInformation {
    var email: String? = null
    var password: String? = null
    var tnc: String? = null
    var newPassword: String? = null
    var marketingPreference: String? = null
    var emailValStatus: String? = null
    /**
     * A single space, not null, keeps these three fields in the JSON even when they are never set.
     */
    var dfp: String? = " "
    var cyberfendId: String? = " "
    var challengeResponse: String? = " "

    /**
     * Set only by a failing verify; a later passing call leaves the old value in place.
     */
    var error: RegistrationInfo.RegistrationError? = null

    fun verify(): Boolean {
        if (TextUtils.isEmpty(email)) {
            error = RegistrationInfo.RegistrationError.ERROR_NO_EMAIL
            return false
        } else if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email!!).matches()) {
            error = RegistrationInfo.RegistrationError.ERROR_INVALID_EMAIL_FORMAT
            return false
        }

        if (TextUtils.isEmpty(password)) {
            error = RegistrationInfo.RegistrationError.ERROR_NO_PASSWORD
            return false
        }

        // Both limits are inclusive: 7 characters fails, while 8 through 128 pass.
        if ((password != null) && (!password!!.isEmpty()) && ((password!!.length < PASSWORD_LOWER_LIMIT) || (password!!.length > PASSWORD_UPPER_LIMIT))) {
            error = RegistrationInfo.RegistrationError.ERROR_INVALID_PASSWORD
            return false
        }
        return true
    }

    companion object {
        const val PASSWORD_LOWER_LIMIT = 8
        const val PASSWORD_UPPER_LIMIT = 128
    }
}
