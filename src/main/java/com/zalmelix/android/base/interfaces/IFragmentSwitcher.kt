/*
 * Contract for switching fragments by name, either at once with optional arguments or through a
 * recorded pending target.
 */
package com.zalmelix.android.base.interfaces

import android.os.Bundle
import androidx.fragment.app.Fragment

interface IFragmentSwitcher {
    fun setPending(fragment: String?)
    fun hasPending(): Boolean
    fun switchToPending()
    fun switchToFragment(fragment: String)
    fun switchToFragment(fragment: String, args: Bundle?)
    fun getTopFragment(): Fragment
}
