/*
 * Callbacks for moving to the trolley or for opening a list by its name.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view.listener

interface OnClickListener {

    fun onGoToTrolleyClick();

    fun onViewListClick(listName: String);
}
