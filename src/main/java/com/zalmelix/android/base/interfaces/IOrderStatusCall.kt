package com.zalmelix.android.base.interfaces

import android.content.Context
import android.view.View
import java.lang.ref.WeakReference

interface IOrderStatusCall {

    /**
     * The callback and view are weak, so the implementation must allow for them being cleared.
     */
    fun onMyWayClick(orderId: String, c: WeakReference<ICallback>, v: WeakReference<View>, isManualCheckin: Boolean)
    fun checkAndCall(orderId: String, c: WeakReference<ICallback>)
    /**
     * Returns "" when no store phone number is known for the order.
     */
    fun getPhoneNumberStore(orderId: String) : String
    fun contactStore(context: WeakReference<Context>, phoneNumber: String)
}
