package com.zalmelix.android.orders.refund.provider

import androidx.lifecycle.MutableLiveData

import com.zalmelix.android.orders.refund.model.SelectedOrderItem

/**
 * Global provider to share selected order items across refund flow steps.
 */
object RefundSelectedItemsProvider {
    /**
     * Being an object, this holder keeps its last value for the whole process, so later steps see
     * the selection until something replaces it.
     */
    val selectedItems = MutableLiveData<ArrayList<SelectedOrderItem>>()
}
