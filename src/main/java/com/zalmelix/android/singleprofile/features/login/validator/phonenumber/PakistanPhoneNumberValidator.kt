/*
 * Validates Pakistani numbers by length only: exactly 11 characters, with no check of prefix or
 * digits.
 */
package com.zalmelix.android.singleprofile.features.login.validator.phonenumber

import com.zalmelix.android.singleprofile.features.login.constants.CountryCode
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

/**
 * The Pakistan phone number is 11 digits long, without the country code.
 */
class PakistanPhoneNumberValidator : BasePhoneNumberValidator() {

    override fun isValidCountryCode(phoneNumberModel: PhoneNumberModel) =
        phoneNumberModel.countryCode == CountryCode.PAKISTAN

    /**
     * A null number gives a null length, which is unequal to 11, so it fails. Numbers of 10 or 12
     * characters also fail.
     */
    override fun isValid(t: PhoneNumberModel) =
        t.phoneNumber?.length == PHONE_NUMBER_SIZE_11
}
