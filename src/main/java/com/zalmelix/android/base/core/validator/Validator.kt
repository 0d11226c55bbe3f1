package com.zalmelix.android.base.core.validator

import com.zalmelix.android.base.interfaces.IValidator

abstract class Validator<T> : IValidator<T> {
    override fun validate(t: T): Boolean {
        // Any exception thrown by isValid counts as a failed validation, so callers only ever see
        // true or false.
        return try {
            isValid(t)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * @return <tt>true</tt> if condition for the specific validator is passed or else <tt>false</tt>
     * In case of exception [validate] will return <tt>false</tt>
     */
    abstract fun isValid(t: T): Boolean
}
