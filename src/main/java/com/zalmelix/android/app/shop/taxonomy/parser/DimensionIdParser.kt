/*
 * Returns the value of the N query parameter when the string holds one, and otherwise returns the
 * string unchanged. A null input gives an empty string.
 */
package com.zalmelix.android.app.shop.taxonomy.parser

import android.net.UrlQuerySanitizer

import com.zalmelix.android.base.core.parser.IParser

class DimensionIdParser : IParser<String?, String> {
    override fun parse(input: String?): String =
        input?.run {
            val sanitizer = UrlQuerySanitizer(this)
            // Check whether the URL contains the "N" parameter
            if (sanitizer.hasParameter("N")) {
                sanitizer.getValue("N")
            } else this
        } ?: ""
}
