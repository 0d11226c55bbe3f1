/*
 * Base type for the country formatters: each subclass validates a PhoneNumberModel for its own
 * country and formats it, using the shared leading-zero and length constants.
 */
package com.zalmelix.android.singleprofile.features.login.formatter.phonenumber

import com.zalmelix.android.base.core.validator.Validator
import com.zalmelix.android.network.formatter.IFormatter
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

abstract class BasePhoneNumberFormatter : Validator<PhoneNumberModel>(),
    IFormatter<PhoneNumberModel, PhoneNumberModel> {
    val PREFIX_ZERO = "0"
    val PHONE_NUMBER_SIZE_10 = 10
    val PHONE_NUMBER_SIZE_11 = 11
}
