/*
 * Builds the query string for a search. Null input gives an empty string, and a barcode-scan
 * search returns its barcode string unchanged. Otherwise the search text is trimmed of leading and
 * trailing characters whose codes are at or below the space character.
 */
package com.zalmelix.android.search.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.search.model.AsdaSearchData

class SearchQueryStringFormatter : IFormatter<AsdaSearchData?, String> {

    override fun format(input: AsdaSearchData?): String {

        if (input == null) {
            return ""
        }

        if (input.isBarcodeScanSearch) {
            return input.barcodesStr
        }

        var text = input.searchText.toString()
        var left = 0
        var right = text.length - 1
        var end = false

        // Strip leading and trailing whitespace and control characters
        while (left <= right) {
            // The loop first moves left past such characters, then sets end and moves right back.
            // For example, "  ab\n" ends with left 2 and right 3, giving "ab"; all-whitespace text
            // leaves left past right and yields "".
            var checker = if (!end) text[left].code else text[right].code

            if (!end) {
                if (checker <= ' '.code) left++ else end = true
            } else {
                if (checker <= ' '.code) {
                    right--
                } else break
            }
        }
        text = text.subSequence(left, right + 1).toString()
        return text
    }
}
