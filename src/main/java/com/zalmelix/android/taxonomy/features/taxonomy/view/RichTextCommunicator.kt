/*
 * Builds a new WebView and loads the given config markup into it, passing no view provider to the
 * web client.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view

import android.content.Context
import android.view.View

import com.zalmelix.android.base.interfaces.RichTextShare
import com.zalmelix.android.restapi.cms.model.Configs

class RichTextCommunicator : RichTextShare {

    override fun getRichText(context: Context, configs: Configs): View =
        getRichTextView(getWebView(context), configs, null)
}
