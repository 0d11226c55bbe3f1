/*
 * Keeps a list of personalization content built from responses, a page-state LiveData, and public
 * formatter and parser instances, and forwards tracking requests to a remote repository.
 * updateContents appends to the list, which persists across calls until clearContents empties it.
 */
package com.zalmelix.android.app.beforeyougo.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalmelix.android.app.beforeyougo.formatter.BygP13NInfoFormatter
import com.zalmelix.android.app.beforeyougo.formatter.BygPageViewInfoFormatter
import com.zalmelix.android.app.beforeyougo.formatter.CartItemIdsFormatter
import com.zalmelix.android.app.beforeyougo.formatter.CartRecipeIdsFormatter
import com.zalmelix.android.app.beforeyougo.formatter.CxoCartRecipeIdsFormatter
import com.zalmelix.android.app.beforeyougo.formatter.PersonalizationContentFormatter
import com.zalmelix.android.app.beforeyougo.model.BygEventInfo
import com.zalmelix.android.app.beforeyougo.parser.RecordsPerPageParser
import com.zalmelix.android.app.beforeyougo.parser.VariationGroupParser
import com.zalmelix.android.app.beforeyougo.repository.BygRemoteRepository
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse

class BeforeYouGoViewModel : ViewModel() {

    /**
     * Only updateContents adds entries here, and their order matters because recipe results are
     * inserted ahead of product results.
     */
    private val contents: MutableList<Content> = mutableListOf()
    var hasPersonalization = false

    val itemIdsFormatter = CartItemIdsFormatter()
    val recipeIdsFormatter = CartRecipeIdsFormatter()
    val cxoRecipeIdsFormatter = CxoCartRecipeIdsFormatter()

    val personalizationContentFormatter = PersonalizationContentFormatter()

    val bygPageViewInfoFormatter = BygPageViewInfoFormatter()
    val bygP13NInfoFormatter = BygP13NInfoFormatter()

    val variationGroupParser = VariationGroupParser()
    val recordsPerPageParser = RecordsPerPageParser()

    @VisibleForTesting
    val dataSource = BygRemoteRepository()

    val pageStateResponse = MutableLiveData<BaseStateResponse<Int>>()

    /**
     * This value is copied onto each result wrapper as it is created, so set it before calling
     * updateContents. Later changes don't reach wrappers already added.
     */
    var placement: String? = null

    fun track(eventInfo: BygEventInfo?) {
        // A null event is dropped without reaching the data source.
        eventInfo?.let { dataSource.trackEvent(eventInfo) }
    }

    fun updateContents(personalizationResponse: PersonalizationResponse?) {
        personalizationResponse?.let {
            // A null result is skipped, and a result with both items and recipes is added twice,
            // once in each position.
            it.results?.forEach { result ->
                if (result?.items != null) {
                    contents.add(PersonalizationResponse.BYGResults(result).apply { placement = this@BeforeYouGoViewModel.placement })
                }
                if (result?.recipes != null) {
                    // recipes go before the first result that has products, or at the top
                    var index = contents.indexOfFirst { it is PersonalizationResponse.BYGResults && !it.items.isNullOrEmpty() }
                    if (index < 0) {
                        index = 0
                    }
                    contents.add(
                        index,
                        PersonalizationResponse.BYGResults(result).apply { placement = this@BeforeYouGoViewModel.placement }
                    )
                }
            }
        }
    }

    fun clearContents() {
        contents.clear()
    }

    /**
     * Returns a new array, so callers can't change the internal list through it.
     */
    fun getContents(): Array<Content> {
        return contents.toTypedArray()
    }

}
