/*
 * Describes the JSON body of an order modification request as nested mutable classes that Jackson
 * serializes, with a Payload holding optional billing address, browser data and payment parts.
 * @JsonProperty maps camelCase properties to lowercase JSON keys, while unannotated ones such as
 * token, operation and county keep their Kotlin names.
 */
package com.zalmelix.android.restapi.service.data

import com.fasterxml.jackson.annotation.JsonProperty

class ModifyOrderRequest(var payload: Payload) {

    class Payload {
        /**
         * The other fields start as null, but this one is a non-null Boolean that defaults to
         * false.
         */
        @JsonProperty("savetoprofile")
        var saveToProfile:Boolean = false

        @JsonProperty("modifytype")
        var modifyType:String? = null

        @JsonProperty("orderid")
        var orderId:String? = null
        var token:String? = null

        @JsonProperty("billingaddress")
        var billingAddress: BillingAddress? = null

        @JsonProperty("browserdata")
        var browserData: BrowserData? = null
        var payment: Payment? = null
    }

    class BrowserData {
        @JsonProperty("devicechannel")
        var deviceChannel: String? = null
    }

    class Payment {
        @JsonProperty("cardnickname")
        var cardNickName: String? = null

        @JsonProperty("cardtypename")
        var cardTypeName: String? = null

        @JsonProperty("cardholdername")
        var cardHolderName: String? = null

        @JsonProperty("last4digits")
        var last4Digits: String? = null

        @JsonProperty("expiryyear")
        var expiryYear: String? = null

        @JsonProperty("expirymonth")
        var expiryMonth: String? = null

        @JsonProperty("startmonth")
        var startMonth: String? = null

        @JsonProperty("startyear")
        var startYear: String? = null

        /**
         * The pp-prefixed values are plain strings here, and nothing in this class encrypts or
         * validates them, so callers must fill them ready to send.
         */
        @JsonProperty("ppencryptedcc")
        var ppEncryptedCC: String? = null

        @JsonProperty("ppencryptedcvv")
        var ppEncryptedCVV: String? = null

        @JsonProperty("ppkeyid")
        var ppKeyId: String? = null

        @JsonProperty("ppphase")
        var ppPhase: String? = null

        @JsonProperty("ppintegritycheck")
        var ppIntegrityCheck: String? = null

        @JsonProperty("pares")
        var paRes: String? = null

        var operation: String? = null
    }

    class BillingAddress {
        @JsonProperty("billingaddrid")
        var billingAddrId:String? = null
        /**
         * Address and payment each carry their own operation value, so one request can state
         * separate operations for the billing address and the card.
         */
        var operation:String? = null
        var postcode:String? = null
        var address:String? = null
        var address2:String? = null
        @JsonProperty("townorcity")
        var townOrCity:String? = null
        var county:String? = null
    }
}
