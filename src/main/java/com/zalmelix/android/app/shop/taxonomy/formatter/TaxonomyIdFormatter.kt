package com.zalmelix.android.app.shop.taxonomy.formatter

import androidx.annotation.VisibleForTesting
import com.zalmelix.android.app.shop.taxonomy.model.TaxonomyIdFormatterModel
import com.zalmelix.android.app.shop.taxonomy.parser.AncestorDimensionIdParser
import com.zalmelix.android.app.shop.topoffers.viewmodel.TopOffersViewModel
import com.zalmelix.android.base.interfaces.IFormatter

/**
 * Example: prefix "P", type "aisle", sorted ancestors giving "1", "2", dimensionId "3" yields "P >
 * a > 1 > 2 > 3".
 */
class TaxonomyIdFormatter : IFormatter<TaxonomyIdFormatterModel, String> {

  @VisibleForTesting
  val ancestorDimensionIdParser = AncestorDimensionIdParser()

  private val separator = ">"
  private val spaceSeparator = " "
  private val typeComparator = RefinementTypeComparator()

  override fun format(input: TaxonomyIdFormatterModel): String {
    // The top offers prefix short-circuits everything, so ancestors and dimension id are ignored
    // for it.
    if (input.prefix == TopOffersViewModel.taxonomyName) {
      return TopOffersViewModel.taxonomyName
    }

    var taxonomyTypeTemp = ""
    input.taxonomyType?.let {
      if (it.isNotEmpty()) {
        // Note: taxonomyType can come as full word or just a letter so comparing with full word and using
        // the first letter
        when (it) {
          "cat", "dept", "aisle", "shelf" -> {
            // Full-word types are shortened to their first letter, so "dept" becomes "d". Any
            // other non-empty value is kept unchanged.
            taxonomyTypeTemp = it.substring(0, 1).lowercase()
          }
          else -> taxonomyTypeTemp = it
        }
      }
    }

    val resultList = mutableListOf(
        input.prefix,
        taxonomyTypeTemp)

    // Sorting must happen before parsing, because the parser's output order becomes the order of
    // the ID segments.
    val ancestorListSorted = input.ancestorList?.sortedWith(typeComparator)
    input.ancestorList?.let {
      // Ancestors in categoryDimensionId are in random order, taxonomy ID follow the tree structure
      // in desc order of categories and order doesn't matter for additionalDimensionId
      // So before parsing we are sorting the list by taxonomy type.
      resultList.addAll(ancestorDimensionIdParser.parse(ancestorListSorted!!).distinct())
    }

    // at last add the dimension id, if it was not already added from the ancestors.
    if (!resultList.contains(input.dimensionId)) {
      // The dimension id is skipped when it duplicates an ancestor segment, so it never appears
      // twice.
      resultList.add(input.dimensionId)
    }

    // Null or empty segments, such as a missing prefix or type, are dropped before joining with "
    // > ".
    return (resultList.filter { !it.isNullOrEmpty() }).joinToString(spaceSeparator + separator + spaceSeparator)
  }

}
