/*
 * Builds one list of payment cards for delivery pass checkout from up to three responses, and can
 * start 3DS card data collection. Cards are gathered in order from the checkout response, then the
 * delivery pass checkout response, then the saved cards response. They are then masked and
 * deduplicated, so an earlier source wins when card strings match. When the delivery pass card has
 * a JWT and 3DS 2.x is allowed, collection runs in the background and its result arrives later on
 * initCardinalLiveData.
 */
package com.zalmelix.android.slots.deliverypass.model

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.payment.threeds.helper.ThreeDS
import com.zalmelix.android.payment.threeds.three_ds_2x.ThreeDS2XImpl
import com.zalmelix.android.restapi.deliverypass.GenericCardCheckoutModel
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.CheckoutResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.deliverypass.DPUtils
import java.util.HashSet

const val TAG = "DPCardCheckoutModel"
/**
 * Equality and hashing use only the three responses, not the LiveData field.
 */
data class DPCardCheckoutModel(
    val creditCardResponse: PaymentDetailsResponse?,
    val checkoutResponse: CheckoutResponse?,
    val checkoutDeliveryPassResponse: CheckoutDeliveryPassResponse?
) : GenericCardCheckoutModel(creditCardResponse, checkoutResponse, checkoutDeliveryPassResponse) {

    /**
     * Read once at construction, so AsdaSlotsConfig.application must already be set.
     */
    val mContext: Application=AsdaSlotsConfig.application

    /**
     * Gets true only when a non-empty session id comes back and false from the failure callback;
     * nothing is posted if neither callback fires.
     */
    val initCardinalLiveData : SingleEventMediator<Boolean> = com.zalmelix.android.base.core.livedata.SingleEventMediator()


    // create payment cards list
    fun getPaymentCardsList() : MutableList<PaymentCards>{
        val paymentCardsList :MutableList<PaymentCards> = mutableListOf()

        checkoutResponse?.let {
            it.paymentDetails?.let { paymentCards ->
                // A temporary card is shown by its nickname.
                paymentCards.orderCardNickName?.let {
                    // Matches any case, so "Temp Visa" matches; this rewrites card on the shared
                    // response object, not on a copy.
                    if(it.toLowerCase().contains("temp"))
                        checkoutResponse?.paymentDetails?.card=it
                }
                paymentCardsList += paymentCards
            }
        }

        checkoutDeliveryPassResponse?.let {
            it.paymentDetails?.let { paymentCards ->
                // A temporary card is shown by its nickname.
                paymentCards.orderCardNickName?.let {
                    if(it.toLowerCase().contains("temp"))
                        checkoutDeliveryPassResponse?.paymentDetails?.card=it
                }

                // Each call that passes these checks starts a new collection, so repeated calls
                // repeat the 3DS setup.
                paymentCards.jwt?.let { jwtToken->
                    if(!TextUtils.isEmpty(jwtToken)&& DPUtils.isThreeDs2XEnabled(mContext,paymentCards.cardBrand) && AsdaSlotsConfig.featureSettingsManager.isThreedsEnabledForDp(
                            mContext)){
                        val ds = ThreeDS()
                        ds.collectData(jwtToken, AsdaBaseUtils.isDebug, object : ThreeDS2XImpl.CardinalInitCallback {
                            override fun onSuccess(consumerSessionId: String?){
                                if(!TextUtils.isEmpty(consumerSessionId)){
                                    ThreeDsUtils.setCardinalInitSuccess(true)
                                    initCardinalLiveData.postValue(true)
                                }
                            }

                            override fun onFailed(errorNumber: Int?, errorDesc: String?) {
                                // errorNumber.toString() gives "null" for a null number, which is
                                // never empty, so this branch runs on every failure callback.
                                if(!TextUtils.isEmpty(errorNumber.toString()) || !TextUtils.isEmpty(errorDesc)){
                                    ThreeDsUtils.setCardinalInitSuccess(false)
                                    initCardinalLiveData.postValue(false)
                                }
                            }
                        })
                        if (AsdaBaseUtils.isDebug)
                            Log.d(TAG, "JWT received")
                    }
                }
                paymentCardsList += paymentCards
            }
        }


        // Saved cards come last, so a saved card with the same masked string as a checkout card is
        // dropped.
        creditCardResponse?.let {
            it.cards?.let { paymentCards ->
                paymentCardsList += paymentCards
            }
        }

        return removeDuplicates(paymentCardsList)
    }

    private fun removeDuplicates(paymentCards: MutableList<PaymentCards>) : MutableList<PaymentCards>{

        for (paymentCard in paymentCards){
            // Masks in place on the response objects, e.g. "xxxx1234" becomes "****1234" before
            // comparing.
            paymentCard.card = paymentCard.card?.replace("x", "*")
        }

        var set = HashSet<String?>()
        var newPaymentCards: MutableList<PaymentCards> = mutableListOf()
        for (item in paymentCards){
            // add returns false for a repeat, so only the first card per string is kept; cards
            // with a null card string collapse to the first one.
            if (set.add(item.card)){
                newPaymentCards.add(item)
            }
        }

        return newPaymentCards
    }
}
