/*
 * Lists the signed-in profile's address book and lets the user set a main address, delete, edit or
 * add an address. Each action asks the AddressViewModel for a stream of AddressUiState values,
 * observes it on the main thread and hands the Disposable to safeAdd. Loading states show a
 * progress dialog or loading view, loaded states rebind the adapter to the RecyclerView, and error
 * states show an error dialog. Adding starts with the postcode check dialog, whose success
 * callback pushes the add-address screen; add and edit screens report back through
 * onAddressBookChanged. A cart listener is registered in onCreate and removed in onDestroy.
 */
package com.zalmelix.android.app.account.singleprofile.view

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.account.address.view.BaseAddEditAddressFragment
import com.zalmelix.android.app.main.RemoteConfigController
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.fragments.DisplayListFragment
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.android.base.interfaces.ICartManager
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.AddressBookResponse.Address
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.service.base.CartManager
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.features.account.PostcodeCheckListener
import com.zalmelix.android.singleprofile.model.AddressErrorState
import com.zalmelix.android.singleprofile.model.AddressLoadedState
import com.zalmelix.android.singleprofile.model.AddressLoading
import com.zalmelix.android.singleprofile.model.AddressUiState
import com.zalmelix.android.singleprofile.model.IsBillingAddress
import com.zalmelix.android.singleprofile.view.AddressAdapter
import com.zalmelix.android.singleprofile.view.openWarning
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModelFactory
import com.zalmelix.android.slots.bookslot.bookslotv3.service.BookSlotRepository
import com.zalmelix.android.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.ResourceObserver

private const val ASDA_ADDRESS_IN_USE = "ASDA_ADDRESS_IN_USE"
private const val ADDRESS_USED_IN_PREFERENCE = "ADDRESS_USED_IN_PREFERENCE"
/**
 * Creates a new fragment with no arguments.
 */
fun instance() : SPAddressesFragment = SPAddressesFragment()

/**
 * This class is the adapter click listener, the postcode check listener and the address book
 * change listener. The address rows, the postcode dialog and the add/edit screens therefore all
 * call back into it.
 */
class SPAddressesFragment : DisplayListFragment(), AddressAdapter.AddressAdapterClickListener, PostcodeCheckListener, BaseAddEditAddressFragment.AddressBookChangedListener {
    // Created in onCreate through ViewModelProviders, scoped to this fragment. Before that it is
    // null, and every address request is then skipped by the safe calls.
    private var addressViewModel: AddressViewModel? = null
    // Created in onCreate with an empty array, and only when a context exists. Every list rebind
    // goes through this adapter.
    var addressListAdapter: AddressAdapter? = null
    // The screen name passed to every error dialog shown by this fragment.
    val SCREEN_NAME = "Address Book"
    // The only type code showDialog acts on; processActionBarClick passes it.
    private val DIALOG_CHECK_POSTCODE = 1
    // Passed as the main address argument when the add-address screen is opened.
    private var mMainAddress: Address? = null
    // Replaced with a new repository on each set-main-address click, which runs the service
    // eligibility call.
    private var bookSlotRepository: BookSlotRepository? = null
    // Added to the CartManager in onCreate and removed in onDestroy. On every cart change it asks
    // RemoteConfigController to validate the store for the host activity.
    private var cartListener: ICartManager.CartListener? = object: ICartManager.CartListener() {
        override fun onChanged() {
            RemoteConfigController.validateStore(activity)
        }
    }

