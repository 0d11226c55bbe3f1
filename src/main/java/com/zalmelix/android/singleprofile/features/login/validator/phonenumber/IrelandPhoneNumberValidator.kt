package com.zalmelix.android.singleprofile.features.login.validator.phonenumber

import com.zalmelix.android.singleprofile.features.login.constants.CountryCode
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

/**
 * The Ireland phone number is based on below criteria.
 *
 * Rule 1: Start with 08, it should be 10 digits.
 * Rule 2: Start with 0, it should be 7 to 11 digits.
 */
class IrelandPhoneNumberValidator : BasePhoneNumberValidator() {

    override fun isValidCountryCode(phoneNumberModel: PhoneNumberModel) =
        phoneNumberModel.countryCode == CountryCode.IRELAND

    override fun isValid(t: PhoneNumberModel): Boolean {
        // A null number is rejected before any prefix rule runs.
        val phoneNumber = t.phoneNumber ?: return false
        //Rule-1
        if (phoneNumber.startsWith("08")) {
            if (phoneNumber.length != PHONE_NUMBER_SIZE_10)
                return false
        } else if (phoneNumber.startsWith(PREFIX_ZERO)) {
            //Rule-2
            if (phoneNumber.length !in 7..PHONE_NUMBER_SIZE_11)
                return false
        } else
            return false
        return true
    }
}
