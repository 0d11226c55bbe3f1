package com.zalmelix.android.cxo.view.fragments

import android.os.Bundle
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.constants.CXOErrors
import com.zalmelix.android.payment.threeds.ThreeDsDataSource
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.restapi.exception.CustomThrowable
import com.zalmelix.android.restapi.service.base.AsdaServiceImpl
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse

class OrderSummaryFragment : BaseFragment() {

    private var response: CheckoutResponse? = null
    private var threeDsDataSource: ThreeDsDataSource? = null

    companion object {

        /**
         * The bundle is set as the arguments without being copied; a null bundle leaves the
         * fragment with no arguments.
         */
        fun newInstance(bundle: Bundle?): OrderSummaryFragment {
            val orderSummaryFragment = OrderSummaryFragment()
            orderSummaryFragment.arguments = bundle
            return orderSummaryFragment

        }

        /**
         * Method will perform required actions upon receiving response for checkout.
         */
        private fun onViewCreatedResponse(
            fragment: OrderSummaryFragment,
            it: BaseStateResponse<*>
        ) {
            // 1 shows the progress dialog, 2 handles success and 3 handles failure; success and
            // failure both dismiss dialog 1.
            when (it.state) {
                1 -> {
                    fragment.showDialog(1)
                }
                3 -> {
                    // A CustomThrowable carries a server error object that is shown directly. Any
                    // other failure shows the generic cart error.
                    if (it.error is CustomThrowable) {
                        fragment.handleConfirmOrderError((it.error as CustomThrowable).errorObject)
                    } else {
                        fragment.createAlertDialog(
                            fragment.getString(CXOErrors.CART_GENERIC_ERROR.resId)
                        )
                    }
                    fragment.dismissDialog(1)
                }
                2 -> {
                    // The network trace is stopped only on success; the error branch leaves it
                    // running.
                    fragment.customPerformanceNetworkTracker.stopTraceManually()
                    fragment.dismissDialog(1)
                    (it.data as CheckoutResponse?)?.let { response ->
                        fragment.response = response
                        CartManager.instance.checkoutResponse = response
                        val cartResponse = CartManager.instance.cartResponse
                        // The cart in the shared cart response is replaced with the purchase
                        // order's cart. If the purchase order has no cart, the cached cart becomes
                        // null.
                        cartResponse?.data?.cart =
                            (it.data as CheckoutResponse?)?.data?.purchaseOrder?.cart
                    }
                    // Errors reported inside a successful response are shown as a confirm-order
                    // error unless CXOUtils.canIgnoreErrorHandling allows them; only then does the
                    // summary update and the order go on to confirmation.
                    if ((it.data as CheckoutResponse?) != null
                        && (it.data as CheckoutResponse?)?.errors != null
                        && (it.data as CheckoutResponse?)?.errors?.isNotEmpty() == true
                        && !CXOUtils.canIgnoreErrorHandling((it.data as CheckoutResponse?)?.errors)
                    ) {
                        fragment.response?.let { data ->
                            if (data.errors != null && data.errors?.isNotEmpty() == true) {
                                fragment.handleConfirmOrderError(
                                    CXOUtils.filterError(
                                        fragment.response?.errors
                                    )
                                )
                            }
                        }
                    } else {
                        CartManager.instance.nextOrderDetails.postValue(true)

                        fragment.response?.data?.purchaseOrder?.purchaseOrderCostSummary?.let { summary ->
                            fragment.updateOrderSummary(
                                summary.giftCardTotal, summary.totalWithGiftCards
                            )
                            fragment.updateCarrierBagCost(summary.carrierBagCost?.carrierBagCharge)
                        }

                        fragment.response?.data?.purchaseOrder?.let { order ->
                            if (order.paymentDetails != null) {
                                val giftCards =
                                    fragment.response?.data?.purchaseOrder?.paymentDetails?.filter {
                                        it.paymentType.equals("GIFTCARD")
                                    }
                                // toString() on a null total gives the text "null" rather than
                                // null, and that text is passed on to populateGiftCards.
                                val totalWithGiftCards =
                                    fragment.response?.data?.purchaseOrder?.purchaseOrderCostSummary?.totalWithGiftCards.toString()
                                if (fragment.orderSummaryViewModel.orderConfirmed) {
                                    fragment.initCardInfo(true)
                                } else {
                                    // An "Update Carrier Bag" response is treated like a confirmed
                                    // order when the card info is initialised.
                                    if (fragment.response?.apiName == "Update Carrier Bag") {
                                        fragment.initCardInfo(true)
                                    } else {
                                        fragment.initCardInfo(false)
                                    }
                                }
                                //Set Gift card details
                                fragment.populateGiftCards(
                                    giftCards,
                                    totalWithGiftCards,
                                    fragment.response?.data?.purchaseOrder?.purchaseOrderCostSummary?.giftCardTotal
                                )
                            }
                        }
                        val show3DS =
                            fragment.response?.data?.purchaseOrder?.threeDsVerification

                        if (show3DS != null) {
                            ThreeDsUtils.trackThreeDSEventCXO(
                                fragment.response?.data?.purchaseOrder?.threeDsVerification?.version,
                                "OrderSummaryFragment",
                                CartManager.instance.orderId,
                                CartManager.instance.authentication.singleProfileId.toString(),
                                CartManager.instance.cartId.toString(),
                                fragment.response?.data?.purchaseOrder?.threeDsVerification?.enrolled,
                                fragment.response?.data?.purchaseOrder?.threeDsVerification?.paResStatus
                            )
                        }

                        fragment.setAsdaRewards()
                        if (fragment.response?.data?.purchaseOrder?.threeDsVerification?.threeDsAuthRequired == "true") {
                            // When 3DS authentication is required, orderConfirmed is reset so the
                            // order is not confirmed until onThreeDsResult handles the outcome.
                            fragment.orderSummaryViewModel.orderConfirmed = false
                            fragment.context?.let {
                                // get(0) throws if paymentDetails has no CREDITCARD entry; the
                                // safe call only covers a null paymentDetails list.
                                val cardType =
                                    fragment.response?.data?.purchaseOrder?.paymentDetails?.filter {
                                        it.paymentType.equals("CREDITCARD")
                                    }?.get(0)
                                if (cardType?.cardType != null) {
                                    fragment.threeDsDataSource?.doThreeDsSecureCXOCheckout(
                                        it,
                                        fragment.response?.data?.purchaseOrder?.threeDsVerification,
                                        cardType.cardType,
                                        CartManager.instance.isThreeDsTwoEnabled(cardType.cardType),
                                        fragment.response?.data?.purchaseOrder?.purchaseOrderId
                                    )
                                }
                            }
                            // The observer is tied to the view lifecycle, so it is removed when
                            // the view is destroyed. Each success response that needs 3DS adds
                            // another observer.
                            fragment.threeDsDataSource?.threeDsLiveData?.observe(
                                fragment.viewLifecycleOwner
                            ) { result ->
                                onThreeDsResult(
                                    fragment,
                                    result
                                )
                            }
                        } else {
                            // Submission is recorded before the check below, so whether
                            // confirmation happens here depends only on orderConfirmed.
                            fragment.orderSummaryViewModel.orderSubmitted = true
                            if (fragment.orderSummaryViewModel.orderSubmitted && fragment.orderSummaryViewModel.orderConfirmed) {
                                // Confirmation is reached only when both flags are true; the cart
                                // is cleared before pushing the confirmation screen, so the stored
                                // cart is not reused after the order is placed.
                                CartManager.instance.cartResponse = null
                                AsdaServiceImpl.resetShipDate()
                                fragment.orderSummaryViewModel.orderConfirmationEvent(fragment.response)
                                if (AsdaCMSConfig.featureSettingsManager.isNewPostOrderScreenEnabled(
                                        fragment.requireContext()
                                    )
                                ) {
                                    fragment.push(
                                        OrderConfirmationFragmentNew.newInstance(fragment.response)
                                    )
                                } else {
                                    fragment.push(
                                        OrderConfirmationFragment.newInstance(
                                            fragment.response
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // The state is set to 4 after a success is handled, so the same response
                    // delivered again does not fall into the 1, 2 or 3 branches and repeat
                    // navigation or 3DS handling.
                    it.state = 4
                }
            }
        }
    }
}
