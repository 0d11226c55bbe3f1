/*
 * Gives a fragment's manager, tag and views for shared-element transitions; the manager and tag
 * may be null.
 */
package com.zalmelix.android.base.interfaces

import android.view.View

import androidx.fragment.app.FragmentManager

import java.util.ArrayList

interface IBaseFragment {
    fun getCurrentFragmentManager(): FragmentManager?
    fun getInternalTag(): String?
    fun getSharedElementView(): ArrayList<View>
}
