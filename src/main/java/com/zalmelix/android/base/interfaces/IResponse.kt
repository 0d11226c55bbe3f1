/*
 * Wraps a result as an Int state, nullable data and a nullable Throwable.
 */
package com.zalmelix.android.base.interfaces

interface IResponse<T> {
    fun getState(): Int
    fun getData(): T?
    fun getError(): Throwable?
}
