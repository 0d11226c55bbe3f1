package com.zalmelix.android.restapi.service.data.cms

/**
 * Holds tracking and display settings for a personalization view.
 *
 * @property metricId     id used for metrics
 * @property trackingCode tracking code used for metrics
 * @property cartridgeTitle slot/cartridge title
 * @property title  carousel section title
 * @property isShowTitle set to false in case title needs to be hidden
 */
data class PersonalizationViewInfo(
    var metricId: Int = 0,
    var trackingCode: String? = null,
    var title: String? = null,
    var cartridgeTitle: String? = null,
    var isShowTitle: Boolean = true,
    var isHorizontal: Boolean = true,
    var isRemovePadding: Boolean = false
)
