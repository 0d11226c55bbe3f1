/*
 * Drives a recurring-slot account screen. It checks whether the profile is eligible for
 * subscriptions and, if so, fetches them. It then turns the first subscription into a frequency
 * header, a bookings adapter and a peak-season banner. User actions flow back through the attached
 * fragment and through repository calls for cancel, skip and normal-slot cancellation, whose
 * results are posted to LiveData for the screen to observe. getSubscriptionListIfEligible reads
 * the flag that the eligibility call stores, so if it is called first on its own it always reports
 * no subscription.
 */
package com.zalmelix.android.app.recurringslot

import android.annotation.SuppressLint
import android.view.View

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zalmelix.android.R
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.ApiErrorEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.slotDateIsInBannerRange
import com.zalmelix.android.base.core.viewmodel.BaseViewModel
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.restapi.service.data.bookslotv3.Error
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.recurringslots.SlotCancellation
import com.zalmelix.android.restapi.service.data.recurringslots.SlotSubscription
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionBooking
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreationData
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionInfo
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionSlotStatus
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionsResponse
import com.zalmelix.android.restapi.service.data.recurringslots.UserSegmentsData
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.bookslot.adapter.SubscriptionAdapter
import com.zalmelix.android.slots.bookslot.bookslotv3.view.SubscriptionAdapterListener
import com.zalmelix.android.slots.recurringslot.repository.SlotSubscriptionRepository
import com.zalmelix.android.slots.utils.SlotUtils

import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.observers.ResourceSingleObserver

class RecurringSlotAccountViewModel : BaseViewModel() {

    /**
     * Set by attach. Every UI callback goes through it with a safe call, so before attach those
     * callbacks silently do nothing.
     */
    private var mFragment: RecurringSlotDetailsFragment? = null
    /**
     * Only the eligibility response writes this. A missing or null eligible value counts as false.
     */
    var isEligibleForSubscription: Boolean = false
        private set
    /**
     * Holds the first subscription's info after setData. It stays null until then, and setData
     * leaves it unchanged when the list is empty.
     */
    var subscriptionInfo: SubscriptionInfo? = null
    val mFrequency = ObservableField("")
    /**
     * The first subscription's id, copied in setData.
     */
    var id: String? = null

    var subscriptionAdapter: SubscriptionAdapter? = null
    val showPeakSeasonMessage: ObservableBoolean =
        ObservableBoolean(false)
    val peakSeasonMessage: ObservableField<String>
    var peakSeasonFaqUrl: String = ""
    /**
     * Starts true so the screen shows loading until setData clears it. An empty subscription list
     * returns early and leaves it true.
     */
    val mIsLoading = ObservableBoolean(true)
    private val cancelRecSlotSubscriptionMutableLiveData = MutableLiveData<SubscriptionCreation>()
    private val skipRecSlotSubscriptionMutableLiveData = MutableLiveData<SubscriptionCreation>()
    private val recSlotSubscriptionMutableLiveData = MutableLiveData<SubscriptionsResponse>()
    /**
     * Posted true when the eligibility call fails, the profile is ineligible or the subscription
     * fetch fails, so the screen can show its no-subscription state.
     */
    private val noRecSlotSubscriptionMutableLiveData =
        MutableLiveData<Boolean>()
    /**
     * Carries the outcome of cancelNormalSlot. It is false for a request error or a response with
     * errors, and otherwise the cart refresh result.
     */
    private val cancelledNormalSlotMutableLiveData: MutableLiveData<Boolean> = MutableLiveData()

    init {
        // Set here rather than at the declaration. setUpPeakSeasonMessage later overwrites it with
        // the banner's blackout message.
        peakSeasonMessage = ObservableField("")
    }

    fun cancelRecSlotLiveData(): LiveData<SubscriptionCreation> =
        cancelRecSlotSubscriptionMutableLiveData

    fun cancelledNormalSlotLiveData(): LiveData<Boolean> =
        cancelledNormalSlotMutableLiveData

