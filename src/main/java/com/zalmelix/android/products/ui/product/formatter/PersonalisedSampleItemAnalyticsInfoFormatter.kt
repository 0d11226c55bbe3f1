/*
 * Builds the analytics attribute map for a personalised-sample list item from section, category
 * and taxonomy values.
 */
package com.zalmelix.android.products.ui.product.formatter

import java.util.Locale

class PersonalisedSampleItemAnalyticsInfoFormatter {

    fun format(
        section: String?,
        isFreeSample: Boolean,
        catMerch: String?,
        taxonomyName: String? = null,
        taxonomyLevel: String? = null
    ): MutableMap<String, Any?> {
        // A null catMerch gives " > personalised sample", while "Food" gives "Food > personalised
        // sample".
        val catMerchVal = (catMerch ?: "").plus(" > ")
            .plus("Personalised Sample".lowercase(Locale.getDefault()))

        // taxonomyId is null only when section equals homePage ignoring case; a null section keeps
        // catMerch.
        return mutableMapOf(
            "listName" to "Personalised Sample",
            "section" to section,
            "isPersonalisedSample" to isFreeSample,
            "categoryMerchandising" to catMerchVal,
            "isPageView" to false,
            "taxonomyId" to if (section.equals("homePage",true)) null else catMerch,
            "taxonomyName" to taxonomyName,
            "taxonomyLevel" to taxonomyLevel


        )
    }
}
