/*
 * Wraps a payload for JSON whose keys are lowercase and run together, unlike the snake_case data
 * classes, and it has no parcel logic. The payload holds an optional payment plus three nullable
 * strings, and every field can be left null.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonProperty

class CreateJwtRequest(var payload: Payload)
{
    class Payload {
        /**
         * There is no JsonProperty here, so this property serializes under its own name, payment.
         */
        var payment: Payment? = null

        @JsonProperty("modifytype")
        var modifyType: String? = null

        @JsonProperty("orderid")
        var orderId: String? = null

        var token: String? = null
    }

    class Payment {
        @JsonProperty("cardtypename")
        var cardTypeName: String? = null

        @JsonProperty("cardnickname")
        var cardNickName: String? = null

        /**
         * Serialized as pihash even though the Kotlin property is named paymentToken.
         */
        @JsonProperty("pihash")
        var paymentToken: String? = null

        @JsonProperty("ppencryptedcc")
        var ppEncryptedCC: String? = null

        @JsonProperty("ppencryptedcvv")
        var ppEncryptedCVV: String? = null

        @JsonProperty("ppintegritycheck")
        var ppIntegrityCheck: String? = null

        @JsonProperty("ppkeyid")
        var ppKeyId: String? = null

        @JsonProperty("ppphase")
        var ppPhase: String? = null
    }
}
