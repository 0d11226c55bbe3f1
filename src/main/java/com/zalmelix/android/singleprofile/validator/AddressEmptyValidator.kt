package com.zalmelix.android.singleprofile.validator

import com.zalmelix.android.base.interfaces.IValidator
import com.zalmelix.android.restapi.service.data.AddressBookResponse

class AddressEmptyValidator : IValidator<AddressBookResponse.Address?> {
    // True when the street or city is missing but a postal code is present
    override fun validate(t: AddressBookResponse.Address?): Boolean =
        ((t?.address.isNullOrEmpty()) || (t?.city.isNullOrEmpty())) && (!(t?.postalCode.isNullOrEmpty()))
}
