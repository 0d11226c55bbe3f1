package com.zalmelix.android.home.messagecard.helper

import androidx.recyclerview.widget.GridLayoutManager
import com.zalmelix.android.home.messagecard.view.MessageCardsViewProvider

/**
 * Look up span size, ensure that all message cards get equal space of width.
 * A row can have several cards and their span size represents size of width allocated for the
 * card.
 */
internal class MessageCardsSpanSizeLookup(
    private val maxSpanSize: Int,
    private val viewProvider: MessageCardsViewProvider
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val row = viewProvider.messageCardsViewProviderHelper.getRowForAdapterPosition(position)
        return if (row != null && !row.messageCards.isNullOrEmpty()) {
            // Integer division, so with a max span of 12 a row of 5 cards gets 2 each and 2 spans
            // stay empty. A position with no row or no cards takes a single span.
            maxSpanSize / row.messageCards!!.size
        } else 1
    }
}
