package com.zalmelix.android.singleprofile.api.model

/**
 * Body of POST v1/validateEmail: the address to check before registering or changing the email.
 */
data class ValidateEmailRequestModel(val email: String)
