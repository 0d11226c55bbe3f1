/*
 * Banner settings filled by Jackson from matching JSON property names. Every field is nullable and
 * defaults to null, so absent keys stay null and unknown ones are ignored.
 */
package com.zalmelix.android.slots.bookslot.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BannerConfig(
    var text: String? = null,
    var message_short: String? = null,
    var backgroundHex: String? = null,
    var backgroundImageUrl: String? = null,
    var isBannerEnabled: Boolean? = null,
    var leftImageUrl: String? = null,
    var rightImageUrl: String? = null,
    var startDateComponent: BannerConfigDate? = null, var endDateComponent: BannerConfigDate? = null
)
