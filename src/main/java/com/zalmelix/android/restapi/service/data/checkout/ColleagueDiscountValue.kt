/*
 * Holds the colleague discount flag and the user segments sent inside the "data" wrapper; null
 * fields are left out of the written JSON.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * NON_NULL keeps user_segments out of the JSON until it is set; cd_option starts as false and is
 * omitted only if set to null.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@JsonInclude(JsonInclude.Include.NON_NULL)
data class ColleagueDiscountValue(@JsonProperty("cd_option") var cd_option: Boolean? = false,
                                  @JsonProperty("user_segments") var user_segments: List<String>? = null) : Parcelable
