/*
 * Builds a TncRequestInfo from a TnCRequest: it copies the profile id, wraps the postcode as one
 * address, and puts the terms entry in a one-item array on a fresh profile.
 */
package com.zalmelix.android.singleprofile.parser

import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.features.tnc.model.TnCRequest
import com.zalmelix.android.singleprofile.features.tnc.model.TncRequestInfo

class TncRequestParser : IParser<TnCRequest, TncRequestInfo> {
    override fun parse(input: TnCRequest): TncRequestInfo {
        return TncRequestInfo().apply {
            profileId = input.profileId
            // An empty or null postcode leaves addresses at its default.
            if (!input.postCode.isNullOrEmpty()) {
                addresses = arrayOf(AddressBookResponse.Address(input.postCode))
            }
            profile = ProfileResponse.Profile().apply { tnc = input.tnc?.let { arrayOf(it) } }
        }
    }
}