    // Marks the chosen address as default and sends it as a one-entry address book for the current
    // profile. On success, the returned list replaces the adapter contents and the addresses on
    // the SingleProfile profile response. Separately, it fires a service eligibility call for the
    // address postcode.
    override fun onSetMainAddressClicked(address: Address, position: Int) {
        // The activity is captured once and reused for the dialogs shown from the callbacks
        val hostActivity = activity
        // Built non-cancelable and indeterminate up front, but shown only when the stream emits
        // AddressLoading. It is dismissed on the loaded or error state.
        val pd = CustomProgressDialog.create(hostActivity)
        pd.setCancelable(false)
        pd.setMessage(resources.getString(R.string.setting_main_address))
        pd.setIndeterminate(true)

        // Without a profile response no update is sent, though the eligibility call below still
        // runs.
        val profileResponse = SingleProfile.getAuthentication().profileResponse
        if (profileResponse != null) {
            val addressBook = AddressBookResponse()
            if (address != null) {
                // The flag is set on the passed object itself before wrapping, so the caller's
                // instance changes too.
                address.isDefault = true
            }
            // The request carries this single address, e.g. addresses = [address], plus the
            // profile id of the signed-in profile.
            val param = arrayOfNulls<Address>(1)
            param[0] = address
            addressBook.addresses = param
            val addresses = addressBook.addresses
            addressBook.profileId = profileResponse.profileId
            // The flag false is passed to addOrUpdateAddress unchanged. When the view model is
            // null, safeAdd receives null.
            safeAdd(addressViewModel?.addOrUpdateAddress(addressBook, false)
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(object : ResourceObserver<AddressUiState>() {
                                        override fun onNext(addressState: AddressUiState) {
                                            when (addressState) {
                                                is AddressLoading -> {
                                                    pd!!.show()
                                                }
                                                is AddressLoadedState -> {
                                                    // Any exception from dismiss is swallowed, so the
                                                    // result handling below still runs.
                                                    try {
                                                        pd!!.dismiss()
                                                    } catch (e: Exception) {
                                                    }

                                                    // A null or empty returned list counts as failure.
                                                    // The response and its status code go to the error
                                                    // dialog, and the list is left as it was.
                                                    if (addressState.addressResponse.addresses == null || addressState.addressResponse.addresses.size == 0) {
                                                        BaseAsdaDialogHelper.displayErrorDialog(addressState.addressResponse, addressState.addressResponse.statusCodeNumber, hostActivity, SCREEN_NAME)
                                                        return
                                                    }

                                                    val addressBookResponse = addressState.addressResponse
                                                    // The run fallback fires only when the response or
                                                    // its address list is null, and then only shows a
                                                    // toast in debug or dev builds.
                                                    addressBookResponse?.let {
                                                        it.addresses?.let {
                                                            // After each successful update the list is made
                                                            // visible, the adapter is reattached, and the same
                                                            // array is written to the SingleProfile profile
                                                            // response if one exists.
                                                            mRecyclerView?.visibility = View.VISIBLE
                                                            addressListAdapter?.setAddressResponse(it)
                                                            mRecyclerView?.adapter = addressListAdapter
                                                            mRecyclerView?.refreshDrawableState()
                                                            SingleProfile.getProfileResponse()?.addresses = it
                                                        }
                                                    } ?: run {
                                                        if (Utils.isDebug() || Utils.isDevBuild()) {
                                                            Toast.makeText(hostActivity,"Network Timedout try again!!",Toast.LENGTH_SHORT).show()
                                                        }
                                                    }

                                                }

                                                is AddressErrorState -> {

                                                    try {
                                                        pd!!.dismiss()
                                                    } catch (e: Exception) {
                                                    }
                                                    // The error state shows the generic error dialog
                                                    // with no response and status -1, then logs the
                                                    // state.
                                                    BaseAsdaDialogHelper.displayErrorDialog(null, -1, hostActivity, SCREEN_NAME)
                                                    Log.e("SPAddressesFragment", "addressState -> $addressState")
                                                }

                                                // The billing address state is ignored here, while
                                                // delete shows a warning for it.
                                                IsBillingAddress -> {
                                                }
                                            }
                                        }

                                        override fun onError(e: Throwable) {

                                        }

                                        override fun onComplete() {

                                        }
                                    }))


        }

        // This runs whether or not a profile exists. The eligibility result sets flags through
        // Utils, and errors are only logged under TAG.
        address?.let {
            bookSlotRepository = BookSlotRepository()
            safeAdd(bookSlotRepository?.makeServiceEligibilityCall(address.postCode, false)
                    ?.subscribe({ serviceElegibilityData ->
                        Utils.setServiceElegibilityFlags(serviceElegibilityData)
                    },
                            { error -> Log.e(TAG, "ServiceElegibility -> $error") }))

        }


    }

