/*
 * Sorts the products of a personalised-sample response into eligible and ineligible lists
 * according to the promotions in the same response, editing the response in place and returning
 * it. getSampleEligibleItemIds first builds three item-id maps, one per promotion kind, from the
 * promotions' award actions. format then marks each product whose id is in a map with the promo
 * type, description and quantity limit, and gives free samples a zero sale price. Products
 * matching no map go to ineligibleItems. A response without products is returned as it is.
 */
package com.zalmelix.android.products.ui.product.formatter

import android.util.Log
import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.restapi.ad.model.SampleHolder
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.cms.model.Promotions
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp

class PersonalisedSamplesResponseFormatter :
    IFormatter<PersonalisedSampleResponse, PersonalisedSampleResponse> {

    override fun format(input: PersonalisedSampleResponse): PersonalisedSampleResponse {
        // get cms promotions
        val cmsPromotions = input.data?.personalisedSamples?.promotions
        // get sample items from promotions
        val (freeSamples, bpdAmountOffSamples, bpdPercentOffSamples) = getSampleEligibleItemIds(
            cmsPromotions
        )
        // get products from cms
        val responseProducts = input.data?.personalisedSamples?.products ?: return input
        // if promotions empty, then set all product items to ineligible
        if (freeSamples.isNullOrEmpty() && bpdAmountOffSamples.isNullOrEmpty() && bpdPercentOffSamples.isNullOrEmpty()) {
            // With no promotion of any kind, every product becomes ineligible and items is
            // emptied; for example, 5 items give ineligibleItems of 5 and items null.
            responseProducts.ineligibleItems = responseProducts.items
            responseProducts.items = null
            return input
        }
        // check those item ids in products & mark as samples in products
        // create eligible items list & prepare response
        val mappedEligibleResponseProducts = ArrayList<IroProductDetailsPdp.Items>()
        val mappedIneligibleResponseProducts = ArrayList<IroProductDetailsPdp.Items>()
        // A null items list skips the loop and leaves both lists empty, so items becomes null and
        // ineligibleItems keeps whatever it held.
        responseProducts.items?.let {
            for (item in it) {
                // Branch order sets precedence: an id present in both freeSamples and
                // bpdAmountOffSamples is handled only as a free sample. The flags are written on
                // both the item and its nested item.
                when {
                    item.itemId in freeSamples.keys -> {
                        item.samplePromoType = "FREE_SAMPLE"
                        item.item?.samplePromoType = "FREE_SAMPLE"
                        item.isFreeSample = true
                        // The cap comes from the product manager's personalised-sample limit, and
                        // the same call is used in all three promo branches.
                        item?.inventory?.availabilityInfo?.maxQuantity =
                            AsdaCMSConfig.productManager.getMaxQtyForPersonalisedSamples()
                        item.item?.isFreeSample = true
                        item.price?.isOnSale = true
                        // Free samples are shown as on sale at zero pounds.
                        item.price?.priceInfo?.salePrice =
                            "\u00A30.00"
                        mappedEligibleResponseProducts.add(item)
                    }
                    item.itemId in bpdAmountOffSamples.keys -> {
                        item.samplePromoType = "BPD_AMOUNT_OFF"
                        item.item?.samplePromoType = "BPD_AMOUNT_OFF"
                        // bpdDescription comes from the award of the matching promotion, or is an
                        // empty string when that award had none.
                        item.bpdDescription = bpdAmountOffSamples[item.itemId]
                        item.item?.bpdDescription = bpdAmountOffSamples[item.itemId]
                        item?.inventory?.availabilityInfo?.maxQuantity =
                            AsdaCMSConfig.productManager.getMaxQtyForPersonalisedSamples()
                        mappedEligibleResponseProducts.add(item)
                    }
                    item.itemId in bpdPercentOffSamples.keys -> {
                        item.samplePromoType = "BPD_PERCENT_OFF"
                        item.item?.samplePromoType = "BPD_PERCENT_OFF"
                        item.bpdDescription = bpdPercentOffSamples[item.itemId]
                        item.item?.bpdDescription = bpdPercentOffSamples[item.itemId]
                        item?.inventory?.availabilityInfo?.maxQuantity =
                            AsdaCMSConfig.productManager.getMaxQtyForPersonalisedSamples()
                        mappedEligibleResponseProducts.add(item)
                    }
                    else -> mappedIneligibleResponseProducts.add(item)
                }
            }
        }

        // If nothing matched, items is cleared, so unmatched products appear only as ineligible.
        if (mappedEligibleResponseProducts.isNotEmpty())
            responseProducts.items = mappedEligibleResponseProducts
        else {
            responseProducts.items = null
            Log.d("", "")
        }

        // When every product is eligible, ineligibleItems is not reassigned.
        if (mappedIneligibleResponseProducts.isNotEmpty())
            responseProducts.ineligibleItems = mappedIneligibleResponseProducts
        else {
            Log.d("", "")
        }

        return input
    }

    /**
     * Each map is a LinkedHashMap from item id to discount description, so first-seen order is
     * kept. When brand power discount is on, promotions of any other type contribute nothing.
     */
    private fun getSampleEligibleItemIds(promotions: List<Promotions>?): SampleHolder {
        // extract samples from promotions for freeSample, BpdAmount, BpdPercent
        val samples =
            SampleHolder(LinkedHashMap(), LinkedHashMap(), LinkedHashMap())
        promotions?.forEach { promo ->

            // without brand power discount every promotion counts as a free sample
            if (AsdaCMSConfig.featureSettingsManager.isBrandPowerDiscountEnabled(AsdaCMSConfig.appContext)) {
                if (promo.promotionType == "FREE_SAMPLE") {
                    updateSampleItems(promo, samples.freeSamples)
                } else if (promo.promotionType == "BPD_AMOUNT_OFF") {
                    updateSampleItems(promo, samples.bpdAmountOffSamples)
                } else if (promo.promotionType == "BPD_PERCENT_OFF") {
                    updateSampleItems(promo, samples.bpdPercentOffSamples)
                }
            } else {
                updateSampleItems(promo, samples.freeSamples)
            }
        }
        return samples
    }

    /**
     * Only actions whose type is award, in any letter case, contribute. Each eligible item id is
     * paired with the award's bpdDescription, and a later promotion listing the same id overwrites
     * the earlier description.
     */
    private fun updateSampleItems(promo: Promotions, samples: LinkedHashMap<String, String>) {
        promo.actions?.forEach { action ->
            if ("award".equals(action.actionType, ignoreCase = true)) {
                action.award?.eligibleItem?.items?.map {
                    Pair(it, action.award?.bpdDescription ?: "")
                }?.let { pairs ->
                    samples.putAll(pairs)
                }
            }
        }
    }
}
