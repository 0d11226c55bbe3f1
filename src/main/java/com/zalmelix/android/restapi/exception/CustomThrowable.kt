/*
 * Wraps another Throwable as its cause and lets callers attach an ErrorRequestBody.
 */
package com.zalmelix.android.restapi.exception

class CustomThrowable(throwable: Throwable) : Throwable(throwable) {
     var errorObject: ErrorRequestBody? = null
}
