/*
 * Groups taxonomy keys and codes: store keys, the category type name, and dimension names with
 * numeric ids. It also holds payload type values, page and link types, the taxonomy path key, and
 * the FIRST and NOT_SPECIFIED values.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.constants

object TaxonomyConstants {

    // store
    const val KEY_DIMENSION_ID = "key_dimension_id"
    const val EVENT_PAGE_URL = "event_page_url"
    const val EXTRA_INFO = "extra_info"
    const val CATEGORY_ID = "category_id"

    // taxonomy type
    const val CATEGORY = "Category"

    // taxonomy dimensionId
    const val AISLE = "Aisle"
    const val DEPARTMENT = "Department"
    /**
     * The numeric ids pair with the names: category 1, department 2, aisle 3, and shelf 4 below.
     */
    const val ID_AISLE = 3
    const val ID_DEPT = 2
    const val ID_CAT = 1

    // TempoCmsContent Payload -> type
    const val PAYLOAD_TYPE_EVENT = "event"

    // other
    const val DEFAULT_TAXONOMY_PAYLOAD_TYPE = "content"
    const val SHELF = "Shelf"
    const val ID_SHELF = 4
    const val ALL_OFFERS_PAGE_TYPE = "allOffers"
    const val FIRST = 1
    /**
     * -1 lies outside the positive id range used above.
     */
    const val NOT_SPECIFIED = -1

    const val PAGE_VIEW_SPECIAL_OFFERS = "special offers"

    const val LINK_TYPE_SPECIAL_OFFERS = "specialOffers"

    const val TAXONOMY_PATH = "taxonomyPath"
}
