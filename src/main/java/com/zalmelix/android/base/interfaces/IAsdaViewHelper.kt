/*
 * Mixed view helpers: a postcode dialog with its checks and address adapter, card expiry limits,
 * broadcasts, discard handling, and chaining the card and checkout calls.
 */
package com.zalmelix.android.base.interfaces

import android.app.Activity
import android.content.Context
import android.widget.ArrayAdapter

import androidx.fragment.app.Fragment

import com.zalmelix.android.restapi.deliverypass.GenericCardCheckoutModel
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse

import io.reactivex.Observable

interface IAsdaViewHelper {
    /**
     * The callback may be null when the caller needs no notice that the postcode check passed.
     */
    fun showEnterPostCodeDialog(context: Context, title: String, message: String, buttonResId: Int, onPostcodeCheckPassed: RegisterStateCallback?)
    fun dontDeliver(data: PostcodeCheckResponse): Boolean
    /**
     * Both the entries of the suggestion array and the items of the adapter are nullable.
     */
    fun createAddressSpinnerAdapter(context: Context, addressSuggestions: Array<PostcodeCheckResponse.AddressSuggestion?>): ArrayAdapter<CharSequence?>
    fun getExpiryMaxFutureYears(): Int
    fun broadcast(context: Context, action: String)
    fun onDiscardSelected(activity: Activity?, fragment: Fragment)
    /**
     * Takes the card call and the checkout call as separate Observables and returns one Observable
     * of GenericCardCheckoutModel.
     */
    fun chainLoadCreditCardsDP(creditCardObservable: Observable<PaymentDetailsResponse>, checkoutObservable: Observable<CheckoutDeliveryPassResponse>): Observable<GenericCardCheckoutModel>
}
