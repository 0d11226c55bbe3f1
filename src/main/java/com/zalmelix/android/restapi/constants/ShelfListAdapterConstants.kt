package com.zalmelix.android.restapi.constants

/**
 * Adapter view type constants for ShelfListAdapter
 */
object ShelfListAdapterConstants {
    /** Type for item view (product tile) */
    const val TYPE_ITEM = 0

    /** Type for footer view */
    const val TYPE_FOOTER = 1

    /** Type for department title header */
    const val TYPE_DEPARTMENT_TITLE = 2

    /** Type for empty state view */
    const val TYPE_EMPTY = 4

    /** Type for unfound barcode section */
    const val TYPE_UNFOUND_BARCODE = 5

    /** Type for section title header */
    const val TYPE_SECTION_TITLE = 6

    /** Type for Asda Suggests Items subheader */
    const val TYPE_ASDA_SUGGESTS_ITEMS_SUBHEADER = 8

    /** Type for merchandising item banner */
    const val TYPE_MERCHANDISING_ITEM = 9

    /** Type for similar item section */
    const val TYPE_SIMILAR_ITEM = 11

    /** Type for direct or george item */
    const val TYPE_DIRECT_OR_GEORGE_ITEM = 13

    /** Type for promotion changed notification */
    const val TYPE_PROMO_CHANGED = 14

    /** Type for rich relevance item */
    const val TYPE_ITEM_RICH_RELEVANCE = 15

    /** Type for item see more */
    const val TYPE_ITEM_SEE_MORE = 16

    /** Type for item dynamic section */
    const val TYPE_ITEM_DYNAMIC_SECTION = 17

    /** Type for filler view */
    const val TYPE_FILLER_VIEW = 18

    /** Type for item embedded in banner */
    const val TYPE_ITEM_EMBEDDED_IN_BANNER = 19

    /** Type for SBA item section */
    const val TYPE_SBA_ITEM = 20

    /** Type for SBA Brand section */
    const val TYPE_SBA_BRAND = 21

    /** Type for SBA last section */
    const val TYPE_SBA_LAST = 22

    /** Type for merchandising item in static row */
    const val TYPE_MERCHANDISING_ITEM_IN_STATIC_ROW = 10

    /** Type for barcode result */
    const val TYPE_BARCODE_RESULT = 12
}
