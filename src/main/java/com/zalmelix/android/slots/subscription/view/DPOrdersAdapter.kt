/*
 * Feeds paged subscription history into DPOrderHistoryViewHolder. DIFF_CALLBACK lets the paging
 * list work out row changes between submitted lists, matching rows by subscriptionId and comparing
 * contents with equals.
 */
package com.zalmelix.android.slots.subscription.view

import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil

import com.zalmelix.android.slots.subscription.model.UserSubscriptionHistory

class DPOrdersAdapter : PagedListAdapter<UserSubscriptionHistory, DPOrderHistoryViewHolder>(DIFF_CALLBACK) {


    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UserSubscriptionHistory>() {
            // Records with the same id count as one row, so a changed record is updated in place
            // instead of being removed and inserted.
            override fun areItemsTheSame(old: UserSubscriptionHistory, history: UserSubscriptionHistory) =
                    old.subscriptionId == history.subscriptionId

            override fun areContentsTheSame(old: UserSubscriptionHistory, history: UserSubscriptionHistory) = old == history
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DPOrderHistoryViewHolder {
        return DPOrderHistoryViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: DPOrderHistoryViewHolder, position: Int) {
        // getItem can return null for a placeholder that is not loaded yet. bindTo handles that by
        // binding blank text.
        holder.bindTo(getItem(position))
    }
}
