/*
 * Prefixes a taxonomy item id, so "fruit" becomes "link_MainNav_shop_fruit".
 */
package com.zalmelix.android.analytics.formatter

object TaxonomyLinkIdBuilder {
    fun buildTaxonomyLinkEventIdentifier(taxonomyItemIdentifier: String): String {
        return "link_MainNav_shop_" + taxonomyItemIdentifier
    }
}
