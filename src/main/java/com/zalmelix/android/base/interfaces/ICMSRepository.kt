/*
 * Single call to drop cached taxonomy data.
 */
package com.zalmelix.android.base.interfaces

interface ICMSRepository {
    fun invalidateTaxonomyCache()
}
