/*
 * Renders a horizontal trail of tappable titles supplied by a BreadcrumbsProvider. update reads
 * the entry count and then either rebuilds the row for a search entry or trims the views and
 * refreshes each entry through updateEntry. After that it scrolls to the right end and disables
 * only the last item. Tapping an item pops the provider to that entry, clears the shop filters and
 * calls update again. A title containing a double-quote character counts as a search entry and
 * starts a fresh trail. setProvider must run first; otherwise update logs an error and returns.
 */
package com.zalmelix.android.app.view

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.products.ui.filters.model.ShopFilters
import com.zalmelix.android.utils.view.ViewUtil

class BreadcrumbsView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null
) : LinearLayout(mContext, attrs) {
    /**
     * Entries are indexed from 0 to getEntriesCount() - 1, and popToEntry receives the index of
     * the tapped item.
     */
    interface BreadcrumbsProvider {
        fun getEntriesCount(): Int
        fun getTitleForEntry(entry: Int): CharSequence?
        fun popToEntry(entry: Int)
    }

    private val mRootView: ViewGroup
    private val mItemContainer: ViewGroup
    private var mProvider: BreadcrumbsProvider? = null
    fun setProvider(provider: BreadcrumbsProvider?) {
        mProvider = provider
    }

    fun update() {
        if (mProvider == null) {
            Log.e(
                TAG,
                "Breadcrumbs updated without a provider"
            )
            return
        }
        val numEntries = mProvider?.getEntriesCount()
        var emptyViewPosition = mItemContainer.getChildCount()
        Log.d(
            TAG,
            "update back stack # $numEntries, views # $emptyViewPosition"
        )
        val entryIndex: Int? = if (numEntries == null) null else numEntries - 1
        var indexToStartOnWards = 0
        if (entryIndex != null) {
            val non_null_numEntries = numEntries!!
            // When the top entry's title contains a double quote, the container is emptied and
            // only that entry is passed to updateEntry, with a view count of 0.
            if (entryIndex >= 0 && mProvider?.getTitleForEntry(entryIndex) != null && (mProvider?.getTitleForEntry(entryIndex) as String).contains(
                    "\""
                )
            ) {
                mItemContainer.removeAllViews()
                updateEntry(non_null_numEntries, mItemContainer.getChildCount(), entryIndex)
            } else {
                // Remove extra views
                while (emptyViewPosition > non_null_numEntries) {
                    mItemContainer.removeViewAt(emptyViewPosition - 1)
                    --emptyViewPosition
                }

                // Update items
                indexToStartOnWards = 0
                // numViews stays at the trimmed child count for the whole loop, so the inflate
                // threshold in updateEntry does not move as views are added.
                while (indexToStartOnWards < non_null_numEntries) {
                    updateEntry(non_null_numEntries, emptyViewPosition, indexToStartOnWards)
                    ++indexToStartOnWards
                }
            }
        }

        // Scroll to the last entry after all changes were done
        scrollToTopEntryPosition()

        // Enable/disable entries
        emptyViewPosition = mItemContainer.getChildCount()
        indexToStartOnWards = 0
        while (indexToStartOnWards < emptyViewPosition) {
            val v = mItemContainer.getChildAt(indexToStartOnWards)
            val tv = v.findViewById<TextView>(R.id.breadcrumbs_item_title)
            // Only the last child is disabled. With 3 children, indexes 0 and 1 stay tappable and
            // index 2 does not.
            tv.isEnabled = (indexToStartOnWards < emptyViewPosition - 1)
            ++indexToStartOnWards
        }
    }

    /**
     * Returns 1 if any of the first numViews titles contains a double quote, and 0 otherwise. The
     * result is used as an integer offset, not as a flag.
     */
    private fun isSearch(numViews: Int): Int {
        var i = 0
        while (i < numViews) {
            if (mProvider?.getTitleForEntry(i) != null && (mProvider?.getTitleForEntry(i) as String).contains(
                    "\""
                )
            ) {
                return 1
            }
            ++i
        }
        return 0
    }

    private fun updateEntry(numEntries: Int, numViews: Int, i: Int) {
        // Adjust number of views
        var emptyViewPosition = i
        val search = isSearch(numViews)
        // A new view is inflated when i exceeds numViews - 1 - search. For example, with 2
        // existing views and no search entry, only i = 2 inflates; if a search entry is present, i
        // = 1 inflates as well.
        if (emptyViewPosition > numViews - (1 + search)) {
            val view = ViewUtil.inflate(
                mContext, R.layout.breadcrumbs_navigation_item,
                mItemContainer
            )
            val itemTitle = ViewUtil.findViewById<TextView>(view, R.id.breadcrumbs_item_title)
            // Because && binds tighter than ||, this branch runs for index 0 or for any search
            // title. It empties the container and strips the drawables so the item starts a fresh
            // trail with left padding only.
            if (emptyViewPosition == 0 || mProvider?.getTitleForEntry(emptyViewPosition) != null && (mProvider?.getTitleForEntry(
                    emptyViewPosition
                ) as String).contains("\"")
            ) {
                mItemContainer.removeAllViews()
                itemTitle.setCompoundDrawables(null, null, null, null)
                itemTitle.setPadding(
                    resources.getDimensionPixelSize(R.dimen.breadcrumbs_padding),
                    0,
                    0,
                    0
                )
            }
            var title = mProvider?.getTitleForEntry(emptyViewPosition)
            if (TextUtils.isEmpty(title)) {
                title = DEFAULT_TITLE
            }
            itemTitle.text = title
            // The lambda captures this item's index, so each tap pops to the entry the view was
            // built for.
            view.setOnClickListener {
                mProvider?.popToEntry(emptyViewPosition)
                ShopFilters.instance.clearAllFilters()
                update()
                Tracker.get()
                    .trackEvent(AsdaAnalyticsEvent("breadcrumbTrailTap"))
            }
            mItemContainer.addView(view)
        }

        // Update every view
        val row = mItemContainer.getChildAt(emptyViewPosition)
        if (row != null) {
            val itemTitle = ViewUtil.findViewById<TextView>(row, R.id.breadcrumbs_item_title)
            // The last entry gets almost_black text and earlier entries get dark green.
            itemTitle.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    if (emptyViewPosition == numEntries - 1) R.color.almost_black else R.color.asda_dark_green
                )
            )
            // This is an else-if, so an empty title only falls back to DEFAULT_TITLE and never
            // gets the first-item styling.
            if (TextUtils.isEmpty(mProvider?.getTitleForEntry(emptyViewPosition))) {
                itemTitle.text = DEFAULT_TITLE
            } else if (emptyViewPosition == 0 || mProvider?.getTitleForEntry(emptyViewPosition) != null &&
                (mProvider?.getTitleForEntry(emptyViewPosition) as String).contains("\"")
            ) {
                itemTitle.setCompoundDrawables(null, null, null, null)
                itemTitle.setPadding(
                    resources.getDimensionPixelSize(R.dimen.breadcrumbs_padding),
                    0,
                    0,
                    0
                )
                itemTitle.text =
                    if (mProvider != null) mProvider?.getTitleForEntry(emptyViewPosition) else null
            }
        }
    }

    private fun scrollToTopEntryPosition() {
        val scrollView =
            ViewUtil.findViewById<HorizontalScrollView>(mRootView, R.id.breadcrumbs_scroll_view)
        // The scroll to the right end runs 100 ms later on the looper of the calling thread, not
        // inside update.
        Handler().postDelayed({
            scrollView.fullScroll(FOCUS_RIGHT)
        }, 100)
    }

    companion object {
        /**
         * DEFAULT_TITLE lives in the companion object, so it is shared by all instances and
         * rewritten by each constructor.
         */
        private lateinit var DEFAULT_TITLE: String
        private const val TAG = "BreadcrumbsView"
    }

    init {
        DEFAULT_TITLE = mContext.getString(R.string.shop_home_bc_title)
        mRootView = ViewUtil.inflate(
            mContext,
            R.layout.breadcrumbs_navigation,
            this,
            true
        ) as ViewGroup
        mItemContainer =
            ViewUtil.findViewById<ViewGroup>(mRootView, R.id.breadcrumbs_container)
    }
}
