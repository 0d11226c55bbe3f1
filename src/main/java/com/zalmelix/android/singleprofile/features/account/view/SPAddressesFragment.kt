/*
 * Lists the signed-in profile's addresses and handles the adapter's set-main, delete and edit
 * taps, plus the add flow. fillContent loads the address book through AddressViewModel. Set-main
 * and delete send requests, and their loaded state replaces the adapter data with the returned
 * list. Each default address found this way goes to updateStoreIdHeader, which asks for service
 * eligibility of its postcode and stores a fulfilment store id. Adding starts with a postcode
 * check dialog whose success opens the add-address screen.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.fragments.DisplayListFragment
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.interfaces.AddressBookChangedListener
import com.zalmelix.android.singleprofile.interfaces.PostcodeCheckListener
import com.zalmelix.android.singleprofile.model.AddressErrorState
import com.zalmelix.android.singleprofile.model.AddressLoadedState
import com.zalmelix.android.singleprofile.model.AddressLoading
import com.zalmelix.android.singleprofile.model.AddressUiState
import com.zalmelix.android.singleprofile.model.IsBillingAddress
import com.zalmelix.android.singleprofile.view.AddressAdapter
import com.zalmelix.android.singleprofile.view.openWarning
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModelFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.ResourceObserver

private const val ASDA_ADDRESS_IN_USE: String = "ASDA_ADDRESS_IN_USE"
private const val ADDRESS_USED_IN_PREFERENCE: String = "ADDRESS_USED_IN_PREFERENCE"

/**
 * Plain factory; the fragment takes no arguments.
 */
fun instance() : SPAddressesFragment {
    return SPAddressesFragment()
}

