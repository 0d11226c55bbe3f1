/*
 * Passes an event's content to a RefinementAncestorHandler through ContentManager.produce. It then
 * exposes the handler's ancestors and label as properties that only execute can set.
 */
package com.zalmelix.android.app.shop.taxonomy.repository

import androidx.annotation.VisibleForTesting

import com.zalmelix.android.app.dynamic.manager.ContentManager
import com.zalmelix.android.app.shop.taxonomy.model.GetAncestorEvent
import com.zalmelix.android.app.shop.taxonomy.parser.RefinementAncestorHandler
import com.zalmelix.android.restapi.service.data.cms.Refinement

class GetAncestorRepository {

    @VisibleForTesting
    val ancestorParser = RefinementAncestorHandler()

    var ancestors: List<Refinement>? = null
        private set

    var label: String? = null
        private set

    fun execute(
        event: GetAncestorEvent
    ) {
        ContentManager.produce(ancestorParser, event.content)

        // This keeps a reference to the handler's own mutable list, not a copy, so the next
        // handleContent call clears and refills it.
        ancestors = ancestorParser.refinementList
        label = ancestorParser.label
    }
}
