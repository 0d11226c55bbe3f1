/*
 * Each provider instance takes the next number from a shared atomic counter as its type, starting
 * at 1.
 */
package com.zalmelix.android.base.core.view.adapter

import java.util.concurrent.atomic.AtomicInteger

abstract class BaseGroupAdapterViewProvider : IGroupAdapterViewProvider{

    val id = uniqueId.incrementAndGet()
    override val type: Int
        get() = id

    companion object {
        private val uniqueId = AtomicInteger()
    }

}
