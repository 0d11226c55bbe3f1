/*
 * Declares a single header update hook that takes only a Context.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context

interface InterfaceHeaderUpdate {
    fun update(context: Context)
}
