package com.zalmelix.android.singleprofile.viewmodel

import androidx.lifecycle.ViewModel

import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse
import com.zalmelix.android.singleprofile.api.service.SingleProfileService
import com.zalmelix.android.singleprofile.model.AddressErrorState
import com.zalmelix.android.singleprofile.model.AddressLoadedState
import com.zalmelix.android.singleprofile.model.AddressLoading
import com.zalmelix.android.singleprofile.model.AddressSuggestUiState
import com.zalmelix.android.singleprofile.model.AddressUiState
import com.zalmelix.android.singleprofile.model.IsBillingAddress

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class AddressViewModel(private val service: SingleProfileService) : ViewModel() {

    /**
     * Address type marking click-and-collect addresses, matched ignoring case when filtering.
     */
    val cnc = "_cnc"

    //get addresses to display on account screens
    fun getDisplayableAddressState(id: String): Observable<out AddressUiState> {
        // Loading is emitted first and any error becomes an error state, so subscribers never get
        // onError from this stream.
        return service.getAddresses(id)
            .observeOn(Schedulers.io())
            .map(AddressBookMapper())
            .map(RearrangeAddressMapper())
            .map(AddressUiStateMapper())
            .startWith(AddressLoading)
            .onErrorReturn(OnErrorReturn())
            .subscribeOn(Schedulers.io())
    }

    //Get suggested address from service
    fun getSuggestAddressState(postcode: String): Observable<AddressSuggestUiState> {
        // Emits a loading state with no data first; unlike the address chains, errors are not
        // mapped and reach the subscriber.
        return service.addressSuggest(postcode)
                .map(SuggestAddressMapper())
                .startWith(AddressSuggestUiState(true, null))
                .subscribeOn(Schedulers.io())
    }

    //add or update and then map the returned addresses to display on account screens
    fun addOrUpdateAddress(address: AddressBookResponse, isAdding: Boolean): Observable<out AddressUiState> {
        // Starting from the flag lets the add-or-update choice happen inside the stream, so its
        // network call runs on the io scheduler and its errors are turned into an error state.
        return Observable.just(isAdding)
            .flatMap(AddOrUpdateAddressMapper(address))
            .map(AddressBookMapper())
            .map(RearrangeAddressMapper())
            .map(AddressUiStateMapper())
            .startWith(AddressLoading)
            .onErrorReturn(OnErrorReturn())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Rearrange address book so that the first address is the DefaultDeliveryAddress
     * Returns addresses with the default address at position 0
     */
    fun rearrangeDefaultAddressToFirstPosition(addressResponse: AddressBookResponse): Array<AddressBookResponse.Address>? =
        addressResponse.addressBook?.let { addresses ->
            val addressCount = if (addresses.isNotEmpty()) addresses.size else 0
            // Slot 0 is reserved for the default address when there is one; if no address is
            // default the addresses keep their order, and if more than one is default the later
            // one wins while the array's last slot stays blank.
            Array(addressCount) { AddressBookResponse.Address() }.also { rearrangedAddress ->
                //start from 1 to leave slot 0 free when a default address exists
                var pos = if (addresses.any { it.isDefault }) 1 else 0
                // Insertion order of the non-default addresses is kept; only the default one moves
                // to the front.
                for (address in addresses) {
                    if (address.isDefault) {
                        rearrangedAddress[0] = address
                    } else {
                        // Assumes at most one default address; with more than one, the array's
                        // last slot stays blank.
                        rearrangedAddress[pos] = address
                        pos++
                    }
                }
            }
        }

    /**
     * Processes address response to filter out unwanted addresses.
     * Returns addresses that should be displayed in the address screen.
     */
    fun mapAddressBookToTypedArray(addressResponse: AddressBookResponse): Array<AddressBookResponse.Address>? {
        val addressBook = addressResponse.addressBook
        // A null address book stays null, while an empty one becomes an empty array.
        return addressBook?.let {
            arrayListOf<AddressBookResponse.Address>().apply {
                addressBook.forEach { address -> //Filter out all address that do not need to be rendered
                    //Filter out:
                    //1. all cnc address types
                    //2. all addresses with line1 or city marked as DUMMY
                    if (!address.type.equals(cnc, true) && !address.line1.equals("DUMMY", true) &&
                            !address.city.equals("DUMMY", true)) {
                        add(address)
                    }
                }
            }
        }?.toTypedArray()
    }

/****************       Mapper      ****************/

    //Function to maps addresses to rearrange default address to position 0
    //Returns the same Address Book
    inner class RearrangeAddressMapper : Function<AddressBookResponse, AddressBookResponse> {
        override fun apply(addressResponse: AddressBookResponse): AddressBookResponse {
            // The response object is modified in place and returned, so later stages see the
            // reordered array.
            var rearrangedAddress = rearrangeDefaultAddressToFirstPosition(addressResponse)
            // Skipped for a null address book, so a missing book is never replaced by an empty
            // array.
            if (addressResponse.addressBook != null)
                addressResponse.addressBook = rearrangedAddress
            return addressResponse
        }
    }

    //Function to add or update an address
    inner class AddOrUpdateAddressMapper constructor(private val address: AddressBookResponse) : Function<Boolean, Observable<AddressBookResponse>> {
        override fun apply(it: Boolean): Observable<AddressBookResponse> {
            return if (it) service.addAddress(address) else service.updateAddress(address)
        }
    }

    //Function to filter addresses to display on main addresses screen
    inner class AddressBookMapper : Function<AddressBookResponse, AddressBookResponse> {
        override fun apply(addressResponse: AddressBookResponse): AddressBookResponse {
            // Filtering runs before rearranging in every chain, so the default address is chosen
            // only among addresses that will be shown.
            var refinedAddress = mapAddressBookToTypedArray(addressResponse)
            if (addressResponse.addressBook != null)
                addressResponse.addressBook = refinedAddress
            return addressResponse
        }
    }

    inner class AddressUiStateMapper : Function<AddressBookResponse, AddressUiState> {
        override fun apply(addressResponse: AddressBookResponse): AddressUiState {
            return AddressLoadedState(addressResponse)
        }
    }

    /**
     * Turns any failure into a state value so the stream can end normally.
     */
    inner class OnErrorReturn : Function<Throwable, AddressErrorState> {
        override fun apply(t: Throwable): AddressErrorState {
            return AddressErrorState(t)
        }
    }

    inner class SuggestAddressMapper : Function<PostcodeCheckResponse, AddressSuggestUiState> {
        override fun apply(t: PostcodeCheckResponse): AddressSuggestUiState {
            return AddressSuggestUiState(false, t)
        }
    }

    //Function to delete addresses; billing addresses are not deleted

    fun deleteAddress(
            addressIds: String,
            profileId: String,
            type: String
    ): Observable<out AddressUiState> {


        // Billing addresses never reach the service; the caller gets loading followed by the
        // billing-address state instead.
        return if (type.equals(AddressBookResponse.Type.BillTo.toString(), true)) {
            Observable.just<AddressUiState>(IsBillingAddress).startWith(AddressLoading)
                .onErrorReturn(OnErrorReturn())
        } else {
            service.deleteAddress(addressIds, profileId)
                .map(AddressBookMapper())
                .map(RearrangeAddressMapper())
                .map(AddressUiStateMapper())
                .startWith(AddressLoading)
                .onErrorReturn(OnErrorReturn())
                .subscribeOn(Schedulers.io())
        }
    }

    //Function to add or update addresses without mapping to a UI state
    fun addOrUpdateAddressBasic(address: AddressBookResponse,
                                isAdding: Boolean): Observable<out AddressBookResponse> {

        // Same as the add-or-update chain but without loading or error states, so failures go to
        // the subscriber's onError.
        return Observable.just(isAdding)
                .flatMap(FlatMapper(address))
                .map(AddressBookMapper())
                .map(RearrangeAddressMapper())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Behaves the same as AddOrUpdateAddressMapper: true adds, false updates.
     */
    inner class FlatMapper constructor(private val address: AddressBookResponse) : Function<Boolean, Observable<AddressBookResponse>> {
        override fun apply(it: Boolean): Observable<AddressBookResponse> {
            return if (it) service.addAddress(address) else service.updateAddress(address)
        }
    }
}
