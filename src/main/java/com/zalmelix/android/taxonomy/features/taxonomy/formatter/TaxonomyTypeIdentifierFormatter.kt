/*
 * Maps a taxonomy type name to a short code for building identifiers; null or empty input gives an
 * empty string.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.cmsprovider.constants.TaxonomyType
import java.util.Locale

class TaxonomyTypeIdentifierFormatter : IFormatter<String?, String> {
  override fun format(input: String?): String {
    return if (input.isNullOrEmpty()) {
      ""
    } else {
      // Matching ignores case, so "Aisle" gives "a"; unmatched types are returned unchanged,
      // keeping their original case.
      when (input.lowercase(Locale.getDefault())) {
        TYPE_DEPARTMENT,
        TYPE_CATEGORY,
        TYPE_AISLE,
        TYPE_SHELF,
        TaxonomyType.DEPARTMENT.value ->
          input.substring(0, 1).lowercase(Locale.getDefault())
        TaxonomyType.SUPER_DEPARTMENT.value ->
          "c"
        else -> input
      }
    }
  }
}
