/*
 * Declares a Boolean eligibility getter and a setter that takes eligibility for regulars.
 */
package com.zalmelix.android.base.interfaces

interface IYREligibilityHelper {
    fun getYREligibility(): Boolean
    fun setUserEligibilityForRegulars(isEligible: Boolean)
}
