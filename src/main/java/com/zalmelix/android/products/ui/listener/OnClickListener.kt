/*
 * Callbacks for going to the trolley and for opening a named list.
 */
package com.zalmelix.android.products.ui.listener

interface OnClickListener {
    fun onGoToTrolleyClick()
    fun onViewListClick(listName: String)
}
