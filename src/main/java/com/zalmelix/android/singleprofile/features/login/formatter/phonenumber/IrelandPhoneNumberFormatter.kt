/*
 * Accepts models with the Ireland country code and, when the number is short and has no leading
 * zero, prepends one in place on the same model.
 */
package com.zalmelix.android.singleprofile.features.login.formatter.phonenumber

import com.zalmelix.android.singleprofile.features.login.constants.CountryCode
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

class IrelandPhoneNumberFormatter : BasePhoneNumberFormatter() {
    override fun isValid(t: PhoneNumberModel): Boolean {
        return t.countryCode == CountryCode.IRELAND
    }

    override fun format(input: PhoneNumberModel): PhoneNumberModel {
        val phoneNumber = input.phoneNumber
        phoneNumber?.let {
            // For example, 871234567 has 9 characters and starts with 8, so it becomes 0871234567;
            // 0871234567 and 12345 are left alone.
            if ((it.length in 6..PHONE_NUMBER_SIZE_10 && !it.startsWith(PREFIX_ZERO)) ||
                (it.length == 9 && it.startsWith("8"))
            ) {
                input.phoneNumber = "$PREFIX_ZERO$it"
            }
        }
        return input
    }
}
