/*
 * Holds the view-type numbers and extra keys for the dynamic filter list and its screens.
 */
package com.zalmelix.android.products.ui.utils

object DynamicFilterConstants {
    /**
     * An adapter picks its row layout by these numbers, so a new view type needs a value that no
     * other constant here already uses.
     */
    const val VIEW_TYPE_CATEGORY = 0
    const val VIEW_TYPE_FILTER_ITEM = 1
    const val VIEW_TYPE_FILTER_ITEM_NUTRITION = 3
    const val VIEW_TYPE_FILTER_ITEM_RECIPES = 9
    const val VIEW_TYPE_RECIPE_SORT_ORDER = 10
    const val VIEW_TYPE_SORT_ITEM = 4
    const val VIEW_TYPE_NUTRITION_HEADER = 5
    const val VIEW_TYPE_UNAVAILABLE_FILTER_NOTE = 6
    const val VIEW_TYPE_FILTER_ITEM_SPECIAL_OFFER = 7
    const val VIEW_TYPE_USER_FILTER = 8
    const val EXTRA_SELECT_FILTER = "extra_select_filter"
    const val EXTRA_APPLY_FILTERS = "apply_filters"

    /**
     * NUTRITION_FILTER_NAME is the label shown to the user, while NUTRITION_FACET is a separate
     * value that stays fixed.
     */
    const val NUTRITION_FILTER_NAME = "Dietary & Lifestyle"
    const val NUTRITION_FACET = "Nutrition"

    const val EXTRA_HAS_CHANGE= "extra_has_change"
    const val EXTRA_CONTENT_PATH= "extra_content_path"
    const val EXTRA_SCREEN_NAME= "extra_screen_name"
    const val EXTRA_NUTRITION_ENABLED= "extra_nutrition_enabled"
}
