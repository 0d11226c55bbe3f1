package com.zalmelix.android.base.core.listener

import com.zalmelix.android.base.interfaces.ITypedListener

/**
 * Hands each posted item to every added listener that takes it (see [ITypedListener.isValid]).
 */
class TypedListenerManager<T> {

    private val listeners = ArrayList<ITypedListener<T>>()

    fun add(listener: ITypedListener<T>) {
        listeners.add(listener)
    }

    fun remove(listener: ITypedListener<T>) {
        listeners.remove(listener)
    }

    /** True when at least one listener posted [data]. */
    fun post(data: T): Boolean {
        var posted = false
        for (listener in listeners) {
            if (listener.isValid(data) && listener.post(data)) posted = true
        }
        return posted
    }
}
