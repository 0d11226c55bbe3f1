/*
 * Intercepts link navigation in a WebView and, instead of loading the link, sends a CLICK event
 * tagged richText with the URL under CLICK_URL to the given view provider. Returning true keeps
 * the WebView from navigating even when the provider is null, and a null request yields the string
 * "null" as the URL.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType

class WebClient(private val viewProvider: IViewProvider?) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url: String = request?.url.toString()
        val event = Event(eventType = EventType.CLICK)
        event.eventInfo = mutableMapOf("CLICK_URL" to url, "tag" to "richText")
        viewProvider?.onEvent(event)
        return true
    }
}
