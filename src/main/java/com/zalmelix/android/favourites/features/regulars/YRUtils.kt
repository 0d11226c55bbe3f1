/*
 * Holds one process-wide flag for whether the user may use regulars, which is read and set through
 * the eligibility interface and starts as true.
 */
package com.zalmelix.android.favourites.features.regulars

import com.zalmelix.android.base.interfaces.IYREligibilityHelper

object YRUtils : IYREligibilityHelper {

    var userEligibilityForYR: Boolean = true

    override fun setUserEligibilityForRegulars(isEligible: Boolean) {
        userEligibilityForYR = isEligible
    }

    override fun getYREligibility() : Boolean {
        return userEligibilityForYR
    }
}
