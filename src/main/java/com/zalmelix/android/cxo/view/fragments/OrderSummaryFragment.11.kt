package com.zalmelix.android.cxo.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalmelix.android.analytics.events.GiftCardLimitEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.utils.generateSpannable
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import java.math.BigDecimal

/**
 * Renders the order summary's gift card section and related totals from a checkout response.
 */
class OrderSummaryFragment : BaseFragment() {

    private var response: CheckoutResponse? = null
    private var tracker: ITracker? = null
    private var showNewGiftCardsHeader = true

    companion object {
        /**
         * The bundle is stored as arguments as is. A null bundle leaves the fragment with no
         * arguments.
         */
        fun newInstance(bundle: Bundle?): OrderSummaryFragment {
            val orderSummaryFragment = OrderSummaryFragment()
            orderSummaryFragment.arguments = bundle
            return orderSummaryFragment
        }
    }

    /***
     * Set the Gift Card layout
     */
    private fun setGiftCardView() {
        requireView().findViewById<AppCompatTextView>(R.id.gift_card_text).visible()
        requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).visible()

        // When there is no gift card total, nothing in this block runs, but the restricted-item
        // message below is still evaluated.
        response?.data?.purchaseOrder?.purchaseOrderCostSummary?.giftCardTotal?.run {
            // if gift card total is zero, show the "Add gift card" link
            if (RestUtils.isZero(BigDecimal(this))) {
                requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).text =
                    resources.getText(R.string.order_summary_add_giftCard_lineItem)
                // A null eligibility flag is treated as not eligible, so the value and button are
                // greyed and disabled.
                val canAddGiftCard =
                    response?.data?.purchaseOrder?.cart?.cartMetadata?.orderEligibleForGiftCard == true
                if (canAddGiftCard) {
                    requireView().findViewById<AppCompatTextView>(R.id.gift_card_value)
                        .setTextColor(
                            resources.getColor(R.color.ci_blue_color)
                        )
                    requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).isEnabled = true
                    requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button).isEnabled = true
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.gift_card_value)
                        .setTextColor(
                            resources.getColor(
                                R.color.color_gray_767676
                            )
                        )
                    requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).isEnabled = false
                    requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button).isEnabled = false
                }
            } else {
                // if gift card total is not zero, populate gift card layout
                requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).text = this.toString()

                val giftCards =
                    response?.data?.purchaseOrder?.paymentDetails?.filter { it.paymentType.equals(getString(R.string.giftcard_payment_type)) }
                populateGiftCards(
                    giftCards,
                    response?.data?.purchaseOrder?.purchaseOrderCostSummary?.totalWithGiftCards.toString(),
                    this
                )
            }
        }
        // Runs on both the zero and non-zero paths so the restriction notice reflects the current
        // eligibility flag.
        showRestrictedItemMessage()

    }

    private fun showRestrictedItemMessage() {
        // A missing cartMetadata shows nothing; only an explicit false for
        // orderEligibleForGiftCard shows the notice.
        if (response?.data?.purchaseOrder?.cart?.cartMetadata != null) {
            if (response?.data?.purchaseOrder?.cart?.cartMetadata?.orderEligibleForGiftCard == false) {
                val noMoreGiftCards: AppCompatTextView? =
                    requireView().findViewById(R.id.no_more_cards_added)
                if (noMoreGiftCards != null) {
                    noMoreGiftCards.visible()
                    noMoreGiftCards.text = getString(R.string.restricted_gift_cards_message)
                    noMoreGiftCards.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray))
                    val fullText = getString(R.string.restricted_gift_cards_message)
                    val restrictions = getString(R.string.restricted_msg_link)
                    // If the link text is not found in the full message, indexOf returns -1, so
                    // both span indices are derived from -1 and the span range is not inside the
                    // text.
                    val startIndex = fullText.indexOf(restrictions)
                    val endIndex =
                        fullText.indexOf(restrictions) + getString(R.string.restricted_msg_link).length
                    generateSpannable(noMoreGiftCards, fullText, startIndex to endIndex,
                        task = {
                            moveToRestrictions()
                        }, color = R.color.hyperlink_button)
                }

            }
        }
    }

    private fun populateGiftCards(
        giftCards: List<PurchaseOrder.PaymentDetails>?,
        orderTotal: String,
        giftCardTotal: Double?
    ) {
        // Reset on every populate so the "new gift cards" header appears once, above the first
        // editable card of this pass.
        showNewGiftCardsHeader = true
        // Amended-cart state is read from the shared CartManager cart, not from the checkout
        // response held by this fragment.
        val cartMetadata = CartManager.getInstance().cartResponse?.data?.cart?.cartMetadata
        cartMetadata?.amendedCart?.let {
            requireView().findViewById<AppCompatTextView>(R.id.gift_card_on_order_header).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        // Cleared before any branch adds rows, so repeated calls after cart updates do not stack
        // duplicate gift card rows.
        requireView().findViewById<LinearLayout>(R.id.gift_cards_item_container).removeAllViews()

        if (giftCards == null || giftCards.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.gift_cards_item_container).gone()
            requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button).alpha = 1F
            requireView().findViewById<AppCompatTextView>(R.id.no_more_cards_added).gone()
            requireView().findViewById<AppCompatTextView>(R.id.no_more_cards_added)
                .setTextColor(resources.getColor(R.color.gray))
            addGiftCardButtonOnClickListener()

            // no gift cards applied: show the gift card line
            requireView().findViewById<AppCompatTextView>(R.id.gift_card_text).visible()
            requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).visible()

            // A null total skips this block, so the line stays visible but gets no "add" text or
            // link listener.
            if (giftCardTotal != null && giftCardTotal <= 0) {
                requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).text =
                    resources.getText(R.string.order_summary_add_giftCard_lineItem)
                requireView().findViewById<AppCompatTextView>(R.id.gift_card_value)
                    .setTextColor(resources.getColor(R.color.ci_blue_color))
                addGiftCardLinkOnClickListener()
            }
        } else {
            var giftCardIndex = 0
            // Ends up holding isEditable of the last card in the list only. The zero-total check
            // below decides between showing and disabling the add button from that card alone.
            var isKACGiftCard = false
            for (giftCard in giftCards) {
                isKACGiftCard = giftCard.isEditable
                // Inflated against the container for layout params but not attached, because it is
                // added to the item container explicitly below.
                val giftCardView: View = LayoutInflater.from(activity)
                    .inflate(
                        R.layout.gift_card_item_cxo,
                        requireView().findViewById<ConstraintLayout>(R.id.gift_cards_container_layout),
                        false
                    )
                populateGiftCardItemView(giftCardView, giftCard)
                requireView().findViewById<LinearLayout>(R.id.gift_cards_item_container)
                    .addView(giftCardView)

                CartManager.getInstance().cartResponse?.data?.cart?.cartMetadata?.run {
                    if (amendedCart) {
                        requireView().findViewById<TextView>(R.id.gift_card_added_message).gone()
                    } else {
                        // The index advances only for carts that are not amended. The "gift card
                        // added" message is left visible only after the last card, e.g. with 3
                        // cards it is shown when the index reaches 2.
                        if (giftCardIndex == giftCards.size - 1) {
                            requireView().findViewById<TextView>(R.id.gift_card_added_message)
                                .visible()
                        } else {
                            requireView().findViewById<TextView>(R.id.gift_card_added_message)
                                .gone()
                        }
                        giftCardIndex++
                    }
                }
            }
            requireView().findViewById<LinearLayout>(R.id.gift_cards_item_container)
                .visible()
            if (orderTotal.contains('\u00A3')) {
                orderTotal.replace("\u00A3", "")
            }
            // Only the exact strings "0.00" and "0.0" count as a zero order total. Any other form,
            // including "0" or "null" from a missing total, takes the else branch and keeps the
            // add button active.
            if (orderTotal.equals("0.00", true) || orderTotal.equals(
                    "0.0",
                    true
                )
            ) {
                if (CartManager.getInstance().cartResponse?.data?.cart?.cartMetadata?.amendedCart != true) {
                    if (!isKACGiftCard) {
                        requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button)
                            .visible()
                    } else disableAddGiftCardButton()
                } else disableAddGiftCardButton()
            } else {
                // Restores full opacity and hides the limit message in case an earlier pass
                // disabled the button.
                requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button).alpha = 1F
                requireView().findViewById<AppCompatTextView>(R.id.no_more_cards_added).gone()
                requireView().findViewById<AppCompatTextView>(R.id.no_more_cards_added)
                    .setTextColor(resources.getColor(R.color.gray))
                addGiftCardButtonOnClickListener()
            }
        }
    }

    private fun moveToRestrictions() {
        val link =
            "https://giftcards.example/conditions-of-use"
        ViewUtil.openWebPage(link, context, "OrderSummaryFragment")
    }

    private fun disableAddGiftCardButton() {
        requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button).alpha = 0.4F
        requireView().findViewById<AppCompatTextView>(R.id.no_more_cards_added).visible()
        // The listener is cleared as well as dimming to 0.4 alpha, so the button stays visible but
        // does nothing when tapped.
        requireView().findViewById<SecondaryButtonGreen>(R.id.gift_card_button)
            .setOnClickListener(null)
        tracker?.trackEvent(
            GiftCardLimitEvent(
                "You have enough gift cards to pay",
                false,
                AsdaCXOConfig.interfaceProfileIdEmitter.profileId
            )
        )
    }

    private fun populateGiftCardItemView(view: View, giftCard: PurchaseOrder.PaymentDetails) {

        // Horizontal padding is zeroed while vertical padding is kept from the inflated layout.
        view.setPadding(0, view.paddingTop, 0, view.paddingBottom)
        val amountAppliedView = view.findViewById(R.id.gift_card_amount_applied) as TextView?
        val maskedNumberView = view.findViewById(R.id.gift_card_masked_number) as TextView?
        val removeViewButton = view.findViewById(R.id.remove_gift_card) as AppCompatImageView?
        val balanceAmount = view.findViewById(R.id.gift_card_balance_amount) as TextView?

        amountAppliedView?.let {
            it.text =
                RestUtils.addPoundIfNecessary(giftCard.amtApplied?.toString())
        }
        maskedNumberView?.let {
            it.text = activity?.getString(
                R.string.gift_card_masked_number,
                giftCard.cardDisplayNumber
            )
        }
        var giftCardBalance = giftCard.balance?.toString() ?: ""
        if (giftCardBalance.contains('\u00A3')){
            giftCardBalance.replace("\u00A3", "")
        }
        // Only editable cards get the balance line and a remove button; other cards have both
        // hidden.
        if (giftCard.isEditable) {
            if (showNewGiftCardsHeader) {
                view.findViewById<TextView>(R.id.new_gift_cards_on_order_header).visible()
                view.findViewById<TextView>(R.id.new_gift_cards_on_order_header).visible()
                showNewGiftCardsHeader = false
            }
            com.zalmelix.android.cxo.view.ViewUtil.setValueWithCurrency(
                R.id.gift_card_balance_amount,
                view,
                giftCardBalance,
                R.string.gift_card_balance_message
            )
            removeViewButton?.visibility = View.VISIBLE
            removeViewButton?.setOnClickListener {
                // Removal happens only when the card has a payment reference id. The analytics
                // event below is sent on every tap either way.
                giftCard.orderPaymentRefId?.let {
                    orderSummaryViewModel.setOrderConfirmed(false)
                    orderSummaryViewModel?.removeGiftCard(it)
                }

                addAniviaEvent(
                    "order summary page: remove gift card",
                    "Remove gift card in the gift card section"
                )
            }
        } else {
            balanceAmount?.visibility = View.GONE
            removeViewButton?.visibility = View.GONE
        }
    }

    private fun updateOrderSummary(giftCardTotal: Double?, orderTotal: Double?) {
        requireView().findViewById<AppCompatTextView>(R.id.gift_card_value).text =
            RestUtils.addPoundIfNecessary(giftCardTotal?.toString())
        requireView().findViewById<AppCompatTextView>(R.id.gift_card_value)
            .setTextColor(resources.getColor(R.color.red_d43030))

        requireView().findViewById<AppCompatTextView>(R.id.total_value).text =
            RestUtils.addPoundIfNecessary(orderTotal.toString())
    }

    private fun updateCarrierBagCost(carrierBagCharge: Double?) {
        requireView().findViewById<AppCompatTextView>(R.id.carrier_bag_value).text =
            RestUtils.addPoundIfNecessary(carrierBagCharge?.toString())
    }
}
