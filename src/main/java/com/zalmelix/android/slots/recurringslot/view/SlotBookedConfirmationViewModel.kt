/*
 * Backs the confirmation screen shown after a slot is booked, and lets the customer turn that slot
 * into a recurring subscription. Frequency options and subscription creation are returned as
 * unsubscribed Singles from a new SlotSubscriptionRepository, so the caller decides when they run.
 * Creation either sends a request the caller supplies or builds one from the cart's booked slot at
 * call time, and logs analytics for success or failure. Eligibility and the peak-season banner are
 * published through LiveData, and the eligibility request is held in a CompositeDisposable that
 * onCleared clears.
 */
package com.zalmelix.android.slots.recurringslot.view

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.ButtonTapEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.slotDateIsInBannerRange
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress
import com.zalmelix.android.restapi.service.data.recurringslots.CustomerType
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreationData
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionFreqOptionsResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionInfo
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.recurringslot.repository.SlotSubscriptionRepository
import com.zalmelix.android.slots.utils.SlotUtils

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceSingleObserver

class SlotBookedConfirmationViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * The first value is the banner message and the second is its link. It is set only when the
     * date is in range and is never reset, so observers keep any earlier value.
     */
    val peakSeasonMessageMutableLiveData = MutableLiveData<Pair<String, String>>()
    fun peakSeasonMessageLiveData(): LiveData<Pair<String, String>> = peakSeasonMessageMutableLiveData
    /**
     * The first value is the eligibility flag and the second is the customer type passed through
     * from the response.
     */
    private val subscriptionEligibilityInfo = MutableLiveData<Pair<Boolean, CustomerType?>>()
    fun getSubscriptionEligibilityData(): LiveData<Pair<Boolean, CustomerType?>> = subscriptionEligibilityInfo
    /**
     * Only the eligibility request is added here, because the other Singles are returned to
     * callers who subscribe to them.
     */
    private val disposables = CompositeDisposable()

    /**
     * A missing profile id or booked date is sent as an empty string. A null result means the
     * repository gave no Single.
     */
    fun getSubscriptionFrequencyResponse (cxoCartSlotBookedDate: String?): Single<SubscriptionFreqOptionsResponse>? {
        return getSlotSubscriptionRepo()
            .getSubscriptionFrequencyOption(
                SingleProfile.getProfileResponse()?.profileId ?: "",cxoCartSlotBookedDate ?:"" )
    }
    /**
     * Publishes the slot banner copy and url when the current date lies in the banner's blackout range.
     * */
    fun setUpPeakSeasonMessage() {
        val slotBanner = AsdaSlotsConfig.bootStrapManager.getSiteConfig().slotBanner
        // The range check runs only when a blackout start date exists, and a missing end date is
        // passed as an empty string. With no start date the result is false and nothing is posted.
        val slotDateIsInBannerRange = slotBanner?.blackoutStartDate?.let {
            slotDateIsInBannerRange(
                it,
                slotBanner.blackoutEndDate ?: ""
            )
        } ?: false
        if (slotDateIsInBannerRange) {
            val msg = slotBanner?.blackoutMessage ?: ""
            peakSeasonMessageMutableLiveData.value =
                Pair(msg , slotBanner?.blackoutTextHref ?:"" )
        }
    }


    /**
     * Each call builds a new repository, so nothing is cached between requests.
     */
    fun getSlotSubscriptionRepo(): SlotSubscriptionRepository {
        return SlotSubscriptionRepository()
    }


    /**
     * Both branches attach the same success and error logging through doOnSuccess and doOnError,
     * so events are logged only once the caller subscribes. A supplied request is sent unchanged,
     * while null means a new request is built from the current cart. A null profile id is sent as
     * an empty string.
     */
    fun createSubscription(spanId: String?, subscriptionCreation: SubscriptionCreation? = null): Single<SubscriptionCreation>? {
        return if (subscriptionCreation != null) {
            getSlotSubscriptionRepo().createSubscription(
                getSingleProfileId() ?: "", subscriptionCreation
            )?.doOnSuccess { creation ->
                logRecurringSlotSuccessEvent(creation, spanId)
            }?.doOnError { throwable ->
                logRecurringSlotErrorEvent(throwable)
            }
        } else getSlotSubscriptionRepo().createSubscription(
            getSingleProfileId() ?: "",
            getSubscriptionCreationRequest(spanId ,SubscriptionCreation())
        )?.doOnSuccess { creation ->
            logRecurringSlotSuccessEvent(creation, spanId)
        }
            ?.doOnError { throwable ->
            logRecurringSlotErrorEvent(throwable)
        }
    }

    /**
     * Logs an error page view whose errorMessage is the throwable's toString, or null when there
     * is no throwable.
     */
    private fun logRecurringSlotErrorEvent(throwable: Throwable?) {
        AsdaSlotsConfig.tracker
            .trackPageView(
                PageViewEvent(
                    "Book slot : Error message",
                    "Book Slot",
                    "Book Slot"
                ).putString(
                    "errorExperienced", "book slot : "
                )
                    .putString("errorMessage", throwable?.toString())
            )
    }

    /**
     * The start and end times and the start date come from the server's response and not from the
     * request. The frequency is the spanId the caller passed.
     */
    private fun logRecurringSlotSuccessEvent(
        creation: SubscriptionCreation,
        spanId: String?
    ) {
        val asdaAnalyticsEvent =
            AsdaAnalyticsEvent("recurringSlot")
        asdaAnalyticsEvent.putString(
            "RScustomerJourneyStep",
            "RS Customer Journey > Step 1 > Select RS frequency\n RS Customer Journey > Step 2 > RS Confirmation."
        )
        asdaAnalyticsEvent.putString(
            "overlayTitleCopy",
            "Recurring Delivery Slot"
        )
        asdaAnalyticsEvent.putString(
            "RSendTime",
            creation.data?.subscription_info?.end_time
        )
        asdaAnalyticsEvent.putString(
            "RSstartTime",
            creation.data?.subscription_info?.start_time
        )
        asdaAnalyticsEvent.putString("RSfrequency", spanId)

        asdaAnalyticsEvent.putString(
            "RSstartDate",
            creation.data?.subscription_info?.start_date
        )

        AsdaSlotsConfig.tracker.trackEvent(asdaAnalyticsEvent)
    }


    fun getSingleProfileId(): String? {
        return SingleProfile.getProfileResponse()?.profileId
    }

    /**
     * Get subscription creation request object
     */
    fun getSubscriptionCreationRequest(
        spanId: String?,
        subscriptionCreation: SubscriptionCreation,
    ): SubscriptionCreation {
        // This replaces any existing data on the passed object, and the same instance is changed
        // and returned.
        subscriptionCreation.data = SubscriptionCreationData()
        // The cart is read as it is at call time. If there is no cart response, every field below
        // ends up null.
        val cartResponse = CartManager.getInstance().cartResponse

        val postalCode =
            cartResponse?.data?.cart?.fulfillmentDetails?.fulfillmentAddress?.postalCode
        val latitude = cartResponse?.data?.cart?.fulfillmentDetails?.fulfillmentAddress?.latitude
        val longitude = cartResponse?.data?.cart?.fulfillmentDetails?.fulfillmentAddress?.longitude
        val address = cartResponse?.data?.cart?.fulfillmentDetails?.fulfillmentAddress?.address
        val address2 = cartResponse?.data?.cart?.fulfillmentDetails?.fulfillmentAddress?.address2
        val city = cartResponse?.data?.cart?.fulfillmentDetails?.fulfillmentAddress?.city

        val country = cartResponse?.data?.cart?.fulfillmentDetails?.fulfillmentAddress?.country

        // The first address line goes to address_line_one and the second to address_line_two.
        val serviceAddress = ServiceAddress(
            postcode = postalCode,
            latitude = latitude,
            longitude = longitude,
            city = city,
            country = country,
            address_line_one = address,
            address_line_two = address2

        )

        // start_date and start_time both take the slot's startDateTime, and both end fields take
        // endDateTime. duration is fixed at the ISO-8601 value PT2H, which means two hours. The
        // postcode is set both here and inside service_address.
        subscriptionCreation.data?.subscription_info = SubscriptionInfo(
            start_date =
            cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.startDateTime,
            end_date =
            cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.endDateTime,
            start_time =
            cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.startDateTime,
            end_time =
            cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.endDateTime,
            frequency = spanId,
            duration = "PT2H",
            postcode =
            cartResponse?.data?.cart?.fulfillmentDetails?.fulfillmentAddress?.postalCode,
            fulfillment_type =
            cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.fulfillmentType,
            service_address = serviceAddress,
            reservation_id =
            cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.reservationId,
            cart_id =
            cartResponse?.data?.cart?.cartMetadata?.cartId

        )

        return subscriptionCreation
    }

    fun getLabels(
        subscriptionFrequencyResponse: SubscriptionFreqOptionsResponse, isCustomerTypePAYG: Boolean
    ): Array<String?> {
        // The array is sized to the number of frequencies, or 0 when they are missing. Labels keep
        // the same index order as the frequencies.
        val labels = arrayOfNulls<String>(subscriptionFrequencyResponse.data?.frequencies?.size?:0)
        for (i in labels.indices) {
            labels[i] = SlotUtils.getFrequencyLabel( getApp() ,
                subscriptionFrequencyResponse.data?.frequencies?.get(i)?.frequency
            )

        }
        // When isCustomerTypePAYG is true, the first label equal to TWO_WEEK_OPTION is removed.
        // For example, three labels whose second is that option become two. After that, indexes
        // past the removed slot no longer line up with the frequencies list.
        if (isCustomerTypePAYG
            && labels.contains(TWO_WEEK_OPTION)
        ) {
            val labelList = labels.toMutableList()
            labelList.remove(TWO_WEEK_OPTION)
            return labelList.toList().toTypedArray()
        }
        return labels
    }
    /**
     * Posts eligible only when the customer is eligible and has no active subscription; a missing
     * flag counts as not eligible. Any error posts (false, null). The subscription is disposed
     * when the ViewModel is cleared.
     */
    fun getSubscriptionEligibilityInfo(profileId: String) {
         // If the repository returns null, nothing is subscribed and no value is posted.
         val subscriptionEligibility = getSlotSubscriptionRepo().getSubscriptionEligibility(profileId)
         subscriptionEligibility?.subscribeWith(
             object :
                 ResourceSingleObserver<SubscriptionEligibilityResponse>() {
                 override fun onSuccess(subscriptionEligibilityResponse: SubscriptionEligibilityResponse) {
                     // LiveData.setValue must run on the main thread, so this relies on the
                     // repository's Single delivering there.
                     this@SlotBookedConfirmationViewModel.subscriptionEligibilityInfo.setValue(
                         Pair(
                             (
                                     subscriptionEligibilityResponse.data?.eligibility_info?.eligible == true &&
                                             subscriptionEligibilityResponse.data?.eligibility_info?.active_subscription == false
                                     ),
                             subscriptionEligibilityResponse.data?.eligibility_info?.customerType
                         )
                     )
                 }

                 override fun onError(e: Throwable) {
                     this@SlotBookedConfirmationViewModel.subscriptionEligibilityInfo.setValue(
                         Pair(
                             false, null
                         )
                     )
                 }
             })?.let { disposables.add(it) }
     }

    override fun onCleared() {
        // Disposing the pending eligibility request keeps it from posting to LiveData after the
        // ViewModel is gone.
        disposables.clear()
        super.onCleared()
    }

    /**
     * This supplies the Context that getLabels uses when it resolves frequency labels.
     */
    fun getApp(): Application = getApplication()

    fun logRegularsButtonTapEvent(buttonName: String) {
        // Each tap is reported with the fixed section "checkout > book slot" and false as the
        // third argument.
        AsdaSlotsConfig.tracker
            .trackEvent(ButtonTapEvent(buttonName, "checkout > book slot", false))
    }
}
