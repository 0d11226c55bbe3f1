/*
 * Accepts only models whose country code equals the Poland constant and returns them unchanged, so
 * a match ends the provider's search without rewriting the number.
 */
package com.zalmelix.android.singleprofile.features.login.formatter.phonenumber

import com.zalmelix.android.singleprofile.features.login.constants.CountryCode
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

class PolandPhoneNumberFormatter : BasePhoneNumberFormatter() {
    override fun isValid(t: PhoneNumberModel): Boolean {
        return t.countryCode == CountryCode.POLAND
    }

    override fun format(input: PhoneNumberModel): PhoneNumberModel {
        return input
    }
}
