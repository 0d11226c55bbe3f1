/*
 * Adds or edits a delivery address on top of BaseAddEditAddressFragment, keeping county, nickname
 * and phone fields hidden and the county text forced to "GB". An AddressViewModel created in
 * onCreate serves postcode lookups: each lookup shows a blocking progress dialog while loading,
 * then fills the address spinner with suggestions or shows a no-delivery message, and its
 * subscription is held in postcodeLookups until the view is destroyed. Saving runs
 * checkAndCommitAddress, which validates a RegistrationInfo built from the fields, then
 * commitAddress, which sends a one-address AddressBookResponse through addOrUpdateAddress. A
 * successful save updates the cached profile addresses and either finishes at once or waits for a
 * cart refresh before calling finishCommit. The address id kept by the load/edit callbacks is what
 * turns a save into an update rather than an add.
 */
package com.zalmelix.android.app.account.address.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.singleprofile.interfaces.AddAddressListener
import com.zalmelix.android.singleprofile.validator.AddressEmptyValidator
import com.zalmelix.android.app.account.view.Countries
import com.zalmelix.android.app.home.view.RegisterHelper
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.base.interfaces.ICartManager
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.restapi.service.data.RegistrationInfo
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.service.base.CartManager
import com.zalmelix.android.singleprofile.api.utils.isValidPostcode
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.model.AddressErrorState
import com.zalmelix.android.singleprofile.model.AddressLoadedState
import com.zalmelix.android.singleprofile.model.AddressLoading
import com.zalmelix.android.singleprofile.model.AddressSuggestUiState
import com.zalmelix.android.singleprofile.model.AddressUiState
import com.zalmelix.android.singleprofile.model.IsBillingAddress
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModelFactory
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

/**
 * Single-profile variant of the add/edit address screen; the base class drives the lifecycle and
 * calls the overrides below.
 */
class SPAddEditAddressFragment : BaseAddEditAddressFragment() {
    /**
     * Set in onCreate; while it is null the safe calls in loadPostcodeAddresses skip the lookup
     * without any message.
     */
    private var addressViewModel: AddressViewModel? = null
    /**
     * Id of the address being edited, filled by loadAndEditMainAddress or setEditAddressDetails;
     * commitAddress copies it onto the outgoing address only when mIsAdding is false, so an edit
     * with no loaded address sends a null id.
     */
    private var addrssId: String? = null
    // Postcode lookups started with the view; cleared when the view goes.
    private val postcodeLookups = CompositeDisposable()

    /**
     * Hides the extra views after the base setup, which may otherwise leave them shown.
     */
    override fun setupView() {
        super.setupView()
        hideExtraViews()
    }

    /**
     * County text is set to "GB" before hiding, so checkAndCommitAddress always reads "GB" from
     * mCounty; this runs again after base methods that may refill or show these views.
     */
    private fun hideExtraViews() {
        mCounty?.setText("GB")
        mCounty?.visibility = View.GONE
        mCountyText?.visibility = View.GONE
        mAddressNicknameText?.visibility = View.GONE
        mAddressNickname?.visibility = View.GONE
        mPhonesContainer?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the provider call in commitAddress with the same class
        // returns this same cached instance.
        addressViewModel = ViewModelProviders.of(
            this,
            AddressViewModelFactory(
                SingleProfileImpl.get(),
                SingleProfile.asdaService
            )
        )[AddressViewModel::class.java]
    }

    override fun onDestroyView() {
        // Disposing pending lookups before the view goes stops their callbacks from touching the
        // dialog or views; clear, unlike dispose, leaves the container usable when the view is
        // recreated.
        postcodeLookups.clear()
        super.onDestroyView()
    }

