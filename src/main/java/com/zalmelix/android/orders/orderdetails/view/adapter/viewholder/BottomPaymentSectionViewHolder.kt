/*
 * Fills the payment summary section at the bottom of the order details list from a BffPayload.
 * onBind checks the adapter data and binding types, then fills in order the amount rows, the card
 * used, the gift card block and the link clicks, all on the same binding. Amount rows go through
 * setAmount, which sets a label and its value view together. Clicks are not handled here: each is
 * passed back as a string key plus payload to the clickListener from the adapter.
 */
package com.zalmelix.android.orders.orderdetails.view.adapter.viewholder

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.BaseRecyclerViewHolder
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.setVisibleOnNonZero
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.designlibrary.view.dialog.SDRSInfoDialog
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.databinding.PaymentSummaryLayoutBinding
import com.zalmelix.android.orders.orderdetails.helper.OrderDetailsDataHelper
import com.zalmelix.android.orders.orderdetails.helper.OrderDetailsHelper
import com.zalmelix.android.orders.orderdetails.model.IOrderDetailsAdapterData
import com.zalmelix.android.orders.orderdetails.model.OrderDetailsAdapterDataImpl
import com.zalmelix.android.orders.orderdetails.view.adapter.GiftCardListAdapterNew
import com.zalmelix.android.orders.orders.helper.OrderStatusHelper
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.BffPayload
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import java.util.Locale

