package com.zalmelix.android.singleprofile.features.login.validator.phonenumber

import com.zalmelix.android.singleprofile.features.login.constants.CountryCode
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

/**
 * The Poland phone number is 9 digits long, without the country code.
 */
class PolandPhoneNumberValidator : BasePhoneNumberValidator() {

    override fun isValidCountryCode(phoneNumberModel: PhoneNumberModel) =
        phoneNumberModel.countryCode == CountryCode.POLAND

    /**
     * Exactly 9 characters are required, and a null number is rejected.
     */
    override fun isValid(t: PhoneNumberModel) =
        t.phoneNumber?.length == 9
}
