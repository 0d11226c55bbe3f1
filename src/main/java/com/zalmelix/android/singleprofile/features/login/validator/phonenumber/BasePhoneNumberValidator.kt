package com.zalmelix.android.singleprofile.features.login.validator.phonenumber

import com.zalmelix.android.base.core.validator.Validator
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

/**
 * Subclasses must define both country matching and isValid, and the shared size constants are
 * character counts.
 */
abstract class BasePhoneNumberValidator : Validator<PhoneNumberModel>() {

    val PREFIX_ZERO = "0"

    val PHONE_NUMBER_SIZE_10 = 10

    val PHONE_NUMBER_SIZE_11 = 11

    /**
     * This will determine whether the country code is associated with this validator instance or not.
     */
    abstract fun isValidCountryCode(phoneNumberModel: PhoneNumberModel): Boolean
}
