/*
 * Mutable analytics state for the autobasket list view.
 */
package com.zalmelix.android.analytics.model

/**
 * A plain class rather than a data class, so equality is identity; the defaults name the list
 * autobasket, sort by relevance and mark add-to-trolley clicked.
 */
class RegularsInfo(
    var autoBasketState: String? = null,
    var itemsShownAutobasket: Int = 0,
    var isGuidelinesShown: Boolean = false,
    var listName: String? = "autobasket",
    var sortApplied: String? = "relevance",
    var itemsAddedAutobasket: Int? = 0,
    var isAllSelected: Boolean? = false,
    var isOfferFilter: Boolean? = false,
    var isAddListToTrolleyClicked: Boolean? = true,
    var items: List<AnalyticsProductItem>? = null
)
