/*
 * Accepts only models whose country code equals the India constant and returns them unchanged, so
 * a match ends the provider's search without rewriting the number.
 */
package com.zalmelix.android.singleprofile.features.login.formatter.phonenumber

import com.zalmelix.android.singleprofile.features.login.constants.CountryCode
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

class IndiaPhoneNumberFormatter : BasePhoneNumberFormatter() {
    override fun isValid(t: PhoneNumberModel): Boolean {
        return t.countryCode == CountryCode.INDIA
    }

    override fun format(input: PhoneNumberModel): PhoneNumberModel {
        return input
    }
}
