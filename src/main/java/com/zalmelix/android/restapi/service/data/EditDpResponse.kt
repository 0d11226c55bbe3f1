/*
 * Jackson fills the outer constructor from the threedsData and dpInfo keys, and each nested class
 * from its own keys. Unknown keys and stability are ignored, and an absent object leaves its
 * property null.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSetter

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class EditDpResponse(
    @JsonProperty("threedsData") var threeDsData: ThreeDsData?,
    @JsonProperty("dpInfo") var dpInfo: DpInfo?
) : AsdaResponse() {

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    class ThreeDsData {

        @JsonProperty("PaReq")
        var paReq: String? = null
        @JsonProperty("PAResStatus")
        var paResStatus: String? = null
        @JsonProperty("3dsTransId")
        var threeDsTransId: String? = null
        @JsonProperty("threedsversion")
        var threeDsVersion: String? = null
        /**
         * These two have no JsonProperty, so Jackson binds them by the names acsUrl and termUrl.
         */
        var acsUrl: String? = null
        var termUrl: String? = null

        /**
         * Starts as false rather than null, so a response without this key reads as false.
         */
        @JsonProperty("3DSAuthRequired")
        var threeDsAuthRequired: Boolean? = false

        /**
         * Takes a non-null Boolean and stores it in the nullable property declared above.
         */
        @JsonSetter
        fun set3DSAuthRequired(value: Boolean) {
            threeDsAuthRequired = value
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    class DpInfo {

        @JsonProperty("deliveryPassId")
        var deliveryPassId: String? = null
    }
}
