/*
 * Re-sets the current value so active observers receive it again.
 */
package com.zalmelix.android.base.core.utils

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.forceRefresh() {
    this.value = this.value
}