    /**
     * Worked cases: adding (mIsAdding true) with a valid postcode and isAddingCard null or false
     * gives true; the same with isAddingCard true gives false; editing a non-default address gives
     * false; onlyAddAddress true always gives false.
     */
    @VisibleForTesting
    fun shouldSetAddressAsMain(onlyAddAddress: Boolean, isAddingCard: Boolean?): Boolean {
        if (onlyAddAddress) {
            return false
        }
        var setAsMain = isMainAddress || mIsAdding
        // An invalid mPostcode vetoes the main flag whatever the earlier value.
        setAsMain = if (isValidPostcode(mPostcode)) setAsMain else false
        // An address added while adding a card never becomes the main one
        if (isAddingCard != null && isAddingCard) {
            setAsMain = false
        }
        return setAsMain
    }

    /**
     * Records the default flag and id, fills the fields, then, only when a postal code exists,
     * sets the postcode text and starts a lookup using mPostcode as it stands after
     * setPostcodeText, with the current CSRF token.
     */
    override fun loadAndEditMainAddress(mainAddress: AddressBookResponse.Address) {
        isMainAddress = mainAddress.isDefault
        addrssId = mainAddress.addressId
        showMandatoryAdressFields(mainAddress)
        mainAddress.postalCode?.let { postalCode ->
            setPostcodeText(postalCode, mIsAdding)
            loadPostcodeAddresses(mPostcode, Authentication.getInstance().getCsrfToken())
        }
    }

    /**
     * Same field filling as loadAndEditMainAddress but without a postcode lookup; the order of the
     * id assignment does not matter because showMandatoryAdressFields never reads it.
     */
    override fun setEditAddressDetails(address: AddressBookResponse.Address) {
        isMainAddress = address.isDefault
        showMandatoryAdressFields(address)
        addrssId = address.addressId
    }

    @SuppressLint("DefaultLocale")
    private fun showMandatoryAdressFields(address: AddressBookResponse.Address) {
        mAddressLine1.setText(address.line1)
        mAddressLine1.visibility = View.VISIBLE
        mAddressLine2.setText(address.line2)
        mAddressLine2.visibility = View.VISIBLE
        mCity.setText(address.city)
        mCity.visibility = View.VISIBLE
        // The country code is mapped to a display name, upper-cased with spaces turned to
        // underscores, e.g. "New Zealand" becomes "NEW_ZEALAND"; that string must match a
        // Countries constant, since valueOf throws otherwise. A null code or unknown name leaves
        // the spinner untouched.
        val countryName = address.country?.let { countryCode ->
            Countries.getCountryName(countryCode)?.countryName?.toUpperCase()?.replace(" ", "_")
        }
        countryName?.let {
            val position = Countries.valueOf(it).position
            mCountry.setSelection(position)
        }
        mEditContainer.visibility = View.VISIBLE
        mAddressContainer.visibility = View.VISIBLE

        // && binds tighter than ||, so the generic "choose address" prompt is used when the
        // validator returns true, or when line1, city and county are all empty; otherwise the
        // prompt is address, city and county joined with commas.
        if (
            AddressEmptyValidator().validate(address) ||
            TextUtils.isEmpty(address.line1) &&
            TextUtils.isEmpty(address.city) &&
            TextUtils.isEmpty(address.county)
        ) {
            mAddressSpinner.prompt = getString(R.string.choose_address)
        } else {
            mAddressSpinner.prompt =
                RestUtils.concatenateWithComma(address.address, address.city, address.county)
        }
        // "home" or "house", in any letter case, selects the house radio button; every other
        // address type selects flat.
        if ("home".equals(address.addressType.toString(), true) ||
            "house".equals(address.addressType.toString(), true)
        ) {
            mPropertyType.check(R.id.radio_house)
        } else {
            mPropertyType.check(R.id.radio_flat)
        }
        mDeliveryInstructions.setText(address.deliveryInstructions)
    }

