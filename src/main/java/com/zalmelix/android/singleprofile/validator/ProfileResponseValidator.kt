/*
 * Validates a profile response by throwing TncValidatorException when TncValidator rejects it;
 * with a null serviceId no check runs. It returns true or throws, and never returns false.
 */
package com.zalmelix.android.singleprofile.validator

import com.zalmelix.android.base.interfaces.IValidator
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.validator.exception.TncValidatorException

class ProfileResponseValidator(serviceId: String?) : IValidator<ProfileResponse?> {

    private val tncValidator = serviceId?.run {
        TncValidator(serviceId)
    }

    override fun validate(t: ProfileResponse?): Boolean {
        tncValidator?.run {
            if (!this.validate(t)) {
                throw TncValidatorException()
            }
        }
        return true
    }
}
