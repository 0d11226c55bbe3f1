/*
 * Builds one BYGPageViewInfo per personalization result, labelled with the result's index, from
 * the comma-joined unique item cin ids and recipe ids, then wraps the array with the input's
 * hasPersonalization flag. Item ids are split back into AnalyticsP13ProductItem entries, while
 * recipe ids are passed on as the joined string that RecipeIdsFormatter produces. Because catIds
 * and recipeIds live outside the loop, their values carry over from one result to the next.
 */
package com.zalmelix.android.app.beforeyougo.formatter

import com.zalmelix.android.analytics.model.AnalyticsP13ProductItem
import androidx.annotation.VisibleForTesting
import com.zalmelix.android.analytics.info.BYGPageViewInfo
import com.zalmelix.android.app.beforeyougo.model.BygP13NInfoFormatterModel
import com.zalmelix.android.app.beforeyougo.model.BygP13NInfoModel
import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

class BygP13NInfoFormatter : IFormatter<BygP13NInfoFormatterModel, BygP13NInfoModel> {
    private val separator = ","
    private val recipeIdsFormatter = RecipeIdsFormatter()
    override fun format(input: BygP13NInfoFormatterModel): BygP13NInfoModel {
        val byPInfoList = mutableListOf<BYGPageViewInfo>()

        // Ids are kept from the previous result when a result has no items or recipes
        var catIds: String? = null
        var recipeIds: String? = null

//     Iterate through each results

        input.results?.forEachIndexed { index: Int, results: PersonalizationResponse.Results ->

//      Search for item response
            results.items?.let { items ->
                catIds = getCinIds(items)
            }

//            Search for recipe response
            results.recipes?.let { recipes ->
                recipeIds = getRecipeIds(recipes)
            }
            // An empty catIds string, as from items that all lack a cin, becomes an empty product
            // list rather than one blank item; "c1,c2" gives two items.
            val bygpageViewInfo =
                BYGPageViewInfo(index.toString(),
                    catIds?.takeIf { it.isNotEmpty() }?.split(separator)?.map { AnalyticsP13ProductItem(it) } ?: emptyList(),
                    results.strategyId,
                    results.strategyMessage,
                    input.placement,
                    recipeIds)
            byPInfoList.add(bygpageViewInfo)
        }
        // A null results array gives an empty array here, not null.
        return BygP13NInfoModel(byPInfoList.toTypedArray(), input.hasPersonalization)
    }


    @VisibleForTesting
    fun getCinIds(items: Array<PersonalizationResponse.Items>): String {
        val idList = mutableListOf<String>()
        items.forEach { it.cin?.let { cin -> idList.add(cin) } }
        // Items with a null cin are skipped and duplicates keep their first position, so cins c1,
        // null, c1, c2 give "c1,c2".
        return idList.distinct().joinToString(separator)
    }

    @VisibleForTesting
    fun getRecipeIds(items: Array<RecipeViewResponse.Recipe>): String {
        return recipeIdsFormatter.format(items)
    }
}
