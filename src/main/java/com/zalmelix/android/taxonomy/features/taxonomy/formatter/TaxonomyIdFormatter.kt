/*
 * Builds a taxonomy page identifier. The top-offers type gets a fixed text; other types join the
 * prefix, a short type code from TaxonomyTypeIdentifierFormatter and the last ancestor's hierarchy
 * id, split on '-', with " > ".
 */
package com.zalmelix.android.taxonomy.features.taxonomy.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyIdFormatterModel

class TaxonomyIdFormatter : IFormatter<TaxonomyIdFormatterModel, String> {

    private val taxonomyTypeIdentifierFormatter = TaxonomyTypeIdentifierFormatter()

    override fun format(input: TaxonomyIdFormatterModel): String {
        return if (input.taxonomyType == "special offers > top offers") {
            "special offers"
        } else {
            val mSeparator = ">"
            val mSpace = " "

            var mTaxonomyType = taxonomyTypeIdentifierFormatter.format(input.taxonomyType)
            var idStr = mutableListOf(input.prefix, mTaxonomyType)
            // adding hierarchy identifier
            idStr.addAll(input.ancestorList?.lastOrNull()?.hierarchyId?.split("-")?.filterNotNull() ?: listOf())
            // Empty parts are dropped, so prefix "app", type "Aisle" and hierarchy id "12-34" give
            // "app > a > 12 > 34".
            idStr.filter { it.isNotEmpty() }.joinToString("$mSpace$mSeparator$mSpace")
        }
    }

}
