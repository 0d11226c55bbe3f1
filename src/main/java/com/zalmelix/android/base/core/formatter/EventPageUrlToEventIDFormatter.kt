/*
 * Takes the last non-empty path segment of a string that contains "/event/" followed by at least
 * one character; for example, "/shop/event/abc/" gives "abc". Null input, no match or any
 * exception gives null.
 */
package com.zalmelix.android.base.core.formatter

import com.zalmelix.android.base.interfaces.IFormatter

class EventPageUrlToEventIDFormatter : IFormatter<String?, String?>{
    override fun format(input: String?): String? {
        if(input == null) {
            return null
        }
        return try{
            if ("$EVENT_PAGE_REGEX.+".toRegex().containsMatchIn(input)) input.split("/").findLast { it.isNotEmpty() }
            else null
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val EVENT_PAGE_REGEX = "/event/"
    }
}
