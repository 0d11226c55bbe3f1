/*
 * Extension helpers for reading Result values. The JvmName annotations give Java callers stable
 * names for them.
 */
@file:JvmName("ResultKt")

package com.zalmelix.android.restapi.config

import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.restapi.service.data.bootstrap.BootstrapResponse

/**
 * A Success holding null does not count as succeeded.
 */
val Result<*>.succeeded
    get() = this is Result.Success && data != null

@JvmName("isSucceeded")
fun Result<*>.getSucceeded(): Boolean = succeeded

/**
 * Loading returns false. A Success counts as failed when its nested profile id is null or empty.
 */
fun Result<BootstrapResponse>.isFailed(): Boolean {
    if(this is Result.Success){
        return data.data?.bootstrap?.profile?.profileId.isNullOrEmpty()
    }
    return this is Result.Error
}

fun <T> Result<T>.successOr(fallback: T): T {
    // The elvis operator also returns the fallback when a Success holds null.
    return (this as? Result.Success<T>)?.data ?: fallback
}

fun <T> Result<out T>.getData(): T? {
    return (this as? Result.Success<T>)?.data
}

val <T> Result<out T>.data: T?
    @JvmName("dataOf") get() = getData()

fun <T> Result<out T>.updateOnSuccess(liveData: MutableLiveData<T>) {
    if (this is Result.Success<out T>) {
        // Error and Loading leave the LiveData unchanged.
        liveData.value = data
    }
}
