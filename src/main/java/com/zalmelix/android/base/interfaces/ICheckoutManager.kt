/*
 * Navigation contract for checkout screens: card entry and selection, payment cards, order details
 * and feedback. Each call takes a context and optional order or checkout data.
 */
package com.zalmelix.android.base.interfaces

import android.app.Activity
import android.content.Context
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse

interface ICheckoutManager {
    fun launchAddCardWrapperPresenter(activity: Activity)
    fun launchOrderDetails(context: Context, orderId: String?)
    fun launchSelectCardPresenter(context: Context, checkoutResponse: CheckoutResponse?)
    fun launchPaymentCardActivity(context: Context, checkoutResponse: CheckoutResponse?, addCard: Int)
    fun launchFeedbackFragment(context: Context, orderId: String?, fulfillmentType: Int)
}
