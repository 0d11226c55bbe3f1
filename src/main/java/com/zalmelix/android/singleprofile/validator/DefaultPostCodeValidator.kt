/*
 * Checks a profile's first address flagged default: it must have a postcode and a city, and that
 * city must differ from matchCity, ignoring case. A null profile, no addresses or no default
 * address gives false.
 */
package com.zalmelix.android.singleprofile.validator

import android.text.TextUtils
import com.zalmelix.android.base.core.validator.Validator
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.api.utils.checkBoolean

class DefaultPostCodeValidator(private val matchCity: String) : Validator<ProfileResponse?>() {
    override fun isValid(t: ProfileResponse?): Boolean {
        t?.addresses?.forEach { address: AddressBookResponse.Address ->
            if (checkBoolean(address.default)) {
                return (!TextUtils.isEmpty(address.postCode)) && (!TextUtils.isEmpty(address.city)) && (!matchCity.equals(
                    address.city,
                    true
                ))
            }
        }
        return false
    }
}
