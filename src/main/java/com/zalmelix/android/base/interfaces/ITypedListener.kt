/*
 * Declares a typed listener with a separate validity check and post step, both returning Boolean.
 */
package com.zalmelix.android.base.interfaces

interface ITypedListener<T> {
    fun isValid(data: T): Boolean
    fun post(data: T): Boolean
}
