/*
 * Implements ICheckoutManager by turning each launch request into a call on
 * OrderApplyItemsActivity.startCXOPresenter with a CheckoutConstants id. Payment-card requests go
 * to PaymentCardActivity instead. Arguments a screen does not use are passed as null, or as -1 for
 * the tag.
 */
package com.zalmelix.android.app.checkout.view

import android.app.Activity
import android.content.Context

import com.zalmelix.android.app.checkout.OrderApplyItemsActivity
import com.zalmelix.android.app.checkout.constants.CheckoutConstants
import com.zalmelix.android.base.interfaces.ICheckoutManager
import com.zalmelix.android.payment.paymentcards.PaymentCardActivity
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse

class CheckoutManager : ICheckoutManager {

    /**
     * Receives an Activity directly, so no cast is needed, and passes no response.
     */
    override fun launchAddCardWrapperPresenter(activity: Activity) {

        OrderApplyItemsActivity.startCXOPresenter(
            activity,
            CheckoutConstants.CXO_ADD_CARD_PRESENTER,
            null,
            -1,
            null
        )
    }

    override fun launchSelectCardPresenter(context: Context, checkoutResponse: CheckoutResponse?) {
        // as? turns a Context that is not an Activity into null rather than throwing.
        OrderApplyItemsActivity.startCXOPresenter(
            context as? Activity,
            CheckoutConstants.CXO_SELECT_CARD_PRESENTER,
            null,
            -1,
            checkoutResponse
        )
    }

    override fun launchOrderDetails(context: Context, orderId: String?) {
        OrderApplyItemsActivity.startCXOPresenter(
            context as? Activity,
            CheckoutConstants.CXO_ORDER_DETAILS_PRESENTER,
            orderId,
            -1,
            null
        )
    }

    /**
     * This is the only launch that passes a real tag id instead of -1.
     */
    override fun launchFeedbackFragment(context: Context, orderId: String?, tagId: Int) {
        OrderApplyItemsActivity.startCXOPresenter(
            context as? Activity,
            CheckoutConstants.CXO_FEEDBACK_FRAGMENT,
            orderId,
            tagId,
            null
        )
    }

    override fun launchPaymentCardActivity(
        context: Context,
        checkoutResponse: CheckoutResponse?,
        type: Int
    ) {
        PaymentCardActivity.startPaymentCardActivity(
            context as? Activity,
            type,
            checkoutResponse
        )
    }
}
