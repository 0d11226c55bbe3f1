/*
 * Shared helpers that create a full-width, content-height WebView and load CMS markup into it as
 * base64-encoded HTML.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view

import android.content.Context
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.restapi.cms.model.Configs

const val TAG = "RichTextViewProvider"
const val CLICK_URL = "CLICK_URL"


fun getWebView(context: Context) =
    WebView(context).apply {
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


fun getRichTextView(webView: WebView, configs: Configs, viewProvider: IViewProvider?): WebView {
    // Null markup leaves the WebView unchanged, and it is returned as is.
    configs.markup?.run {
        var htmlBody = this
        // Markup without a body tag is wrapped, so "<p>Hi</p>" becomes "<body><p>Hi</p></body>".
        // Markup that already contains "<body" is used unchanged.
        if (htmlBody.contains("<body").not()) {
            htmlBody = "<body>$this</body>"
        }
        // toByteArray encodes as UTF-8 by default, which matches the charset declared to loadData.
        val encodeData = htmlBody.toByteArray()
        var base64 = Base64.encodeToString(encodeData, Base64.NO_PADDING)
        webView.contentDescription = this
        webView.loadData(base64, "text/html; charset=utf-8", "base64")
        webView.tag = AsdaCMSConfig.viewManager.id
        webView.settings.domStorageEnabled = true; // Enables local storage
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebClient(viewProvider)
    }
    return webView
}
