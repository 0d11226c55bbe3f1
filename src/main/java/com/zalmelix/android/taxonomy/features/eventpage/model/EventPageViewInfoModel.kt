/*
 * An immutable holder of three nullable event page view strings, each null by default.
 */
package com.zalmelix.android.taxonomy.features.eventpage.model

data class EventPageViewInfoModel(
    val viewId: String? = null, val sourcePage: String? = null, val pageName: String? = null
)
