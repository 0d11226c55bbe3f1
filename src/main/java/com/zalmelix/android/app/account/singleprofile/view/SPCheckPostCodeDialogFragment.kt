/*
 * Checks a typed postcode against the view model's address suggestions and reports the outcome to
 * mPostcodeCheckedListener. loadPostcodeAddresses trims the input, builds a progress dialog and
 * subscribes to the suggestion stream on the main thread. Loading states show the dialog. The
 * final state dismisses it and calls onPostcodeCheckSuccess with the suggestions or null. The
 * subscription's Disposable is kept in a field and disposed on completion.
 */
package com.zalmelix.android.app.account.singleprofile.view

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.R
import com.zalmelix.android.app.account.address.view.BaseAddEditAddressFragment
import com.zalmelix.android.app.account.view.CheckPostcodeDialogFragment
import com.zalmelix.android.app.home.view.RegisterHelper
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.model.AddressSuggestUiState
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModelFactory
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SPCheckPostCodeDialogFragment: CheckPostcodeDialogFragment(){
    companion object{

        /**
         * Returned by getTAG.
         */
        private var TAG = "PCheckPostCodeDialog"
        fun newInstance() : SPCheckPostCodeDialogFragment = SPCheckPostCodeDialogFragment()
        fun getTAG() = TAG
    }

    /**
     * Built in onCreate from the same factory inputs as the address list screen, scoped to this
     * dialog fragment.
     */
    private var addressViewModel: AddressViewModel? = null
    /**
     * Set in onSubscribe and disposed in onComplete; each new check overwrites it.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addressViewModel = ViewModelProviders.of(
            this, AddressViewModelFactory(
                SingleProfileImpl.get(), SingleProfile.asdaService
            )
        ).get(AddressViewModel::class.java)
    }

    override fun loadPostcodeAddresses(postcodeValue: EditText?) {
        val str = postcodeValue?.editableText.toString()
        // The predicate drops spaces and every character at or below ' ', so control characters go
        // too. An empty result means no request is made.
        val postCode = str.trim { it <= ' ' }
        val activityObj = activity

        if (!TextUtils.isEmpty(postCode)) {

            // Created here but shown only when a loading state arrives.
            val progressDialog: Dialog? = DialogFactory.createDialog(
                0,
                getString(R.string.add_address_progress_postcode_check),
                activityObj
            )
            addressViewModel?.getSuggestAddressState(postCode)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<AddressSuggestUiState> {
                    // An error dismisses the progress dialog and shows the generic error dialog
                    // with status -1 under the add-address screen name. The listener is not
                    // called.
                    override fun onError(e: Throwable) {

                        try {
                            progressDialog?.dismiss()
                        } catch (e: Exception) {
                        }
                        AsdaDialogHelper.displayErrorDialog(
                            null,
                            -1,
                            activityObj,
                            "Add Address : Enter Postcode"
                        )

                    }

                    override fun onComplete() {
                        disposable?.let {
                            if (!it.isDisposed) {
                                it.dispose()
                            }
                        }

                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(uiState: AddressSuggestUiState) {

                        // Every loading emission calls show. Any other emission dismisses the
                        // dialog and handles the response.
                        if (uiState.isLoading) {
                            progressDialog?.show()
                        } else {

                            try {
                                progressDialog?.dismiss()
                            } catch (e: Throwable) {
                            }
                            // When the state has no response, nothing is reported to the listener.
                            uiState.addressResponse?.let { addressUsedInPreferenceDataModel ->

                                if (RegisterHelper.dontDeliverSP(addressUsedInPreferenceDataModel)) {
                                    // When RegisterHelper.dontDeliverSP is true for the response,
                                    // a message built from the postcode is stored on
                                    // BaseAddEditAddressFragment.
                                    BaseAddEditAddressFragment.setPostcodeNotFoundMessage(
                                        activityObj?.getString(
                                            R.string.we_do_not_currently_offer_hd, postCode
                                        )
                                    )
                                }

                                // A non-empty list is passed on; an empty list reports null
                                // suggestions, and a missing list does the same in the run branch.
                                // In each case the postcode is still reported, e.g. zero addresses
                                // still calls back with the postcode. Whenever a list exists, the
                                // stored message is then cleared, which overwrites any message set
                                // just above.
                                addressUsedInPreferenceDataModel.addresses?.let {
                                    if (it.size > 0) {
                                        mPostcodeCheckedListener?.onPostcodeCheckSuccess(
                                            uiState.addressResponse?.addresses, postCode
                                        )
                                    } else {
                                        mPostcodeCheckedListener?.onPostcodeCheckSuccess(
                                            null, postCode
                                        )
                                    }
                                    BaseAddEditAddressFragment.setPostcodeNotFoundMessage(null)
                                } ?: run {
                                    mPostcodeCheckedListener?.onPostcodeCheckSuccess(
                                        null, postCode
                                    )
                                }
                            }
                        }
                    }

                })
        }
    }
}
