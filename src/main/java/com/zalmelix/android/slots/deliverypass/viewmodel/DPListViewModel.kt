/*
 * Drives the delivery pass list screen. getSubscriptionPlans fetches plans for the current store,
 * parses them on the io scheduler, and posts Loading followed by Loaded or Error to
 * subscriptionPlansLiveData. checkCreditCardExists does the same for the user's saved cards before
 * a pass is bought, passing along whether the purchase is a free trial. The address and name
 * checks read profile data synchronously, and the tracking methods forward events to the
 * configured tracker. Every Rx subscription goes through safeAdd, so it is disposed with the view
 * model.
 */
package com.zalmelix.android.slots.deliverypass.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.OneTimeLiveDataEvent
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.deliverypass.DPUtils
import com.zalmelix.android.slots.deliverypass.interfaces.OnDeliveryPassListLoadedListener
import com.zalmelix.android.slots.deliverypass.model.DPCardCheckoutModel
import com.zalmelix.android.slots.deliverypass.model.DeliveryPassItemModel
import com.zalmelix.android.slots.deliverypass.model.actionstates.CreditCardExistsActionState
import com.zalmelix.android.slots.deliverypass.model.actionstates.SubscriptionPlansState
import com.zalmelix.android.slots.subscription.datasource.SubscriptionRepo
import com.zalmelix.android.slots.subscription.model.Fact
import com.zalmelix.android.slots.subscription.model.GetSubscriptionPlansRequest
import com.zalmelix.android.slots.subscription.model.subscriptionplans.SubscriptionPlans
import com.zalmelix.android.slots.subscriptionparser.SubscriptionParser
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DPListViewModel(application: Application) : BaseDPViewModel(application) {

    private val subscriptionPlans = MutableLiveData<OneTimeLiveDataEvent<SubscriptionPlansState>>()
    val subscriptionPlansLiveData: LiveData<OneTimeLiveDataEvent<SubscriptionPlansState>>
        get() = subscriptionPlans

    private val creditCardExists = MutableLiveData<OneTimeLiveDataEvent<CreditCardExistsActionState>>()

    val creditCardExistsLiveData: LiveData<OneTimeLiveDataEvent<CreditCardExistsActionState>>
        get() = creditCardExists


    /**
     * Posts Loading first, then Loaded carrying the promo id, model and trial flag, so the
     * observer can continue the purchase without keeping its own copies.
     */
    fun checkCreditCardExists(deliveryPassPromoId: String?, dpModel: DeliveryPassItemModel?) {
        creditCardExists.postValue(OneTimeLiveDataEvent(CreditCardExistsActionState.Loading))
        val isFreeTrial = isFreeTrial(deliveryPassPromoId, dpModel)
        safeAdd(
            AsdaSlotsConfig.userAccountDetails.getUserCreditCardsDP(
                getApplication(),
                deliveryPassPromoId,
                isFreeTrial
            ).subscribe({ o: Any? ->
                if (o is DPCardCheckoutModel) {
                    creditCardExists.postValue(
                        OneTimeLiveDataEvent(
                            CreditCardExistsActionState.Loaded(
                                o,
                                deliveryPassPromoId,
                                dpModel,
                                isFreeTrial
                            )
                        )
                    )
                }
            }) { throwable ->
                creditCardExists.postValue(
                    OneTimeLiveDataEvent(CreditCardExistsActionState.Error(throwable))
                )
            })
    }

    /**
     * A free trial needs both the user to be eligible and the chosen pass to offer one, as judged
     * by DPUtils.
     */
    private fun isFreeTrial(
        deliveryPassPromoId: String?,
        dpModel: DeliveryPassItemModel?
    ): Boolean {
        return authentication.isDPFreeTrialEligible() && DPUtils.isDeliveryPassEligibleForFreeTrial(
            deliveryPassPromoId, dpModel
        )
    }

    /**
     * Only the first address flagged as default is looked at.
     */
    fun addressIsEmpty(address: Array<AddressBookResponse.Address>?): Boolean {
        if (address == null) return true
        val defaultAddress = address.find { obj: AddressBookResponse.Address -> obj.isDefault } ?: return true
        // True when the default address has no city, whether it holds only a postcode or nothing at
        // all; a missing list or no default address also counts as empty.
        return defaultAddress.city.isNullOrEmpty()
    }

    /**
     * Returns true when the profile or its additional info is missing, or when both first and last
     * names are empty; one name alone is enough to return false.
     */
    fun isUserNameEmpty(): Boolean {
        val profileResponse = SingleProfile.getProfileResponse() ?: return true
        val userInfo = profileResponse.additionalInfo ?: return true

        return userInfo.firstName.isNullOrEmpty() && userInfo.lastName.isNullOrEmpty()
    }

    fun getSubscriptionPlans(listener: OnDeliveryPassListLoadedListener?) {
        subscriptionPlans.postValue(OneTimeLiveDataEvent(SubscriptionPlansState.Loading))
        // The store id is read once, when the request is built.
        val storeId = AsdaSlotsConfig.asdaService.storeId
        safeAdd(
            SubscriptionRepo.getSubscriptionPlans(
                GetSubscriptionPlansRequest().apply
                { fact = Fact(storeId = storeId) }
            )
                .subscribeOn(Schedulers.io())
                .flatMap { subscriptionPlans: SubscriptionPlans ->
                    Single.just(
                        SubscriptionParser.subscriptionDeliveryPassListParser.parse(
                            subscriptionPlans
                        )
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    val loaded = SubscriptionPlansState.Loaded(data, listener)
                    subscriptionPlans.postValue(OneTimeLiveDataEvent(loaded))
                }) {
                    // Errors are converted by the subscription API parser before being posted.
                    val apiError = SubscriptionParser.subscriptionAPIThrowableParser.parse(it)
                    subscriptionPlans.postValue(OneTimeLiveDataEvent(SubscriptionPlansState.Error(apiError)))
                })
    }

    /**
     * This and the tracker below are read from AsdaSlotsConfig on each access.
     */
    private val authentication: IAuthentication
        get() = AsdaSlotsConfig.authentication

    private val tracker: ITracker
        get() = AsdaSlotsConfig.tracker

    fun trackSignInEvent(event: AsdaAnalyticsEvent) {
        tracker.trackEvent(event)
    }

    fun trackPageViewEvent(event: PageViewEvent) {
        tracker.trackPageView(event)
    }
}
