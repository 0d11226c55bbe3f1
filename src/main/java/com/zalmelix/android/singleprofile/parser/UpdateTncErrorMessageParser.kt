/*
 * Picks the localized error text for a failed terms update, reading strings through the request's
 * context.
 */
package com.zalmelix.android.singleprofile.parser

import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.api.utils.checkBoolean
import com.zalmelix.android.singleprofile.features.tnc.model.TnCRequest

class UpdateTncErrorMessageParser : IParser<TnCRequest, String> {

    override fun parse(input: TnCRequest): String {
        // Branch order matters: if both problems hold, the combined message wins; an invalid
        // postcode alone gives the postcode message; anything else gives the terms message.
        return when {
            // invalid_postcode_tnc
            !checkBoolean(input.tnc?.acceptance) && !input.postCodeValid -> input.context.getString(R.string.error_invalid_postcode_tnc)
            // invalid_postcode_sp
            !input.postCodeValid -> input.context.getString(R.string.error_invalid_postcode_sp)
            else -> input.context.getString(R.string.error_invalid_tnc)
        }
    }
}
