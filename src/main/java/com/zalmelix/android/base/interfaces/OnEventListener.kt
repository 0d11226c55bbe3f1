/*
 * Declares an event callback taking an EventType and an info map that defaults empty.
 */
package com.zalmelix.android.base.interfaces

interface OnEventListener {
    fun onChanged(type: EventType, eventInfo: Map<String, Any?> = mutableMapOf())
}
