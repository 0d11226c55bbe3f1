/*
 * Open event record holding the source and target page ids, the event type and a replaceable info
 * map.
 */
package com.zalmelix.android.restapi.cms.model

open class Event(
    val sourcePageId: String? = null,
    val targetPageId: String? = null,
    val eventType: EventType? = null,
    var eventInfo: Map<String, Any>? = null
) {

}
