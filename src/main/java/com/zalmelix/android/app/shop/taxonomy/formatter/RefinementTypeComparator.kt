/*
 * Orders refinements by category type in the sequence cat, dept, aisle, shelf; any other or
 * missing type sorts after those four, and a refinement with null properties sorts before all
 * others.
 */
package com.zalmelix.android.app.shop.taxonomy.formatter

import com.zalmelix.android.restapi.service.data.cms.Refinement

class RefinementTypeComparator : Comparator<Refinement?> {

  private val taxonomyTypeArr = arrayOf("cat", "dept", "aisle", "shelf")

  override fun compare(refinement1: Refinement?, refinement2: Refinement?): Int {
    if (refinement1?.properties == null && refinement2?.properties == null) {
      return 0
    } else if (refinement1?.properties == null) {
      return -1
    } else if (refinement2?.properties == null) {
      return 1
    } else {
      return compareTaxonomyType(refinement1.properties!!.categoryType,
          refinement2.properties!!.categoryType)
    }
  }

  private fun compareTaxonomyType(taxonomyType1: String?, taxonomyType2: String?):
      Int {
    // indexOf gives -1 for a null or unlisted type, which is mapped to Int.MAX_VALUE; for example
    // "aisle" against "x" compares 2 with MAX_VALUE, giving a negative result.
    val i = taxonomyTypeArr.indexOf(taxonomyType1).let {
      if (it < 0) Int.MAX_VALUE
      else it
    }
    val j = taxonomyTypeArr.indexOf(taxonomyType2).let {
      if (it < 0) Int.MAX_VALUE
      else it
    }
    return compareValues(i, j)
  }

}
