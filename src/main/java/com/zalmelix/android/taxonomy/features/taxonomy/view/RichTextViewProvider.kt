/*
 * Shows a rich text zone's markup in a new WebView, or returns null for an absent zone or one of
 * another type. Events go to the shared CMS view manager.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone

class RichTextViewProvider : IViewProvider() {

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? =
        zone?.run {
            // This provider passes itself to the web client, whereas the group adapter path passes
            // null.
            if (ZoneType.get(type) != ZoneType.RICH_TEXT) {
                null
            } else getRichTextView(getWebView(context), configs!!, this@RichTextViewProvider)
        }


    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }
}
