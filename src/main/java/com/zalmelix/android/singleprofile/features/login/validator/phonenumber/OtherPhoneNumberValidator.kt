/*
 * Fallback rule for any country code: it claims every model and accepts numbers of 6 to 12
 * characters.
 */
package com.zalmelix.android.singleprofile.features.login.validator.phonenumber

import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

/**
 * For phone number validation with all other country codes.
 */
class OtherPhoneNumberValidator : BasePhoneNumberValidator() {

    private val PHONE_NUMBER_SIZE_6 = 6

    private val PHONE_NUMBER_SIZE_12 = 12

    override fun isValid(t: PhoneNumberModel): Boolean {
        // A null length is not in the range, so null fails. "12345" fails and "123456" passes.
        return t.phoneNumber?.length in PHONE_NUMBER_SIZE_6..PHONE_NUMBER_SIZE_12
    }

    override fun isValidCountryCode(phoneNumberModel: PhoneNumberModel) = true
}
