package com.zalmelix.android.cmsprovider.model

import com.zalmelix.android.cmsprovider.constants.EventType

/**
 * Every field is optional; eventInfo stays null unless set, and is var so it can be filled after
 * construction.
 */
open class Event(
    val sourcePageId: String? = null,
    val targetPageId: String? = null,
    val eventType: EventType? = null,
    var eventInfo: MutableMap<String, Any>? = null // Generic Map <Key, Value>, to facilitate inter-module communication
)
