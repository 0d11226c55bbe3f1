package com.zalmelix.android.base.core.response

import com.zalmelix.android.base.interfaces.IResponse

/**
 * State values set here are 2 for success and 3 for error; other values come only through the
 * status constructor or setState.
 */
open class BaseStateResponse<T> : IResponse<T> {
    var currentState: Int = 0
    var currentData: T? = null
    var currentError: Throwable? = null
    var metaData: String? = null

    override fun getData(): T? = currentData

    override fun getError(): Throwable? = currentError

    override fun getState(): Int = currentState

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
     * Sets the state only; data and error stay null.
     */
    constructor(status: Int) {
        setState(status)
    }


    fun setState(status: Int) {
        currentState = status
    }

}