    /**
     * Null or empty postcodes do nothing. The dialog is created non-cancelable and is only shown
     * once a loading state arrives; the first non-loading state dismisses it and is then handled
     * as a result.
     */
    override fun loadPostcodeAddresses(postCode: String?, token: String?) {
        if (!TextUtils.isEmpty(postCode)) {
            val context: Context? = activity
            Log.d(TAG, "loadPostcodeAddresses from fragment " + this.hashCode())
            val dialog: Dialog? = DialogFactory.createDialog(0, getString(R.string.add_address_progress_postcode_check), context)
                dialog?.setCancelable(false)
                addressViewModel?.getSuggestAddressState(
                    postCode!!
                )
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(object : ResourceObserver<AddressSuggestUiState>() {
                        // Releases this observer once the suggestion stream ends.
                        override fun onComplete() {
                            dispose()
                        }

                        override fun onNext(state: AddressSuggestUiState) {
                            if (state.isLoading) {
                                if (dialog != null) {
                                    dialog.show()
                                }
                            } else {
                                // Any Throwable from dismiss is ignored so the result below is
                                // still handled.
                                try {
                                    dialog?.dismiss()
                                } catch (e: Throwable) {
                                }
                                val addressResponse = state.addressResponse
                                if (addressResponse != null) {
                                    // An undeliverable postcode shows its delivery message instead
                                    // of suggestions; a deliverable one replaces
                                    // mAddressSuggestions, refills the spinner and clears the
                                    // message. A non-loading state with no response only dismisses
                                    // the dialog.
                                    if (RegisterHelper.dontDeliver(state.addressResponse)) {
                                        setPostcodeNotFoundMessage(addressResponse.postcodeDeliveryMessage)
                                    } else {
                                        val suggestResponse = state.addressResponse
                                        if (suggestResponse != null) {
                                            mAddressSuggestions = suggestResponse.addresses
                                            fillAddressSpinner(mIsAdding)
                                            setPostcodeNotFoundMessage(null)
                                        } else {
                                            DialogHelper.displayErrorDialog(
                                                R.string.error_invalid_postcode,
                                                context,
                                                "Address Book"
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // A stream error shows the generic error dialog with no response and code
                        // -1, after the dialog is dismissed.
                        override fun onError(e: Throwable) {
                            try {
                                dialog?.dismiss()
                            } catch (e: Exception) {
                                // Do nothing
                            }
                            AsdaDialogHelper.displayErrorDialog(
                                null,
                                -1,
                                context,
                                "Add Address : Enter Postcode"
                            )
                        }
                    })
                    ?.let { postcodeLookups.add(it) }
        }
    }

    /**
     * An empty or missing "postcode" argument switches to adding mode with no main address; a
     * non-empty one uses the base filling. Without arguments nothing is filled and only an error
     * is logged.
     */
    override fun fillContent() {
        if (arguments != null) {
            val postcode = requireArguments().getString("postcode")
            if (postcode.isNullOrEmpty()) {
                mIsAdding = true
                handleNoMainAddressCase()
            } else {
                super.fillContent()
            }
        } else {
            Log.e(TAG, "Error loading SP Address content")
        }
    }

    override fun getInternalTag(): String = TAG

    /**
     * Shared failure path: clears the suggestion-loading flag, dismisses the dialog, ignoring any
     * exception from it, then shows the error dialog for the given response and status code.
     */
    fun handleGenericError(context: Context?, dialog: Dialog?, response: PostcodeCheckResponse?, statusCodeNumber: Int) {
        mLoadingAddressSuggestions = false
        try {
            dialog?.dismiss()
        } catch (e2: Exception) {
            // Do nothing
        }
        AsdaDialogHelper.displayErrorDialog(response, statusCodeNumber, context, "Address Book")
    }

    override fun fillAddingAddress(suggestion: PostcodeCheckResponse.AddressSuggestion?) {
        super.fillAddingAddress(suggestion)
        hideExtraViews()
    }

    override fun prepopulateFields() {
        super.prepopulateFields()
        hideExtraViews()
    }

    override fun getLayout() = R.layout.account_edit_address

    /**
     * With arguments, "adding" true gives the add title and false or absent gives the edit title,
     * since getBoolean defaults to false; with no arguments the add title is used.
     */
    override fun getActionBarTitle(): String {
        var title = ""
        if (arguments != null) {
            title = if (requireArguments().getBoolean("adding")) {
                getString(R.string.sp_account_add_address)
            } else {
                getString(R.string.sp_account_edit_address)
            }
        } else {
            title = getString(R.string.sp_account_add_address)
        }
        return title
    }

    /**
     * Clears old error labels, reapplies hideExtraViews so the county is "GB", then builds a
     * RegistrationInfo from the trimmed fields; trim with it <= ' ' strips spaces and control
     * characters from both ends.
     */
    override fun checkAndCommitAddress(onlyAddAddress: Boolean) {
        clearErrorLabels(
            mAddressLine1Text,
            mCityText,
            mAddressNicknameText,
            mMobilePhoneNumberText,
            mAddressLine2Text,
            mCountyText,
            mDaytimePhoneNumberText,
            mEveningPhoneNumberText
        )
        hideExtraViews()
        val info = RegistrationInfo(1)
        info.setPostCode(mPostcode)
        info.address = formatAddress()
        info.setTownOrCity(mCity.getText().toString().trim { it <= ' ' })
        info.setCounty(mCounty.getText().toString().trim { it <= ' ' })
        info.setAddressType(if (mPropertyType.checkedRadioButtonId == R.id.radio_house) "home" else "flat")
        info.setAddressNickname(mAddressNickname.getText().toString().trim { it <= ' ' })
        if (mExistingAddressNickname != null) {
            info.setExistingAddressNickname(mExistingAddressNickname)
        }
        info.setDeliveryInstructions(
            mDeliveryInstructions.getText().toString().trim { it <= ' ' })
        info.setMobileNumber(
            mMobilePhoneNumber.getText().toString().trim { it <= ' ' })
        info.setDayNumber(
            mDaytimePhoneNumber.getText().toString().trim { it <= ' ' })
        info.setEveningNumber(
            mEveningPhoneNumber.getText().toString().trim { it <= ' ' })
        // Existing nicknames, postcodes and readiness flags from the arguments are passed on to
        // info; the readiness array is boxed into an ArrayList, and a missing or empty array
        // becomes null.
        val bundle = arguments
        if (bundle != null) {
            val nicknames = bundle.getStringArrayList("nicknames")
            val postcodes = bundle
                .getStringArrayList("existingPostcodes")
            val readinesses = bundle
                .getBooleanArray("existingReadinesses")
            var list: ArrayList<Boolean>? = null
            if (readinesses != null && readinesses.size > 0) {
                list = ArrayList(readinesses.size)
                for (r in readinesses) {
                    list.add(r)
                }
            }
            info.setExistingAddressNicknames(nicknames, postcodes, list)
        }
        // Only a passing verification sends anything; otherwise the collected errors are shown and
        // no request is made.
        if (info.verifyAddressOnly(true)) {
            commitAddress(onlyAddAddress)
        } else {
            showErrors(info.errors)
        }
    }

    /**
     * Hides the keyboard, shows a non-cancelable indeterminate progress dialog, then checks the
     * profile id before sending a single address; the listener below handles what the save
     * returns.
     */
    private fun commitAddress(onlyAddAddress: Boolean) {
        val view: View? = mView.findFocus()
        if (view != null) {
            ViewUtil.hideKeyboard(view)
        }
        val dialog = CustomProgressDialog.create(context)
        dialog.setCancelable(false)
        dialog.setMessage(
            resources.getString(R.string.add_address_progress_adding)
        )
        dialog.isIndeterminate = true
        dialog.show()
        val listener = object : AddAddressListener {
            override fun onSuccess(
                data: AddressBookResponse?,
                addressToAdd: AddressBookResponse.Address?
            ) {
                // Returns with no further work once the fragment is detached from its activity.
                if (activity == null) {
                    return
                }
                // A missing or empty address list counts as failure and shows the error dialog
                // with the response's status code.
                val addresses = data!!.getAddresses()
                if (addresses == null) {
                    AsdaDialogHelper.displayErrorDialog(
                        data,
                        data.statusCodeNumber,
                        context,
                        "Address Book"
                    )
                    return
                }
                if (addresses.size == 0) {
                    AsdaDialogHelper.displayErrorDialog(
                        data,
                        data.statusCodeNumber,
                        context,
                        "Address Book"
                    )
                    return
                }

                val currentContext = context
                // With the CXO migration flag on, the commit finishes at once, with no cart
                // refresh or analytics event.
                if (currentContext != null && FeatureSettings.isCXOMigrationEnabled(
                        currentContext
                    )
                ) {
                    finishCommit(
                        addressToAdd,
                        data,
                        dialog,
                        context
                    )
                    return
                }

                // Removes any earlier after-add cart listener, then puts the returned addresses
                // into the cached profile before the cart is refreshed.
                val cart = CartManager.get(context)
                if (mCartListenerAfterAddingAddress != null && cart != null) {
                    cart.removeCartListener(mCartListenerAfterAddingAddress)
                }
                val json = SingleProfile.getProfileResponse()
                if (json != null) {
                    json.addresses = addresses
                }
                if (cart != null) {
                    // One-shot listener: both onChanged and onFailure end in finishAddressAdding,
                    // which unregisters it, so finishCommit runs once per cart event.
                    cart.addCartListener(object : ICartManager.CartListener() {
                        override fun onChanged() {
                            finishAddressAdding()
                            val event = AsdaAnalyticsEvent("addDeliveryAddress")
                            // Only the first three postcode characters are tracked, and only for
                            // postcodes longer than three: "LS11 5AD" sends "LS1", while "LS1"
                            // sends nothing.
                            if (!TextUtils.isEmpty(mPostcode) && mPostcode.length > 3) {
                                event.putString(
                                    "addPostcode",
                                    mPostcode.substring(0, 3)
                                )
                            }
                            Tracker.get().trackEvent(event)
                        }

                        // Removing this listener first keeps later cart changes from committing
                        // again.
                        private fun finishAddressAdding() {
                            val cart = CartManager.get(context)
                            if (cart != null) {
                                cart.removeCartListener(this)
                            }
                            finishCommit(
                                addressToAdd,
                                data,
                                dialog,
                                context
                            )
                        }

                        override fun onFailure() {
                            finishAddressAdding()
                        }
                    })
                }
                // Without a context or cart no refresh happens, so the listener never fires and
                // the error dialog is shown instead.
                val refreshContext = context
                if (refreshContext != null && cart != null) {
                    cart.refreshCart(refreshContext)
                } else {
                    AsdaDialogHelper.displayErrorDialog(
                        data,
                        data.statusCodeNumber,
                        context,
                        "Address Book"
                    )
                }
            }

            // Dismisses the dialog, then lets handleServicesError deal with the response; the
            // generic error dialog appears only when that returns false.
            override fun onFailure(
                statusCode: Int,
                data: AddressBookResponse?,
                addressToAdd: AddressBookResponse.Address?
            ) {
                try {
                    dialog.dismiss()
                } catch (ignored: Exception) {
                }
                val isHandled = handleServicesError(data)
                if (!isHandled) {
                    AsdaDialogHelper.displayErrorDialog(
                        data,
                        statusCode,
                        context,
                        "Address Book"
                    )
                }
            }
        }
        // Without a profile id nothing is sent; the generic error path closes the dialog and shows
        // a -1 error.
        val profileId = SingleProfile.getAuthentication().profileResponse?.profileId
        if (profileId == null) {
            if (Utils.isDebug()) {
                Log.e(TAG, "profileId is null")
            }
            handleGenericError(context, dialog, null, -1)
            return
        }
        val factory = AddressViewModelFactory(
            SingleProfileImpl.get(),
            SingleProfile.asdaService
        )
        // Returns the same instance created in onCreate, because the provider caches it per class
        // in this fragment's store.
        val viewModel = ViewModelProviders.of(this, factory)[AddressViewModel::class.java]

        val response = AddressBookResponse()
        response.profileId = profileId
        // The address is built into a one-slot array so the observer below can pass that same
        // object to the listener's onSuccess.
        val address = arrayOfNulls<AddressBookResponse.Address>(1)
        val addressType =
            if (mPropertyType.checkedRadioButtonId == R.id.radio_house) AddressBookResponse.AddressType.House else AddressBookResponse.AddressType.Flat
        // The selected spinner label goes through the same upper-case and underscore mapping to a
        // Countries constant and its code; a missing spinner or selection falls back to "GB".
        val theCountry = mCountry
            ?.selectedItem?.toString()?.toUpperCase()?.replace(" ", "_")
            ?.let { Countries.valueOf(it).countryCode } ?: "GB"
        // The last argument is a one-line label, e.g. "1 High St, Leeds, LS1 1AA"; the main flag
        // comes from shouldSetAddressAsMain with "is_add_card" defaulting to false.
        address[0] = AddressBookResponse.Address(
            mAddressLine1.text.toString(),
            mAddressLine2.text.toString(),
            " ",
            mCity.text.toString(),
            " ",
            theCountry,
            this.mPostcode,
            mType,
            shouldSetAddressAsMain(
                onlyAddAddress,
                arguments?.getBoolean(
                    "is_add_card",
                    false
                )
            ),
            addressType.toString(),
            mDeliveryInstructions.text.toString(),
            mAddressLine1.text.toString() + ", " + mCity.text + ", " + this.mPostcode
        )
        // Only an edit carries the stored id.
        if (!mIsAdding) {
            address[0]!!.addressId = addrssId
        }

        response.addressBook = arrayOf(address[0]!!)
        response.statusCodeNumber = 0
        // The reset comes after the main flag is computed above, so it only affects later reads of
        // isMainAddress.
        if (onlyAddAddress) {
            isMainAddress = false
        }
        // Runs the save on the io scheduler and handles states on the main thread; safeAdd
        // registers the subscription with the base class.
        viewModel.addOrUpdateAddress(response, mIsAdding)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<AddressUiState> {
                override fun onSubscribe(d: Disposable) {
                    safeAdd(d)
                }

                override fun onNext(state: AddressUiState) {
                    when (state) {
                        AddressLoading -> {
                        }
                        is AddressLoadedState -> {
                            // Updates the cached profile addresses and dismisses the dialog; any
                            // exception here is only logged in debug builds, so onSuccess still
                            // runs and then sets the cached addresses again from the same
                            // response.
                            mLoadingAddressSuggestions = false
                            try {
                                SingleProfile.getProfileResponse()?.addresses = state.addressResponse.addressBook
                                dialog.dismiss()
                            } catch (e: Exception) {
                                if (Utils.isDebug()) {
                                    Log.e(
                                        TAG,
                                        "Error: $state",
                                    )
                                }
                            }
                            listener.onSuccess(
                                state.addressResponse,
                                address[0]
                            )
                        }
                        is AddressErrorState -> {
                            if (Utils.isDebug()) {
                                Log.e(
                                    TAG,
                                    "Error: $state",
                                )
                            }
                            // An error state, like an onError below, goes through
                            // handleGenericError with no response and code -1.
                            handleGenericError(context, dialog, null, -1)
                        }
                        IsBillingAddress -> {
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if (Utils.isDebug()) {
                        Log.e(
                            TAG,
                            "Error: $e",
                        )
                    }
                    handleGenericError(context, dialog, null, -1)
                }

                override fun onComplete() {
                }
            })
    }
    companion object {
        /**
         * Used for this fragment's log lines and returned by getInternalTag.
         */
        const val TAG = "SPAddEditAddressFgmt"
    }
}