    fun skipRecSlotSubscriptionLiveData(): LiveData<SubscriptionCreation> =
        skipRecSlotSubscriptionMutableLiveData

    fun recSlotSubscriptionLiveData(): LiveData<SubscriptionsResponse> =
        recSlotSubscriptionMutableLiveData

    fun noRecSlotSubscriptionLiveData(): LiveData<Boolean> =
        noRecSlotSubscriptionMutableLiveData

    fun attach(fragment: RecurringSlotDetailsFragment) {
        mFragment = fragment
    }

    /**
     * Returns false only when the subscriptions list exists but is empty; every other path returns
     * true. A null response triggers handleNoSubscriptions. A non-null response whose data or list
     * is null skips both the subscription setup and that call.
     */
    fun setData(subscriptionsResponse: SubscriptionsResponse?): Boolean {
        subscriptionsResponse?.data?.subscriptions?.let { subscriptions ->
            if (subscriptions.isEmpty()) return false
            subscriptionInfo = subscriptions[0].subscription_info
            // An empty bookings list shows the empty-booking state with the frequency. A null
            // bookings list falls through to setRecyclerAdapter, whose own checks then skip
            // building the adapter.
            if (subscriptionInfo?.subscription_bookings?.isEmpty() == true) {
                mFragment?.showEmptyBookingActiveRecurringSubscription(subscriptionInfo?.frequency)
            } else {
                setRecyclerAdapter(subscriptions)
            }
            // The header is built from the application context rather than the fragment, so it is
            // filled even before a fragment is attached.
            mFrequency.set(
                AsdaSlotsConfig.application.applicationContext?.getString(
                    R.string.rs_frequency_header_label,
                    SlotUtils.getFrequencyLabel(
                        AsdaSlotsConfig.application.applicationContext,
                        subscriptionInfo?.frequency
                    )
                )
            )
            id = subscriptionInfo?.subscription_id
        }
        mIsLoading.set(false)
        if (subscriptionsResponse == null) {
            mFragment?.handleNoSubscriptions()
        }
        // Runs on every path except the early empty-list return, so the banner reflects the
        // current site config whenever data arrives.
        setUpPeakSeasonMessage()
        return true
    }

    /**
     * Reads the slot banner from the bootstrap site config. The message and FAQ URL are stored
     * even when the banner stays hidden, so the learn-more link always has a value and falls back
     * to "".
     */
    fun setUpPeakSeasonMessage() {
        val slotBanner = AsdaSlotsConfig.bootStrapManager.getSiteConfig().slotBanner
        val peakSeasonMessage = slotBanner?.blackoutMessage
        peakSeasonFaqUrl = slotBanner?.blackoutTextHref ?: ""
        this.peakSeasonMessage.set(peakSeasonMessage)
        // The banner shows only when a blackout start date exists and the range check against the
        // end date returns true. A missing start date hides it.
        if (slotBanner?.blackoutStartDate?.let { startDate ->
                startDate.slotDateIsInBannerRange(slotBanner.endDate ?: "")
            } == true) {
            showPeakSeasonMessage.set(true)
        } else {
            showPeakSeasonMessage.set(false)
        }
    }

    /**
     * isBlank is also true for an empty sequence, so this returns true exactly when the input has
     * at least one non-whitespace character.
     */
    fun isValid(input: CharSequence): Boolean {
        return input.isNotEmpty() && !input.isBlank()
    }

