/*
 * Click handlers for the delivery pass details screen. Each takes the clicked view and, usually,
 * the DPDetailsFragment, and does nothing when that fragment is null. The handlers show dialogs by
 * id, push fragments, open activities or open web pages from stored URLs. Changing the card pushes
 * SelectCardFragment, whose listener sends the chosen card to the DPViewModel either for 3DS data
 * collection or for a direct update.
 */
package com.zalmelix.android.app.dp.view

import android.app.Activity
import android.view.View
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.app.checkout.SelectCardFragment
import com.zalmelix.android.app.recurringslot.RecurringSlotDetailsFragment
import com.zalmelix.android.app.recurringslot.RecurringSlotInfoFragment
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.slots.deliverypass.viewmodel.DPViewModel

class DPDetailsViewHandler {
    companion object {
        const val TAG = "DPViewModel"
    }

    /**
     * Click: Delivery Pass Voucher Info tile
     * @param v View
     */
    fun onClickVoucherInfo(v: View, fragment :DPDetailsFragment?) {
        fragment?.showDialog(2)
    }

    /**
     * Click to DP list
     * @param v View
     */
    fun onClickViewDPs(v: View, fragment :DPDetailsFragment?) {
        fragment?.run {
            DeliveryPassPurchaseActivity.startDPList(
                activity,
                v
            )
        }
    }

    /**
     * Click : Recurring Delivery info
     * @param v View
     */
    fun onClickRecurringSlotInfo(v: View, fragment :DPDetailsFragment?) {
        fragment?.push((RecurringSlotInfoFragment.Companion.newInstance()))
    }

    /**
     * Start to info dialog of Auto renew
     * @param v View
     */
    fun onClickAutoRenewInfo(v: View, mDPDetailsFragment :DPDetailsFragment?) {
        mDPDetailsFragment?.showDialog(3)
    }

    /**
     * Click : Delivery Pass Learn More
     * @param v View
     */
    fun onClickLearnMore(v: View, mDPDetailsFragment :DPDetailsFragment?) {
        // Returns early when there is no fragment to launch from.
        mDPDetailsFragment ?: return
        val activity : Activity? = mDPDetailsFragment.activity
        DeliveryPassIntroActivity.launch(activity!!)
    }
    /**
     * Start to recuring Slot detail fragment
     * @param v View
     */
    fun onClickViewRecurringSlot(v: View, mDPDetailsFragment :DPDetailsFragment?) {
        mDPDetailsFragment?.push((RecurringSlotDetailsFragment.Companion.newInstance()))
    }

    /**
     * Click : Delivery Pass FAQ
     * @param v View
     */
    fun onClickFAQ(v: View) {
        // With no context, neither the page nor the analytics event happens.
        v.context?.run {
            ViewUtil.openWebPage(
                SharedPreferencesUtil.getDPFAQUrl(this),
                this,
                TAG
            )
            // The event is tracked after the page is opened; the terms handler below tracks
            // nothing.
            Tracker.get().trackEvent(
                AsdaAnalyticsEvent("deliveryPassFAQ")
                    .putString("engagementReport", "Delivery Pass : FAQ Views")
            )
        }
    }

    /**
     * Click : Delivery Pass Terms & Conditions
     *
     * @param v View
     */
    fun onClickTC(v: View) {
        v.context?.run {
                ViewUtil.openWebPage(
                    SharedPreferencesUtil.getDPTermsAndConditionsUrl(this),
                    this, TAG
                )
        }

    }

    /**
     * Click : Payment card
     * @param v
     * @param mDPDetailsFragment
     */
    fun onClickChangeCard(v: View, mDPDetailsFragment :DPDetailsFragment?, dpViewModel: DPViewModel) {
        mDPDetailsFragment?.apply {
                // purchaseType comes from the fragment through apply, and the view model's current
                // card number is passed in as well.
                val selectCardFragment: SelectCardFragment = SelectCardFragment.newInstance(true, purchaseType,
                    dpViewModel.mCreditCardNumber, true)
                selectCardFragment.setOnSPCardSelectedListener(object :
                    SelectCardFragment.OnSPCardSelectedListener {

                    override fun onCardSelected(card: PaymentDetailsResponse.PaymentCards?, CVC: String, WCTC: String?) {
                        // Marks the change as in progress before either path runs.
                        dpViewModel.setCardChangingStatus(true)
                        // The 3DS data collection path needs a non-null card and both 3DS flags
                        // on; any other case, including a null card, goes to updateDP.
                        if ((card!= null && FeatureSettings.isThreedsEnabledForDp(v.context) && FeatureSettings.isThreedsEnabledForEditDp(v.context) )
                        ) {
                            dpViewModel.dataCollection(card,CVC,WCTC)
                        }else{
                            dpViewModel.updateDP(card)
                        }
                    }
                })
                // The push happens after the listener is attached, so a selection reaches the view
                // model.
                mDPDetailsFragment.push(selectCardFragment)

        }

    }

    /**
     * Click: Cancel delivery pass
     * @param v View
     */
    fun onClickCancelDP(v: View, mDPDetailsFragment :DPDetailsFragment?, mIsFreeTrialActive : Boolean) {
        mDPDetailsFragment?.showDialog(
            4
        )
    }
}
