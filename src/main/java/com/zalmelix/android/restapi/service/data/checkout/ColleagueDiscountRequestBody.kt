/*
 * Wraps the colleague discount setting under a top-level "data" key, giving a body of the form
 * {"data": {...}}.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * With the default, a body built without arguments sends cd_option as false.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ColleagueDiscountRequestBody(@JsonProperty("data") var data: ColleagueDiscountValue = ColleagueDiscountValue()) :
        Parcelable
