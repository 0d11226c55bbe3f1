/*
 * Finds the terms entry in a profile response whose service equals the request's service id,
 * ignoring case; missing data or no match gives null.
 */
package com.zalmelix.android.singleprofile.parser

import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.restapi.singleprofile.Tnc
import com.zalmelix.android.singleprofile.features.tnc.model.TncParserRequest

class TncParser : IParser<TncParserRequest?, Tnc?> {
    override fun parse(input: TncParserRequest?): Tnc? {
        input?.profileResponse?.tnc?.forEach { tnc ->
            input.serviceId?.let {
                if (it.equals(tnc.service, ignoreCase = true)) {
                    // This non-local return leaves parse from inside forEach, so the first match
                    // ends the scan.
                    return tnc
                }
            }
        }
        return null
    }
}
