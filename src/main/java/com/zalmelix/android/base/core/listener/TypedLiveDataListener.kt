/*
 * Feeds every item into a MutableLiveData through postValue and reports each one as posted, so any
 * thread may call it.
 */
package com.zalmelix.android.base.core.listener

import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.base.interfaces.ITypedListener

/**
 * Posts every item to [liveData].
 */
class TypedLiveDataListener<T>(private val liveData: MutableLiveData<T>) : ITypedListener<T> {

    override fun isValid(data: T): Boolean = true

    override fun post(data: T): Boolean {
        liveData.postValue(data)
        return true
    }
}
