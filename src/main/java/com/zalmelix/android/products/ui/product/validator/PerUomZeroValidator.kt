/*
 * Flags a non-bundle product whose per-unit price text yields no number or a first number of zero.
 */
package com.zalmelix.android.products.ui.product.validator

import com.zalmelix.android.base.interfaces.IValidator
import com.zalmelix.android.products.ui.utils.getFirstNumber
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import kotlin.Pair

class PerUomZeroValidator : IValidator<Pair<IroProductDetailsPlp.Items, String>> {

    override fun validate(
        t: Pair<IroProductDetailsPlp.Items, String>
    ): Boolean {
        val (input, pricePerUom) = t

        // Elvis binds tighter than ==, so a missing number becomes 0.0 and counts as zero. A null
        // item fails the bundle check.
        if (input.item?.bundleItemCount == 0 &&
            pricePerUom.getFirstNumber()?: 0.0 == 0.0) {
            return true
        }
        return false
    }
}
