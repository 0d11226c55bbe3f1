/*
 * Reads the A/B test variation for a fixed key from the application component and turns it into an
 * integer group.
 */
package com.zalmelix.android.app.beforeyougo.parser

import com.zalmelix.android.app.main.constants.module.ApplicationComponent
import com.zalmelix.android.base.core.parser.IParser

class VariationGroupParser : IParser<ApplicationComponent?, Int> {
    override fun parse(input: ApplicationComponent?): Int {
        val variationId =
                input?.sitespectAbTestEngine?.getVariationId(45131.toString())
        // 1188609 is the default variation group
        val variationGroup =
                variationId?.let {
                    // A missing engine, a missing id and a non-numeric id all give the default;
                    // for example, "abc" throws NumberFormatException, which maps to the default.
                    try {
                        variationId.toInt()
                    } catch (ex: NumberFormatException) {
                        1188609
                    }
                }
        return variationGroup ?: 1188609
    }
}
