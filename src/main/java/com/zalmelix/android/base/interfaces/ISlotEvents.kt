/*
 * Declares a callback that switches slot tabs to a destination given as a string type.
 */
package com.zalmelix.android.base.interfaces

interface ISlotEvents {
    fun switchTabsTo(destinationSlotFragmentType: String)
}
