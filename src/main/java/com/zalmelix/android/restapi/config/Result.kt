/*
 * Models an outcome as one of three states: a typed success value, an exception, or loading.
 * Because the type is covariant, Error and Loading, typed as Nothing, fit any Result<T>.
 */
package com.zalmelix.android.restapi.config

sealed class Result<out R> {

    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
    object Loading : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            Loading -> "Loading"
        }
    }
}
