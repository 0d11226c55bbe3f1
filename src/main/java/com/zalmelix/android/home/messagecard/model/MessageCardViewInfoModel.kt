/*
 * Holds view settings shared by every card; clicks read only the preview flag.
 */
package com.zalmelix.android.home.messagecard.model

data class MessageCardViewInfoModel(
    val viewId: String? = null,
    val sourcePage: String? = null,
    val isMappPreview: Boolean? = null
)