    /**
     * Builds the adapter only when the fragment has a context and the first subscription has a
     * non-empty id and a non-empty bookings list. Only that first subscription's bookings are
     * shown, and otherwise the previous adapter is kept.
     */
    private fun setRecyclerAdapter(subscriptionList: List<SlotSubscription>?) {
        mFragment?.context?.also { context ->
            subscriptionList?.let { list ->
                if (list.isNotEmpty() && !subscriptionList.first().subscription_info?.subscription_id.isNullOrEmpty() && !subscriptionList.first().subscription_info?.subscription_bookings.isNullOrEmpty()) {
                    subscriptionAdapter = SubscriptionAdapter(
                        context = context,
                        subscriptionInfo = subscriptionList.firstOrNull()?.subscription_info,
                        subscriptions = subscriptionList.firstOrNull()?.subscription_info?.subscription_bookings,
                        subscriptionListener = object : SubscriptionAdapterListener {

                            override fun onSubscriptionSkip(
                                subscriptionId: String?,
                                bookingId: String?,
                                bookingStartDate: String?
                            ) {
                                // The fragment receives the booking id and a date label formatted
                                // from the booking start date. It presumably confirms the skip and
                                // later calls skipRecurringSlot.
                                mFragment?.onClickSkip(
                                    bookingId,
                                    context.getString(R.string.rs_item_delete_date, bookingStartDate)
                                )
                            }

                            override fun onSubscriptionCancel() {
                                mFragment?.onClickCancel()
                            }
                        }
                    )
                    mFragment?.setAdapter(subscriptionAdapter)
                }
            }
        }
    }

    /**
     * Read fresh from the cart manager on each access; nothing is cached here.
     */
    val cart: Cart?
        get() {
            return CartManager.instance.cartResponse?.data?.cart
        }

    fun onClickCancel(view: View) {
        mFragment?.onClickCancel()
    }

    fun onClickFAQ(view: View) {
        mFragment?.onClickFAQ()
    }

    fun onClickLearnMore(view: View) {
        mFragment?.onClickLearnMore(peakSeasonFaqUrl)
    }

    /**
     * Cancel subscription
     *
     * @param subscriptionInfo
     */
    fun cancelRecSlotSubscription(
        subscriptionInfo: SubscriptionInfo,
        cancelledFromDialog: Boolean = false
    ) {
        // Mutates the caller's object before any request. Its status stays CANCEL_INITIATED even
        // if no profile id exists or the request fails.
        subscriptionInfo.apply {
            status = SubscriptionSlotStatus.CANCEL_INITIATED.name
        }

        // Without a profile response or id, no request is sent and no LiveData value is posted.
        SingleProfile.getProfileResponse()?.profileId?.also { profileId ->
            if (profileId.isNullOrEmpty()) return

            // A null subscription id is sent as an empty string. The mutated info is wrapped as
            // the request body.
            getSlotSubscriptionRepo().cancelSubscription(
                profileId, subscriptionInfo.subscription_id ?: "", SubscriptionCreation(
                    SubscriptionCreationData(
                        subscriptionInfo
                    )
                )
            )?.doOnSuccess {
                // Analytics fire in doOnSuccess, so they run before the observer posts the
                // response and never on failure. Only the page name differs between the dialog and
                // account-screen paths.
                val event = AsdaAnalyticsEvent("cancelRecurringSlot")
                if (cancelledFromDialog) {
                    event.putString(
                        "pageName",
                        "Recurring Slot Info Dialog"
                    )
                    event.putString(
                        "previousPageName",
                        "Book Slot"
                    )
                } else {
                    event.putString(
                        "pageName",
                        "your slots"
                    )
                    event.putString(
                        "previousPageName",
                        "Book Slot"
                    )
                }
                triggerRsEvent(AsdaSlotsConfig.tracker, event)
            }?.subscribe(object :
                ResourceSingleObserver<SubscriptionCreation?>() {
                override fun onSuccess(subscriptionResponse: SubscriptionCreation) {
                    cancelRecSlotSubscriptionMutableLiveData.value = subscriptionResponse
                }

                override fun onError(e: Throwable) {
                    // Posting null tells observers the cancel failed. A success always carries a
                    // non-null response.
                    cancelRecSlotSubscriptionMutableLiveData.setValue(null)
                }
            })
        }
    }

