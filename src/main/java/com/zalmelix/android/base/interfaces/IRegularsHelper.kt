/*
 * Loads regulars as a suspend call; the item limit is a nullable String.
 */
package com.zalmelix.android.base.interfaces

interface IRegularsHelper {
    suspend fun getRegulars(itemLimit: String?, isExtraProductInfoNeeded: Boolean)
}
