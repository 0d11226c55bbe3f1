/*
 * Sizes the banner item views built by GroupAdapter for a carousel or a row, and passes item
 * events on to the view provider as click events. Carousel items fill their parent's height. Row
 * items wrap their height, and on tablets they also take half the screen width. That width is read
 * once from the hosting Activity. onChanged ignores events that carry no String "pageId".
 */
package com.zalmelix.android.admonetization.view.adapter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.admonetization.model.BannerViewInfoModel
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.interfaces.EventType
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.base.interfaces.OnEventListener
import com.zalmelix.android.restapi.cms.model.Event

class RowOrCarouselBannerAdapter(
    context: Context,
    items: List<IGroupAdapterData>,
    private val viewProvider: IViewProvider?,
    private val bannerViewInfoModel: BannerViewInfoModel,
    width: Int,
    var isCarousel: Boolean,
    additionalInfo: Map<String, Any?> = mutableMapOf()
) : GroupAdapter(context, width, items, additionalInfo as MutableMap<String, Any>), OnEventListener {

    /**
     * Null until it is first read from an Activity. If the context is not an Activity, it stays
     * null and the read is tried again on the next access.
     */
    private var screenWidth: Int? = null

    var items: List<IGroupAdapterData> = items

    private val currentScreenWidht: Int
        get() {
            if (screenWidth == null) {
                val displayMetrics = DisplayMetrics()
                (context as? Activity)?.let {
                    it.windowManager.defaultDisplay.getMetrics(displayMetrics)
                    screenWidth = displayMetrics.widthPixels
                }
            }
            // Returns the cached pixel width, so the display is queried only once for each
            // adapter.
            return screenWidth.orZero()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)

        if (isCarousel) {
            // isCarousel is read each time a holder is created, so changing it affects only views
            // created after the change.
            viewHolder.itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            val applicationContext = context.applicationContext
            // Only an Application context is checked for tablet size. Any other applicationContext
            // skips the width change but still sets the height to wrap content.
            if (applicationContext is Application && AsdaBaseUtils.isTablet(applicationContext)) {
                val maxItemWidth = currentScreenWidht
                // Guards against a width that could not be read, so the holder's width is not set
                // to 0.
                if (maxItemWidth > 0) {
                    // For example, a 1600 px wide screen gives each item 800 px, so two items fit
                    // across.
                    viewHolder.itemView.layoutParams.width = maxItemWidth / 2
                }
            }
            viewHolder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        return viewHolder
    }

    override fun onChanged(type: EventType, eventInfo: Map<String, Any?>) {
        // "pageId" only decides whether the event goes out. The whole eventInfo map is forwarded
        // unchanged.
        val pageId = eventInfo["pageId"] as? String ?: return

        // Every event that passes the check is sent as CLICK, whatever its type, and it carries
        // the banner's viewId and sourcePage.
        viewProvider?.onEvent(
            Event(
                bannerViewInfoModel.viewId,
                bannerViewInfoModel.sourcePage,
                com.zalmelix.android.restapi.cms.model.EventType.CLICK,
                eventInfo as Map<String, Any>
            )
        )
    }
}
