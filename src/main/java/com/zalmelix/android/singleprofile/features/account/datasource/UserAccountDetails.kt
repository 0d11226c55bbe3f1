/*
 * Keeps one lazily created instance that registers itself as an authentication listener when it is
 * built. It loads the address book through a fresh `AddressViewModel`, then reports the result to
 * an `AddressBookLoadListener` on the main thread. For payment cards it picks a source by whether
 * the current profile has a profileId. With one, it uses the single-profile payments endpoint.
 * Without one, it falls back to `asdaService.getCreditCards` using the user view response. The
 * delivery-pass variant pairs the cards with subscription pre-processing, which is why both
 * streams swap exceptions for empty responses.
 */
package com.zalmelix.android.singleprofile.features.account.datasource

import android.content.Context
import android.util.Log

import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.interfaces.IUserAccountDetails
import com.zalmelix.android.restapi.constants.NavigateTo
import com.zalmelix.android.restapi.deliverypass.GenericCardCheckoutModel
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.UserViewResponse
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.features.account.listeners.DefaultObservable
import com.zalmelix.android.singleprofile.model.AddressErrorState
import com.zalmelix.android.singleprofile.model.AddressLoadedState
import com.zalmelix.android.singleprofile.model.AddressUiState
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel
import com.zalmelix.android.singleprofile.viewmodel.PaymentCardsViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceObserver

class UserAccountDetails private constructor() :
    IAuthentication.AuthenticationListener, IUserAccountDetails {

    companion object {
        private const val TAG = "UserAccountDetails"

        private var sInstance: UserAccountDetails? = null

        // Lazily created singleton
        @JvmStatic
        val instance: UserAccountDetails
            get() = sInstance?.apply {} ?: UserAccountDetails().also { sInstance = it }
    }

    /**
     * Registering here means the login and logout callbacks below start arriving as soon as the
     * instance is first used.
     */
    init {
        getAuthentication().addAuthListener(this)
    }

    /**
     * With no profileId, this fails at once with code -1 and null data, and no request is made.
     * Otherwise results are delivered on the Android main thread.
     */
    fun loadAddressBook(listener: AddressBookLoadListener) {
        val viewModel = addressViewModel
        if (profileResponse?.profileId != null) {
            viewModel
                .getDisplayableAddressState(profileResponse?.profileId ?: "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResourceObserver<AddressUiState>() {
                    override fun onNext(addressUiState: AddressUiState) {
                        // A loaded state is stored and then reported. An error state is routed
                        // through `onError`, so both failure paths report -1. Any other state is
                        // ignored.
                        if (addressUiState is AddressLoadedState) {
                            Log.d(TAG, "Succeeded to retrieve address book")
                            val addressResponse: AddressBookResponse = addressUiState.addressResponse
                            setAddressBookResponse(addressResponse)
                            listener.onAddressBookLoadSuccess(addressResponse)
                        } else if (addressUiState is AddressErrorState) {
                            onError(addressUiState.error)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Disposing after an error or completion ends the subscription, so no
                        // further states reach the listener.
                        if(!isDisposed) dispose()
                        Log.e(TAG, "Failed to retrieve address book")
                        listener.onAddressBookLoadFailure(-1, null)
                    }

                    override fun onComplete() {
                        if(!isDisposed) dispose()
                    }
                })
        } else {
            Log.e(TAG, "Failed to retrieve address book")
            listener.onAddressBookLoadFailure(-1, null)
        }
    }

    /**
     * `context` and `SingleProfile.subscriptionManager` must be non-null; the `!!` operators throw
     * `NullPointerException` otherwise.
     */
    override fun getUserCreditCardsDP(
        context: Context?,
        dpSkuId: String?,
        isFreeTrial: Boolean
    ): Observable<GenericCardCheckoutModel> {
        val userViewResponse: UserViewResponse? = getAuthentication().userViewResponse

        // `profileResponse` is re-read on each access, so the check and the use read it
        // separately. `onExceptionResumeNext` replaces an `Exception`, but not an `Error`, with an
        // empty `PaymentDetailsResponse`.
        val observableCards: Observable<PaymentDetailsResponse?>? = if (((profileResponse?.profileId) != null)) {
            getPaymentCardsViewModel().getPaymentCardsBasic(profileResponse?.profileId!!)
                .onExceptionResumeNext(DefaultObservable(PaymentDetailsResponse()))
        } else {
            AsdaSingleProfileConfig.asdaService.getCreditCards(userViewResponse, null, false)
                ?.onExceptionResumeNext(DefaultObservable(PaymentDetailsResponse()))
        }

        // Failures in pre-processing likewise turn into an empty `CheckoutDeliveryPassResponse`,
        // so one failing source does not end the stream passed below.
        val observableDPPreProcessing: Observable<CheckoutDeliveryPassResponse> =
            SingleProfile.subscriptionManager!!.subscriptionPreProcessingObservable(context!!, dpSkuId, isFreeTrial,
                (""), getAuthentication().getCsrfToken()).onExceptionResumeNext(
                DefaultObservable(
                    CheckoutDeliveryPassResponse()
                ))

        return AsdaBaseCoreConfig.asdaViewHelper.chainLoadCreditCardsDP(observableCards as Observable<PaymentDetailsResponse>, observableDPPreProcessing)
    }

    fun resetLoadedStatus() {}

    fun getAuthentication(): IAuthentication {
        return AsdaBaseCoreConfig.authentication
    }

    /**
     * Read from `SingleProfile` on every access rather than cached here.
     */
    val profileResponse: ProfileResponse?
        get() = SingleProfile.getProfileResponse()

    /**
     * Each access constructs a new view model. `SingleProfileImpl.get()` throws
     * `InvalidModuleException` if the service cannot be created.
     */
    val addressViewModel: AddressViewModel
        get() = AddressViewModel(SingleProfileImpl.get())

    fun getPaymentCardsViewModel(): PaymentCardsViewModel {
        return PaymentCardsViewModel(SingleProfileImpl.get())
    }

    override fun onLoginSuccess(navigateTo: NavigateTo?) {
        resetLoadedStatus()
    }

    override fun onAutoLoginFailure() {
        resetLoadedStatus()
    }

    override fun onLogoutSuccess() {
        resetLoadedStatus()
    }

    fun setAddressBookResponse(addressBookResponse: AddressBookResponse?) {
    }

    /**
     * Picks the same two sources as `getUserCreditCardsDP`, but with no fallback on exceptions,
     * and the `getCreditCards` branch may yield null.
     */
    fun getUserCreditCards(): Observable<PaymentDetailsResponse?>? {
        return if (((profileResponse?.profileId) != null)) {
            getPaymentCardsViewModel().getPaymentCardsBasic(profileResponse?.profileId ?: "") as Observable<PaymentDetailsResponse?>
        } else {
            val userViewResponse = getAuthentication().userViewResponse
            AsdaSingleProfileConfig.asdaService.getCreditCards(userViewResponse, null, false)
        }
    }

    /**
     * `loadAddressBook` reports every failure with error -1 and null data.
     */
    interface AddressBookLoadListener {
        fun onAddressBookLoadSuccess(addressBookResponse: AddressBookResponse?)
        fun onAddressBookLoadFailure(error: Int?, data: AddressBookResponse?)
    }
}
