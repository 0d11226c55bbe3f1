/*
 * Lets a screen consume a back press, returning true when handled.
 */
package com.zalmelix.android.base.core.web.view

interface IBackable {

    fun onBackPressed(): Boolean
}
