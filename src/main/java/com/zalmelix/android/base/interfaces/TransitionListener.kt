/*
 * Declares fragment push and pop callbacks, each returning a Boolean result.
 */
package com.zalmelix.android.base.interfaces

interface TransitionListener {
    fun onPushed(fragment: IBaseFragment, addToBackStack: Boolean): Boolean
    fun onPopped(tag: String?): Boolean
}
