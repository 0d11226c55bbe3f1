/*
 * Validates a country code and number pair by handing it to the first country validator that
 * claims the code. Validators are tried in array order, and the last one claims any code, so
 * countries without their own entry still get a rule.
 */
package com.zalmelix.android.singleprofile.features.login.validator

import com.zalmelix.android.base.core.validator.Validator
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel
import com.zalmelix.android.singleprofile.features.login.validator.phonenumber.BasePhoneNumberValidator
import com.zalmelix.android.singleprofile.features.login.validator.phonenumber.IndiaPhoneNumberValidator
import com.zalmelix.android.singleprofile.features.login.validator.phonenumber.IrelandPhoneNumberValidator
import com.zalmelix.android.singleprofile.features.login.validator.phonenumber.OtherPhoneNumberValidator
import com.zalmelix.android.singleprofile.features.login.validator.phonenumber.PakistanPhoneNumberValidator
import com.zalmelix.android.singleprofile.features.login.validator.phonenumber.PolandPhoneNumberValidator
import com.zalmelix.android.singleprofile.features.login.validator.phonenumber.UKPhoneNumberValidator

class PhoneNumberValidatorProvider : Validator<PhoneNumberModel>() {

    /**
     * Order matters: OtherPhoneNumberValidator must stay last, because any validator placed after
     * it is never reached. For example, an Irish number is matched by IrelandPhoneNumberValidator
     * before the fallback.
     */
    private val validatorArr = arrayOf<BasePhoneNumberValidator>(
        IndiaPhoneNumberValidator(),
        IrelandPhoneNumberValidator(),
        PakistanPhoneNumberValidator(),
        PolandPhoneNumberValidator(),
        UKPhoneNumberValidator(),
        OtherPhoneNumberValidator()
    )

    override fun isValid(t: PhoneNumberModel): Boolean {
        for (validator in validatorArr) {
            if (validator.isValidCountryCode(t))
                return validator.validate(t)
        }
        // Reached only when no validator claims the code, which cannot happen while the fallback
        // is in the array.
        return false
    }
}
