/*
 * Converts a search-service autocomplete response into the app's type-ahead result model. format
 * reads the nested autoSuggest block, sends its products to mapItemsToAutoSuggestItems and its
 * terms to mapAutoSuggestTerms, and copies the other fields across. maxResults and the second
 * TypeAheadResult argument are always null. The reads in format are null-safe, so a missing level
 * of the response gives null fields rather than an exception. The class holds no fields, so one
 * instance can format any number of responses.
 */
package com.zalmelix.android.search.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.designlibrary.constants.PromoType
import com.zalmelix.android.products.ui.product.formatter.PromotionInfoFormatter
import com.zalmelix.android.products.ui.product.model.PromoViewInfoModel
import com.zalmelix.android.restapi.cms.model.Products
import com.zalmelix.android.restapi.service.data.search.AutoSuggestionTerm
import com.zalmelix.android.restapi.service.data.search.EACResponse
import com.zalmelix.android.search.model.TypeAheadResult

/**
 * Implements IFormatter, so it can be used wherever an EACResponse-to-TypeAheadResult formatter is
 * expected.
 */
class EACBffToTypeAheadFormatter : IFormatter<EACResponse, TypeAheadResult> {

    override fun format(input: EACResponse): TypeAheadResult {
        val eacResponse = input.data

        val autoSuggestTerms = eacResponse?.autoSuggest
        val items = mapItemsToAutoSuggestItems(autoSuggestTerms?.products)
        return TypeAheadResult(
            payload = TypeAheadResult.Payload(
                autoSuggestionItems = items,
                autoSuggestionTerms = mapAutoSuggestTerms(autoSuggestTerms?.autoSuggestionTerms),
                keyword = autoSuggestTerms?.keyword,
                maxResults = null,
                shipOnDate = autoSuggestTerms?.shipOnDate,
                storeId = autoSuggestTerms?.storeID,
                totalResult = autoSuggestTerms?.totalResults?.toInt()
            ),
            null
        )
    }

    private fun mapItemsToAutoSuggestItems(products: Products?): List<TypeAheadResult.Payload.AutoSuggestionItem>? {
        // Null products or a null items list give null rather than an empty list, while an empty
        // items list gives an empty list.
        val bffItems = products?.items ?: return null

        val result = mutableListOf<TypeAheadResult.Payload.AutoSuggestionItem>()
        bffItems.forEach { bffItem ->

            val itemId = bffItem.itemId
            // return@forEach acts as continue, so items without an itemId are dropped. The output
            // can be shorter than the input, but the remaining items keep their order.
            if (itemId == null) {
                return@forEach
            }

            // A new PromotionInfoFormatter is built for each item. Its models are used only to
            // find the rewards-type promotion, whose start date, end date and loyalty type fill
            // later constructor arguments.
            val promotionInfoFormatter = PromotionInfoFormatter()
            val promoInfoFormatterModels = promotionInfoFormatter.format(
                PromoViewInfoModel(
                    bffItem.promotionInfo,
                    bffItem.price,
                    bffItem.isBundle
                )
            )
            val mAsdaRewardsModel = promoInfoFormatterModels.firstOrNull {
                it.promoType == PromoType.ASDA_REWARDS
            }
            // Link-save fields come from the first promotion that has a linksave. This need not be
            // the promotion used for the promo type (the first promotion) or for the was-price
            // (the first with a rollback). The sales unit falls back to an empty string, while
            // other missing values stay null.
            val promoLinkSave = bffItem.promotionInfo?.firstOrNull { it.linksave != null }

            // Arguments follow the constructor's parameter order; unset fields are passed as null
            result.add(
                TypeAheadResult.Payload.AutoSuggestionItem(
                    bffItem.inventory?.availabilityInfo?.availability,
                    bffItem.price?.priceInfo?.avgWeight?.toString(),
                    bffItem.item?.brand,
                    bffItem.item?.taxonomyInfo?.deptId,
                    bffItem.item?.taxonomyInfo?.deptName,
                    null,
                    bffItem.inventory?.comingSoonInfo?.futureItemText,
                    null,
                    bffItem.isBundle,
                    bffItem.inventory?.availabilityInfo?.maxQuantity?.toString(),
                    bffItem.price?.priceInfo?.price,
                    bffItem.price?.priceInfo?.pricePerUom,
                    null,
                    promoLinkSave?.linksave?.promoDetail,
                    promoLinkSave?.linksave?.promoId,
                    promoLinkSave?.linksave?.promoOfferType,
                    bffItem.promotionInfo?.firstOrNull()?.basePromotion?.itemPromoType,
                    bffItem.price?.priceInfo?.salesUnit ?: "",
                    bffItem.item?.images?.scene7Id,
                    bffItem.item?.images?.scene7Host,
                    itemId,
                    bffItem.item?.itemName,
                    bffItem.item?.taxonomyInfo?.categoryId,
                    bffItem.item?.taxonomyInfo?.categoryName,
                    bffItem.promotionInfo?.firstOrNull { it.rollback != null }?.rollback?.wasPrice,
                    bffItem.item?.extendedItemInfo?.weight,
                    bffItem.price?.isOnSale,
                    bffItem.price?.priceInfo?.salePrice,
                    bffItem.item?.cin,
                    mAsdaRewardsModel?.asdaRewards?.startDate,
                    mAsdaRewardsModel?.asdaRewards?.endDate,
                    mAsdaRewardsModel?.asdaRewards?.loyaltyPromoType,
                    bffItem.price?.priceInfo?.sdrsDepositPrice,
                    bffItem.item?.isClothingProduct,
                    bffItem.item?.isHfss,
                    bffItem.price?.isSDRSItem
                )
            )
        }
        // If every item lacked an itemId, this is an empty list, not null.
        return result
    }

    private fun mapAutoSuggestTerms(autoSuggestionTerms: List<AutoSuggestionTerm>?): List<TypeAheadResult.Payload.AutoSuggestionTerm>? {
        // A null terms list gives null, and an empty list maps to an empty list.
        if (autoSuggestionTerms == null) {
            return null
        }

        // Produces one term per input, in the same order; dimensionId is always null, and
        // hierarchyID is copied into hierarchyId.
        return autoSuggestionTerms.map { bffItem ->
            TypeAheadResult.Payload.AutoSuggestionTerm(
                dimensionId = null,
                hierarchyId = bffItem.hierarchyID,
                id = bffItem.id,
                result = bffItem.result,
                taxonomyType = bffItem.taxonomyType,
                type = bffItem.type
            )
        }
    }
}
