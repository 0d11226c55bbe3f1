package com.zalmelix.android.utils.view

import android.app.Dialog
import android.content.Context
import com.zalmelix.android.R
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.shop.ShelfListAlternativesFragment
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.DialogProvider
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.data.ReplacementsResponse
import com.zalmelix.android.service.base.AsdaServiceFactory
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

    /** The id of the "fetching similar products" progress dialog that [openAlternatives] shows. */
    const val DIALOG_FETCHING_SIMILAR = 100

    /** The id of the "no similar products" alert that [openAlternatives] shows. */
    const val DIALOG_SIMILAR_NOT_FOUND = 101

    /**
     * Opens the alternatives of an unavailable [item] from a screen ([dialogProvider], a fragment
     * that shows the dialogs [DIALOG_FETCHING_SIMILAR] and [DIALOG_SIMILAR_NOT_FOUND]): the
     * replacements are fetched and listed on a new page of that screen.
     */
    @JvmStatic
    fun openAlternatives(activity: AsdaActivity?, item: ShelfListItem?, dialogProvider: DialogProvider?) {
        val fragment = dialogProvider as? BaseFragment ?: return
        item ?: return
        dialogProvider.showDialog(DIALOG_FETCHING_SIMILAR)
        AsdaServiceFactory.get().getReplacementItems(item.id, object : NetworkCallback<ReplacementsResponse?>() {
            override fun onFailure(errorCode: Int?, response: ReplacementsResponse?) {
                if (!fragment.isAdded) return
                dialogProvider.dismissDialog(DIALOG_FETCHING_SIMILAR)
                AsdaDialogHelper.displayErrorDialog(response, errorCode, fragment.context, false, fragment.getScreenName())
            }

            override fun onSuccess(response: ReplacementsResponse?) {
                dialogProvider.dismissDialog(DIALOG_FETCHING_SIMILAR)
                if (!fragment.isAdded) return
                val items = response?.replacements?.firstOrNull()?.replacementItems
                if (items.isNullOrEmpty()) {
                    dialogProvider.showDialog(DIALOG_SIMILAR_NOT_FOUND)
                    return
                }
                val alternatives = ShelfListAlternativesFragment.newInstance(items)
                alternatives.setOutOfStockItem(item.deptId, item.primaryShelf)
                val title = fragment.getString(R.string.alternatives)
                alternatives.setHeaderText(title, null, -1)
                fragment.push(alternatives, title, true, false)
            }
        })
    }

    /** The progress dialog shown while alternatives are fetched. */
    @JvmStatic
    fun createFetchingDialog(context: Context): Dialog =
        DialogFactory.createDialog(0, context.getString(R.string.loading), context)

    /** The alert for an item with no alternatives. */
    @JvmStatic
    fun createSimilarNotFoundDialog(context: Context): Dialog =
        DialogFactory.createAlertDialog(context.getString(R.string.shelf_list_no_alternatives), context, null)
}
