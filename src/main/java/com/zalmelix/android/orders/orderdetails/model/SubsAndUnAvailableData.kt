/*
 * Holds one item's display values as strings, flags and numbers, all mutable so callers can fill
 * them in after construction.
 */
package com.zalmelix.android.orders.orderdetails.model

/**
 * Every parameter has a default, so a no-argument call works; type starts at 1, and both SDRS
 * flags are non-null false while their prices stay null.
 */
data class SubsAndUnAvailableData(
    var title: String? = null,
    var description: String? = null,
    var imageURL: String? = null,
    var totalPrice: String? = null,
    var pricePerUOM: String? = null,
    var qty: String? = null,
    var type: Int? = 1,
    var skuId: String? = null,
    var skuSize: String? = null,
    var subsLabel: Int? = null,
    var subsLabelToShow: Boolean? = null,
    var isFirstItem: Boolean? = null,
    var strikedPrice: String? = null,
    var shouldShowStrikePrice: Boolean? = null,
    var weight: Float? = null,
    var isWeightedItem: Boolean? = null,
    var shouldShowStrikeWeight: Boolean? = false,
    var isSDRSItem: Boolean = false,
    var sdrsPrice: Double? = null,
    var isSubSdrsItem: Boolean = false,
    var subSdrsPrice: Double? = null,
)
