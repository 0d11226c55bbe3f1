/*
 * A Parcelable holder for one optional phone number, which Jackson binds to the contact_phone_no
 * key. Jackson skips a stability key and any unknown key instead of failing.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class ContactInformation(
    @JsonProperty("contact_phone_no") var contact_phone_no: String? = null
) : Parcelable
