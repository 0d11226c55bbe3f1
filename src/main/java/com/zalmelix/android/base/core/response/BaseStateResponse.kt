/*
 * Holds one outcome of an operation as a state code plus either data or an error. The data
 * constructor sets state 2, the error constructor sets 3, and state reads and writes currentState
 * directly.
 */
package com.zalmelix.android.base.core.response

open class BaseStateResponse<T> : IResponse<T> {
    var currentState: Int = 0
    var currentData: T? = null
    var currentError: Throwable? = null
    var metaData: String? = null

    override val data: T? get() = currentData

    override val error: Throwable? get() = currentError

    override var state: Int
        get() = currentState
        set(status) {
            currentState = status
        }

    constructor(data: T) {
        // success state
        currentState = 2
        currentData = data
    }

    constructor(error: Throwable) {
        // error state
        currentState = 3
        currentError = error
    }

    /**
     * Leaves data and error null, so only the given state code is set.
     */
    constructor(status: Int) {
        state = status
    }

}
