/*
 * Holds a cart as read from JSON by Jackson and passed between Android components as a Parcelable,
 * with either cart data or an error and its known error types.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcelable
import com.zalmelix.android.restapi.exception.ErrorRequestBody
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal

@Parcelize
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Cart(
    val items: List<Item>?,
    val total: Total?,
    val redemptionCodes: List<String>?,
    @JsonProperty("loyalty")
    val loyalty: List<Loyalty>?,
    @JsonProperty("initial_amount")
val initialAmount: Float?,
    @JsonProperty("stars")
    val starPoints: StarProduct?,
    @get:JsonIgnore
    var errorResponse: Error? = null,
    var knownApiErrors: MutableList<ErrorType>? = null
) : Parcelable {

    /**
     * A null loyalty list counts as empty, so this is false.
     */
    val isLoyalty: Boolean
        get() = loyalty.orEmpty().size > 0


    val loyaltyPoints: BigDecimal?
        get() {
            if (isLoyalty) {
                // Only the first entry's total is used; the isLoyalty check keeps get(0) from
                // throwing on an empty list.
                return loyalty?.get(0)?.total?.toBigDecimal()
            }
            return null
        }

    /**
     * Builds an error cart whose six data fields are all null.
     */
    constructor(errorResponse: Error, knownApiErrors: MutableList<ErrorType>) : this(null, null, null, null, null, null, errorResponse, knownApiErrors)
}
