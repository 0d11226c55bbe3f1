/*
 * Jackson body for updateProfileV2. Null fields are left out when it is written, and unknown
 * properties, including stability, are ignored when it is read.
 */
package com.zalmelix.android.singleprofile.features.tnc.model

import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_NULL)
class TncRequestInfo {
    @JsonProperty("profileId")
    var profileId: String? = null

    @JsonProperty("profile")
    var profile: ProfileResponse.Profile? = null

    @JsonProperty("addresses")
    var addresses: Array<AddressBookResponse.Address>? = null
}
