/*
 * Expands a short taxonomy level into a full word: "cat" becomes "category" and "dept" becomes
 * "department", any other value passes through unchanged, and null becomes an empty string.
 */
package com.zalmelix.android.app.shop.taxonomy.formatter

import com.zalmelix.android.base.interfaces.IFormatter

class TaxonomyLevelFormatter : IFormatter<String?, String> {
    override fun format(input: String?): String = input?.let {
        when(it){
            "cat" -> it.replace("cat","category")
            "dept" -> it.replace("dept","department")
            "aisle" -> it.replace("aisle","aisle")
            "shelf" -> it.replace("shelf","shelf")
            else -> it
        }
    }?:""
}
