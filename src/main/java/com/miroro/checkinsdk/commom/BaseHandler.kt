/*
 * Callback contract for a result of type T or a failure.
 */
package com.miroro.checkinsdk.commom

interface BaseHandler<T> {

    fun onSuccess(response: T)

    fun onError(throwable: Throwable)

}