class BottomPaymentSectionViewHolder(private val viewBinding: ViewBinding) :
    BaseRecyclerViewHolder<IOrderDetailsAdapterData>(viewBinding) {
    override fun onBind(
        adapterData: IOrderDetailsAdapterData,
        clickListener: ((String, Any?) -> Unit)?
    ) {
        // Any other data or binding type leaves the row as it was; the cast on the next line
        // throws ClassCastException if data is not a BffPayload.
        if (adapterData is OrderDetailsAdapterDataImpl<*> && viewBinding is PaymentSummaryLayoutBinding) {
            viewBinding.setOrderPaymentSummary(adapterData.data as BffPayload, viewBinding)
            viewBinding.handleCardInfo(adapterData.data, viewBinding)
            viewBinding.showGiftCardDetails(adapterData.data, viewBinding, clickListener)
            handleClicks(viewBinding, clickListener)
        }
    }

    private fun PaymentSummaryLayoutBinding.setOrderPaymentSummary(
        data: BffPayload,
        binding: PaymentSummaryLayoutBinding
    ) {
        // The label is chosen from isCNCOrder before any amount is set, so the delivery charge
        // below is shown under either wording.
        deliveryFeeText.text =
            if (OrderDetailsHelper().isCNCOrder(data)) root.context.getString(R.string.pick_and_pack) else {
                root.context.getString(R.string.delivery_cost)
            }

        // A null orderSummary skips every amount row, the refund and total rows and the saved
        // text, leaving those views as they were.
        data.orderSummary?.let { BffOrderSummary ->

            BffOrderSummary.amountBeforePromo?.currencyAmount?.toString()?.let {
                // Each row here is updated only when its amount is non-null; a null amount leaves
                // that row's visibility and text unchanged.
                subtotalText.setAmount(subtotalValue, it, false, root.context)
            }
            BffOrderSummary.carrierBagCharge?.currencyAmount?.toString()?.let {
                charitableDonationText.setAmount(charitableDonationValue, it, false, root.context)
            }
            BffOrderSummary.deliveryCharge?.currencyAmount?.toString()?.let {
                deliveryFeeText.setAmount(deliveryFeeValue, it, false, root.context)
            }
            // The true flag formats the amount through the minus_amount string, used for discounts
            // and deductions.
            BffOrderSummary.colleagueDiscountAmount?.currencyAmount?.toString()?.let { amount ->
                colleagueDiscountText.setAmount(colleagueDiscountValue, amount, true, root.context)
            }

            BffOrderSummary.evoucherTotalAmount?.currencyAmount?.toString()?.let { amount ->
                evouchersText.setAmount(evouchersValue, amount, true, root.context)
            }

            BffOrderSummary.minBasketCharge?.currencyAmount?.toString()?.let { amount ->
                minBasketText.setAmount(minBasketValue, amount, false, root.context)
            }

            //payment details
            val totalRefundedAmount = OrderDetailsHelper().getRefundAmount(data)
            // Unlike the rows above, the refund row is always set, even for a zero refund; its
            // visibility is left to setVisibleOnNonZero.
            tvRefundText.setAmount(tvRefundValue, totalRefundedAmount.toString(), true, root.context)
            // Derived from the order status; it forces the brand power and free sample rows to "0"
            // and is passed into totalAmountSaved.
            val hideBPDSavings = OrderStatusHelper.isHideBPDSavingsForOrder(data.status)
            val totalAmount = OrderDetailsHelper().getTotalAmount(totalRefundedAmount, BffOrderSummary)
            totalAmount?.toString()?.let {
                totalText.setAmount(totalValue, it, false, root.context)
            }
            BffOrderSummary.brandPowerDiscountAmount?.currencyAmount?.toString()?.let {
                tvBrandPowerDiscount.setAmount(tvBrandPowerDiscountValue, if (hideBPDSavings) "0" else it, true, root.context)
            }
            BffOrderSummary.freeSamplesDiscountAmount?.currencyAmount?.toString()?.let {
                tvFreeSampleSaving.setAmount(tvFreeSampleSavingValue, if (hideBPDSavings) "0" else it, true, root.context)
            }
            BffOrderSummary.totalMultiSaveDiscount?.currencyAmount?.toString()?.let {
                // These binding fields are nullable, meaning the views exist only in some layout
                // configurations, so the row is skipped where they are absent.
                if (tvMultiBuyDiscount != null && tvMultiBuyDiscountValue != null) {
                    tvMultiBuyDiscount.setAmount(tvMultiBuyDiscountValue, it, true, root.context)
                }
            }

            // A null feature manager gives null, which orFalse turns into false, so the SDRS row
            // is not touched.
            OrdersConfig.iFeatureSettingManager?.isSDRSEnabled(root.context).orFalse().apply {
                if (this) {
                    BffOrderSummary.sdrsDepositAmount?.currencyAmount?.toString()?.let {
                        sdrsText.setAmount(sdrsValue, it, false, root.context)
                        sdrsText.setSafeOnClickListener {
                            val context = root.context
                            // The dialog needs a FragmentManager, so outside an AppCompatActivity
                            // the click does nothing.
                            if (context is AppCompatActivity) {
                                SDRSInfoDialog.newInstance().showIfSafe(context.supportFragmentManager, context)
                            }
                        }
                    }
                }
            }

            // Only the first loyalty reward is shown; a null or empty list gives orZero's value,
            // so the row is always set.
            asdaRewardsText.setAmount(asdaRewardsValue, (BffOrderSummary.loyaltyRewards?.firstOrNull()?.currencyAmount).orZero().toString(), true, root.context)

            val totalSavedAmount = OrderDetailsHelper().totalAmountSaved(BffOrderSummary, hideBPDSavings).toString()

            amountSavedText.setVisibleOnNonZero(totalSavedAmount)
            amountSavedText.setVisibleOnNonZero(totalSavedAmount)
            // The text is set whether or not the view is visible; fromHtml interprets markup in
            // the formatted resource string.
            amountSavedText.text =
                RestUtils.fromHtml(
                    root.context.getString(
                        R.string.amount_saved_text,
                        RestUtils.addPoundIfNecessary(totalSavedAmount)
                    )
                )
        }
    }

    /**
     * The receiver is the label and tvValue the amount view; either may be null and is then
     * skipped. Example: value "2.5" with minusToShow true sets tvValue to minus_amount formatted
     * with addPoundIfNecessary("2.5"), with false just to addPoundIfNecessary("2.5").
     */
    private fun AppCompatTextView?.setAmount(
        tvValue: AppCompatTextView?,
        value: String,
        minusToShow: Boolean = false,
        context: Context,
    ) {
        this?.setVisibleOnNonZero(value)
        tvValue?.setVisibleOnNonZero(value)
        tvValue?.text = if (minusToShow) context.getString(
            R.string.minus_amount,
            RestUtils.addPoundIfNecessary(value)
        ) else RestUtils.addPoundIfNecessary(
            value
        )
    }

    private fun PaymentSummaryLayoutBinding.handleCardInfo(data: BffPayload, binding: PaymentSummaryLayoutBinding) {

        // Only the first payment method is shown; a null list leaves paymentInfo null for every
        // step below.
        val paymentInfo = data.paymentMethods?.firstOrNull()
        val card = OrdersConfig.paymentManager?.getCardType(paymentInfo?.paymentType)
        // AMEX cards use their own mask string, all other card types the generic one.
        var lastFour: String? = if ("AMEX".equals(card)) root.context
            .getString(R.string.amex_mask_string, paymentInfo?.last4DigitsOfCard) else root.context
            .getString(R.string.card_mask_string, paymentInfo?.last4DigitsOfCard)

        // True when the card id contains "temp" in any case, e.g. "TEMP123" lowercases to
        // "temp123"; a null or empty id gives false.
        val cardId = if ((paymentInfo?.cardId.isNullOrEmpty())) {
            false
        } else {
            paymentInfo?.cardId?.lowercase(Locale.getDefault())?.contains("temp")
        }
        // For such cards the raw card id replaces the masked digits in the card text.
        cardId.takeIf { it.orFalse() }?.run { lastFour = paymentInfo?.cardId }
        // An unrecognised card type leaves the icon as it was.
        if (card != null) {
            paymentCardIcon.setImageResource(card.cardIcon)
        }
        paymentCard.text = lastFour
        // A null amount leaves the value text empty.
        paymentCardValue.text = paymentInfo?.amount?.let { RestUtils.addPoundIfNecessary(it.toString()) }

    }

    private fun PaymentSummaryLayoutBinding.showGiftCardDetails(data: BffPayload, binding: PaymentSummaryLayoutBinding, clickListener: ((String, Any?) -> Unit)?) {
        val giftCardList = OrderDetailsDataHelper.getGiftCardData(data)

        // The block shows only when the flag is exactly true and the list has entries; otherwise
        // it is hidden entirely.
        if (data.showGiftCardDetail == true && giftCardList.size.orZero() > 0) {
            giftMethodContainer.visible()
            // A new adapter is created on each bind, starting empty and then filled through
            // updateList.
            val giftCardAdapter = GiftCardListAdapterNew(binding.root.context, arrayListOf<WismoOrderResponse.GiftCardPayment>())
            giftCardsRv.adapter = giftCardAdapter
            giftCardAdapter.updateList(giftCardList)
            handleGiftCardClick(binding, clickListener, giftCardList)
        } else {
            giftMethodContainer.gone()
        }
    }

    private fun handleGiftCardClick(
        binding: PaymentSummaryLayoutBinding,
        clickListener: ((String, Any?) -> Unit)?,
        giftCardList: java.util.ArrayList<WismoOrderResponse.GiftCardPayment>,
    ) {
        // The listener set on each bind replaces the earlier one and sends the list captured at
        // that bind.
        binding.viewGiftCardDetails.setSafeOnClickListener {
            clickListener?.invoke("gift_card", giftCardList)
        }
    }

    private fun handleClicks(
        binding: PaymentSummaryLayoutBinding,
        clickListener: ((String, Any?) -> Unit)?,
    ) {
        // Both links are nullable binding fields and pass an empty string as payload, so the
        // receiver tells them apart only by key.
        binding.tvTermsAndCondition?.setSafeOnClickListener {
            clickListener?.invoke("terms_and_condition", "")
        }

        binding.tvLearnMoreNote?.setSafeOnClickListener {
            clickListener?.invoke("learn_more_note", "")
        }
    }
}