    /**
     * Builds a request body holding a single booking with the given id and status SKIP_INITIATED.
     * All other subscription fields are left at their defaults.
     */
    fun getSubscriptionCreation(bookingId: String): SubscriptionCreation {
        return SubscriptionCreation().apply {
            data = SubscriptionCreationData().apply {
                subscription_info = SubscriptionInfo().apply {
                    subscription_bookings = listOf(SubscriptionBooking(booking_id = bookingId, status = "SKIP_INITIATED"))
                }
            }
        }
    }

    /**
     * Sends the skip through the migrated-user cancel endpoint. The booking id is both the path
     * argument and the only booking in the body.
     */
    fun skipRecurringSlot(bookingId: String, skippedFromDialog: Boolean = false) {
        getSubscriptionCreation(bookingId).apply {
            getSlotSubscriptionRepo().cancelSubscriptionMigratedUser(
                bookingId,
                this@apply
            )?.doOnSuccess(Consumer {
                val event = AsdaAnalyticsEvent("skipRecurringSlot")
                if (skippedFromDialog) {
                    event.putString(
                        "pageName",
                        "Recurring Slot Info Dialog"
                    )
                    event.putString(
                        "previousPageName",
                        "Book Slot"
                    )
                } else {
                    event.putString(
                        "pageName",
                        "your slots"
                    )
                    event.putString(
                        "previousPageName",
                        "Book Slot"
                    )
                }
                triggerRsEvent(AsdaSlotsConfig.tracker, event)
            })?.subscribe(object :
                ResourceSingleObserver<SubscriptionCreation?>() {
                override fun onSuccess(subscriptionResponse: SubscriptionCreation) {
                    // The adapter row is switched to its skipped state before observers hear of
                    // the success, so the list is already updated when they react.
                    subscriptionAdapter?.updateToSkipState(bookingId)
                    skipRecSlotSubscriptionMutableLiveData.value = subscriptionResponse
                }

                override fun onError(e: Throwable) {
                    // A null value signals a failed skip; the adapter row is left unchanged.
                    skipRecSlotSubscriptionMutableLiveData.value = null
                }
            })
        }
    }

    @SuppressLint("CheckResult")
    fun updateUserEligibilityFetchSubscription() {
        // With no profile id nothing runs, so neither subscription LiveData receives a value.
        SingleProfile.getProfileResponse()?.profileId?.also {
            getSlotSubscriptionRepo().getSubscriptionEligibility(it)
                ?.subscribe(object : ResourceSingleObserver<SubscriptionEligibilityResponse?>() {
                    override fun onSuccess(subscriptionEligibilityResponse: SubscriptionEligibilityResponse) {
                        // The eligibility flag is stored first because
                        // getSubscriptionListIfEligible reads it right after. For example, a
                        // response with eligible = null leaves the flag false, and the follow-up
                        // posts no-subscription.
                        isEligibleForSubscription = (subscriptionEligibilityResponse.data
                            ?.eligibility_info
                            ?.eligible ?: false) == true
                        getSubscriptionListIfEligible()
                    }

                    override fun onError(e: Throwable) {
                        // A failed eligibility call is treated like having no subscription, and an
                        // apiError event is also tracked for it.
                        noRecSlotSubscriptionMutableLiveData.setValue(true)
                        AsdaSlotsConfig.tracker.trackEvent(
                            AsdaAnalyticsEvent("apiError").putString(
                                "errorMessage",
                                "Subscription eligibility API failure"
                            )
                        )
                    }
                })
        }
    }

    fun getSubscriptionListIfEligible() {
        if (isEligibleForSubscription) {
            SingleProfile.getProfileResponse()?.profileId?.also {
                // Fetches the profile's subscriptions. A success is posted for the screen, which
                // is expected to pass it to setData.
                getSlotSubscriptionRepo().getSubscriptions(it, true)
                    ?.subscribe(object : ResourceSingleObserver<SubscriptionsResponse?>() {
                        override fun onSuccess(subscriptionsResponse: SubscriptionsResponse) {
                            recSlotSubscriptionMutableLiveData.value = subscriptionsResponse
                        }

                        override fun onError(throwable: Throwable) {
                            noRecSlotSubscriptionMutableLiveData.value = true
                        }
                    })
            }
        } else {
            noRecSlotSubscriptionMutableLiveData.value = true
        }
    }

