/*
 * Holds one search's state in mutable nullable fields, so an instance can be built with no
 * arguments and filled in later.
 */
package com.zalmelix.android.restapi.app.product.model

/**
 * The first four fields default to empty strings and the rest to null, so an unset value differs
 * between the two groups.
 */
data class SearchInfoModel(
    var previousSearchTerm: String? = "",
    var searchResultsCount: String? = "",
    var searchTerm: String? = "",
    var searchType: String? = "",
    var itemsBoostedAndBuried: String? = null,
    var positionChangeByMargin: Int? = null,
    var pageNumber:Int?=null,
    var previousSearchModule: String? = null,
    var isViewInShelf: String? = null,
    var sortApplied: String? = null,
    var filterApplied: String? = null,
    var wordRelaxation: String? = null,
    var isSearchPersonalised: String? = null,
    var isItemPersonalised: String? = null,
    var section:String?=null
)
