/*
 * Watches a NestedScrollView's scrolling and raises a SCROLL_END event when the content's last
 * child is scrolled exactly to its end, or when a tagged view's bottom comes into view. Either
 * case fires only while the view model holds pagination entries. The event uses the last entry's
 * tag as its source and carries that entry's max page and page size, plus the placement stored in
 * the view model. setViewTag must run first for the tagged-view check to apply; until then only
 * the true bottom counts. Every scroll also reports the scroll view's hit rectangle to the core
 * config's ad manager.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view.listener

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.constants.EventConstants
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel

class TaxonomyOnScrollChangedListener(private val scrollView: NestedScrollView, private val viewModel: BaseTaxonomyViewModel, private val taxonomyEventListener: TaxonomyEventListener?) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        val childView = scrollView.getChildAt(scrollView.childCount - 1)
        // A difference of zero means the last child ends exactly at the visible bottom. For
        // example, a child bottom of 2000 with a height of 800 at scrollY 1200 gives 0. The event
        // can fire again on each callback while the condition holds.
        if ((childView is View) && (childView.bottom - (scrollView.height + scrollView.scrollY) == 0 || isViewBeneathVisible()) && viewModel.paginationViewTagList.isNotEmpty()) {
            //bottom scroll is reached
            val view = viewModel.paginationViewTagList.lastOrNull()
            // With no listener, nothing is sent. The map is cast to Map<String, Any>, but maxPage,
            // page size and placement can still be null inside it.
            taxonomyEventListener?.onHandleEvent(viewModel, Event(view?.first, null, EventType.SCROLL_END, mutableMapOf<String, Any?>().apply {
                val pageData = view?.second
                put("maxPage", pageData?.maxPage)
                put(EventConstants.PAGE_SIZE, pageData?.pageContentSize)
                put("placement", viewModel.eventPayloadDataHolder["placement"])
            } as Map<String, Any>))
        }

        // Any failure while reporting the bounds is swallowed, so scrolling handling never throws
        // from here.
        try {
            val rect = Rect()
            scrollView.getHitRect(rect)
            AsdaBaseCoreConfig.adManager.postCurrentScrollBoundsLiveData(rect)
        } catch (e: Exception) {}
    }

    private var tag: String? = null
    private var mFragmentHeight = 0

    /**
     * The tag and height are stored only when the tagged view's grandparent is a FrameLayout, the
     * same shape isViewBeneathVisible checks; otherwise the earlier values stay. The tag must
     * match a view inside the scroll view.
     */
    fun setViewTag(tag: String, fragmentHeight: Int) {
        val taggedView = scrollView.findViewWithTag<View>(tag)
        val taggedViewParent = taggedView.parent?.parent
        if (taggedViewParent != null && taggedViewParent is FrameLayout) {
            this.tag = tag
            this.mFragmentHeight = fragmentHeight
        }
    }

    /**
     * Adds up the y offsets from the tagged view's grandparent up to the scroll view to get its
     * bottom in scroll coordinates. For example, offsets 100 and 300 plus a height of 200 give
     * 600, which is reached once scrollY plus mFragmentHeight is at least 600.
     */
    private fun isViewBeneathVisible(): Boolean {
        val tag = tag ?: return false
        val myView = scrollView.findViewWithTag<View>(tag)?.parent?.parent

        if (myView != null && myView is FrameLayout) {
            var totalExtraTopOffset = 0f
            try {
                var intermediateView: View? = myView
                while (intermediateView != null && intermediateView !is NestedScrollView) {
                    totalExtraTopOffset += intermediateView.y
                    // When the parent is not a View, the fallback also yields null, so the walk
                    // ends with the offsets gathered so far.
                    intermediateView = if (intermediateView.parent is View) (intermediateView.parent as View) else {
                        ((intermediateView.parent as? View)?.parent) as? View
                    }
                }
            } catch (ex: Exception) {
                // Ignore element is no more a child of the scrollView
                return false
            }
            val myViewBottomYPosition: Float = totalExtraTopOffset + myView.height
            return (scrollView.scrollY + mFragmentHeight) >= myViewBottomYPosition
        }
        return false
    }

}
