/*
 * Gives access to an activity's fragment manager, action bar, drawer toggle and fragment switcher;
 * the action bar and switcher are nullable.
 */
package com.zalmelix.android.base.interfaces

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.FragmentManager

interface IActivityController {
    val baseFragmentManager: FragmentManager
    val baseActionBar: ActionBar?
    val drawerToggle: IDrawerToggle
    val fragmentSwitcher: IFragmentSwitcher?
}
