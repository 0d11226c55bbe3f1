/*
 * Lets callers obtain a disclaimer Fragment without knowing which class builds it.
 */
package com.zalmelix.android.base.interfaces

import androidx.fragment.app.Fragment

interface IDisclaimerManager {
    fun getDisclaimerFragmentInstance(): Fragment
}