class SPAddressesFragment : DisplayListFragment(), AddressAdapter.AddressAdapterClickListener, PostcodeCheckListener,
        AddressBookChangedListener {

    companion object {
        const val TAG = "SPAddressesFragment"
    }
    internal var addressListAdapter: AddressAdapter? = null
    private var addressViewModel: AddressViewModel? = null
    private var mMainAddress: AddressBookResponse.Address? = null
    internal val SCREEN_NAME = "Address Book"

    /**
     * Request code for the postcode dialog in showDialog, used by the action bar button.
     */
    private val DIALOG_CHECK_POSTCODE = 1

    /**
     * Tracks the page view and creates the adapter with an empty list. Without a context no
     * adapter is created, and later updates skip it through ?..
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        val pageTrackingName = PageViewEvent("Addresses And Phone Numbers", "My Account", "My Account")
        AsdaSingleProfileConfig.tracker.trackPageView(pageTrackingName)
        addressViewModel = ViewModelProviders.of(this, AddressViewModelFactory(SingleProfileImpl.get(), SingleProfile.asdaService)).get(AddressViewModel::class.java)
        if (context != null) {
            addressListAdapter = AddressAdapter(context!!, emptyArray(), this)
        }

    }

    /**
     * Makes the tapped address the main one by setting isDefault on the passed object and sending
     * it alone as an update. The progress dialog shows on the loading state. A loaded state with a
     * non-null, non-empty list replaces the adapter data, refreshes the store id from the tapped
     * address and stores the list on the shared profile. A loaded state without addresses shows an
     * error with the response's status code.
     */
    override fun onSetMainAddressClicked(address: AddressBookResponse.Address, position: Int) {
        val activity = activity
        val progress = CustomProgressDialog.create(activity)
        progress.setCancelable(false)
        progress.setMessage(resources.getString(R.string.setting_main_address))
        progress.setIndeterminate(true)
        val profileResponse = SingleProfile.authentication.profileResponse
        if (profileResponse != null) {
            val postBody = AddressBookResponse()
            address?.isDefault = true
            postBody.addresses = arrayOf(address)
            postBody.addresses
            postBody.profileId = profileResponse.profileId
            this.addressViewModel?.addOrUpdateAddress(postBody, false)?.observeOn(AndroidSchedulers.mainThread())?.subscribeWith(object : ResourceObserver<AddressUiState>() {
                override fun onNext(addressState: AddressUiState) {
                    val data = addressState
                    if (data == AddressLoading) {
                        progress.show()
                    } else if (data is AddressLoadedState) {
                        try {
                            progress.dismiss()
                        } catch (e: Exception) {

                        }
                        val addressResponse = data.addressResponse
                        if (addressResponse.addresses != null && (addressResponse.addresses == null || addressResponse.addresses!!.isNotEmpty())) {
                            val resAddresses = data.addressResponse.addresses ?: return
                            mRecyclerView.visibility = View.VISIBLE
                            addressListAdapter?.setAddressResponse(resAddresses)
                            mRecyclerView.adapter = addressListAdapter
                            mRecyclerView.refreshDrawableState()
                            updateStoreIdHeader(address)
                            // Without a shared profile the method stops here, after the screen has
                            // already been updated.
                            val authProfile = SingleProfile.getProfileResponse() ?: return

                            authProfile.addresses = resAddresses
                        } else {
                            BaseAsdaDialogHelper.displayErrorDialog(data.addressResponse, data.addressResponse.statusCodeNumber, activity, SCREEN_NAME)
                        }
                    } else if (data is AddressErrorState) {
                        try {
                            progress.dismiss()
                        } catch (e: Exception) {

                        }
                        BaseAsdaDialogHelper.displayErrorDialog(null, -1, activity, SCREEN_NAME)
                        Log.e(TAG, "addressState -> " + addressState)
                    } else if (data == IsBillingAddress) {
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            }).let { safeAdd(it) }
        }
    }

    /**
     * Sends a delete only when the profile id, address id and address type are all present. A
     * loaded state with addresses refreshes the store id from each default address and shows the
     * list. Without addresses, the error code picks the message: address in use gives the
     * last-address warning, use in a preference gives the permission warning, success shows an
     * empty list, and anything else gives an error dialog. An IsBillingAddress state also gives
     * the last-address warning.
     */
    override fun onDeleteAddressClicked(address: AddressBookResponse.Address) {
        val activity = activity
        val progress = CustomProgressDialog.create(activity)
        progress.setCancelable(false)
        progress.setMessage(resources.getString(R.string.delete_address_progress))
        progress.setIndeterminate(true)
        val profileResponse = SingleProfile.authentication.profileResponse
        if (profileResponse != null) {
            val profileId = profileResponse.profileId
            if (profileId != null) {
                val addressId = address.addressId
                if (addressId != null) {
                    val addressType = address.type
                    if (addressType != null) {
                        this.addressViewModel?.deleteAddress(addressId, profileId, addressType)?.observeOn(AndroidSchedulers.mainThread())?.subscribeWith(object : ResourceObserver<AddressUiState>() {
                            override fun onNext(addressState: AddressUiState) {
                                val data = addressState
                                if (data == AddressLoading) {
                                    progress.show()
                                } else if (data is AddressLoadedState) {
                                    try {
                                        progress.dismiss()
                                    } catch (e: Exception) {

                                    }

                                    val list = data.addressResponse
                                    if (list.addresses != null && (list.addresses == null || list.addresses!!.isNotEmpty())) {
                                        val resAddresses = data.addressResponse.addresses ?: return
                                        // map is used only to visit each address, and every
                                        // default address starts its own eligibility call.
                                        data.addressResponse.addresses?.map {
                                            if (isDefaultAddress(it.default ?: "")) {
                                                updateStoreIdHeader(it)
                                            }
                                        }
                                        mRecyclerView.visibility = View.VISIBLE
                                        addressListAdapter?.setAddressResponse(resAddresses)
                                        mRecyclerView.adapter = addressListAdapter
                                        mRecyclerView.refreshDrawableState()
                                    } else if ("ASDA_ADDRESS_IN_USE" == data.addressResponse.errorCode) {
                                        this@SPAddressesFragment.openLastAddressWarning()
                                    } else if ("ADDRESS_USED_IN_PREFERENCE" == data.addressResponse.errorCode) {
                                        openWarning(this@SPAddressesFragment.activity,
                                                getString(R.string.delete_address_permission_center_warning_title),
                                                getString(R.string.delete_address_permission_center_warning_message))
                                    } else if (data.addressResponse.isSuccess) {
                                        mRecyclerView.visibility = View.VISIBLE
                                        addressListAdapter?.setAddressResponse(null)
                                        mRecyclerView.adapter = addressListAdapter
                                        mRecyclerView.refreshDrawableState()
                                    } else {
                                        BaseAsdaDialogHelper.displayErrorDialog(data.addressResponse, data.addressResponse.statusCodeNumber, activity, SCREEN_NAME)
                                    }
                                } else if (data is AddressErrorState) {
                                    try {
                                        progress.dismiss()
                                    } catch (e: Exception) {

                                    }
                                    BaseAsdaDialogHelper.displayErrorDialog(null, -1, activity, SCREEN_NAME)
                                    Log.e(TAG, "addressState -> " + addressState)
                                } else if (data == IsBillingAddress) {
                                    try {
                                        progress.dismiss()
                                    } catch (e: Exception) {

                                    }

                                    openLastAddressWarning()
                                }
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }
                        }).let { safeAdd(it) }
                    }
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match: "y" is a default, while "Y" or an empty value is not.
     */
    internal fun isDefaultAddress(default: String): Boolean {
        return "y" == default
    }

    /**
     * Only addresses with a postal code can be edited. This fragment is passed twice, as it acts
     * both as the host and as the AddressBookChangedListener.
     */
    override fun onEditAddressClicked(address: AddressBookResponse.Address) {
        address.postalCode?.let {
            with(AsdaSingleProfileConfig.singleProfileHelper) {
                lunchEditAddressFragment(address, it, this@SPAddressesFragment, this@SPAddressesFragment)
            }
        }
    }

    /**
     * Takes the response's addressBook array; a null response or a missing adapter changes
     * nothing.
     */
    override fun onAddressBookChanged(addressBookResponse: AddressBookResponse?, addedAddress: AddressBookResponse.Address?) {
        if (addressBookResponse != null && addressListAdapter != null) {
            addressListAdapter?.setAddressResponse(addressBookResponse.addressBook)
        }
    }

    /**
     * Loads the address book for the signed-in profile, and does nothing without a profile id. The
     * loading state shows the spinner. A loaded state with addresses refreshes the store id from
     * each default address and shows the list. A successful empty book shows nothing new, while a
     * failed one shows an error with its status code. An error state or a stream error shows the
     * oops text and a generic dialog.
     */
    override fun fillContent() {

        val profile = SingleProfile.authentication.profileResponse
        if (profile != null) {
            val profileId = profile.profileId
            if (profileId != null) {
                addressViewModel?.getDisplayableAddressState(profileId)
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeWith(object : DisposableObserver<AddressUiState>() {
                            override fun onNext(addressState: AddressUiState) {
                                Log.e(TAG, "addressState -> " + addressState)
                                when (addressState) {
                                    AddressLoading -> {
                                        mLoadingView?.setVisibility(View.VISIBLE)
                                    }

                                    is AddressLoadedState -> {
                                        mLoadingView?.setVisibility(View.GONE)
                                        val resAdresses = addressState.addressResponse.addresses
                                        if (resAdresses == null || (resAdresses.isEmpty())) {
                                            if (addressState.addressResponse.isSuccess) {
                                                addressState.addressResponse.addresses?.map {
                                                    if (isDefaultAddress(it.default ?: "")) {
                                                        updateStoreIdHeader(it)
                                                    }
                                                }
                                            } else {
                                                BaseAsdaDialogHelper.displayErrorDialog(addressState.addressResponse, addressState.addressResponse.statusCodeNumber, context, SCREEN_NAME)
                                            }
                                        } else {
                                            addressState.addressResponse.addresses!!.map {
                                                if (isDefaultAddress(it.default ?: "")) {
                                                    updateStoreIdHeader(it)
                                                }
                                            }
                                            val defaultAddresses = addressState.addressResponse.addresses
                                            if (defaultAddresses != null) {
                                                mRecyclerView.visibility = View.VISIBLE
                                                addressListAdapter?.setAddressResponse(defaultAddresses)
                                                mRecyclerView.adapter = addressListAdapter
                                                mRecyclerView.refreshDrawableState()
                                            }
                                        }
                                    }

                                    is AddressErrorState -> {
                                        mNoContentTextView?.setText(com.zalmelix.android.singleprofile.R.string.oops_error)
                                        mNoContentTextView?.setVisibility(View.VISIBLE)
                                        mLoadingView?.setVisibility(View.GONE)
                                        BaseAsdaDialogHelper.displayErrorDialog(null, -1, context, SCREEN_NAME)
                                        Log.e(TAG, "addressState -> " + addressState)
                                    }

                                    IsBillingAddress -> {
                                    }
                                }
                            }

                            override fun onError(e: Throwable) {
                                mNoContentTextView?.setText(R.string.oops_error)
                                mNoContentTextView?.setVisibility(View.VISIBLE)
                                mLoadingView?.setVisibility(View.GONE)
                                BaseAsdaDialogHelper.displayErrorDialog(null, -1, context, SCREEN_NAME)
                            }

                            override fun onComplete() {
                            }
                        }).let { safeAdd(it) }
            }
        }
    }

    /**
     * The action bar button starts adding an address with the postcode check.
     */
    override fun processActionBarClick() {
        showDialog(DIALOG_CHECK_POSTCODE)
    }

    override fun getActionBarTitle(): String? {
        return getString(R.string.sp_account_setting_addresses_title)
    }

    override fun getInternalTag(): String {
        return TAG
    }

    /**
     * With a postcode, the add screen opens with the suggestions, which may be null; without one,
     * a generic error is shown.
     */
    override fun onPostcodeCheckSuccess(addressSuggestions: Array<PostcodeCheckResponse.AddressSuggestion>?, postcode: String?) {
        postcode?.let {
            with(AsdaSingleProfileConfig.singleProfileHelper) {
                lunchAddAddressFragment(addressSuggestions, it, mMainAddress, this@SPAddressesFragment, this@SPAddressesFragment)
            }
        } ?: BaseAsdaDialogHelper.displayErrorDialog(null, -1, context, SCREEN_NAME)
    }

    /**
     * The transaction is added to the back stack, and any dialog already under
     * "DIALOG_CHECK_POSTCODE" is removed in it. show() then adds the new dialog and commits, so
     * only one postcode dialog exists at a time and Back pops it.
     */
    override fun showDialog(type: Int) {
        val fm = activity?.supportFragmentManager?.beginTransaction()
        fm?.addToBackStack(null)
        if (type == DIALOG_CHECK_POSTCODE) {
            val fragment = SPCheckPostCodeDialogFragment.newInstance()
            fragment.setPostcodeCheckedListener(this, SCREEN_NAME)
            activity?.let { activity ->
                (activity.supportFragmentManager?.findFragmentByTag("DIALOG_CHECK_POSTCODE"))?.let { if (fm != null) fm.remove(it) }
            }
            fm?.let { fragment.show(it, "DIALOG_CHECK_POSTCODE") }
        }
    }

    internal fun openLastAddressWarning() {
        openWarning(activity)
    }

    /**
     * Without a postcode it only records an "emptyPostcode" event. Otherwise it asks for service
     * eligibility, stores the returned flags, and sets the store id to the fulfilment store of the
     * first access point of the first eligibility entry. A missing id leaves the store id
     * unchanged, and errors are only logged.
     */
    internal fun updateStoreIdHeader(address: AddressBookResponse.Address) {
        val postCode = address.postCode
        if (postCode.isNullOrEmpty()) {
            val trackEvent = AsdaAnalyticsEvent("emptyPostcode")
            SingleProfile.tracker?.trackEvent(trackEvent)
        } else {
            safeAdd(AsdaSingleProfileConfig.bookSlotHelper.makeServiceEligibilityCall(postCode, false)
                    ?.subscribe({ t1 ->
                        AsdaSingleProfileConfig.bookSlotHelper.setServiceEligibilityFlags(t1)
                        val store_id = t1.data?.service_eligibility?.firstOrNull()?.accesspoint_list?.firstOrNull()?.fulfill_store_id

                        if (store_id != null) {
                            AsdaBaseCoreConfig.asdaService.setStoreId(store_id)
                        }
                    }, { t1 ->
                        Log.e(TAG, "ServiceEligibility -> " + t1)
                    }))
        }
    }
}
