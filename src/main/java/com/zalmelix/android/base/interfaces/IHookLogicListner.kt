/*
 * Callback for found hook logic, plus a check of page name.
 */
package com.zalmelix.android.base.interfaces

interface IHookLogicListner {
    fun onHookLogicFound()
    fun isPageForHookLogicInGridInserts(pageNameOrTitle: String):Boolean
}
