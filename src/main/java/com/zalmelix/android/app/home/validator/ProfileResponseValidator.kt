package com.zalmelix.android.app.home.validator

import com.zalmelix.android.base.core.validator.IValidator
import com.zalmelix.android.singleprofile.api.model.ProfileResponse
import com.zalmelix.android.singleprofile.validator.TncValidator

/**
 * With a null service id there is no terms check, and every response passes.
 */
class ProfileResponseValidator(serviceId: String?) : IValidator<ProfileResponse> {
    private val tncValidator: TncValidator? =
            if (serviceId != null) TncValidator(serviceId) else null

    /**
     * This never returns false: a failed terms check throws TncValidatorException instead.
     */
    override fun validate(t: ProfileResponse): Boolean {
        // The terms check reads the same tnc entries from the rest API's form of the response.
        if (tncValidator != null && !tncValidator.validate(com.zalmelix.android.restapi.singleprofile.ProfileResponse().also { it.tnc = t.tnc })) {
            throw TncValidatorException()
        }
        return true
    }
}
