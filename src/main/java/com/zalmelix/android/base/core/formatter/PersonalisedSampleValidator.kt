/*
 * Accepts a sample response only when its nested items list is present and holds at least one
 * entry. Any null along the chain, or an empty list, gives false.
 */
package com.zalmelix.android.base.core.formatter

import com.zalmelix.android.base.interfaces.IValidator
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse

/**
 * Validator implementation to validate personalised sample response
 * object
 */
class PersonalisedSampleValidator : IValidator<PersonalisedSampleResponse?> {
    override fun validate(t: PersonalisedSampleResponse?): Boolean {
        return t?.data?.personalisedSamples?.products?.items?.isEmpty()?.not() ?: false
    }
}
