/*
 * Returns the trimmed text after the last ':' of a string, or the whole trimmed string when it has
 * no ':'.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.formatter

import com.zalmelix.android.base.interfaces.IFormatter

class TaxonomyPathEndFormatter : IFormatter<String, String> {
    override fun format(input: String): String {
        if (input.isNotEmpty()) {
            var input = input.substring(input.lastIndexOf(':') + 1)
            var startIndex = 0
            var endIndex = input.length - 1
            var startFound = false
            // Moves startIndex past leading characters at or below ' ', then moves endIndex back
            // past trailing ones, so " a: Bakery " gives "Bakery".
            while (startIndex <= endIndex) {
                val index = if (!startFound) startIndex else endIndex
                val match = input[index] <= ' '
                if (!startFound) {
                    if (!match) startFound = true else startIndex++
                } else {
                    if (!match) break
                    endIndex--
                }
            }
            return input.subSequence(startIndex, endIndex + 1).toString()
        }
        return ""
    }
}
