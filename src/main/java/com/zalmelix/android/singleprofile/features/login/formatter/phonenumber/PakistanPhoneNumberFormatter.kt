/*
 * Accepts models with the Pakistan country code and prepends a zero, in place, to a number of
 * exactly ten characters.
 */
package com.zalmelix.android.singleprofile.features.login.formatter.phonenumber

import com.zalmelix.android.singleprofile.features.login.constants.CountryCode
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

class PakistanPhoneNumberFormatter : BasePhoneNumberFormatter() {
    override fun isValid(t: PhoneNumberModel): Boolean {
        return t.countryCode == CountryCode.PAKISTAN
    }

    override fun format(input: PhoneNumberModel): PhoneNumberModel {
        val phoneNumber = input.phoneNumber
        phoneNumber?.let {
            // For example, 3001234567 becomes 03001234567, while 9- or 11-character numbers and
            // ones already starting with 0 stay as they are.
            if (it.length == PHONE_NUMBER_SIZE_10 && !it.startsWith(PREFIX_ZERO)) {
                input.phoneNumber = "$PREFIX_ZERO$it"
            }
        }
        return input
    }
}