    @SuppressLint("CheckResult")
    fun cancelNormalSlot(cartId: String) {

        // Sends the bootstrap user segments with the cancellation. A missing bootstrap response
        // wraps a null segments value.
        getSlotSubscriptionRepo().cancelNormalSlot(
            cartId,
            UserSegmentsData((AsdaSlotsConfig.bootStrapManager?.getBootStrapResponse()?.data?.bootstrap?.segments))
        )?.flatMap { slotCancellation: SlotCancellation ->
            if (slotCancellation.errors.isNullOrEmpty())
                CartManager.instance.findCart()
            else {
                slotCancellation.errors?.firstOrNull()?.let {
                    logNormalSlotCancellationError(it, cartId)
                }
                Single.just(false)
            }
        }
            ?.doOnError {
                // A request failure posts false and logs the error code extracted from the
                // throwable for this cart.
                cancelledNormalSlotMutableLiveData.value = false
                logNormalSlotCancellationError(getErrorCodeFromErrorResponse(it), cartId)
            }
            ?.doAfterSuccess { isCartUpdateSuccessful ->
                cancelledNormalSlotMutableLiveData.value = isCartUpdateSuccessful
            }?.subscribe()
    }

    /**
     * Builds an API error event whose endpoint path embeds the cart id. The header joins the error
     * type and message with " | ", and a null message becomes an empty string.
     */
    private fun logNormalSlotCancellationError(it: Error, cartId: String) {
        val event = ApiErrorEvent.HELPER.createResponseEvent(
            endpoint = "carts/$cartId/slots-cancel",
            statusCode = it.code,
            message = it.message ?: "",
            timeStamp = System.currentTimeMillis().toString(),
            pageTitle = "RecurringSlotBookingDialog",
            messageHeader = "${it.type} | ${it.message}"
        )
        AsdaSlotsConfig.tracker.trackEvent(event)
    }

    /**
     * Enriches any recurring-slot event before tracking it. The customer id is the profile id or
     * "", and the delivery-pass state is "true" or "false". The pass type is added only when an
     * active pass exists. The 3DS version and downgrade flag are appended as well.
     */
    fun triggerRsEvent(
        iTracker: ITracker, event: AsdaAnalyticsEvent
    ) {

        AsdaSlotsConfig.authentication.getProfileId()?.let {
            event.putString("customerId", it)
        } ?: run {
            event.putString("customerId", "")
        }

        if (AsdaSlotsConfig.activeDeliveryPass != null) {
            event.putString("deliveryPassState", "true")
            event.putString(
                "deliveryPassType",
                AsdaSlotsConfig.activeDeliveryPass?.dpCardType
            )
        } else {
            event.putString("deliveryPassState", "false")
        }
        event.putString(
            "threeDSversion",
            ThreeDsUtils.getThreeDsVersionTriggered("2.2.0")
        )
        event.putString("isDowngraded", ThreeDsUtils.isDownGrade)
        iTracker.trackEvent(event)
    }

    /**
     * Returns the end date of the first active delivery-pass promotion in the bootstrap profile,
     * or "" when there is no bootstrap response or promotion.
     */
    fun getDpEndDate(): String {
        val response = BootstrapManager.getBootstrapResponse()
        return response?.data?.bootstrap?.subscription?.activeDpPromotionsInProfile?.firstOrNull()?.endDate ?: ""
    }

    /**
     * Creates a new repository on every call, so each request in this class uses its own instance.
     */
    fun getSlotSubscriptionRepo(): SlotSubscriptionRepository {
        return SlotSubscriptionRepository()
    }

    /**
     * Delegates to the cart manager; nothing in this class observes the result.
     */
    fun refreshCart() {
        CartManager.instance.refreshCart()
    }
}