    // Deletes an address by its id, the profile id and the address type. An empty result is
    // checked against its error code: address-in-use shows the last-address warning, and
    // used-in-preference shows the permission center warning. A successful response clears the
    // list, and anything else shows the error dialog.
    override fun onDeleteAddressClicked(address: Address) {
        val hostActivity = activity
        val pd = CustomProgressDialog.create(hostActivity)
        pd.setCancelable(false)
        pd.setMessage(resources.getString(R.string.delete_address_progress))
        pd.setIndeterminate(true)


        val profileResponse = SingleProfile.getAuthentication().profileResponse
        if (profileResponse != null) {
            // Each elvis return leaves silently, before any dialog is shown. For example, an
            // address with no id or no type is never sent for deletion.
            val profileId = profileResponse.profileId ?: return

            val addressId = address.addressId ?: return

            val addressType = address.type ?: return

            safeAdd(addressViewModel?.deleteAddress(addressId, profileId, addressType)
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(object : ResourceObserver<AddressUiState>() {
                                        override fun onNext(addressState: AddressUiState) {
                                            when (addressState) {
                                                is AddressLoading -> {
                                                    pd!!.show()
                                                }
                                                is AddressLoadedState -> {
                                                    try {
                                                        pd!!.dismiss()
                                                    } catch (e: Exception) {
                                                    }
                                                    // After a delete, an empty or missing list is not
                                                    // treated as failure straight away; the error code
                                                    // and success flag decide the outcome.
                                                    if (addressState.addressResponse.addresses == null || addressState.addressResponse.addresses.size == 0) {
                                                        val addressBookResponse = addressState.addressResponse as AddressBookResponse
                                                        if ("ASDA_ADDRESS_IN_USE" == addressBookResponse.errorCode) {
                                                            openLastAddressWarning()
                                                        } else if ("ADDRESS_USED_IN_PREFERENCE" == addressBookResponse.errorCode) {
                                                            openWarning(activity, getString(R.string.delete_address_permission_center_warning_title),
                                                                    getString(R.string.delete_address_permission_center_warning_message))
                                                        } else if (addressState.addressResponse.isSuccess) {
                                                            mRecyclerView?.visibility = View.VISIBLE
                                                            // When the delete succeeded with nothing left, the
                                                            // adapter is given null rather than an empty array.
                                                            addressListAdapter?.setAddressResponse(null)
                                                            mRecyclerView?.adapter = addressListAdapter
                                                            mRecyclerView?.refreshDrawableState()
                                                        } else {
                                                            BaseAsdaDialogHelper.displayErrorDialog(addressState.addressResponse, addressState.addressResponse.statusCodeNumber, hostActivity, SCREEN_NAME)
                                                        }
                                                        return
                                                    }

                                                    // Otherwise the returned list replaces the adapter
                                                    // contents. Unlike set-main-address, the
                                                    // SingleProfile profile addresses are not updated
                                                    // here.
                                                    val addressBookResponse = addressState.addressResponse
                                                    addressBookResponse?.let {
                                                        it.addresses?.let {
                                                            mRecyclerView?.visibility = View.VISIBLE
                                                            addressListAdapter?.setAddressResponse(it)
                                                            mRecyclerView?.adapter = addressListAdapter
                                                            mRecyclerView?.refreshDrawableState()

                                                        }
                                                    } ?: run {
                                                        if (Utils.isDebug() || Utils.isDevBuild()) {
                                                            Log.e(TAG, "addressResponse is null")
                                                        }
                                                    }

                                                }
                                                is AddressErrorState -> {
                                                    try {
                                                        pd!!.dismiss()
                                                    } catch (e: Exception) {
                                                    }
                                                    BaseAsdaDialogHelper.displayErrorDialog(null, -1, hostActivity, SCREEN_NAME)
                                                    Log.e("SPAddressesFragment", "addressState -> $addressState")
                                                }

                                                // The billing address state dismisses the progress
                                                // dialog and shows the same warning as the
                                                // address-in-use error code.
                                                IsBillingAddress -> {
                                                    try {
                                                        pd!!.dismiss()
                                                    } catch (e: Exception) {
                                                    }
                                                    openLastAddressWarning()
                                                }
                                            }
                                        }

                                        override fun onError(e: Throwable) {

                                        }

                                        override fun onComplete() {

                                        }
                                    }))


        }


    }

