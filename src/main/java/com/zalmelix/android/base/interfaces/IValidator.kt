/*
 * Declares a generic single-method validator that reports whether data of type T passes.
 */
package com.zalmelix.android.base.interfaces

interface IValidator<T> {

    fun validate(data: T): Boolean
}
