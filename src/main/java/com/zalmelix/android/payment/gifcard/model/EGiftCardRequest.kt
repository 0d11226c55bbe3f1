/*
 * Carries the credentials and client details sent to request a gift card authentication code. Each
 * property is serialised under the JSON name given in its annotation.
 */
package com.zalmelix.android.payment.gifcard.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every parameter has a default, and rememberme defaults to "y".
 */
data class EGiftCardRequest @JsonCreator constructor(

    @JsonProperty("username") @get:JsonProperty("username") var username : String = "",
    @JsonProperty("redirect_uri") @get:JsonProperty("redirect_uri") var redirectUri : String = "",
    @JsonProperty("rememberme") @get:JsonProperty("rememberme") var rememberme : String = "y",
    @JsonProperty("method") @get:JsonProperty("method") var method : String = "",
    @JsonProperty("client_id") @get:JsonProperty("client_id") var client_id : String = "",
    @JsonProperty("password") @get:JsonProperty("password") var password : String = ""

)
