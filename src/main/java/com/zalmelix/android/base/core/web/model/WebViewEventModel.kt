/*
 * Web view event that Jackson reads from the "pagename" and "action" keys, ignoring unknown fields
 * and "stability". metadata and eventOwner are set separately, and the owner defaults to system.
 */
package com.zalmelix.android.base.core.web.model

import com.zalmelix.android.base.core.web.constants.EventOwner
import com.zalmelix.android.base.core.web.constants.IEventOwner
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = arrayOf("stability"))
class WebViewEventModel(
    @JsonProperty("pagename") var pageName: String? = null,
    @JsonProperty("action") var action: String? = null
) {

    var metadata: String? = null

    @IEventOwner
    var eventOwner: Int = EventOwner.EVENT_OWNER_SYSTEM
}
