/*
 * Combines several CMS responses into one by folding each later response's product-listing zone
 * into the first. zip clears base, keeps the first CMSResponse in the array as base, and passes
 * every later one to merge. merge finds the PRODUCT_LISTING zone in both responses and hands the
 * pair to mergeProductListings. That method changes the base zone's configs in place, so the
 * returned object is one of the input responses with its lists grown, not a new one.
 */
package com.zalmelix.android.search.formatter

import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Zone

class SearchResultZipper {
    /**
     * Holds the running result between merge calls; zip clears it first, so nothing from an
     * earlier zip call carries into the next.
     */
    var base: CMSResponse? = null

    /**
     * Entries that are not a CMSResponse are skipped, and an array with none returns null. Order
     * matters: the first response becomes the base and later ones only add to it.
     */
    fun zip(array: Array<Any>): CMSResponse? {
        this.base = null
        array.forEach {
            if (it is CMSResponse) {
                if (base == null) {
                    base = it
                } else {
                    merge(it)
                }
            }
        }
        return base
    }

    private fun merge(newCmsResponse: CMSResponse) {
        val currentBase = base ?: return
        val baseResultZone = currentBase.data?.tempoCmsContent?.zones?.find {
            (it.type ?: "") == ZoneType.PRODUCT_LISTING.value
        }
        // If there is no product list set new object as base n return
        if (baseResultZone == null) {
            // The old base is dropped entirely, and any later responses in the array merge into
            // this one instead.
            base = newCmsResponse
            return
        }
        // A new response without a listing zone adds nothing, and base stays unchanged.
        val newProductResultZone = newCmsResponse.data?.tempoCmsContent?.zones?.find {
            (it.type ?: "") == ZoneType.PRODUCT_LISTING.value
        } ?: return
        mergeProductListings(baseResultZone, newProductResultZone)
    }

    private fun mergeProductListings(baseResultZone: Zone?, newResultZone: Zone?) {

        // Any missing zone or configs ends the merge with base left as it was.
        baseResultZone ?: return
        newResultZone ?: return
        val baseConfig = baseResultZone.configs ?: return
        val newConfig = newResultZone.configs ?: return

        // Flags are ORed, so the result is true if either response had it set.
        baseConfig.isHookLogicInsert =
            baseConfig.isHookLogicInsert.orFalse() or newConfig.isHookLogicInsert.orFalse()
        // Counts are summed with null taken as zero; for example, totalRecords 40 and 25 give 65.
        baseConfig.totalRecords =
            baseConfig.totalRecords.orZero() + newConfig.totalRecords.orZero()
        baseConfig.maxPages = baseConfig.maxPages.orZero() + newConfig.maxPages.orZero()
        val updateBaseSkus = baseConfig.skus
        val updateBaseSkuMonetization = baseConfig.monetizedItemsSKUs
        // Only SKUs not already in the base list are appended, and base order is kept. The filter
        // runs before addAll, so repeats within the new list itself are still added. With no base
        // list, the new list object is taken over as is.
        if (updateBaseSkus != null) {
            newConfig.skus?.filterNot { updateBaseSkus.contains(it) }?.let {
                updateBaseSkus.addAll(it)
            }
        } else {
            baseConfig.skus = newConfig.skus
        }
        if (updateBaseSkuMonetization != null) {
            newConfig.monetizedItemsSKUs?.filterNot {
                updateBaseSkuMonetization.contains(it)
            }?.let { updateBaseSkuMonetization.addAll(it) }
        } else {
            baseConfig.monetizedItemsSKUs = newConfig.monetizedItemsSKUs
        }


        // If the base result has no products, take the new products as they are and skip the facet data
        if (baseConfig.products?.items != null) {
            // Products are deduplicated by itemId against the base items. SKUs and counts above
            // are merged whether or not this branch runs.
            val existingProducts = baseConfig.products?.items
            newConfig.products?.items?.filterNot { item ->
                existingProducts?.any { item.itemId == it.itemId }.orFalse()
            }?.let {
                baseConfig.products?.items?.addAll(it)
            }

            val updatedBaseFacet = baseConfig.facets
            if (updatedBaseFacet != null) {
                newConfig.facets?.forEach {
                    // Facets are matched by name, ignoring case. A facet that base lacks is
                    // appended whole. Otherwise only its items whose facet value, compared
                    // ignoring case, is not already present are added.
                    val originalFacet = updatedBaseFacet.find { facet ->
                        facet.name.equals(it.name, true)
                    } ?: run {
                        updatedBaseFacet.add(it)
                        return@forEach
                    }

                    val newFacetItems = it.items?.filterNot { item ->
                        originalFacet.items?.any { existingItem ->
                            existingItem.facet.equals(item.facet, true)
                        }.orFalse()
                    } ?: return@forEach
                    originalFacet.items?.addAll(newFacetItems)
                }
            } else {
                baseConfig.facets = newConfig.facets
            }

            val existingPreviouslyPurchased = baseConfig.previouslyPurchased
            // reranked and the lists below are merged only when base already had product items.
            baseConfig.reranked = baseConfig.reranked.orFalse() or newConfig.reranked.orFalse()

            val existingPersonalisedItems = baseConfig.personalisedItems
            if (existingPersonalisedItems != null) {
                // Personalised items are deduplicated by id. Previously purchased entries below
                // are deduplicated by equality.
                newConfig.personalisedItems?.filterNot { item ->
                    existingPersonalisedItems.any { it.id == item.id }
                }?.let {
                    existingPersonalisedItems.addAll(it)
                }
            } else {
                baseConfig.personalisedItems = newConfig.personalisedItems
            }

            if (existingPreviouslyPurchased != null) {
                newConfig.previouslyPurchased?.filterNot {
                    existingPreviouslyPurchased.contains(it)
                }?.let { existingPreviouslyPurchased.addAll(it) }
            } else {
                baseConfig.previouslyPurchased = newConfig.previouslyPurchased
            }
        } else {
            // Only products are copied in this case; the new response's facets, personalised
            // items, previously purchased entries and reranked flag are not merged.
            baseConfig.products = newConfig.products
        }
    }
}
