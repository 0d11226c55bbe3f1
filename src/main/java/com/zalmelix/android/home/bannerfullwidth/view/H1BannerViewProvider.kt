/*
 * Creates an H1BannerLayout for a zone only when the context is an Activity and the zone's type
 * maps to BANNER_FULL_WIDTH, and returns null otherwise. One helper, created lazily on first use,
 * is shared by every layout this provider builds. onEvent ignores all events.
 */
package com.zalmelix.android.home.bannerfullwidth.view

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.home.bannerfullwidth.helper.H1BannerViewHelper
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone

class H1BannerViewProvider : IViewProvider() {

    private val h1BannerViewHelper: H1BannerViewHelper by lazy {
        H1BannerViewHelper()
    }

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {
        // The layout casts its context to Activity when it handles a click, so other contexts are
        // turned away here.
        if (context !is Activity) {
            return null
        }

        if (zone == null) {
            return null
        }

        //Check to see if it's a full width banner Zone
        if (!h1BannerViewHelper.isBannerFullWidthZone(zone)) {
            return null
        }

        // init runs right after construction, so the returned view already holds its image request
        // and link.
        return H1BannerLayout(context).also {
            it.init(zone, h1BannerViewHelper, sourceFragment)
        }
    }

    override fun onEvent(event: Event) {

    }
}
