/*
 * Passes a login's secondary login through the country-specific phone formatter and returns the
 * same LoginInfo object. A null secondary login leaves it untouched.
 */
package com.zalmelix.android.singleprofile.features.login.formatter

import com.zalmelix.android.network.formatter.IFormatter
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

class LoginInfoFormatter : IFormatter<LoginInfo, LoginInfo> {
    private val phoneNumberFormatter = PhoneNumberFormatterProvider()
    override fun format(input: LoginInfo): LoginInfo {
        input.secondaryLogin?.let {
            // The country code goes with the number so the provider can pick a formatter, and only
            // the number is copied back.
            val phoneNumberModel = PhoneNumberModel(input.countryCode, it)
            input.secondaryLogin = phoneNumberFormatter.format(phoneNumberModel).phoneNumber
        }
        return input
    }
}
