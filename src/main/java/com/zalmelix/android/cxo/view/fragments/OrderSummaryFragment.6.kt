package com.zalmelix.android.cxo.view.fragments

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.view.activities.SubstitutesActivity
import com.zalmelix.android.designlibrary.view.dialog.SDRSInfoDialog
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import kotlinx.android.synthetic.main.fragment_order_summary.*
import kotlinx.android.synthetic.main.fragment_order_summary.view.*

class OrderSummaryFragment : BaseFragment() {
    // Read by every view setter through safe calls, so a null response leaves fields on their
    // fallback values.
    private var response: CheckoutResponse? = null

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) = OrderSummaryFragment().apply {
            arguments = bundle
        }
    }

    private fun initHeader() {
        initColleagueDiscount()

        subtotal_value.text =
            RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.cart?.cartPriceSummary?.itemCost?.totalCost.toString())

        val giftCardTotal = response?.data?.purchaseOrder?.purchaseOrderCostSummary?.giftCardTotal
        // Only the delivery fulfillment type gets the delivery charge label; any other or missing
        // type, including a null response, falls back to the click-and-collect label.
        when (response?.data?.purchaseOrder?.cart?.fulfillmentDetails?.slotInfo?.fulfillmentType) {
            FulfillmentTypes.DELIVERY.type -> delivery_fee_text.text = getString(R.string.order_summary_delivery_charge)
            else -> delivery_fee_text.text = getString(R.string.order_summary_cc_charge)
        }

        // Savings rows are shown with a leading minus sign; a missing amount falls back to
        // "£0.00", giving "-£0.00".
        evouchers_value.text = "-${RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.purchaseOrderCostSummary?.orderSavings?.toString() ?: "£0.00")}"

        delivery_fee_value.text = RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.cart?.cartPriceSummary?.fulfillmentCost?.fulfillmentCostAfterDiscount?.toString() ?: "£0.00")
        savings_value.text = "-${RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.cart?.cartPriceSummary?.itemCost?.itemDiscount?.toString() ?: "£0.00")}"

        sdrs_text.setOnClickListener {
            val activity = context
            if (activity is AppCompatActivity) {
                SDRSInfoDialog.newInstance().showIfSafe(activity.supportFragmentManager, context)
            }
        }

        // The SDRS row is visible only when a context exists, the feature is enabled and the
        // deposit total is above zero; every other branch hides both the label and the value so no
        // stale amount stays on screen.
        if(context!=null){
            // Checked inside the null test because requireContext() throws when the fragment is
            // not attached.
            if(AsdaCXOConfig.featureSettingManager.isSDRSEnabled(requireContext()) ) {
                val price  = response?.data?.purchaseOrder?.cart?.cartPriceSummary?.itemCost?.sdrsTotalDepositPrice
                if (price != null && price > 0) {
                    val value = RestUtils.addPoundIfNecessary(price.toString())
                    if (value != null) {
                        showSdrsView()
                        sdrs_value.text = value
                    } else {
                        hideSdrsView()
                    }
                } else {
                    hideSdrsView()
                }
            } else {
                hideSdrsView()
            }
        } else {
            hideSdrsView()
        }

        min_basket_value.text = RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.cart?.cartPriceSummary?.fulfillmentCost?.deliverySurcharge?.toString() ?: "£0.00")

        // Gift card text is set only when the total is non-null and does not print as "0.0";
        // otherwise the view keeps whatever text it already had.
        if (giftCardTotal != null && "0.0" != giftCardTotal.toString()) gift_card_value.text =
            RestUtils.addPoundIfNecessary(giftCardTotal.toString())

        carrier_bag_value.text = RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.purchaseOrderCostSummary?.carrierBagCost?.carrierBagCharge?.toString() ?: "£0.00")

        total_value.text = RestUtils.addPoundIfNecessary(response?.data?.purchaseOrder?.purchaseOrderCostSummary?.totalWithGiftCards?.toString() ?: "£0.00")

        terms_and_conditions_text.text = "✝ By clicking 'Confirm order you are confirming that you accept our terms & conditions."
    }

    private fun showSdrsView() {
        sdrs_text.visible()
        sdrs_value.visible()
    }

    private fun hideSdrsView() {
        sdrs_text.gone()
        sdrs_value.gone()
    }

    private fun getMobileNumber(): String? {
        //check value from phone number field first
        val mobileNumberEntered = contact_details_text.text
        // An empty field or one still showing the blank placeholder string counts as no entry, so
        // the number comes from the view model instead.
        if (mobileNumberEntered.isNullOrEmpty() || (mobileNumberEntered == getString(R.string.blank_contact_number))) {
            //check if value present in profile
            return orderSummaryViewModel.getMobileNumber(response)
        }
        return mobileNumberEntered.toString()
    }

    private fun initSubstitutionDetails() {
        substitutions_button.setOnClickListener {
            val intent = Intent(activity, SubstitutesActivity::class.java)
            response?.data?.purchaseOrder?.cart?.cartItems?.let {
                // The extra is attached only when the list is an ArrayList; any other list type
                // starts the screen without cart items.
                if(it is ArrayList<*>) {
                    intent.putParcelableArrayListExtra("CART_ITEMS", it as ArrayList<Cart.CartItems>)
                }
            }
            // request code for the substitutions screen result
            activity?.startActivityForResult(
                intent,
                45
            )
        }
    }

    // Hides every CVV element, including the layout inside the new-card section; keep it in step
    // with showCVVViews.
    private fun hideCVVViews() {
        card_cvv.gone()
        security_code.gone()
        card_help.gone()
        cvv_text.gone()
        newCardInfo.cvv_layout.gone()
    }

    private fun showCVVViews() {
        security_code.visible()
        card_cvv.visible()
        card_help.visible()
        cvv_text.visible()
        newCardInfo.cvv_layout.visible()
    }
}
