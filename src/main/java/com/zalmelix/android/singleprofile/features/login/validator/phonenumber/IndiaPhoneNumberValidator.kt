/*
 * Validates Indian numbers by length only: exactly 10 characters, with no check of prefix or
 * digits.
 */
package com.zalmelix.android.singleprofile.features.login.validator.phonenumber

import com.zalmelix.android.singleprofile.features.login.constants.CountryCode
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

/**
 * The India phone number is 10 digits long, without the country code.
 */
class IndiaPhoneNumberValidator : BasePhoneNumberValidator() {

    override fun isValidCountryCode(phoneNumberModel: PhoneNumberModel) =
        phoneNumberModel.countryCode == CountryCode.INDIA

    /**
     * A null number gives a null length, which never equals 10, so it fails.
     */
    override fun isValid(t: PhoneNumberModel) =
        t.phoneNumber?.length == PHONE_NUMBER_SIZE_10
}
