/*
 * Declares building a rich-text View from a Context and a CMS Configs object.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context
import android.view.View
import com.zalmelix.android.restapi.cms.model.Configs

interface RichTextShare {

    fun getRichText(context: Context, configs: Configs): View
}
