/*
 * Turns a " > "-separated path into a page name by compacting only its last segment.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.formatter

import com.zalmelix.android.base.interfaces.IFormatter

class TaxonomyPageNameFormatter: IFormatter<String, String> {
  override fun format(input: String): String {
    if (input.isEmpty()) return ""
    // position just after the last separator
    val index = input.indexOfLast { it == separator[0] } + 1
    val text = input.substring(index)
    // For example, "shop > Fresh Food-Bakery" keeps "shop > " and becomes "shop >
    // FreshFood_Bakery"; input without '>' is only compacted.
    val beginText = if (index == 0) "" else input.substring(0, index + 1)
    val pageTitle = text.replace("\\s".toRegex(), "")
    val tailTitle = if (pageTitle.contains('-')) pageTitle.replace('-', '_') else pageTitle
    return beginText + tailTitle
  }
}
