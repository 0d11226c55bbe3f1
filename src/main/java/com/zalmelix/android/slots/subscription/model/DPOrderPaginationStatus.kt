/*
 * States a paged order list can report: loading, an error with optional code and message, empty,
 * or having items.
 */
package com.zalmelix.android.slots.subscription.model

sealed class DPOrderPaginationStatus {
    object Loading : DPOrderPaginationStatus()
    data class Error(val errorCode: Int?, val errorMessage: String?) : DPOrderPaginationStatus()
    object Empty : DPOrderPaginationStatus()
    object NotEmpty : DPOrderPaginationStatus()
}
