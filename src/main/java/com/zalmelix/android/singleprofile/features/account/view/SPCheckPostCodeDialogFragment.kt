/*
 * Postcode entry dialog for adding an address. loadPostcodeAddresses trims the typed text, asks
 * AddressViewModel for address suggestions and reports the outcome through
 * mPostcodeCheckedListener.onPostcodeCheckSuccess, with the suggestion array or null. Error
 * statuses and stream failures show error dialogs instead. A progress dialog follows the loading
 * flag of each emitted state.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText

import androidx.lifecycle.ViewModelProviders

import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.model.AddressSuggestUiState
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModelFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SPCheckPostCodeDialogFragment : CheckPostcodeDialogFragment() {

    private var addressViewModel: AddressViewModel? = null
    /**
     * Set in onSubscribe and disposed of in onComplete.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addressViewModel = ViewModelProviders.of(
            this,
            AddressViewModelFactory(
                SingleProfileImpl.get(),
                SingleProfile.asdaService
            )
        ).get(AddressViewModel::class.java)
    }

    /**
     * Takes the typed postcode and reports the result of the lookup to mPostcodeCheckedListener.
     */
    override fun loadPostcodeAddresses(postcodeValue: EditText?) {
        val postcodeTyped: String = postcodeValue?.editableText.toString()
        // Remove leading and trailing spaces
        var st = 0
        // The loop trims characters at or below a space from both ends: st moves past the leading
        // ones, then et moves back past the trailing ones. For example, "  AB1 2CD \n" gives "AB1
        // 2CD", and all-blank text ends with st past et and yields "".
        var et = postcodeTyped.length - 1
        var startFound = false
        while (st <= et) {
            val endTest: Boolean =
                (if (!startFound) postcodeTyped[st] else postcodeTyped[et]) <= ' '
            if (!startFound) {
                if (endTest) st++ else startFound = true
            } else {
                if (endTest) et-- else break
            }
        }
        val postcode = postcodeTyped.subSequence(st, et + 1).toString()
        val context = activity
        // Validate the postcode = No empty
        if (!TextUtils.isEmpty(postcode)) {

            // Reached only for non-empty text; an empty entry does nothing.
            val progressDialog = DialogFactory.createDialog(
                0,
                getString(
                    R.string.add_address_progress_postcode_check
                ), context
            )

            // A state with isLoading shows the progress dialog; any other state closes it and
            // handles its response.
            val suggestAddressState = addressViewModel?.getSuggestAddressState(postcode)
            suggestAddressState
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : io.reactivex.Observer<AddressSuggestUiState> {
                    override fun onComplete() {
                        if (disposable != null && !disposable!!.isDisposed) {
                            disposable!!.dispose()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(disposedUiState: AddressSuggestUiState) {
                        when (disposedUiState.isLoading) {
                            true -> {
                                progressDialog?.show()
                            }
                            else -> {
                                try {
                                    progressDialog?.dismiss()
                                } catch (e: Throwable) {
                                }
                                val addressResponse = disposedUiState.addressResponse
                                if (addressResponse != null) {
                                    // A status of "error" in any case shows the response's error
                                    // with code 0 and no screen name, and the listener is not
                                    // called.
                                    if (addressResponse.status.equals(
                                            ERROR,
                                            true
                                        )
                                    ) {
                                        AsdaDialogHelper.displayErrorDialog(
                                            addressResponse,
                                            0,
                                            context,
                                            ""
                                        )
                                    } else {
                                        // A postcode without home delivery gets the not-offered
                                        // message naming the postcode, and the result is still
                                        // reported below.
                                        if (AsdaSingleProfileConfig.singleProfileHelper.dontDeliverSP(
                                                addressResponse
                                            )
                                        ) {
                                            AsdaSingleProfileConfig.singleProfileHelper.setPostcodeNotFoundMessage(
                                                context?.getString(
                                                    R.string.we_do_not_currently_offer_hd,
                                                    postcode
                                                )
                                            )
                                        }
                                        // A non-empty list is passed on, while an empty or missing
                                        // list is reported as null. The not-found message is reset
                                        // after the listener call, and only in this branch.
                                        if (addressResponse.addresses != null) {
                                            // if list is not empty move to next screen, else the fragment will handle the same
                                            if (addressResponse.addresses.isNotEmpty()) {
                                                mPostcodeCheckedListener?.onPostcodeCheckSuccess(
                                                    addressResponse.addresses,
                                                    postcode
                                                )
                                            } else {
                                                mPostcodeCheckedListener?.onPostcodeCheckSuccess(
                                                    null,
                                                    postcode
                                                )
                                            }
                                            AsdaSingleProfileConfig.singleProfileHelper.setPostcodeNotFoundMessage(
                                                null
                                            )
                                        } else {
                                            mPostcodeCheckedListener?.onPostcodeCheckSuccess(
                                                null,
                                                postcode
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Closes the progress dialog and shows a generic error for the postcode step;
                    // the listener is not called.
                    override fun onError(e: Throwable) {
                        try {
                            progressDialog?.dismiss()
                        } catch (e: Exception) {
                        }

                        AsdaDialogHelper.displayErrorDialog(
                            null,
                            -1,
                            context,
                            "Add Address : Enter Postcode"
                        )
                    }

                })

        }
    }

    companion object {
        val TAG: String = "PCheckPostCodeDialog"
        /**
         * Compared with the response status, ignoring case.
         */
        const val ERROR = "error"

        fun newInstance(): SPCheckPostCodeDialogFragment {
            return SPCheckPostCodeDialogFragment()
        }
    }

}