    // Only addresses with a postal code open the edit screen; otherwise the click does nothing.
    // The screen edits a ship-to address and reports back through onAddressBookChanged.
    override fun onEditAddressClicked(address: Address) {
        val postcode = address.postalCode
        if (postcode != null) {
            val fragment = BaseAddEditAddressFragment.getEditAddressFragment(address, postcode, AddressBookResponse.Type.ShipTo.toString())
            fragment.setAddressBookChangedListener(this)
            push(fragment)
        }
    }

    // The same value as TAG in the companion object.
    override fun getInternalTag(): String? {
        return "SPAddressesFragment"
    }

    // Called by add/edit screens after a change. A null response or a missing adapter leaves the
    // list unchanged. Otherwise the adapter takes the response's addressBook, and visibility is
    // not touched.
    override fun onAddressBookChanged(response: AddressBookResponse?, addedAddress: Address?) {
        val adapter = addressListAdapter
        if (response != null && adapter != null) {
            adapter.setAddressResponse(response.addressBook)

        }
    }

    // Tracks one page view per creation, then builds the view model and the empty adapter and
    // registers the cart listener with CartManager.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val event = PageViewEvent("Addresses And Phone Numbers", "My Account", "My Account")
        Tracker.get().trackPageView(event)
        // The factory gets the single profile implementation and its service. ViewModelProviders
        // returns the same instance for this fragment while its scope lives.
        addressViewModel = ViewModelProviders.of(this, AddressViewModelFactory(SingleProfileImpl.get(), SingleProfile.asdaService)).get(AddressViewModel::class.java)
        context?.let {
            addressListAdapter = AddressAdapter(it, emptyArray(), this)
        }
        cartListener?.let {
            CartManager.get(context).addCartListener(it)
        }
    }

    // Loads the displayable addresses for the current profile. With no profile response or profile
    // id, nothing is requested.
    override fun fillContent() {
        val profileResponse = SingleProfile.getAuthentication().profileResponse
        if (profileResponse != null) {
            val profileId = profileResponse.profileId ?: return


            safeAdd(addressViewModel?.getDisplayableAddressState(profileId)
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(object : DisposableObserver<AddressUiState>() {
                        override fun onNext(addressState: AddressUiState) {
                            Log.e("SPAddressesFragment", "addressState -> $addressState")
                            when(addressState){
                                is AddressLoading -> {
                                    // Here loading uses the fragment's loading view, not the
                                    // progress dialog used by the click handlers.
                                    mLoadingView?.visibility = View.VISIBLE
                                }
                                is AddressLoadedState -> {
                                    mLoadingView?.visibility = View.GONE
                                    // An empty or missing list shows the error dialog only when
                                    // the response is not a success. An empty but successful
                                    // address book returns without making the RecyclerView
                                    // visible.
                                    if (addressState.addressResponse.addresses == null || addressState.addressResponse.addresses.size == 0) {
                                        if (!addressState.addressResponse.isSuccess) {
                                            BaseAsdaDialogHelper.displayErrorDialog(addressState.addressResponse, addressState.addressResponse.statusCodeNumber,context,SCREEN_NAME)
                                        }
                                        return
                                    }
                                    val addressResponse = addressState.addressResponse
                                    addressResponse?.let {
                                        it.addresses?.let {
                                            mRecyclerView?.visibility = View.VISIBLE
                                            addressListAdapter?.setAddressResponse(it)
                                            mRecyclerView?.adapter = addressListAdapter
                                            mRecyclerView?.refreshDrawableState()

                                        }
                                    } ?: run {
                                        if (Utils.isDevBuild() || Utils.isDebug()) {
                                            Toast.makeText(context,"Network Timedout try again!!",Toast.LENGTH_SHORT).show()
                                        }
                                    }

                                }
                                is AddressErrorState -> {
                                    // An error state and a stream error are handled the same way:
                                    // the no-content text shows the error message, the loading
                                    // view is hidden and the generic error dialog appears.
                                    mNoContentTextView?.setText(R.string.oops_error)
                                    mNoContentTextView?.visibility = View.VISIBLE
                                    mLoadingView?.visibility = View.GONE
                                    BaseAsdaDialogHelper.displayErrorDialog(null, -1,context,SCREEN_NAME)
                                    Log.e("SPAddressesFragment", "addressState -> $addressState")
                                }
                                IsBillingAddress -> {
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            mNoContentTextView?.setText(R.string.oops_error)
                            mNoContentTextView?.visibility = View.VISIBLE
                            mLoadingView?.visibility = View.GONE
                            BaseAsdaDialogHelper.displayErrorDialog(null, -1,context,SCREEN_NAME)
                            if (Utils.isDevBuild() || Utils.isDebug()) {
                                Log.e(TAG, "addressState -> $e")
                            }
                        }

                        override fun onComplete() {

                        }

                    }))
        }

    }

    // The action bar button opens the postcode check dialog, which is the first step of adding an
    // address.
    override fun processActionBarClick() {
        showDialog(DIALOG_CHECK_POSTCODE)
    }

    // Opens the postcode check dialog in a transaction added to the back stack. Any fragment
    // already tagged "DIALOG_CHECK_POSTCODE" is removed first, so only one is shown. Other type
    // codes show nothing.
    override fun showDialog(type: Int) {
        // With no host activity there is no transaction, and nothing is shown.
        val ft = if (activity != null) activity?.supportFragmentManager?.beginTransaction() else null
        ft?.addToBackStack(null)
        if (type == DIALOG_CHECK_POSTCODE) {
            val openCheckPostCodeFragment = SPCheckPostCodeDialogFragment.newInstance()
            // This fragment is the listener, so a checked postcode comes back to
            // onPostcodeCheckSuccess.
            openCheckPostCodeFragment.setPostcodeCheckedListener(this, SCREEN_NAME)
            val prev = if (activity != null) activity?.supportFragmentManager?.findFragmentByTag("DIALOG_CHECK_POSTCODE") else null
            if (prev != null && ft != null) {
                ft.remove(prev)
            }
            if (ft != null) {
                openCheckPostCodeFragment.show(ft, "DIALOG_CHECK_POSTCODE")
            }
        }
    }

    // Shows openWarning's default warning for the host activity. Delete uses it for the
    // address-in-use error code and for the billing address state.
    internal fun openLastAddressWarning() {
        openWarning(activity)
    }

    // Removes the listener registered in onCreate, so CartManager keeps no reference to this
    // fragment after it is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        CartManager.get(context).removeCartListener(cartListener)
    }

    override fun getActionBarTitle(): String? {
        return getString(R.string.sp_account_setting_addresses_title)
    }

    // Opens the add-address screen for the checked postcode with any suggested addresses, as a
    // ship-to address reporting back to this fragment. The suggestions may be null when none were
    // found. A null postcode shows the generic error dialog instead.
    override fun onPostcodeCheckSuccess(addresses: Array<PostcodeCheckResponse.AddressSuggestion>?, newPostCode: String?) {
        if (newPostCode != null) {
            val fragment = BaseAddEditAddressFragment.getAddAddressFragment(newPostCode,
                    true, mMainAddress, addresses, null, null, null, true, false,
                    AddressBookResponse.Type.ShipTo.toString(), false)
            fragment.setAddressBookChangedListener(this)
            push(fragment)
        } else {
            BaseAsdaDialogHelper.displayErrorDialog(null, -1,context,SCREEN_NAME)
            if (Utils.isDevBuild() || Utils.isDebug()) {
                Log.e(TAG, "postcode in null")
            }
        }
    }

    companion object {
        /**
         * Used as the log tag, and equal to the value returned by getInternalTag.
         */
        const val TAG = "SPAddressesFragment"
    }
}
