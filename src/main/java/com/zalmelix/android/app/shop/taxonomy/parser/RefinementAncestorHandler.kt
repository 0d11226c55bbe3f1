/*
 * Collects ancestor refinements and a label from the content passed to it. Breadcrumb content
 * supplies the ancestors of every crumb and the first crumb's shelf name. Facet filter offers
 * supply only their own ancestors.
 */
package com.zalmelix.android.app.shop.taxonomy.parser

import com.zalmelix.android.restapi.app.dynamic.ContentHandler
import com.zalmelix.android.restapi.service.data.cms.AsdaBreadCrumbs
import com.zalmelix.android.restapi.service.data.cms.AsdaFacetFilterOffers
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.cms.Refinement

class RefinementAncestorHandler : ContentHandler {
    val refinementList = mutableListOf<Refinement>()
    var label: String? = null


    override fun handleContent(content: Content?) {
        // Both values are reset on each call, so they reflect only the latest content. Any other
        // content type leaves them empty.
        refinementList.clear()
        label = null
        when (content) {
            is AsdaBreadCrumbs -> {
                // The label was just set to null, so this takes the first crumb's shelf name, or
                // null when there are no crumbs.
                label = label ?: (content.refinementCrumbs?.firstOrNull()?.shelfName ?: null)
                content.refinementCrumbs?.forEach { breadCrumb ->
                    breadCrumb.ancestors?.forEach { refinementList.add(it) }
                }
            }

            is AsdaFacetFilterOffers -> {
                content.ancestors?.forEach { refinementList.add(it) }
            }
        }
    }
}
