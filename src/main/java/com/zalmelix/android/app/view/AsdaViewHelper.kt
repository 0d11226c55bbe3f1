/*
 * Implements the base module's IAsdaViewHelper by routing its calls to app-level classes. Postcode
 * dialogs, delivery checks and address adapters go to RegisterHelper, and broadcasts go to
 * EventUtils. Discarding a screen is handled directly, based on the concrete activity and fragment
 * types. Delivery pass checkout data is built by combining two reactive streams into a single card
 * checkout model.
 */
package com.zalmelix.android.app.view

import android.app.Activity
import android.content.Context
import android.widget.ArrayAdapter

import androidx.fragment.app.Fragment

import com.zalmelix.android.app.checkout.OrderApplyItemsActivity
import com.zalmelix.android.app.home.view.RegisterHelper
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.shoppinglists.ShoppingListActivity
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.interfaces.IAsdaViewHelper
import com.zalmelix.android.base.interfaces.RegisterStateCallback
import com.zalmelix.android.restapi.deliverypass.GenericCardCheckoutModel
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.service.EventUtils
import com.zalmelix.android.slots.deliverypass.model.DPCardCheckoutModel

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class AsdaViewHelper : IAsdaViewHelper {
    override fun onDiscardSelected(
        activity: Activity?,
        fragment: Fragment
    ) {
        // Each check is a separate if rather than an else-if, so any matching activity step runs,
        // and the fragment is still popped when it is a BaseFragment.
        if (activity is AsdaActivity) {
            // A fragment switch deferred in the switcher is carried out only on tablets; phones
            // skip this step.
            if (RestUtils.isTablet(activity)) {
                val fragmentSwitcher = activity.fragmentSwitcher
                if (fragmentSwitcher != null) {
                    if (fragmentSwitcher.hasPending()) {
                        fragmentSwitcher.switchToPending()
                    }
                }
            }
        }
        if (activity is OrderApplyItemsActivity) {
            activity.popPresenter()
        }
        if (activity is ShoppingListActivity) {
            activity.finish()
        }
        if (fragment is BaseFragment) {
            fragment.pop()
        }
    }

    override fun showEnterPostCodeDialog(
        context: Context,
        title: String,
        message: String,
        buttonResId: Int,
        onPostcodeCheckPassed: RegisterStateCallback?
    ) {
        RegisterHelper.showEnterPostCodeDialog(
            context,
            title,
            message,
            buttonResId,
            onPostcodeCheckPassed
        )
    }

    override fun dontDeliver(data: PostcodeCheckResponse): Boolean {
        return RegisterHelper.dontDeliver(data)
    }

    override fun broadcast(
        context: Context,
        action: String
    ) {
        EventUtils.broadcast(context, action)
    }

    override fun createAddressSpinnerAdapter(
        context: Context,
        addressSuggestions: Array<PostcodeCheckResponse.AddressSuggestion?>
    ): ArrayAdapter<CharSequence?> {
        return RegisterHelper.createAddressSpinnerAdapter(
            context,
            addressSuggestions
        )
    }

    override fun chainLoadCreditCardsDP(
        creditCardObservable: Observable<PaymentDetailsResponse>,
        checkoutObservable: Observable<CheckoutDeliveryPassResponse>
    ): Observable<GenericCardCheckoutModel> {
        // zip pairs emissions one to one, so the n-th payment response is combined with the n-th
        // checkout response. The result completes when either source completes, and an error from
        // either source ends it.
        return Observable.zip(creditCardObservable, checkoutObservable,
            BiFunction { paymentDetailsResponse: PaymentDetailsResponse,
                         checkoutDeliveryPassResponse: CheckoutDeliveryPassResponse ->
                DPCardCheckoutModel(paymentDetailsResponse, null, checkoutDeliveryPassResponse)
            })
    }

    /**
     * Returns the fixed value 15 for every caller.
     */
    override fun getExpiryMaxFutureYears(): Int {
        return 15
    }
}
