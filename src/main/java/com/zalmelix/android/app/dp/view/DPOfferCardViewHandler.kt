/*
 * Drives a data-bound delivery pass offer card through observable fields. attach must be called
 * first, because load hides the card when no activity is attached. load shows the card only when
 * the validator accepts the current authentication and active pass and the first offer has a name.
 * It then builds offer text with the original price struck through and an expiry line from the
 * promo end date. Any other case hides the card.
 */
package com.zalmelix.android.app.dp.view

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.zalmelix.android.R
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.slots.deliverypass.formatter.DPPromoEndDateFormatter
import com.zalmelix.android.slots.deliverypass.model.ShowDPCardValidatorModel
import com.zalmelix.android.slots.deliverypass.validator.ShowDPOfferValidator
import com.zalmelix.android.utils.Utils

class DPOfferCardViewHandler {
    /**
     * This is held only to read string resources and to start the purchase screen. It stays null
     * until attach is called.
     */
    private var mActivity: Activity? = null
    val mIsVisible = ObservableBoolean()
    val mDPOfferText: ObservableField<CharSequence> = ObservableField("")
    val mDPOfferExpire: ObservableField<CharSequence> = ObservableField("")

    private val dpPromoEndDateFormatter: DPPromoEndDateFormatter = DPPromoEndDateFormatter()
    private val showDPOfferValidator: ShowDPOfferValidator = ShowDPOfferValidator()

    fun attach(activity: Activity?){
        mActivity = activity
    }

    fun load() {

        if (showDPOfferValidator.validate(
                ShowDPCardValidatorModel(
                    Authentication.getInstance() as Authentication,
                    (Authentication.getInstance() as Authentication).getActiveDeliveryPass()
                )
            )
        ) {
            val offers =
                (Authentication.getInstance() as Authentication)
                    .deliveryPassOffers
            mActivity?.apply {
                // Only the first offer is used. A list that is null or empty, or a first offer
                // without a name, hides the card.
                if (!offers.isNullOrEmpty() && !offers[0]?.name.isNullOrEmpty()) {
                    offers[0]?.let {
                        mIsVisible.set(true)

                        val offerText = HtmlCompat.fromHtml(
                            getString(R.string.dp_home_offer, it.name, Utils.addPoundIfNecessary(it.promoPrice), Utils.addPoundIfNecessary(it.originalPrice)),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                        // The strike span starts one character after the last pound sign. If the
                        // text has no pound sign, lastIndexOf gives -1, so the span starts at 0
                        // and the whole text is struck through.
                        val spannableOfferText = SpannableString(offerText)
                        // Strike through the original price, which follows the last pound sign
                        spannableOfferText.setSpan(StrikethroughSpan(), offerText.toString().lastIndexOf('£') + 1, offerText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

                        mDPOfferText.set(spannableOfferText)

                        // The expiry line is formatted from the same first offer's promo end date.
                        mDPOfferExpire.set(
                            getString(
                                R.string.dp_exclusive_offer_expire,
                                dpPromoEndDateFormatter.format(it.promoEndDate)
                            )
                        )
                    }
                } else {
                    hide()
                }
            } ?: run {
                hide()
            }
        } else {
            hide()
        }
    }

    fun onClickBuyDP(view: View?) {
        mActivity?.let {
            // The view is force-unwrapped, so a null view throws once an activity is attached.
            DeliveryPassPurchaseActivity.startDPList(it, view!!)
        }
    }

    fun hide() {
        mIsVisible.set(false)
    }
}
