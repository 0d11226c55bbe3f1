/*
 * Immutable phone contact whose fields are all nullable; equality compares every field.
 */
package com.zalmelix.android.singleprofile.api.model

data class PhoneNumber(
    val contactId: String?,
    val type: String?,
    val subType: String?,
    val phoneNumber: String?,
    val isMainContact: Boolean?,
    val countryCode: String?
)
