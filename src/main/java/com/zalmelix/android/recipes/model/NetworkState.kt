/*
 * Load status of a listing; Loaded may carry a total count, NetworkError its cause.
 */
package com.zalmelix.android.recipes.model

sealed class NetworkState {
    class Loaded(val totalCount:Int? = null) : NetworkState()
    object Loading : NetworkState()
    class NetworkError(val error: Throwable) : NetworkState()
}
