package com.zalmelix.android.utils.view

import com.zalmelix.android.restapi.app.shop.model.ShelfListItem

object AlternativeItemsUtils {

    @JvmStatic
    fun isIroBasedApiCallPossibleForReplacements(
        itemData: ShelfListItem?
    ): Boolean {
        // True only when the item is non-null and its replacement list has at least one entry; a
        // null item or empty list gives false.
        return !itemData?.availableReplacements.isNullOrEmpty()
    }
}
