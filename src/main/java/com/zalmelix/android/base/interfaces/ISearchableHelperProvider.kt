/*
 * Hands out the ISearchableHelper that search screens use.
 */
package com.zalmelix.android.base.interfaces

interface ISearchableHelperProvider {

    fun getHelper(): ISearchableHelper

}
