/*
 * Click handlers for the active delivery pass screen. Each takes the clicked view and usually the
 * fragment that shows it. When the fragment is null, a handler does nothing. Otherwise it shows
 * one of the fragment's dialogs, pushes a recurring slot screen, starts a delivery pass activity,
 * or opens a web page whose URL comes from shared preferences. The change card handler pushes a
 * card picker, and the card chosen there is passed to the view model.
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
import com.zalmelix.android.slots.deliverypass.viewmodel.ActiveDPViewModel

class ActiveDPViewHandler {

    companion object {
        const val TAG = "DPViewModel"
    }

    fun onClickVoucherInfo(v: View, fragment: ActiveDPFragment?) {
        fragment?.showDialog(2)
    }

    fun onClickViewDPs(v: View, fragment: ActiveDPFragment?) {
        fragment?.let {
            // The activity is passed as nullable, so a detached fragment still reaches
            // startDPList, with a null activity.
            DeliveryPassPurchaseActivity.startDPList(it.activity as Activity?, v)
        }
    }

    fun onClickRecurringSlotInfo(v: View, fragment: ActiveDPFragment?) {
        fragment?.push(RecurringSlotInfoFragment.newInstance())
    }

    fun onClickAutoRenewInfo(v: View, mActiveDPFragment: ActiveDPFragment?) {
        mActiveDPFragment?.showDialog(3)
    }

    fun onClickLearnMore(v: View, mActiveDPFragment: ActiveDPFragment?) {
        mActiveDPFragment?.let {
            // requireActivity throws if the fragment is no longer attached to an activity.
            DeliveryPassIntroActivity.launch(it.requireActivity())
        }
    }

    fun onClickViewRecurringSlot(v: View, mActiveDPFragment: ActiveDPFragment?) {
        mActiveDPFragment?.push(RecurringSlotDetailsFragment.newInstance())
    }

    /**
     * The FAQ page is opened before the analytics event is tracked, and neither happens when the
     * view has no context.
     */
    fun onClickFAQ(v: View) {
        v.context?.let {
            ViewUtil.openWebPage(
                SharedPreferencesUtil.getDPFAQUrl(v.context),
                it, TAG
            )
            Tracker.get().trackEvent(
                AsdaAnalyticsEvent("deliveryPassFAQ")
                    .putString("engagementReport", "Delivery Pass : FAQ Views")
            )
        }
    }

    fun onClickTC(v: View) {
        v.context?.let { context ->
            ViewUtil.openWebPage(
                SharedPreferencesUtil.getDPTermsAndConditionsUrl(context),
                context, TAG
            )
        }
    }

    fun onClickChangeCard(v: View, mActiveDPFragment: ActiveDPFragment?, activeDpViewModel: ActiveDPViewModel) {
        mActiveDPFragment?.let {
            // The current card number comes from the view model, so the picker can open with the
            // card already on the pass.
            val selectCardFragment = SelectCardFragment.newInstance(true, it.purchaseType, activeDpViewModel.getMCreditCardNumber(), true)
            selectCardFragment.setOnSPCardSelectedListener(object : SelectCardFragment.OnSPCardSelectedListener {
                override fun onCardSelected(paymentCard: PaymentDetailsResponse.PaymentCards?, cardNumber: String, cvv: String?) {
                    // The card changing status is set before any branch runs, so it is true for
                    // every update path.
                    activeDpViewModel.setCardChangingStatus(true)
                    // With the edit-pass 3DS flag on, the CVV is stored and pre-processing runs
                    // with the chosen card's id. Otherwise the pass is updated directly through
                    // updateDP.
                    if (FeatureSettings.isThreedsEnabledForEditDp(v.context)) {
                        activeDpViewModel.enteredCvv = cvv
                        activeDpViewModel.updatePreProcessing(paymentCard?.cardId, paymentCard, cardNumber, cvv)
                    } else if (paymentCard != null && FeatureSettings.isThreedsEnabledForDp(v.context) &&
                        FeatureSettings.isThreedsEnabledForEditDp(v.context)
                    ) {
                        activeDpViewModel.dataCollection(paymentCard, cardNumber, cvv)
                    } else {
                        activeDpViewModel.updateDP(paymentCard, cardNumber, cvv)
                    }
                }
            })
            it.push(selectCardFragment, null, true, false)
        }
    }

    fun onClickCancelDP(v: View, mActiveDPFragment: ActiveDPFragment?, mIsFreeTrialActive: Boolean) {
        mActiveDPFragment?.showDialog(4)
    }
}
