package com.zalmelix.android.products.ui.detail.parser

import android.content.Context
import android.text.TextUtils

import androidx.annotation.VisibleForTesting

import com.zalmelix.android.base.core.parser.IParser
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.detail.model.OtherInformationInputModel
import com.zalmelix.android.products.ui.detail.model.ProductDetailsOtherInfoModel

/**
 * The parser to parse all the **Other Information** data
 *
 * Note: this parser also calculates the [ProductDetailsOtherInfoModel.marginTop] and [ProductDetailsOtherInfoModel.belowId]
 * of each item
 *
 * @property context [Context]
 */
class OtherInformationParser(val context: Context) : IParser<OtherInformationInputModel, List<ProductDetailsOtherInfoModel>> {

    /**
     * Parse information and convert to List of [ProductDetailsOtherInfoModel]
     */
    override fun parse(input: OtherInformationInputModel): List<ProductDetailsOtherInfoModel> {
        // Items are added in a fixed display order, and each item's belowId is the currentId at
        // the time it is added, so reordering the blocks changes the layout chain.
        val otherInfoItemList = mutableListOf<ProductDetailsOtherInfoModel>()

        // cookingGuidelines
        if (input.details.cookingGuidelines != null && input.details.cookingGuidelines!!.isNotEmpty() == true) {
            val cookingGuideLineText = StringBuilder()
            input.details.cookingGuidelines!!.forEachIndexed { index, cookingGuide ->
                // if the index > 0, then we need to add line break to separate the item
                if (index != 0) {
                    cookingGuideLineText.append("<br>")
                }
                cookingGuideLineText.append(cookingGuide.cookingGuideline)
            }
            // Cooking guidelines are always the first item, so they get zero top padding and skip
            // getPaddingTop.
            addOtherInformationText(otherInfoItemList, context.getString(R.string.cooking_guidelines), cookingGuideLineText.toString(), input.currentId, input.paddingLeft, 0)
            // update the currentId of input
            input.currentId += 1
        }

        // allergies
        if (input.details.allergyInfoformattedWeb != null) {
            // When taggable allergy text is present it is shown together with the formatted web
            // allergy info; otherwise only the formatted info is used.
            val content = if (input.details.taggableAllergyText != null && !TextUtils.isEmpty(input.details.taggableAllergyText!!.content)) {
                context.getString(R.string.taggable_formatted2, input.details.taggableAllergyText!!.content, input.details.allergyInfoformattedWeb)
            } else {
                context.getString(R.string.taggable_formatted1, input.details.allergyInfoformattedWeb)
            }
            // Every later item uses getPaddingTop, so the first item actually shown gets no top
            // gap only while currentId still equals the header id.
            addOtherInformationText(otherInfoItemList, context.getString(R.string.allergy), content, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Additives
        if (input.details.additivesInfoformatted != null) {
            // Items whose field is null are skipped and do not advance currentId, so the next
            // shown item is anchored to the last shown one.
            addOtherInformationText(otherInfoItemList, context.getString(R.string.additives), input.details.additivesInfoformatted!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Country of origin
        if (input.details.countryOfOrigin != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.country_of_origin_title), input.details.countryOfOrigin!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Features
        if (input.details.featuresformatted != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.features), input.details.featuresformatted!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Product marketing
        if (input.details.productMarketing != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.product_marketing), input.details.productMarketing!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Brand marketing
        if (input.details.brandMarketing != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.brand_marketing), input.details.brandMarketing!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Diet info
        if (input.details.dietaryInfo != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.dietary_info), input.details.dietaryInfo!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Regulated product name
        if (input.details.regulatedPrdName != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.regulated_product_name), input.details.regulatedPrdName!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Storage
        if (input.details.storage != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.storage), input.details.storage!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Recycling
        if (input.details.recyclingInfoformatted != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.recycling_info), input.details.recyclingInfoformatted!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Nappy
        if (input.details.nappySize != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.nappy_size), input.details.nappySize!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Warning
        if (input.details.safetyWarning != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.safety_warning), input.details.safetyWarning!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Manufacturer
        if (input.details.manufacturerPath != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.manufacturer_section_title), input.details.manufacturerPath!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Return to
        if (input.details.returnTo != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.return_to), input.details.returnTo!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Use instructions
        if (input.details.preparationUsage != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.preparation_and_usage), input.details.preparationUsage!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Packaging
        if (input.details.packaging != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.packaging), input.details.packaging!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Alcohol
        if (input.details.alcohol != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.alcohol), input.details.alcohol!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        // Colour info
        if (input.details.colour != null) {
            addOtherInformationText(otherInfoItemList, context.getString(R.string.colour), input.details.colour!!, input.currentId, input.paddingLeft, getPaddingTop(input))
            // update the currentId of input
            input.currentId += 1
        }

        return otherInfoItemList
    }

    /**
     * Add text information into the [otherInfoItemList]
     */
    private fun addOtherInformationText(otherInfoItemList: MutableList<ProductDetailsOtherInfoModel>,
                                        title: String,
                                        content: String,
                                        belowId: Int, paddingLeft: Int, paddingTop: Int) {
        // marginTop and belowId are fixed here from the values passed in; the model does not work
        // them out itself.
        val infoModel = ProductDetailsOtherInfoModel(title, content, belowId, paddingLeft, paddingTop)
        otherInfoItemList.add(infoModel)
    }

    /**
     * Get the padding top of each item.
     *
     */
    @VisibleForTesting
    fun getPaddingTop(input: OtherInformationInputModel): Int {
        // Zero padding applies only while no item has been added below the header; once currentId
        // moves past the header id, the configured paddingTop applies.
        return if (input.currentId == R.id.header) 0 else input.paddingTop
    }
}
