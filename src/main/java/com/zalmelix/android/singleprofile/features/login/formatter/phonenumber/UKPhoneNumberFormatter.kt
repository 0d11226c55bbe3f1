/*
 * Accepts models with the UK country code and prepends a zero, in place, to 9- or 10-character
 * numbers.
 */
package com.zalmelix.android.singleprofile.features.login.formatter.phonenumber

import com.zalmelix.android.singleprofile.features.login.constants.CountryCode
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

class UKPhoneNumberFormatter : BasePhoneNumberFormatter() {
override fun isValid(t: PhoneNumberModel): Boolean {
    return t.countryCode == CountryCode.UK
}

override fun format(input: PhoneNumberModel): PhoneNumberModel {
    val phoneNumber = input.phoneNumber
    phoneNumber?.let {
        // For example, 7911123456 becomes 07911123456; an 8- or 11-character number, or one
        // already starting with 0, is untouched.
        if (it.length in 9..PHONE_NUMBER_SIZE_10 && !it.startsWith(PREFIX_ZERO)) {
            input.phoneNumber = "$PREFIX_ZERO$it"
        }
    }
    return input
}
}
