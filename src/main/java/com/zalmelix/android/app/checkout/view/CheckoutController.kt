/*
 * Builds the presenter that OrderApplyItemsActivity shows for a checkout screen id, through the
 * companion's createCXOPresenter. The add-card and select-card ids each get a presenter with a
 * listener. When a card is added or changed, that listener puts the returned CheckoutResponse into
 * a result Intent under "EXTRA_CHECKOUT_RESPONSE", sets RESULT_OK and finishes the activity. The
 * screen that launched it therefore reads the outcome from its activity result.
 */
package com.zalmelix.android.app.checkout.view

import android.app.Activity
import android.content.Intent

import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment
import com.zalmelix.android.app.checkout.AddCardWrapperPresenter
import com.zalmelix.android.app.checkout.OrderApplyItemsActivity
import com.zalmelix.android.app.checkout.SelectCardPresenter
import com.zalmelix.android.app.checkout.constants.CheckoutConstants
import com.zalmelix.android.base.core.view.ui.Presenter
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse

class CheckoutController {

    var deliveryInstructions: String? = null

    companion object{

        private fun createAddCardPresenter(activity : OrderApplyItemsActivity) :  Presenter {

            val presenter =
                AddCardWrapperPresenter(
                    activity,
                    object  : SPAddEditPaymentCardFragment.OnCXOCardAddedListener {
                        override fun onCXOCardAdded(
                            checkoutResponse: CheckoutResponse?,
                            cardNickName: String?
                        ) {
                            // Only the response is sent back; the cardNickName argument is not put
                            // in the Intent.
                            val resultIntent = Intent()
                            resultIntent.putExtra(
                                "EXTRA_CHECKOUT_RESPONSE",
                                checkoutResponse
                            )
                            // The result must be set before finish so that it reaches the
                            // launching activity.
                            activity.setResult(Activity.RESULT_OK, resultIntent)
                            activity.finish()
                        }
                    }
                )

            return presenter
        }

        /**
         * Preselects the card the order is already paid with, so the list can mark it.
         */
        private fun createSelectCardPresenter(activity: OrderApplyItemsActivity, checkoutResponse: CheckoutResponse?): Presenter{

            var selectedCardId = ""
            // Takes the first payment detail whose paymentType equals "CREDITCARD", ignoring case.
            // For example, details [PAYPAL, CreditCard with id "c1"] give "c1". A null response, a
            // null or empty list, or no match leaves the id empty.
            checkoutResponse?.data?.purchaseOrder?.paymentDetails?.takeIf { it.isNotEmpty() }
                ?.find {
                    "CREDITCARD".equals(
                        it.paymentType,
                        true
                    )
                }
                ?.let {

                    // A matching card with a null profile card id also gives an empty id.
                    selectedCardId = it.profileCardId ?: ""
                }

            val presenter =
                SelectCardPresenter(activity, selectedCardId, true)

            // Same result contract as the add-card path: the changed response is returned with
            // RESULT_OK and the activity closes.
            presenter.setOnCXOCardChangedListener(object : SelectCardPresenter.OnCXOCardChangedListener{
                override fun onCardChanged(checkoutResponse: CheckoutResponse?) {
                    val resultIntent = Intent()
                    resultIntent.putExtra(
                        "EXTRA_CHECKOUT_RESPONSE",
                        checkoutResponse
                    )
                    activity.setResult(Activity.RESULT_OK, resultIntent)
                    activity.finish()
                }

            })

            return presenter
        }

        fun createCXOPresenter(
            activity: OrderApplyItemsActivity,
            checkoutResponse: CheckoutResponse?,
            presenterId: Int
        ): Presenter? {
            // Only the add-card and select-card ids build a presenter. Every other id returns
            // null, including the order-details and feedback ids, and the caller must handle that.
            when (presenterId) {
                CheckoutConstants.CXO_ADD_CARD_PRESENTER -> return createAddCardPresenter(activity)
                CheckoutConstants.CXO_SELECT_CARD_PRESENTER -> return createSelectCardPresenter(activity, checkoutResponse)
            }
            return null
        }

    }
}
