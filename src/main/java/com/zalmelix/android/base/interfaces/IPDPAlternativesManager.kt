/*
 * Contract for opening alternatives to a product SKU from a fragment.
 */
package com.zalmelix.android.base.interfaces

import androidx.fragment.app.Fragment

interface IPDPAlternativesManager {
    fun alterNativesClick(sku: String, replacements: String?, categoryId:String?, deptName:String?, sourceFragment: Fragment)
}
