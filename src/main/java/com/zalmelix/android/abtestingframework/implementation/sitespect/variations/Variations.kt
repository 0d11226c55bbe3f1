/*
 * Integer variation and variation-group ids used as named constants.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect.variations

object Variations {
    const val EACSolrVariation = 1826133
    const val SearchSolrVariation = 1826135
    const val RELATED_SEARCH_VARIATION_GROUP = 1966410

}
