/*
 * Sizes grid items so that the message cards in one row share the grid width. A row of n cards
 * gives each card maxSpanSize / n spans, so 6 and 3 give 2. A position with no row, or a row with
 * no cards, takes one span.
 */
package com.zalmelix.android.home.view

import androidx.recyclerview.widget.GridLayoutManager
import com.zalmelix.android.home.messagecard.view.MessageCardsViewProvider

class MessageCardsSpanSizeLookup(private val maxSpanSize: Int, private val viewProvider: MessageCardsViewProvider) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val row = viewProvider.messageCardsViewProviderHelper.getRowForAdapterPosition(position)
        return if (row?.messageCards.isNullOrEmpty()) {
            1
        } else {
            maxSpanSize / row?.messageCards?.size!!
        } }
}
