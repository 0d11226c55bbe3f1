package com.zalmelix.android.cxo.view.fragments

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.R
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse

class OrderSummaryFragment : BaseFragment() {

    private var response: CheckoutResponse? = null
    private var isHomeDelivery: Boolean = false
    private var isIsolationMessageEnabled = false

    companion object {

        /**
         * Order summary fragment instance
         *
         */
        fun newInstance(bundle: Bundle?): OrderSummaryFragment {
            val fragment = OrderSummaryFragment()
            // The bundle is stored as given; a null bundle leaves the fragment without arguments.
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Carrier Bag Details Intialization
     *
     */
    private fun initCarrierBagDetails() {
        if (response?.data?.purchaseOrder?.cart?.cartMetadata?.carrierBagEnabled == true) {
            // Passing false makes isValid false, so the charitable views are always hidden while
            // carrier bags are offered.
            initCharitableDetails(false)
            // Every view!! in this class throws unless it runs while the fragment's view exists.
            view!!.findViewById<ImageView>(R.id.bag_fee_help).visible()
            view!!.findViewById<TextView>(R.id.use_bags_text).visible()
            view!!.findViewById<ToggleButton>(R.id.toggle).visible()
            response?.data?.purchaseOrder?.cart?.cartMetadata?.carrierBagOption?.let {
                // With no carrierBagOption the toggle keeps its current state.
                view!!.findViewById<ToggleButton>(R.id.toggle).isChecked =
                    it
            }
            // The plain carrier bag row is swapped for the text and value rows below.
            view!!.findViewById<AppCompatTextView>(R.id.order_summary_carrier_bag).gone()
            view!!.findViewById<AppCompatImageView>(R.id.order_summary_carrier_bag_help).gone()
            view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_text).visible()
            view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_value).visible()
        } else {
            initCharitableDetails()
            view!!.findViewById<ImageView>(R.id.bag_fee_help).gone()
            view!!.findViewById<TextView>(R.id.use_bags_text).gone()
            view!!.findViewById<ToggleButton>(R.id.toggle).gone()
        }

    }

    /**
     * Charitable Donation Details Intialization
     *
     */
    private fun initCharitableDetails(isEnable : Boolean = true) {

        // The elvis binds only to the last operand, so missing cart metadata counts as donations
        // disabled.
        val isValid = isEnable && AsdaCMSConfig.featureSettingsManager.isCharitableDonationEnabled(requireContext()) &&
                response?.data?.purchaseOrder?.cart?.cartMetadata?.charitableDonationsEnabled ?: false

        if (isValid) {
            showCharitableViews()
        } else {
            hideCharitableViews()
        }
    }


