/*
 * Add and edit screen for one profile address, built on BaseAddEditAddressFragment. It hides the
 * county, nickname and phone fields whenever the base class fills or checks the form, and looks up
 * postcode suggestions for the address spinner. On save it validates through RegistrationInfo
 * before sending one Address to AddressViewModel.addOrUpdateAddress. A successful save writes the
 * returned address book to the shared profile and hands off to finishCommit.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.FloatLabel
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.AddressBookResponse.Address
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse.AddressSuggestion
import com.zalmelix.android.restapi.service.data.RegistrationInfo
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.api.utils.isValidPostcode
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.features.account.model.Countries
import com.zalmelix.android.singleprofile.interfaces.AddAddressListener
import com.zalmelix.android.singleprofile.model.AddressErrorState
import com.zalmelix.android.singleprofile.model.AddressLoadedState
import com.zalmelix.android.singleprofile.model.AddressLoading
import com.zalmelix.android.singleprofile.model.AddressSuggestUiState
import com.zalmelix.android.singleprofile.model.AddressUiState
import com.zalmelix.android.singleprofile.model.IsBillingAddress
import com.zalmelix.android.singleprofile.validator.AddressEmptyValidator
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModelFactory
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers
import java.util.Locale

private const val TYPE_HOME = "home"
private const val TYPE_FLAT = "flat"
private const val SCREEN_NAME = "Address Book"

val TAG: String = "SPAddEditAddressFgmt"

class SPAddEditAddressFragment : BaseAddEditAddressFragment() {

    /**
     * Id of the address being edited, taken from the loaded address; it is sent only when the
     * screen is not adding.
     */
    private var addrssId: String? = null
    private var addressViewModel: AddressViewModel? = null
    // Postcode lookups started with the view; cleared when the view goes.
    private val postcodeLookups = CompositeDisposable()

    override fun getLayout(): Int = R.layout.account_edit_address

    override fun setupView() {
        super.setupView()
        hideExtraViews()
    }

    /**
     * Sets the county to "GB" and hides it along with the nickname and phone fields.
     * checkAndCommitAddress calls this before reading the county, so the request always carries
     * "GB" there.
     */
    private fun hideExtraViews() {
        mCounty?.setText("GB")
        mCounty?.setVisibility(View.GONE)
        mCountyText?.setVisibility(View.GONE)
        mAddressNicknameText?.setVisibility(View.GONE)
        mAddressNickname?.setVisibility(View.GONE)
        mPhonesContainer?.setVisibility(View.GONE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addressViewModel =
            ViewModelProviders.of(this, AddressViewModelFactory(SingleProfileImpl.get(), SingleProfile.asdaService))
                .get(AddressViewModel::class.java)
    }

    /**
     * Disposes of the postcode lookups before the base class tears the view down.
     */
    override fun onDestroyView() {
        postcodeLookups.clear()
        super.onDestroyView()
    }

    /**
     * Fills the fields from the main address. When the address has a postcode, the postcode is
     * shown and a suggestion lookup starts with the current CSRF token.
     */
    override fun loadAndEditMainAddress(mainAddress: Address) {
        isMainAddress = mainAddress.isDefault
        addrssId = mainAddress.addressId

        showMandatoryAdressFields(mainAddress)

        mainAddress.postalCode?.let {
            setPostcodeText(it, mIsAdding)

            val authentication = AsdaBaseCoreConfig.authentication
            val token = authentication.getCsrfToken()
            loadPostcodeAddresses(mPostcode, token)
        }
    }

    override fun setEditAddressDetails(address: Address) {
        isMainAddress = address.isDefault
        showMandatoryAdressFields(address)
        addrssId = address.addressId
    }

    private fun showMandatoryAdressFields(address: Address) {
        mAddressLine1.setText(address.line1)
        mAddressLine1.setVisibility(View.VISIBLE)
        mAddressLine2.setText(address.line2)
        mAddressLine2.setVisibility(View.VISIBLE)
        mCity.setText(address.city)
        mCity.setVisibility(View.VISIBLE)

        // The stored country is looked up in Countries, and its name is upper-cased with spaces
        // turned into underscores to get the enum constant; a name "United Kingdom" gives
        // UNITED_KINGDOM. That constant's position selects the spinner entry, and a null lookup
        // leaves the spinner as it is.
        val formattedCountry = address.country?.let {
            Countries.getCountryName(it)?.countryName?.uppercase(Locale.ROOT)?.replace(" ", "_")

        }
        formattedCountry?.let {
            val countryPosition = Countries.valueOf(it).position
            mCountry.setSelection(countryPosition)
        }

        mEditContainer.setVisibility(View.VISIBLE)
        mAddressContainer.setVisibility(View.VISIBLE)

        if (AddressEmptyValidator().validate(address)
            || (TextUtils.isEmpty(address.line1)
                    && TextUtils.isEmpty(address.city)
                    && TextUtils.isEmpty(address.county))
        ) {
            mAddressSpinner.prompt = getString(R.string.choose_address)
        } else {
            mAddressSpinner.prompt =
                RestUtils.concatenateWithComma(address.address, address.city, address.county)
        }
        // "home" or "house" in any case selects the house radio button; any other value, a null
        // type included, selects flat.
        if ("home".equals(
                address.addressType.toString(),
                ignoreCase = true
            )
            || "house".equals(
                address.addressType.toString(), ignoreCase = true
            )
        ) {
            mPropertyType.check(R.id.radio_house)
        } else {
            mPropertyType.check(R.id.radio_flat)
        }
        mDeliveryInstructions.setText(address.deliveryInstructions)
    }

    /**
     * Looks up address suggestions for a non-empty postcode, and does nothing for an empty one.
     * The progress dialog follows the loading flag. A postcode outside delivery shows the
     * response's delivery message; otherwise the response's addresses fill the spinner and the
     * message is cleared.
     */
    override fun loadPostcodeAddresses(postCode: String?, token: String?) {
        if (!TextUtils.isEmpty(postCode)) {
            val context = activity
            Log.d(TAG, "loadPostcodeAddresses from fragment " + this.hashCode())
            val dialog = DialogFactory.createDialog(
                0,
                getString(R.string.add_address_progress_postcode_check),
                context
            )
            dialog?.setCancelable(false)
            addressViewModel?.getSuggestAddressState(postCode!!)?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribeWith(object : ResourceObserver<AddressSuggestUiState>() {

                override fun onComplete() {
                    dispose()
                }

                override fun onNext(uiState: AddressSuggestUiState) {
                    if (uiState.isLoading) {
                        dialog?.show()
                    } else {
                        try {
                            dialog?.dismiss()
                        } catch (e: Throwable) {
                        }

                        uiState.addressResponse?.let { response ->
                            if (AsdaBaseCoreConfig.asdaViewHelper.dontDeliver(uiState.addressResponse)) {
                                BaseAddEditAddressFragment.setPostcodeNotFoundMessage(response.postcodeDeliveryMessage)
                            } else {
                                uiState.addressResponse?.let {
                                    mAddressSuggestions = it.addresses
                                    fillAddressSpinner(mIsAdding)
                                    BaseAddEditAddressFragment.setPostcodeNotFoundMessage(null)
                                } ?: DialogHelper.displayErrorDialog(
                                    R.string.error_invalid_postcode,
                                    context,
                                    "Address Book"
                                )
                            }
                        }
                    }
                }

                // A failed lookup closes the dialog and shows a generic error for the postcode
                // step.
                override fun onError(errorRes: Throwable) {
                    try {
                        dialog?.dismiss()
                    } catch (e: Exception) {
                    }

                    AsdaDialogHelper.displayErrorDialog(
                        null,
                        -1,
                        context,
                        "Add Address : Enter Postcode"
                    )

                }
            })?.let { postcodeLookups.add(it) }

        }
    }

    /**
     * Without arguments nothing is filled. An empty or missing "postcode" argument switches to
     * adding mode through handleNoMainAddressCase; otherwise the base class fills the form from
     * the arguments.
     */
    override fun fillContent() {
        val args = arguments
        if (args == null) {
            Log.e(TAG, "Error loading SP Address content")
            return
        }
        if (TextUtils.isEmpty(args.getString("postcode"))) {
            mIsAdding = true
            handleNoMainAddressCase()
        } else {
            super.fillContent()
        }
    }

    /**
     * Resets the suggestion-loading flag, closes the dialog if one is given and shows an error for
     * the code; every caller here passes -1.
     */
    private fun handleGenericError(context: Context?, dialog: Dialog?, postcodeCheckResponse: PostcodeCheckResponse?, code: Int) {
        mLoadingAddressSuggestions = false
        dialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {

            }
        }
        AsdaDialogHelper.displayErrorDialog(postcodeCheckResponse, code, context, "Address Book")
    }

    override fun fillAddingAddress(suggestion: AddressSuggestion?) {
        super.fillAddingAddress(suggestion)
        hideExtraViews()
    }

    override fun prepopulateFields() {
        super.prepopulateFields()
        hideExtraViews()
    }

    /**
     * Without arguments the title is the add title; otherwise the "adding" flag chooses between
     * add and edit.
     */
    override fun getActionBarTitle(): String {
        val args = arguments
        return if (args == null) {
            getString(R.string.sp_account_add_address)
        } else {
            if (args.getBoolean("adding")) {
                getString(R.string.sp_account_add_address)
            } else {
                getString(R.string.sp_account_edit_address)
            }
        }
    }

    /**
     * Validates the form before saving. Labels from an earlier attempt are cleared and the hidden
     * fields are reset. The entries are then copied, trimmed of whitespace and control characters,
     * into a RegistrationInfo, together with the nicknames, postcodes and readiness flags of the
     * other addresses from the arguments; an empty readiness array is passed as null. The address
     * is sent only when verifyAddressOnly(true) passes; otherwise the errors are shown on the
     * labels.
     */
    override fun checkAndCommitAddress(onlyAddAddress: Boolean) {
        val errorLabels = arrayOf<FloatLabel>(
            mAddressLine1Text,
            mCityText,
            mAddressNicknameText,
            mMobilePhoneNumberText,
            mAddressLine2Text,
            mCountyText,
            mDaytimePhoneNumberText,
            mEveningPhoneNumberText
        )
        clearErrorLabels(*errorLabels)
        hideExtraViews()
        val registrationInfo = RegistrationInfo(1)
        registrationInfo.postcode = mPostcode
        registrationInfo.address = formatAddress()
        registrationInfo.townOrCity = mCity.text.toString().trim { it <= ' ' }
        val countyOfAddress = mCounty.text.toString().trim { it <= ' ' }
        registrationInfo.county = countyOfAddress
        val selectedAddressType = if (mPropertyType.checkedRadioButtonId == R.id.radio_house) "home" else "flat"
        registrationInfo.addressType = selectedAddressType
        registrationInfo.addressNickname = mAddressNickname.text.toString().trim { it <= ' ' }
        if (mExistingAddressNickname != null) {
            registrationInfo.existingAddressNickname = mExistingAddressNickname
        }
        registrationInfo.deliveryInstruction = mDeliveryInstructions.text.toString().trim { it <= ' ' }
        registrationInfo.mobileNumber = mMobilePhoneNumber.text.toString().trim { it <= ' ' }
        registrationInfo.dayPhoneNumber = mDaytimePhoneNumber.text.toString().trim { it <= ' ' }
        registrationInfo.eveningPhoneNumber = mEveningPhoneNumber.text.toString().trim { it <= ' ' }
        val args = arguments
        if (args != null) {
            val nicknames = args.getStringArrayList("nicknames")
            val existingPostcodes = args.getStringArrayList("existingPostcodes")
            val existingReadinesses: BooleanArray? = args.getBooleanArray("existingReadinesses")
            var readinessList: List<Boolean?>? = null
            if (existingReadinesses != null && existingReadinesses.isNotEmpty()) {
                readinessList = existingReadinesses.toList()
            }
            registrationInfo.setExistingAddressNicknames(nicknames, existingPostcodes, readinessList)
        }
        if (registrationInfo.verifyAddressOnly(true)) {
            commitAddress(onlyAddAddress)
        } else {
            showErrors(registrationInfo.errors)
        }
    }

    /**
     * Hides the keyboard, shows a non-cancelable progress dialog and sends one Address for the
     * signed-in profile. Without a profile id it goes straight to the generic error.
     */
    private fun commitAddress(onlyAddAddress: Boolean) {

        // disable keyboard
        val view = mView.findFocus()
        if (view != null) {
            ViewUtil.hideKeyboard(view)
        }
        // Show Progress - Adding....
        val pd = CustomProgressDialog.create(context)
        pd.setCancelable(false)
        pd.setMessage(resources.getString(R.string.add_address_progress_adding))
        pd.setIndeterminate(true)
        pd.show()
        // Read Address Fields And Add

        val callback: AddAddressListener = object : AddAddressListener {

            override fun onFailure(
                code: Int,
                addressResponse: AddressBookResponse?,
                addedAddress: Address?
            ) {
                // Hide Progress
                try {
                    pd.dismiss()
                } catch (e: Exception) {
                }
                // Show Error
                if (!handleServicesError(addressResponse)) {
                    AsdaDialogHelper.displayErrorDialog(
                        addressResponse,
                        code,
                        context,
                        "Address Book"
                    )
                }
            }

            // Runs only while the fragment is attached. An empty or null address list shows an
            // error using the response's status code, or 0 when there is no response; otherwise
            // finishCommit takes over, together with the dialog.
            override fun onSuccess(
                addressResponse: AddressBookResponse?,
                addedAddress: Address?
            ) {
                activity?.let {
                    val addresses: Array<Address>? = addressResponse?.addresses
                    if (addresses == null || addresses.isEmpty()) {
                        AsdaDialogHelper.displayErrorDialog(
                            addressResponse,
                            addressResponse?.statusCodeNumber ?: 0,
                            context,
                            "Address Book"
                        )
                        return
                    }
                    finishCommit(addedAddress, addressResponse, pd, context)
                }
            }
        }
        val profileResponse = SingleProfile.authentication.profileResponse
        val profileId = profileResponse?.profileId
        if (profileResponse != null && profileId != null) {
            // Same owner and class as in onCreate, so this returns the same AddressViewModel
            // instance.
            val viewModel = ViewModelProviders.of(this, AddressViewModelFactory(SingleProfileImpl.get(), SingleProfile.asdaService))
                .get(AddressViewModel::class.java)
            val addressContainer = AddressBookResponse()
            addressContainer.profileId = profileId

            // Worked out before onlyAddAddress clears isMainAddress below, so the flag uses the
            // address's own main status.
            val isSettingMainAddress = shouldSetAddressAsMain(onlyAddAddress, arguments?.getBoolean("is_add_card", false))

            val newAddress = Address(
                mAddressLine1.text.toString(),
                mAddressLine2.text.toString(),
                " ",
                mCity.text.toString(),
                " ",
                mCountry?.selectedItem?.toString()?.uppercase(Locale.ROOT)?.replace(" ", "_")
                    ?.let { Countries.valueOf(it).countryCode } ?: "GB",
                mPostcode,
                mType,
                isSettingMainAddress,
                if (mPropertyType.checkedRadioButtonId == R.id.radio_house ) AddressBookResponse.AddressType.House.toString() else AddressBookResponse.AddressType.Flat.toString(),
                mDeliveryInstructions.text.toString(),
                "${mAddressLine1.text}, ${mCity.text}, $mPostcode"
            )

            // Only an edit carries the stored id; an add leaves it unset.
            if (!mIsAdding) {
                newAddress.addressId = addrssId
            }

            val arrayOfAddresses = arrayOf(newAddress)
            addressContainer.addressBook = arrayOfAddresses
            addressContainer.statusCodeNumber = 0

            if (onlyAddAddress) {
                isMainAddress = false
            }


            viewModel.addOrUpdateAddress(
                addressContainer,
                mIsAdding
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<AddressUiState> {
                    override fun onError(throwable: Throwable) {
                        Log.e(TAG, "Error: $throwable")
                        handleGenericError(context, pd, null, -1)
                    }

                    override fun onComplete() {}
                    // Loading and IsBillingAddress states are ignored. A loaded state stores the
                    // returned address book on the shared profile, closes the dialog and passes
                    // the address that was sent to onSuccess; an error state shows the generic
                    // error.
                    override fun onNext(addressUISt: AddressUiState) {
                        when (addressUISt) {
                            AddressLoading -> {}
                            is AddressLoadedState -> {
                                mLoadingAddressSuggestions = false
                                try {
                                        SingleProfile.getProfileResponse()?.addresses = addressUISt.addressResponse.addressBook
                                       pd.dismiss()
                                } catch (e: Exception) {
                                    Log.e(TAG, "Error: $addressUISt")
                                }
                                callback.onSuccess(
                                    addressUISt.addressResponse,
                                    arrayOfAddresses[0]
                                )
                            }
                            is AddressErrorState -> {
                                Log.e(TAG, "Error: $addressUISt")
                                handleGenericError(context, pd, null, -1)
                            }
                            IsBillingAddress -> {}
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Registers the subscription with the base class through safeAdd.
                        safeAdd(d)

                    }
                })
        } else {
            Log.e(TAG, "profileId is null")
            handleGenericError(context, pd, null, -1)
        }
    }

    /**
     * Always false when onlyAddAddress is set. Otherwise it is true only when the postcode is
     * valid, no card is being added (a null flag counts as not adding), and the address is the
     * main one or is being added. For example, adding with a valid postcode and is_add_card false
     * gives true, while the same with is_add_card true gives false.
     */
    fun shouldSetAddressAsMain(onlyAddAddress: Boolean, isAddingCard: Boolean?): Boolean {
        return if (onlyAddAddress) false
        else {
            val isMainOrAdding = isMainAddress || mIsAdding
            if (isValidPostcode(mPostcode) && isAddingCard?.not() != false) isMainOrAdding
            else false
        }
    }

    companion object {
        const val TAG = "SPAddEditAddressFgmt"
    }

    override fun getInternalTag(): String = TAG
}
