/*
 * Converts a nullable catalog enrichment payload into a ProductDetails.Item.Details object. parse
 * creates an empty Details and, when input is present, copies scalar fields directly and hands
 * each array or nested structure to a helper that builds new target objects. The helpers share
 * that Details instance as state, so copyIngredientTags has to run before copyTaggableInfo and
 * copyTaggableAllergyText, which reuse details.ingrediantsTags as their tags. Null or empty source
 * collections leave the matching target field at its default rather than assigning an empty array.
 */
package com.zalmelix.android.products.ui.detail.parser

import androidx.annotation.VisibleForTesting

import com.zalmelix.android.base.core.parser.IParser
import com.zalmelix.android.restapi.service.data.ProductDetails
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment.EnrichmentInfo
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment.FrontOfPackGda

/**
 * The interface allows a null result, but parse never returns null: a null input yields an empty
 * Details.
 */
class ProductDetailsEnrichmentParser :
    IParser<IroProductDetailsEnrichment.EnrichmentInfo?, ProductDetails.Item.Details?> {

    override fun parse(input: EnrichmentInfo?): ProductDetails.Item.Details {
        val details = ProductDetails.Item.Details()

        if (input != null) {
            details.recyclingInfoformatted = input.recyclingInfoFormatted
            details.consumerItemNumber = input.consumerItemNumber
            details.allergyInfoformatted = input.allergyInfoFormatted
            details.allergyInfoformattedWeb = input.allergyInfoFormattedWeb
            details.dietaryInfo = input.dietaryInfo
            details.additivesInfoformatted = input.additivesInfoFormatted
            details.alcohol = input.alcohol
            // getNutritionalColorTable returns null for a missing frontOfPackGda, so this field is
            // explicitly set to null in that case.
            details.frontOfPackGDA = getNutritionalColorTable(input.frontOfPackGda)
            // Must come before copyTaggableInfo and copyTaggableAllergyText, because both read
            // details.ingrediantsTags, which this call fills.
            copyIngredientTags(input, details)
            copyTaggableInfo(input, details)
            copyTaggableAllergyText(input, details)
            copyTaggableIngredients(input, details)
            // Only set when the wrapper is present. getNutritionalValues itself always returns an
            // object, even when titles and values are both null.
            input.nutritionalValues?.let {
                details.nutritionalValues = getNutritionalValues(it.titles, it.values)
            }
            details.nappySize = input.nappySize
            details.storage = input.storage
            // Uses the same titles/values mapping as nutritionalValues, so alcohol data comes out
            // in the NutritionalValues shape.
            input.generalAlcoholData?.let {
                details.generalAlcoholData = getNutritionalValues(it.titles, it.values)
            }
            details.recyclingInfoformatted = input.recyclingInfoFormatted
            details.colour = input.colour
            details.grapeVariety = input.grapeVariety
            copyCookingGuideline(input, details)
            details.storage=input.storage
            details.packaging=input.packaging
            details.countryOfOrigin=input.countryOfOrigin
            details.manufacturerPath=input.manufacturerPath
            details.returnTo=input.returnTo
            details.productMarketing=input.productMarketing
            details.brandMarketing=input.brandMarketing
            details.safetyWarning=input.safetyWarning
            details.preparationUsage=input.preparationUsage
            details.regulatedPrdName=input.regulatedPrdName
            details.ingredients=input.ingredients
            details.featuresformatted=input.featuresFormatted
        }

        return details
    }

    /**
     * Copies taggable ingredients to the details object.
     *
     * This function is used to copy the taggable ingredients from the enrichment information to the details object.
     *
     * @param input The enrichment information.
     * @param details The details object to copy the ingredients to.
     */
    @VisibleForTesting
    fun copyTaggableIngredients(
        input: EnrichmentInfo,
        details: ProductDetails.Item.Details
    ) {
        // The later non-null assertions depend on this guard. A null or empty source list leaves
        // details.taggableIngredients untouched.
        if (input.taggableIngredients.isNullOrEmpty().not()) {
            // The array is sized to the source list and every slot is filled by the loop. For
            // example, three source ingredients produce an array of three non-null
            // TaggableIngredient entries.
            details.taggableIngredients = arrayOfNulls(input.taggableIngredients!!.size)
            for (index in input.taggableIngredients!!.indices) {
                details.taggableIngredients!![index] = ProductDetails.TaggableIngredient().apply {
                    text = input.taggableIngredients!![index].text
                    textIndex = input.taggableIngredients!![index].textIndex
                }
            }
        }
    }

    @VisibleForTesting
    fun copyIngredientTags(
        input: EnrichmentInfo,
        details: ProductDetails.Item.Details
    ) {
        // The same guard-then-fill pattern as copyTaggableIngredients. The result here is what the
        // taggable info and allergy text later point at.
        if (input.ingrediantsTags.isNullOrEmpty().not()) {
            details.ingrediantsTags = arrayOfNulls(input.ingrediantsTags!!.size)
            for (i in input.ingrediantsTags!!.indices) {
                details.ingrediantsTags!![i] = ProductDetails.IngredientTag().apply {
                    // The source textIndex becomes the target's index field, while startIndex and
                    // length keep their names.
                    index = input.ingrediantsTags!![i].textIndex
                    startIndex = input.ingrediantsTags!![i].startIndex
                    length = input.ingrediantsTags!![i].length
                }
            }
        }
    }

    @VisibleForTesting
    fun copyTaggableInfo(
        input: EnrichmentInfo,
        details: ProductDetails.Item.Details
    ) {
        // Nothing is written when taggableInformation is null, so the field keeps its default.
        input.taggableInformation?.let { info ->
            details.taggableInformation = ProductDetails.TaggableInformation().apply {
                content = info.content
                // Assigns the same array reference, not a copy. Tags reflect whatever
                // details.ingrediantsTags holds at the moment of this call.
                tags = details.ingrediantsTags
            }
        }
    }

    @VisibleForTesting
    fun copyCookingGuideline(
        data: EnrichmentInfo,
        details: ProductDetails.Item.Details
    ) {
        // Empty or null guidelines leave details.cookingGuidelines at its default. Otherwise each
        // source entry maps one-to-one to a new CookingGuideline.
        if (data.cookingGuidelines.isNullOrEmpty().not()) {
            details.cookingGuidelines = arrayOfNulls(data.cookingGuidelines!!.size)
            for (i in data.cookingGuidelines!!.indices) {
                details.cookingGuidelines!![i] = ProductDetails.Item.Details.CookingGuideline().apply {
                    cookingGuideline = data.cookingGuidelines!![i].cookingGuideline
                }
            }
        }
    }

    @VisibleForTesting
    fun copyTaggableAllergyText(
        data: EnrichmentInfo,
        details: ProductDetails.Item.Details
    ) {
        data.taggableAllergyText?.let { info ->
            details.taggableAllergyText = ProductDetails.TaggableAllergyText().apply {
                content = info.content

                // Either branch leaves tags equal to details.ingrediantsTags, sharing the same
                // array as taggableInformation.tags.
                if (details.ingrediantsTags == null) {
                    tags = null
                } else {
                    tags = details.ingrediantsTags
                }
            }
        }
    }

    @VisibleForTesting
    fun getNutritionalColorTable(input: FrontOfPackGda?)
            : ProductDetails.Item.Details.NutritionalColorTable? {
        // A missing source gives null rather than an empty table. A present source always gives a
        // table, even if all its parts are null.
        if (input != null) {
            val table = ProductDetails.Item.Details.NutritionalColorTable()
            input.headers?.let { header ->
                table.headers =
                    header.toTypedArray()
            }
            input.footers?.let { footer ->
                table.footers =
                    footer.toTypedArray()
            }
            // An empty values list leaves frontOfPackGDAValues at its default. For example, two
            // entries where the first has two quantities produce two NutritionalEntry objects, the
            // first holding two QtyValue items.
            input.frontOfPackGdaValues?.let { item ->
                if (item.isNotEmpty()) {
                    table.frontOfPackGDAValues = item.map { i ->
                        ProductDetails.Item.Details.NutritionalColorTable.NutritionalEntry().apply {
                            name = i.name
                            percentage = i.percentage
                            rating = i.rating
                            // A null quantity list leaves that entry's quantity at its default
                            // instead of an empty array.
                            i.quantity?.let { qty ->
                                quantity = qty.map { q ->
                                    ProductDetails.Item.Details.NutritionalColorTable.NutritionalEntry.QtyValue()
                                        .apply {
                                            qtyvalue = q.qty_value
                                            unit = q.unit
                                        }
                                }.toTypedArray()
                            }
                        }
                    }.toTypedArray()
                }
            }
            return table
        }
        return null
    }

    @VisibleForTesting
    fun getNutritionalValues(titles: IroProductDetailsEnrichment.Titles?, values:List<IroProductDetailsEnrichment.Values>?): ProductDetails.Item.Details.NutritionalValues {
        var nutritionalValues=ProductDetails.Item.Details.NutritionalValues()
        if(titles!=null) {
            nutritionalValues.titles = ProductDetails.Item.Details.NutritionalValues.Titles().apply {
                title1 = titles.title1
                title2 = titles.title2
                title3 = titles.title3
            }
        }
        // A null or empty values list leaves nutritionalValues.values at its default. For example,
        // two rows produce an array of two Values objects, each copying value1 to value3.
        if(values.isNullOrEmpty().not()){
            nutritionalValues.values=values?.map {  i->
                ProductDetails.Item.Details.NutritionalValues.Values().apply {
                    value1=i.value1
                    value2=i.value2
                    value3=i.value3
                }
            }?.toTypedArray()
        }
        return nutritionalValues
    }
}
