package com.zalmelix.android.singleprofile.features.login.validator.phonenumber

import com.zalmelix.android.singleprofile.features.login.constants.CountryCode
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

/**
 * The UK phone number is based on below criteria.
 *
 * Rule 1: Start with 0
 * Rule 2: Start with 01, it should be 10/11 digits.
 * Rule 3: Start with 0(other than 01), it should be 11 digits.
 */
class UKPhoneNumberValidator : BasePhoneNumberValidator() {

    override fun isValidCountryCode(phoneNumberModel: PhoneNumberModel) =
        phoneNumberModel.countryCode == CountryCode.UK

    override fun isValid(t: PhoneNumberModel): Boolean {
        val phoneNumber = t.phoneNumber ?: return false
        //Rule-1
        if (phoneNumber.startsWith(PREFIX_ZERO)) {
            // "01" is tested inside the "0" branch, so "0123456789" (10 characters) passes.
            // "0212345678" (10 characters) fails Rule 3.
            if (phoneNumber.startsWith("01")) {
                //Rule-2
                if (phoneNumber.length !in PHONE_NUMBER_SIZE_10..PHONE_NUMBER_SIZE_11)
                    return false
            } else {
                //Rule-3
                if (phoneNumber.length != PHONE_NUMBER_SIZE_11)
                    return false
            }
        } else
            return false
        return true
    }
}
