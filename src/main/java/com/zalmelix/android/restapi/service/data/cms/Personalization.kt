/*
 * Gathers optional text identifiers, three boolean flags, and nested pagination and view models
 * into one mutable Content subtype; every property has a default, so an empty instance can be
 * built and then filled in.
 */
package com.zalmelix.android.restapi.service.data.cms

import com.zalmelix.android.restapi.service.data.PersonalizedPaginationModel

/**
 * The generated equals and hashCode compare recipeProductcount by array reference, so separate
 * arrays with the same contents make two instances unequal.
 */
data class Personalization(
    var userId: String? = null,
    var storeId: String? = null,
    var catId: String? = null,
    var deptId: String? = null,
    var aisleId: String? = null,
    var shelfId: String? = null,
    var skuId: String? = null,
    var cartContents: String? = null,
    var searchQuery: String? = null,
    var pageResults: String? = null,
    var strategy: String? = null,
    var recordsPerPage: String? = null,
    var placementID: String? = null,
    var pageId: String? = null,
    var dynamicTitle: String? = null,
    var idsInPage: String? = null,
    var includeSponsoredProducts: Boolean = false,
    var amendOrder: Boolean = false,
    var repositoryId: String? = null,
    var taxonomyType: String? = null,
    var allowNetworkCall: Boolean = true,
    var pagination: PersonalizedPaginationModel = PersonalizedPaginationModel(),
    var viewInfo: PersonalizationViewInfo = PersonalizationViewInfo(),
    var recipeProductcount: Array<RecipeProductcount>? = null
) : Content()
