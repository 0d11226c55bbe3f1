/*
 * Rebuilds the sort, filter and nutrition lists from filter groups by formatting the groups into a
 * map of strings and then parsing each entry.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.helper

import com.zalmelix.android.base.core.formatter.FacetsFormatter
import com.zalmelix.android.cmsprovider.model.FilterQuery
import com.zalmelix.android.cmsprovider.model.NutritionItem
import com.zalmelix.android.cmsprovider.model.SortBy
import com.zalmelix.android.restapi.app.product.model.FilterGroup

class FilterHelper {
 fun setFilterQueries(
  groups: ArrayList<FilterGroup>,
  sortBy: MutableList<SortBy>,
  filter: MutableList<FilterQuery>,
  nutrition: MutableList<NutritionItem>,
  facetsFormatter: FacetsFormatter
 ) {
  // The lists are caller-owned outputs and are cleared first, so each call replaces their contents
  // rather than appending to them.
  sortBy.clear()
  filter.clear()
  nutrition.clear()
  val filterQueries = facetsFormatter.formatToFilterQuery(groups)
  // These casts throw if the formatter's map lacks a key or holds a value of another type.
  val sort = filterQueries["sort"] as String
  val filterString = filterQueries["filter"] as String
  val nutritionValues = filterQueries["nutrition"] as List<String>

  // process sort
  val sortValues = sort.split(":")
  // Only "order:attribute" is accepted, so "desc:price" gives SortBy with field "price" and dir
  // "desc".
  if (sortValues.size == 2) {
   val orderBy = sortValues[0]
   val attrId = sortValues[1]
   sortBy.add(SortBy(field = attrId, dir = orderBy))
  }

  // process filter
  val filterValues = filterString.split(",")
  filterValues.forEach { it ->
   val filterValuesObj = it.split(":")
   // Pairs without exactly one ':' are skipped, so an empty filter string adds nothing.
   if (filterValuesObj.size == 2) {
    filter.add(
     FilterQuery(
      field = filterValuesObj[0],
      value = filterValuesObj[1],
     )
    )
   }
  }

  // Processes Nutritional Information
  nutritionValues.forEach {
   // Each nutrition string becomes its own NutritionItem, in the order the formatter returned
   // them.
   nutrition.add(NutritionItem(nutritionalInfo = it))
  }
 }
}
