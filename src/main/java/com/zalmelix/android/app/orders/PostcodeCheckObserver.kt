/*
 * Handles the result of a postcode lookup for AddPaymentCardFragment. Each outcome first dismisses
 * the postcode-check dialog and ignores any exception from doing so. A successful response goes to
 * validateCheckPostCode with the stored view, an unsuccessful one shows an error dialog, and a
 * missing response changes nothing else. A stream error instead switches to manual address entry
 * and sets a postcode lookup error.
 */
package com.zalmelix.android.app.orders

import android.view.View

import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.android.singleprofile.model.AddressSuggestUiState

import io.reactivex.observers.ResourceObserver

class PostcodeCheckObserver internal constructor(
    private val fragment: AddPaymentCardFragment,
    private val view: View
) : ResourceObserver<AddressSuggestUiState?>() {
    override fun onNext(addressSuggestUiState: AddressSuggestUiState) {
        try {
            fragment.dismissDialog(AddPaymentCardFragment.DIALOG_CHECK_POSTCODE)
        } catch (ignore: Exception) {
        }
        if (addressSuggestUiState.addressResponse?.isSuccess == true) {
            fragment.validateCheckPostCode(addressSuggestUiState.addressResponse, view)
        } else {
            addressSuggestUiState.addressResponse?.let {
                BaseAsdaDialogHelper.displayErrorDialog(
                    it,
                    -1,
                    fragment.mContext,
                    AddPaymentCardFragment.Companion.SCREEN_NAME
                )
            }
        }
    }

    override fun onError(e: Throwable) {
        if (!isDisposed) {
            dispose()
        }
        try {
            fragment.dismissDialog(AddPaymentCardFragment.DIALOG_CHECK_POSTCODE)
            fragment.showNewAddressView(view, true)
            fragment.clearErrorLabels(fragment.mPostcodeLabel)
        } catch (ignore: Exception) {
        }
        // Kept outside the try, so the error is set even when the view changes above throw.
        fragment.setPostCodeError(fragment.getString(R.string.error_postcode_lookup))
    }

    override fun onComplete() {
        if (!isDisposed) {
            dispose()
        }
    }

}
