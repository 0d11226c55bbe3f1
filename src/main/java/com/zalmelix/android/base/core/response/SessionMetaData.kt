/*
 * Holds a store id and ship date; it is valid only when both are non-empty.
 */
package com.zalmelix.android.base.core.response

class SessionMetaData {
    var storeId: String? = null
    var shipDate: String? = null

    fun isValid(): Boolean {
        return !(storeId.isNullOrEmpty() || shipDate.isNullOrEmpty())
    }
}
