/*
 * Turns a list of refinements into their dimension ids. Each refinement's dimensionId goes through
 * DimensionIdParser, and only non-empty results are kept, in input order.
 */
package com.zalmelix.android.app.shop.taxonomy.parser

import com.zalmelix.android.base.core.parser.IParser
import com.zalmelix.android.restapi.service.data.cms.Refinement

class AncestorDimensionIdParser : IParser<List<Refinement>, List<String>> {

    private val dimensionIdParser = DimensionIdParser()

    override fun parse(input: List<Refinement>): List<String> {
        return mutableListOf<String>().also {
            input.forEach { refinement ->
                dimensionIdParser.parse(refinement.dimensionId).run {
                    // An empty result comes from a null id or an empty N value, so that refinement
                    // is skipped.
                    if (length > 0) {
                        it.add(this)
                    }
                }
            }
        }
    }
}
