/*
 * Builds a readable taxonomy path the same way as the id formatter, but appends every non-null
 * ancestor name in list order instead of the last ancestor's hierarchy id parts.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyIdFormatterModel

class TaxonomyNameFormatter : IFormatter<TaxonomyIdFormatterModel, String> {

    private val taxonomyTypeIdentifierFormatter = TaxonomyTypeIdentifierFormatter()

    override fun format(input: TaxonomyIdFormatterModel): String {
        return if (input.taxonomyType == "special offers > top offers") {
            "special offers"
        } else {
            val mSeparator = ">"
            val mSpace = " "
            var mTaxonomyType = taxonomyTypeIdentifierFormatter.format(input.taxonomyType)
            var idStr = mutableListOf(input.prefix, mTaxonomyType)
            // adding ancestor names
            idStr.addAll(input.ancestorList?.map { it.name }?.filterNotNull()
                ?: listOf())
            // Empty parts are dropped, so prefix "", type "Shelf" and ancestors "Food", "Bakery"
            // give "s > Food > Bakery".
            idStr.filter { it.isNotEmpty() }.joinToString("$mSpace$mSeparator$mSpace")
        }

    }
}