    private fun showCharitableViews() {
        view!!.findViewById<ConstraintLayout>(R.id.carrier_bag_container).gone()
        view!!.findViewById<View>(R.id.charitable_tempo_layout).visible()
        view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_text).visible()
        view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_value).visible()
        view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_text).text =
            getString(R.string.donate_to_charity)
        // The charity checkbox takes its state from carrierBagOption; with no option it keeps its
        // current state.
        response?.data?.purchaseOrder?.cart?.cartMetadata?.carrierBagOption?.let {
            view!!.findViewById<AppCompatCheckBox>(R.id.checkCharity).isChecked =
                it
        }
    }

    private fun hideCharitableViews() {
        view!!.findViewById<View>(R.id.charitable_tempo_layout).gone()
        view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_text).gone()
        view!!.findViewById<AppCompatTextView>(R.id.carrier_bag_value).gone()
    }

    /**
     * Asda Rewards Details Intialization
     *
     */
    private fun setAsdaRewards() {
        view!!.findViewById<AppCompatTextView>(R.id.asdaRewards_value).visible()
        view!!.findViewById<AppCompatTextView>(R.id.asdaRewards_text).visible()
        // The button text is replaced on every call, whichever rewards phase is enabled.
        view!!.findViewById<SecondaryButtonGreen>(R.id.evouchers_button).text = getString(R.string.order_summary_evoucher_rewards)
        val asdaRewardValue =
            CXOUtils.generateRewardsValue(response?.data?.purchaseOrder?.loyalty_summary?.totalLoyaltyDiscount)
        view!!.findViewById<AppCompatTextView>(R.id.asdaRewards_value).text = asdaRewardValue

        if (AsdaCXOConfig.featureSettingManager
                .asdaRewardsPhaseTwoEnabled(requireContext())
        ) {
            // Stays null when totalLoyaltyPoints is null, which is what hides the cash pot layout
            // below.
            var totalCashPotValue: String? = null
            response?.data?.purchaseOrder?.loyalty_summary?.totalLoyaltyPoints?.let {
                view!!.findViewById<View>(R.id.layout_cashpot_earned)?.visible()
                totalCashPotValue =
                    CXOUtils.generateRewardsValue(response?.data?.purchaseOrder?.loyalty_summary?.totalLoyaltyPoints)
                view!!.findViewById<AppCompatTextView>(R.id.cashPotValue).text = totalCashPotValue
            }
            // Hidden only when no points value came back; a visible layout from an earlier call is
            // otherwise left as is.
            if (totalCashPotValue == null) {
                view!!.findViewById<View>(R.id.layout_cashpot_earned)?.gone()
            }
        }
    }

    /**
     * Self Isolation message Intialization
     *
     */
    private fun initSelfIsolationDetails() {
        // Both flags must be true; with either false only the banner is hidden.
        if (isIsolationMessageEnabled && isHomeDelivery) {
            view!!.findViewById<ConstraintLayout>(R.id.self_isolation_container).visibility = View.VISIBLE
            val text = RestUtils.fromHtml(getString(R.string.contactless_delivery))
            view!!.findViewById<AppCompatTextView>(R.id.self_isolation_banner).text = text

            view!!.findViewById<AppCompatTextView>(R.id.self_isolation_banner).setOnClickListener {
                val positiveResponse = getString(R.string.self_isolation_delivery_pop_up_message)
                val leftButton = getString(R.string.cancel)
                val rightButton = getString(R.string.got_it)
                val alertDialog =
                    AsdaAlertDialog.newInstance(leftButton, rightButton, positiveResponse)
                // Both buttons only dismiss the dialog; neither changes any state.
                alertDialog.onLeftButtonClick {
                    alertDialog.dismiss()
                }
                alertDialog.onRightButtonClick {
                    alertDialog.dismiss()
                }
                // The non-null assertion below throws if the click arrives after the fragment has
                // left its activity.
                val manager = activity?.supportFragmentManager
                alertDialog.showIfSafe(
                    manager!!,
                    context,
                    "OrderSummaryFragment"
                )
            }
        } else {
            // Only the banner is hidden here, not self_isolation_container.
            view!!.findViewById<AppCompatTextView>(R.id.self_isolation_banner).visibility = View.GONE
        }
    }

    /**
     * Colleague Discount Intialization
     *
     */
    private fun initColleagueDiscount() {
        // Only an explicit true shows the discount rows; false or missing metadata hides them.
        if (response?.data?.purchaseOrder?.cart?.cartMetadata?.colleagueDiscountEligible == true) {
            view!!.findViewById<ConstraintLayout>(R.id.colleague_discount_options).visible()
            view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_text).visible()
            view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_value).visible()

            // Placeholder amount shown first; it stays only when the cost summary has no
            // colleagueDiscount, otherwise it is overwritten below.
            view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_value).text = getString(R.string.sample_zero_amount).run {
                "- $this"
            }

            response?.data?.purchaseOrder?.purchaseOrderCostSummary?.colleagueDiscount?.let { colleagueDiscount ->
                val colleagueDiscountFormatted =
                    RestUtils.addPoundIfNecessary(colleagueDiscount.toString())
                // No space after the minus here, unlike the placeholder above.
                view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_value).text = "-$colleagueDiscountFormatted"

                view!!.findViewById<AppCompatCheckBox>(R.id.colleague_discount_include)?.run {
                    // The tag is non-null only while isChecked is set here, then cleared, so
                    // anything reading it during this change can tell it apart from a user tap.
                    tag = "ignore_check"
                    // Checked only for a positive discount; zero or a negative value leaves the
                    // box unchecked.
                    isChecked = (colleagueDiscount > 0)
                    tag = null
                }
            }
            //for hyperlink
            view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_findout).text = Html.fromHtml(
                context?.getString(R.string.cxo_order_summary_colleague_discount_findout)
            )
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.colleague_discount_options).gone()
            view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_text).gone()
            view!!.findViewById<AppCompatTextView>(R.id.colleague_discount_value).gone()
        }
    }

}
