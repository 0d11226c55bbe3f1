/*
 * post checks the data with isValid, then passes it to the subclass's postData. It returns false
 * when the data is invalid or when any Exception is thrown, which is logged rather than rethrown.
 */
package com.zalmelix.android.service.base

import android.util.Log
import com.zalmelix.android.base.interfaces.ITypedListener

abstract class BaseCartChangeInfoLogger<T>: ITypedListener<T> {

    private val TAG = "BaseCartChangeInfo"

    override fun post(data: T): Boolean {
        try {
            if (!isValid(data )) {
                return false
            }
            return postData(data)
        } catch (e: Exception) {
            Log.e(TAG, "Exception while sending cart add impression - $e")
            return false
        }
    }

    abstract fun postData(data:T):Boolean
}
