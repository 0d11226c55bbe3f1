/*
 * Holds registration input: a BasicInformation that starts non-null and optional terms. It also
 * has an enum of validation errors, each tied to a string resource whose text getDescription looks
 * up through a Context.
 */
package com.zalmelix.android.restapi.singleprofile

import android.content.Context
import com.zalmelix.android.service.R

class RegistrationInfo {
    var basic: BasicInformation? = BasicInformation()

    /**
     * Alias for basic, so reading or writing either name uses the same field.
     */
    var basicInfo: BasicInformation?
        get() = basic
        set(value) {
            basic = value
        }

    var tnc : Array<Tnc>? = null
    /**
     * code is a string resource id, not an error number from the server.
     */
    enum class RegistrationError(val code: Int) {
        ERROR_NO_TITLE(R.string.register_ERROR_NO_TITLE),
        ERROR_NO_EMAIL(R.string.register_ERROR_NO_EMAIL),
        ERROR_NO_PASSWORD(R.string.register_ERROR_NO_PASSWORD),
        ERROR_INVALID_PASSWORD(R.string.register_ERROR_INVALID_PASSWORD),
        ERROR_INVALID_EMAIL_FORMAT(R.string.register_ERROR_INVALID_EMAIL_FORMAT),
        ERROR_TERMS_AND_CONDITIONS(R.string.register_ERROR_TERMS_AND_CONDITIONS);

        fun getDescription(context: Context): String {
            return context.getString(code)
        }
    }

}
