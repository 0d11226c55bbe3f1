/*
 * A Parcelable holder for an optional account id bound to the account_id key. Jackson skips a
 * stability key and any unknown key when reading.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class CustomerInfo (
    @JsonProperty("account_id") var account_id: String? = null
) : Parcelable
