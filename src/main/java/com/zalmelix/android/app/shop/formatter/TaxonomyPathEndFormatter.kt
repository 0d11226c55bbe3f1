/*
 * Keeps the text after the last colon, trimmed; with no colon the whole input is trimmed.
 */
package com.zalmelix.android.app.shop.formatter

import com.zalmelix.android.base.interfaces.IFormatter

class TaxonomyPathEndFormatter : IFormatter<String, String> {

    override fun format(input: String): String {
        return if (input.isEmpty()) ""
        else input.substring(input.lastIndexOf(':') + 1).trim { it <= ' ' }
    }
}
