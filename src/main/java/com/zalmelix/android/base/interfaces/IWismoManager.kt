/*
 * Declares the Wismo widget contract: setUpWismo fills a caller-supplied ViewGroup from nullable
 * order data. Check-in overlay, click and order-status values are exposed as read-only LiveData
 * strings, and a setter accepts a check-in click value.
 */
package com.zalmelix.android.base.interfaces

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import com.zalmelix.android.restapi.service.data.OdsOrderModel
import com.zalmelix.android.restapi.service.data.ViewOrderResponse

interface IWismoManager {

    fun getCheckInOverlayLiveData(): LiveData<String>
    fun getCheckInClickLiveData(): LiveData<String>
    fun setUpWismo(orderModel: OdsOrderModel?, order: ViewOrderResponse.Order?, widgetView: ViewGroup?)
    fun getCheckInOrderStatus(): LiveData<String>
    fun setCheckInClickValue(value: String)

}
