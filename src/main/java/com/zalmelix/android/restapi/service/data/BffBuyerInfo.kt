/*
 * Wraps a JSON primary contact in a parcelable holder; the contact itself may be null.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Extra keys such as "stability" are ignored on parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@Parcelize
data class BffBuyerInfo(@JsonProperty("primaryContact")
                        val primaryContact: BffPrimaryContact?) : Parcelable
