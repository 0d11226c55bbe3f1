/*
 * Bundles loaded page content, screen orientation and optional personalization results.
 */
package com.zalmelix.android.app.beforeyougo.model

import com.zalmelix.android.app.dynamic.manager.ContentLoader
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse

/**
 * Content may be null, and results default to null when none are passed.
 */
data class PageViewEventModel(
        val pageContent: ContentLoader.ContentLoaderItem?,
        val orientation: Int,
        val results: Array<PersonalizationResponse.Results>? = null
)
