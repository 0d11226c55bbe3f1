/*
 * Holds internal taxonomy strings: payload types, key names for a dimension id, a taxonomy path
 * and a category id, a special-offers page name, extra-info keys, and an all-offers page type.
 */
package com.zalmelix.android.taxonomy.features.taxonomy

internal object TaxonomyConstants {
    // Payload type
    const val PAYLOAD_TYPE_EVENT: String = "event"
    /**
     * This is the alternative to PAYLOAD_TYPE_EVENT.
     */
    const val DEFAULT_TAXONOMY_PAYLOAD_TYPE = "content"

    const val KEY_DIMENSION_ID: String = "key_dimension_id"
    const val TAXONOMY_PATH: String = "taxonomyPath"
    const val CATEGORY_ID: String = "category_id"

    // PageNames View
    const val PAGE_VIEW_SPECIAL_OFFERS: String = "special offers"

    // extra info
    const val EXTRA_INFO: String = "extra_info"
    const val EVENT_PAGE_URL: String = "event_page_url"
    /**
     * This camel-case link type differs from the spaced page name "special offers".
     */
    const val LINK_TYPE_SPECIAL_OFFERS: String = "specialOffers"

    // payload params
    const val NOT_SPECIFIED: Int = -1
    const val ALL_OFFERS_PAGE_TYPE: String = "allOffers"
}
