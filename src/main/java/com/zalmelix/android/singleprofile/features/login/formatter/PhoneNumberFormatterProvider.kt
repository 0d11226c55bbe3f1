/*
 * Routes a phone number model to a country formatter and returns the result. Formatters are tried
 * in array order, and the loop stops at the first one whose validate accepts the model, so later
 * entries never see it. If none accepts, the caller's own object comes back unchanged.
 */
package com.zalmelix.android.singleprofile.features.login.formatter

import com.zalmelix.android.singleprofile.features.login.formatter.phonenumber.BasePhoneNumberFormatter
import com.zalmelix.android.singleprofile.features.login.formatter.phonenumber.IndiaPhoneNumberFormatter
import com.zalmelix.android.singleprofile.features.login.formatter.phonenumber.IrelandPhoneNumberFormatter
import com.zalmelix.android.singleprofile.features.login.formatter.phonenumber.PakistanPhoneNumberFormatter
import com.zalmelix.android.singleprofile.features.login.formatter.phonenumber.PolandPhoneNumberFormatter
import com.zalmelix.android.singleprofile.features.login.formatter.phonenumber.UKPhoneNumberFormatter
import com.zalmelix.android.singleprofile.features.login.model.PhoneNumberModel

class PhoneNumberFormatterProvider {
    /**
     * The order only matters if two formatters could accept the same model, since the first match
     * wins.
     */
    private val formatterArr = arrayOf<BasePhoneNumberFormatter>(
        IndiaPhoneNumberFormatter(),
        IrelandPhoneNumberFormatter(),
        PakistanPhoneNumberFormatter(),
        PolandPhoneNumberFormatter(),
        UKPhoneNumberFormatter()
    )

    // Applies the first formatter whose country matches the input
    fun format(input: PhoneNumberModel): PhoneNumberModel {
        // Starts as the input, so when nothing matches the loop falls through and returns the
        // original object.
        var phoneNumberModel = input
        for (formatter in formatterArr) {
            if (formatter.validate(phoneNumberModel)) {
                phoneNumberModel = formatter.format(phoneNumberModel)
                // Stopping here means a number is adjusted by at most one formatter per call.
                break
            }
        }
        return phoneNumberModel
    }


}
