/*
 * Mutable country code and number pair; the formatters rewrite phoneNumber in place.
 */
package com.zalmelix.android.singleprofile.features.login.model

data class PhoneNumberModel(var countryCode: String? = null, var phoneNumber: String? = null)
