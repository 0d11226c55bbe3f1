/*
 * Flattens an array of price-change groups into one list of shelf rows, keeping the groups in
 * their given order. Each group with items goes to one branch by its type string: promo-changed
 * items become titled rows under one subtitle header, delisted items become rows with no
 * price-increase flag, and price-changed items become rows deduplicated by id across all groups.
 * Groups with an unmatched type or no items add nothing.
 */
package com.zalmelix.android.app.bookslot

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.zalmelix.android.R
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.data.PriceChange
import com.zalmelix.android.utils.view.ViewUtil
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale

class PreviewBookDataSource {

    companion object {
        const val TAG = "PreviewBookSlotPres-er"
    }

    fun getShelfItems(context: Context?, changesData: Array<PriceChange>?): ArrayList<ShelfListItem> {
        val mShelfItems = ArrayList<ShelfListItem>()
        if ((changesData != null) && (changesData.isNotEmpty())) {
            val expiredItemsList = ArrayList<ShelfListItem>()
            val delistedItemsList = ArrayList<ShelfListItem>()
            val priceChangedItemsList = ArrayList<ShelfListItem>()
            val addedIds = HashSet<String>()
            // Counts the expired rows already copied to the result, so a later promo group copies
            // only its new rows and not the header again.
            var expiredShown = 0
            for (change in changesData) {
                if (change.items?.size ?: 0 > 0) {
                    if ("promochangeditems".equals(change.type, ignoreCase = true)) {
                        // The type 2 header is added once and stays in expiredItemsList across all
                        // promo groups.
                        if (expiredItemsList.isEmpty()) {
                            expiredItemsList.add(ShelfListItem(context?.getString(R.string.expired_offers_subtitle), 2))
                        }
                        change.items?.forEach { item ->
                            if (!TextUtils.isEmpty(item.name)) {
                                ShelfListItem().apply {
                                    title = item.name
                                    type = 14
                                    expiredItemsList.add(this)
                                }
                            }
                        }
                        // Example: a first promo group with two named items gives header, a, b;
                        // size 3 > 1, so rows 0 to 3 are copied and expiredShown becomes 3; a
                        // later group adding c copies only row 3. A group with no named items
                        // leaves size 1 and copies nothing.
                        if (expiredItemsList.size > 1) {
                            mShelfItems.addAll(expiredItemsList.subList(expiredShown, expiredItemsList.size))
                            expiredShown = expiredItemsList.size
                        }
                    } else if ((change.type != null) && (change.type?.toLowerCase(Locale.UK)?.contains("delisted") == true)) {
                        change.items?.forEach { item ->
                            ShelfListItem(item, false).apply {
                                priceIncreased = null
                                imageURL = ViewUtil.pickImageUrl(item.extraLargeImageURL, item.imageURL)
                                delistedItemsList.add(this)
                            }
                        }
                        // Cleared so the next delisted group does not add these rows again.
                        mShelfItems.addAll(delistedItemsList)
                        delistedItemsList.clear()
                    } else if ((change.type == "price_changed_items") || (change.type == "pricechangeditems")) {
                        change.items?.forEach { item ->
                            ShelfListItem(item, true).apply {
                                imageURL = ViewUtil.pickImageUrl(item.extraLargeImageURL, item.imageURL)
                                // an item with an id that was already added is shown only once
                                if ((id == null) || addedIds.add(id!!)) {
                                    priceChangedItemsList.add(this)
                                } else {
                                    Log.w(TAG, "Don't show ".plus(title).plus(" because it's already shown, oldPrice ").plus(item.oldPrice).plus("->").plus(item.price))
                                }
                            }
                        }
                        mShelfItems.addAll(priceChangedItemsList)
                        priceChangedItemsList.clear()
                    }
                }
            }
        }
        return mShelfItems
    }
}
