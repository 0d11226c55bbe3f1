package com.zalmelix.android.base.core.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [MediatorLiveData] for events: each value set or posted reaches an observer once, and an
 * observer that starts observing later (e.g. after a rotation) does not get it again.
 */
class SingleEventMediator<T> : MediatorLiveData<T>() {

    private val pending = AtomicBoolean(false)
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        if (wrapper != null) {
            super.removeObserver(wrapper)
        } else {
            wrappers.entries.removeAll { it.value == observer }
            super.removeObserver(observer)
        }
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    /** Signals an event that carries no value. */
    fun call() {
        value = null
    }

    private fun wrap(observer: Observer<in T>): Observer<T> =
        wrappers.getOrPut(observer) {
            Observer { value -> if (pending.compareAndSet(true, false)) observer.onChanged(value) }
        }
}
