/*
 * Mutable store id and ship date; isValid is true only when both are non-null and non-empty.
 */
package com.zalmelix.android.analytics.info

class SessionMetaData {
    var storeId: String? = null
    var shipDate: String? = null

    fun isValid(): Boolean = !(storeId.isNullOrEmpty() || shipDate.isNullOrEmpty())
}
