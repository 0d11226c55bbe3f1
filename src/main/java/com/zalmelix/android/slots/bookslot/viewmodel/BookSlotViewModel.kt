/*
 * Drives the slot-booking screen: it fetches service eligibility and then the slot grid for an
 * address, reserves a chosen slot against the current cart, and works out whether a promotional
 * banner is shown. Network calls come back as RxJava singles, and every result, success or
 * failure, is posted to a LiveData or single-event mediator for the screen to observe. Paging
 * state lives in mutable fields (isFirstPage, isLastPage, currentLastDateTimeStamp,
 * currentBannerLastDateTimestamp, bannerDate) that the caller updates between calls and
 * getViewSlotRequest reads to choose the date range. cxoCart and cxoCartManager supply the booked
 * slot, cart ids and totals that go into both the grid request and the reserve request.
 */
package com.zalmelix.android.slots.bookslot.viewmodel

import android.util.Log

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.analytics.interfaces.AnalyticEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.convertToDate
import com.zalmelix.android.base.core.getDateAfter
import com.zalmelix.android.base.core.slotDateIsInBannerRange
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.viewmodel.BaseViewModel
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.utils.CartRepository
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.SlotResponse
import com.zalmelix.android.restapi.service.data.UserViewResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.AccessPoint
import com.zalmelix.android.restapi.service.data.bookslotv3.CustomerInfo
import com.zalmelix.android.restapi.service.data.bookslotv3.Error
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.bookslotv3.OrderInfo
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXORequest
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXOResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotRequestDataV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceInfo
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotWindow
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotRequestData
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotRequestV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotResponseV3
import com.zalmelix.android.restapi.service.data.bootstrap.AsdaPerks
import com.zalmelix.android.restapi.service.data.bootstrap.DisplayDate
import com.zalmelix.android.restapi.service.data.bootstrap.SlotBanner
import com.zalmelix.android.restapi.service.data.bootstrap.Subscription
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.SLOT_TYPE
import com.zalmelix.android.restapi.utils.convertToFormat
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.bookslot.bookslotv3.service.BookSlotRepository
import com.zalmelix.android.slots.bookslot.bookslotv3.validator.BookSlotValidator
import com.zalmelix.android.slots.bookslot.model.BannerConfig
import com.zalmelix.android.slots.bookslot.model.BannerConfigDate
import com.zalmelix.android.slots.utils.SlotUtils

import io.reactivex.observers.ResourceSingleObserver

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.Pair

/**
 * Keeps paging, banner and cart state between calls, so one instance has to serve a single booking
 * flow from the first page onward.
 */
class BookSlotViewModel : BaseViewModel() {

    /**
     * Values compared against the currentView argument of makeViewSlotCall to pick the express
     * flag and the unattended setting.
     */
    companion object {
        const val HOME_DELIVERY = "Slots-HomeDelivery"
        const val CLICK_COLLECT = "Slots-CNC"
        const val UNATTENDED_DELIVERY = "Slots-UnattendedDelivery"
    }

    /**
     * Cart the requests are built from; a successful reservation replaces it with the cart from
     * the response.
     */
    var cxoCart: Cart? = null

    var cxoCartManager: CartManager? = null

    /**
     * Timestamp the next non-banner page starts after; while it is null the first page is built
     * from the current time.
     */
    var currentLastDateTimeStamp: String? = null

    /**
     * Same role as currentLastDateTimeStamp but used only while bannerDate is set.
     */
    var currentBannerLastDateTimestamp: String? = null

    /**
     * When non-null, getViewSlotRequest takes the banner date-range branch instead of the normal
     * paging branch.
     */
    var bannerDate: String? = null

    var bannerEndDate: String? = null

    var viewSlotData: ViewSlotResponseV3.Data? = null

    var data: ArrayList<Any?> = arrayListOf()

    var isLoading: Boolean = false

    var isFirstPage: Boolean = true

    /**
     * Set only by checkIfItsLastPage, once the response's end date reaches the grid's end date.
     */
    var isLastPage: Boolean = false

    var shouldShowBookSlotConfirmPage: Boolean = false

    var numOfRows: Int = 1

    var serviceAddress: ServiceAddress? = null

    var isServiceAddressFromCart: Boolean? = null

    var fulfillmentType = ""

    var bookedSlotIdPositionInRecyclerViewGrid = 0

    var bookedSlotIdRowPositionInRecyclerViewGrid = 0

    var deliveryImpactContinue = false

    var slotInfoOfReserveCallRequest: SlotInfo? = null

    var isExpressEnabled = false

    var isSlotEligibilityMinPurchaseEnabled = false

    var bannerConfig: BannerConfig? = null

    /**
     * Express flag worked out on the first page from service eligibility and reused unchanged for
     * every later page.
     */
    var enableExpress = false

    var isUnattendedEnabled = false

    /**
     * Receives every reserve result, including failures turned into an HTTP_ERROR response, so
     * observers handle errors on the same path.
     */
    val cxoReserveSlotResponseLiveData = MediatorLiveData<ReserveSlotCXOResponse>()

    val serviceEligibilityLiveData =
        MediatorLiveData<ServiceEligibilityData>()

    val viewSlotResponseLiveData = MediatorLiveData<ViewSlotResponseV3>()

    val newSlotBookedMutableLiveData = MutableLiveData<Boolean>()

    /**
     * Last date of the grid horizon, recorded by checkIfItsLastPage when the last page is
     * detected.
     */
    var endDateForHorizon: String? = null

    var total = MutableLiveData<Int>()

    val errorSlotEvent = SingleEventMediator<Error>()

    val showSlotBannerAfterNewSlotBooked = SingleEventMediator<Boolean>()

    fun getCXOReserveSlotResponseLiveData(): MediatorLiveData<ReserveSlotCXOResponse> =
        cxoReserveSlotResponseLiveData

    fun geViewSlotLiveData(): MediatorLiveData<ViewSlotResponseV3> = viewSlotResponseLiveData

    fun newSlotBookedLiveData(): MutableLiveData<Boolean> = newSlotBookedMutableLiveData

    /**
     * Builds a new repository on every call; no instance is kept between requests.
     */
    fun getCartRepository(): CartRepository {
        return CartRepository()
    }

    fun getBookSlotRepository(): BookSlotRepository {
        return BookSlotRepository()
    }

    /**
     * Stores the slot first so observers can tell which slot the posted response belongs to, then
     * builds the request from the current cxoCart and subscribes. When the repository returns
     * null, no subscription is made and nothing is posted.
     */
    fun makeCXOReserveCall(
        slotInfo: SlotInfo,
        deliveryImpactContinue: Boolean,
        viewSlotData: ViewSlotResponseV3.Data?,
        serviceAddress: ServiceAddress?,
        token: String?,
        profileId: String?,
        pickAccesspointIdFromSlotLevel: Boolean,
        isSlotBeingUpdated: Boolean = false
    ) {
        slotInfoOfReserveCallRequest = slotInfo
        val singleRx = getCartRepository().reserveSlot(
            cxoCart?.cartMetadata?.cartId,
            deliveryImpactContinue,
            getCXOReserveSlotRequest(
                slotInfo,
                viewSlotData,
                serviceAddress,
                token,
                profileId,
                isExpressEnabled,
                pickAccesspointIdFromSlotLevel
            )
        )
        singleRx?.subscribe(object : ResourceSingleObserver<ReserveSlotCXOResponse>() {
            override fun onSuccess(reserveSlotCXOResponse: ReserveSlotCXOResponse) {
                // Posted before the error check, so observers also get responses that carry
                // business errors.
                cxoReserveSlotResponseLiveData.postValue(reserveSlotCXOResponse)
                // A null errors list fails this check just as a non-empty one does, so the cart is
                // updated only when errors is present and empty.
                if (reserveSlotCXOResponse.errors?.isEmpty() == true) {
                    cxoCart = reserveSlotCXOResponse.data?.cart
                    cxoCart?.let {
                        CartManager.getInstance().updatedCart.postValue(it)
                    }
                    // Also writes the new cart into the shared manager's cached response so later
                    // reads such as getReserveSlotId see the booked slot.
                    CartManager.getInstance().cartResponse?.data?.cart = reserveSlotCXOResponse.data?.cart
                    if (SLOT_TYPE.EXPRESS.type == reserveSlotCXOResponse.data?.cart?.fulfillmentDetails?.slotInfo?.slotType) {
                        CartManager.getInstance().setExpressSection.postValue(true)
                    }

                    // Refreshes the minimum order value and surcharge for the postcode the slot
                    // was booked to.
                    updateCartDataWithServiceEligibility(reserveSlotCXOResponse.data?.cart?.fulfillmentDetails?.fulfillmentAddress?.postalCode)

                    // The booked flag is true only when the response carries data.
                    newSlotBookedMutableLiveData.postValue(reserveSlotCXOResponse.data != null)
                    if (isSlotBeingUpdated) {
                        // Reached only with an empty errors list, so the value posted here is
                        // true.
                        showSlotBannerAfterNewSlotBooked.postValue(reserveSlotCXOResponse.errors?.isEmpty())
                    }
                }
            }

            override fun onError(e: Throwable) {
                // Any transport failure becomes a synthetic response with one HTTP_ERROR entry.
                cxoReserveSlotResponseLiveData.postValue(
                    ReserveSlotCXOResponse(
                        errors = arrayListOf(
                            Error("HTTP_ERROR")
                        )
                    )
                )
            }
        })
    }

    /**
     * Fire-and-forget lookup: does nothing for a null postcode or a null cxoCartManager, and drops
     * errors without posting anything.
     */
    private fun updateCartDataWithServiceEligibility(postcode: String?) {
        if (postcode != null) {
            val serviceEligibilityCall = getBookSlotRepository()
                .makeServiceEligibilityCall(postcode, false)
            serviceEligibilityCall?.subscribe(object :
                ResourceSingleObserver<ServiceEligibilityData>() {
                override fun onSuccess(t: ServiceEligibilityData) {
                    cxoCartManager?.let {
                        SlotUtils.updateMinOrderValueAndDeliverySurcharge(t, it)
                    }
                }

                override fun onError(e: Throwable) {
                    // do nothing
                }
            })
        }
    }

    /**
     * The last parameter receives pickAccesspointIdFromSlotLevel from makeCXOReserveCall and
     * chooses between slot-level and day-level store ids.
     */
    private fun getCXOReserveSlotRequest(
        slotInfo: SlotInfo,
        viewSlotData: ViewSlotResponseV3.Data?,
        serviceAddress: ServiceAddress?,
        token: String?,
        singleProfileId: String?,
        isExpressEnabled: Boolean,
        cncServiceEligibility: Boolean
    ): ReserveSlotCXORequest {
        val reserveSlotRequest = ReserveSlotCXORequest()
        val reserveSlotRequestDataV3 = ReserveSlotRequestDataV3()
        reserveSlotRequestDataV3.token = token
        reserveSlotRequestDataV3.request_origin = "android"
        reserveSlotRequestDataV3.accesspoint_info = AccessPoint()

        // Slot-level ids are used only when asked for and a slot accesspoint id exists; otherwise
        // all four ids come from the day-level fields, even if those are null.
        if (cncServiceEligibility && slotInfo.slotAccesspointId != null) {
            reserveSlotRequestDataV3.accesspoint_info?.accesspoint_id = slotInfo.slotAccesspointId
            reserveSlotRequestDataV3.accesspoint_info?.dispense_store_id =
                slotInfo.slotDispenseStoreId
            reserveSlotRequestDataV3.accesspoint_info?.fulfill_store_id =
                slotInfo.slotFulfillStoreId
            reserveSlotRequestDataV3.accesspoint_info?.remote_site_id = slotInfo.slotRemoteSiteId
        } else {
            reserveSlotRequestDataV3.accesspoint_info?.accesspoint_id = slotInfo.slotDayAccesspointId
            reserveSlotRequestDataV3.accesspoint_info?.dispense_store_id =
                slotInfo.slotDayDispenseStoreId
            reserveSlotRequestDataV3.accesspoint_info?.fulfill_store_id =
                slotInfo.slotDayFulfillStoreId
            reserveSlotRequestDataV3.accesspoint_info?.remote_site_id = slotInfo.slotDayRemoteSiteId
        }
        // Copies only the identifying slot fields, and a missing window defaults to the two-hour
        // value.
        reserveSlotRequestDataV3.slot_info = SlotInfo(
            slot_id = slotInfo.slot_id,
            start_time = slotInfo.start_time,
            end_time = slotInfo.end_time,
            window = slotInfo.window ?: SlotWindow.TWO_HOUR_SLOT.toString(),
            isPrimary = slotInfo.isPrimary
        )
        // Reads the isExpressEnabled field passed in by makeCXOReserveCall; when it is false, the
        // express and SLA fields stay unset in the request.
        if (isExpressEnabled) {
            reserveSlotRequestDataV3.slot_info?.is_express_slot = slotInfo.is_express_slot
            reserveSlotRequestDataV3.slot_info?.sla_in_mins = slotInfo.sla_in_mins
        }
        // Fulfilment, flex and unattended flags are taken from the grid response the slot was
        // picked from, not from the view model's own fields.
        reserveSlotRequestDataV3.service_info = ServiceInfo(
            fulfillment_type = viewSlotData?.service_info?.fulfillment_type,
            is_flex_slot = viewSlotData?.service_info?.is_flex_slot,
            is_unattended_slot = viewSlotData?.service_info?.is_unattended_slot
        )
        if (serviceAddress != null) {
            reserveSlotRequestDataV3.service_address = ServiceAddress(
                postcode = serviceAddress.postcode,
                latitude = serviceAddress.latitude,
                longitude = serviceAddress.longitude,
                address_id = serviceAddress.address_id,
                address_line_one = serviceAddress.address_line_one,
                city = serviceAddress.city,
                country = serviceAddress.country,
                delivery_instructions = serviceAddress.delivery_instructions
            )
        }
        reserveSlotRequestDataV3.customer_info = CustomerInfo(
            account_id = singleProfileId
        )
        // Carries the cart id and the amended order id, so reserving while amending an order
        // points at the parent order.
        reserveSlotRequestDataV3.order_info = OrderInfo(
            order_id = cxoCart?.cartMetadata?.cartId,
            parent_order_id = cxoCart?.cartMetadata?.amendedOrderId,
            restricted_item_types = arrayListOf()
        )
        reserveSlotRequest.data.slot = reserveSlotRequestDataV3
        reserveSlotRequest.data.user_segments =
            AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()
        return reserveSlotRequest
    }

    /**
     * On the first page this first calls service eligibility and requests the grid only if that
     * succeeds; later pages skip eligibility and reuse the stored enableExpress, so the first-page
     * call has to happen first. The unattended flag is true only when currentView is
     * UNATTENDED_DELIVERY and the feature check passes.
     */
    fun makeViewSlotCall(
        iTracker: ITracker,
        fulfillmentType: String,
        viewSlotColumns: Int,
        viewSlotColumnsFirstLoad: Int,
        serviceAddress: ServiceAddress?,
        isFlexSlot: Boolean,
        currentView: String
    ) {
        val isUnattendedEnabled =
            currentView == UNATTENDED_DELIVERY && SlotUtils.isUnattendedDeliveryEnabled(
                AsdaRestApiConfig.context
            )
        if (isFirstPage) {
            // A missing postcode is only tracked; eligibility is still requested with an empty
            // string.
            if (serviceAddress?.postcode.isNullOrEmpty()) {
                iTracker.trackEvent(AsdaAnalyticsEvent("emptyPostcode") as AnalyticEvent)
            }
            val serviceEligibilityCall = getBookSlotRepository()
                .makeServiceEligibilityCall(serviceAddress?.postcode ?: "", false)
            serviceEligibilityCall?.subscribe(object :
                ResourceSingleObserver<ServiceEligibilityData>() {
                override fun onSuccess(serviceEligibilityData: ServiceEligibilityData) {
                    // An empty eligibility list is reported as a grid response carrying the
                    // eligibility errors, so the screen shows it as a failed grid load.
                    if (checkIfServiceEligibilityDataIsEmpty(serviceEligibilityData)) {
                        viewSlotResponseLiveData.postValue(
                            ViewSlotResponseV3(
                                errors = serviceEligibilityData.errors
                            )
                        )
                    } else {
                        // Click and collect reads the CNC express flag directly; other views first
                        // store the first eligible fulfil store id and refresh the eligibility
                        // flags, then read the home delivery flag.
                        enableExpress =
                            if (currentView == CLICK_COLLECT) {
                                SlotUtils.expressFlagCNC
                            } else {
                                val storeId =
                                    serviceEligibilityData.data?.service_eligibility?.firstOrNull()?.accesspoint_list?.firstOrNull()?.fulfill_store_id
                                storeId?.let { AsdaSlotsConfig.asdaService.setStoreId(it) }
                                SlotUtils.setServiceEligibilityFlags(serviceEligibilityData)
                                SlotUtils.expressFlagHD
                            }
                        makeViewSlotCallWithSEData(
                            fulfillmentType,
                            viewSlotColumns,
                            viewSlotColumnsFirstLoad,
                            serviceAddress,
                            enableExpress,
                            isFlexSlot,
                            isUnattendedEnabled
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    viewSlotResponseLiveData.postValue(
                        ViewSlotResponseV3(
                            errors = listOf(this@BookSlotViewModel.getErrorCodeFromErrorResponse(e))
                        )
                    )
                }
            })
        } else {
            makeViewSlotCallWithSEData(
                fulfillmentType,
                viewSlotColumns,
                viewSlotColumnsFirstLoad,
                serviceAddress,
                enableExpress,
                isFlexSlot,
                isUnattendedEnabled
            )
        }
    }

    /**
     * True only for a present but empty list; a null list counts as non-empty and lets the grid
     * request go ahead.
     */
    private fun checkIfServiceEligibilityDataIsEmpty(response: ServiceEligibilityData): Boolean {
        return response.data?.service_eligibility?.isEmpty() == true
    }

    private fun makeViewSlotCallWithSEData(
        fulfillmentType: String,
        viewSlotColumns: Int,
        viewSlotColumnsFirstLoad: Int,
        serviceAddress: ServiceAddress?,
        enableExpress: Boolean,
        flexSlot: Boolean,
        isUnattendedEnabled: Boolean
    ) {
        val singleRx = getBookSlotRepository().makeViewSlotCall(
            getViewSlotRequest(
                fulfillmentType,
                viewSlotColumns,
                viewSlotColumnsFirstLoad,
                serviceAddress,
                enableExpress,
                flexSlot,
                isUnattendedEnabled
            )
        )
        singleRx?.subscribe(object : ResourceSingleObserver<ViewSlotResponseV3>() {
            override fun onSuccess(t: ViewSlotResponseV3) {
                viewSlotResponseLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                viewSlotResponseLiveData.postValue(
                    ViewSlotResponseV3(
                        errors = arrayListOf(
                            Error(
                                "HTTP_ERROR"
                            )
                        )
                    )
                )
            }
        })
    }

    /**
     * Builds the grid request. The date range comes from one of three sources: the banner range,
     * the next page after the last loaded timestamp, or the first load from now. The dates are
     * then turned into yyyy-MM-dd strings.
     */
    fun getViewSlotRequest(
        fulfillmentType: String,
        viewSlotColumns: Int,
        viewSlotColumnsFirstLoad: Int,
        serviceAddress: ServiceAddress?,
        enableExpress: Boolean,
        isFlexSlot: Boolean,
        isUnattendedEnabled: Boolean
    ): ViewSlotRequestV3 {
        val serviceInfo =
            ServiceInfo(
                fulfillment_type = fulfillmentType,
                enable_express = enableExpress,
                is_flex_slot = isFlexSlot,
                is_unattended_slot = isUnattendedEnabled
            )
        var startDate: String? = null
        var endDate: String? = null
        // Banner branch: after a banner page has loaded, the window continues from its last
        // timestamp; before that it runs from the banner start to the banner end date.
        if (bannerDate != null) {
            val currentBannerLastDateTimestamp = this.currentBannerLastDateTimestamp
            if (currentBannerLastDateTimestamp != null) {
                // The offsets are 1 and viewSlotColumns + 1, so with 4 columns the next page
                // covers offsets 1 through 5 from the last loaded timestamp.
                startDate = currentBannerLastDateTimestamp.getDateAfter(1)
                endDate = currentBannerLastDateTimestamp.getDateAfter(viewSlotColumns + 1)
            }
            if (currentBannerLastDateTimestamp == null) {
                startDate = bannerDate?.getDateAfter(0)
                endDate = bannerEndDate
            }
        } else {
            if (currentLastDateTimeStamp != null) {
                startDate = currentLastDateTimeStamp?.getDateAfter(1)
                endDate = currentLastDateTimeStamp?.getDateAfter(viewSlotColumns + 1)
                println("end date....$viewSlotColumns $endDate")
            } else {
                // First load: from now to whichever is later, the booked slot's end or now plus
                // viewSlotColumnsFirstLoad, so a booked slot further out stays inside the range.
                startDate = Date().convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                endDate = getEndDateFromSlotInfo(endDate)
                val date = Date().getDateAfter(viewSlotColumnsFirstLoad)
                if (endDate.isNullOrBlank() || date.after(endDate.convertToDate("yyyy-MM-dd'T'HH:mm:ss'Z'"))) {
                    endDate = date.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                }
            }
            // In the non-banner branch, the first page always sends null dates, whatever was
            // computed above.
            if (isFirstPage) {
                startDate = null
                endDate = null
            }
        }

        val customerInfo = CustomerInfo(
            account_id = SingleProfile.getProfileResponse()?.profileId
        )
        val orderInfo = getOrderInfo()
        // Only postcode and coordinates are sent for the grid, not the full address.
        val serviceAddress = ServiceAddress(
            postcode = serviceAddress?.postcode,
            latitude = serviceAddress?.latitude,
            longitude = serviceAddress?.longitude
        )
        // Tablets ask for a wider request window ("P5D") than phones ("P4D").
        val pageSize = if (AsdaBaseUtils.isTablet(AsdaSlotsConfig.application)) {
            "P5D"
        } else {
            "P4D"
        }

        val viewSlotRequestData = ViewSlotRequestData(
            service_info = serviceInfo,
            start_date = startDate?.convertToFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd"
            ),
            end_date = endDate?.convertToFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd"
            ),
            request_window = pageSize,
            reserved_slot_id = getReserveSlotId(),
            customer_info = customerInfo,
            service_address = serviceAddress,
            order_info = orderInfo
        )
        return ViewSlotRequestV3(
            data = viewSlotRequestData
        )
    }

    // A booked slot in the cart extends the end date to that slot's end time
    private fun getEndDateFromSlotInfo(endDate: String?): String? {
        // The caller passes null here, so the result is either the booked slot's end time or null.
        var endDate1 = endDate
        if (!cxoCart?.fulfillmentDetails?.slotInfo?.casprSlotId.isNullOrEmpty() &&
            cxoCart?.fulfillmentDetails?.slotInfo?.endDateTime != null
        ) {
            endDate1 = cxoCart?.fulfillmentDetails?.slotInfo?.endDateTime
        }
        return endDate1
    }

    /**
     * An expired booking sends an empty string as the reserved slot id; otherwise the cart's
     * booked slot id is sent, or null when there is none. The expiry flag is read from the
     * manager's cart, but the id comes from cxoCart.
     */
    fun getReserveSlotId(): String? {
        val slotExpired =
            cxoCartManager?.cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.slotExpired ?: false
        var reserveSlotId: String? = null
        if (slotExpired) {
            reserveSlotId = ""
        } else {
            reserveSlotId = cxoCart?.fulfillmentDetails?.slotInfo?.casprSlotId
        }

        return reserveSlotId
    }

    /**
     * False when the cart manager or any part of the slot path is missing.
     */
    fun checkIfReservedSlotIsRecurringSlot(): Boolean {
        return cxoCartManager?.cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.isRecurringSlot
            ?: false
    }

    /**
     * Collects the cart totals the grid request needs; missing counts and limits default to 0, and
     * the subtotal defaults to 0.0.
     */
    private fun getOrderInfo(): OrderInfo {
        val orderInfo = OrderInfo()
        // A failure while reading volume, weight or subtotal is logged, and the counts and ids
        // below are still filled in.
        try {
            orderInfo.volume = cxoCart?.cartItemSummary?.volume
            orderInfo.weight = cxoCart?.cartItemSummary?.weight
            orderInfo.sub_total_amount =
                cxoCart?.cartPriceSummary?.itemCost?.itemCostAfterDiscount ?: 0.0
        } catch (e: Exception) {
            Log.e(
                "BookSlotViewModel",
                "Error in converting cart?.volume/cart?.weight to double",
                e
            )
        }

        orderInfo.line_item_count = cxoCart?.cartItemSummary?.lineItemCount ?: 0
        orderInfo.total_quantity = cxoCart?.cartItemSummary?.totalQuantity ?: 0
        orderInfo.restricted_item_types =
            cxoCart?.fulfillmentDetails?.slotInfo?.slotRestrictions
        orderInfo.order_id = cxoCart?.cartMetadata?.cartId
        orderInfo.parent_order_id = cxoCart?.cartMetadata?.amendedOrderId
        orderInfo.max_items_for_given_sla =
            cxoCart?.fulfillmentDetails?.slotInfo?.expressItemLimit ?: 0
        return orderInfo
    }

    /**
     * Uses the given delivery address only when both postcode and first address line are
     * non-blank; otherwise falls back to the profile's default address, which may be null.
     */
    fun getHomeDeliveryServiceAddress(
        deliveryAddress: SlotResponse.DeliveryAddress?,
        singleProfileAddresses: Array<AddressBookResponse.Address>?
    ): ServiceAddress? {
        return if (deliveryAddress != null &&
            !deliveryAddress.postalCode.isNullOrBlank() &&
            !deliveryAddress.address.isNullOrBlank()
        ) {
            ServiceAddress(
                postcode = deliveryAddress.postalCode,
                latitude = deliveryAddress.latitude,
                longitude = deliveryAddress.longitude,
                city = deliveryAddress.city,
                country = deliveryAddress.country,
                address_line_one = deliveryAddress.address,
                address_line_two = deliveryAddress.address2,
            )
        } else {
            getServiceAddress(singleProfileAddresses)
        }
    }

    /**
     * Same rule as the overload above, but for a cart address, and it also copies the delivery
     * instructions.
     */
    fun getHomeDeliveryServiceAddress(
        cartDeliveryAddress: Cart.FulfillmentAddress?,
        singleProfileAddresses: Array<AddressBookResponse.Address>?
    ): ServiceAddress? {
        return if (cartDeliveryAddress != null &&
            !cartDeliveryAddress.postalCode.isNullOrBlank() &&
            !cartDeliveryAddress.address.isNullOrBlank()
        ) {
            ServiceAddress(
                postcode = cartDeliveryAddress.postalCode,
                latitude = cartDeliveryAddress.latitude,
                longitude = cartDeliveryAddress.longitude,
                city = cartDeliveryAddress.city,
                country = cartDeliveryAddress.country,
                address_line_one = cartDeliveryAddress.address,
                address_line_two = cartDeliveryAddress.address2,
                delivery_instructions = cartDeliveryAddress.deliveryInstructions
            )
        } else {
            getServiceAddress(singleProfileAddresses)
        }
    }

    private fun getServiceAddress(singleProfileAddressBook: Array<AddressBookResponse.Address>?): ServiceAddress? {
        val singleProfileDefaultDeliveryAddress: AddressBookResponse.Address? =
            SlotUtils.getSingleProfileDefaultDeliveryAddress(singleProfileAddressBook)
        // Returns null when the address book has no default delivery address, so callers can get a
        // null service address.
        singleProfileDefaultDeliveryAddress ?: return null
        return ServiceAddress(
            postcode = singleProfileDefaultDeliveryAddress?.postalCode,
            latitude = singleProfileDefaultDeliveryAddress?.latitude,
            longitude = singleProfileDefaultDeliveryAddress?.longitude,
            address_line_one = singleProfileDefaultDeliveryAddress?.line1,
            address_line_two = singleProfileDefaultDeliveryAddress?.line2,
            city = singleProfileDefaultDeliveryAddress?.city,
            country = singleProfileDefaultDeliveryAddress?.country,
            delivery_instructions = singleProfileDefaultDeliveryAddress?.deliveryInstruction,
            address_id = singleProfileDefaultDeliveryAddress?.addressId
        )
    }

    /**
     * Note that the empty-postcode check reads the postcode argument that is actually sent.
     */
    fun makeServiceEligibilityCall(
        postcode: String,
        tracker: ITracker
    ) {
        if (postcode.isEmpty()) {
            tracker.trackEvent(AsdaAnalyticsEvent("emptyPostcode") as AnalyticEvent)
        }

        // Posts the result to serviceEligibilityLiveData only. Unlike the first-page path in
        // makeViewSlotCall, it does not touch the express flags or the store id.
        val serviceEligibilityCall = getBookSlotRepository()
            .makeServiceEligibilityCall(postcode)
        serviceEligibilityCall?.subscribe(object :
            ResourceSingleObserver<ServiceEligibilityData>() {
            override fun onSuccess(t: ServiceEligibilityData) {
                serviceEligibilityLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                serviceEligibilityLiveData.postValue(
                    ServiceEligibilityData(
                        errors = arrayListOf(
                            Error(
                                "HTTP_ERROR"
                            )
                        )
                    )
                )
            }
        })
    }

    /**
     * When is_horizon_extended is true, the last page is reached at the subscribers' end date;
     * when it is false, at the regular end date. When the flag is null or the dates differ,
     * isLastPage is left as it is.
     */
    fun checkIfItsLastPage(data: ViewSlotResponseV3.Data?) {
        if (data != null) {
            if (data.grid?.is_horizon_extended == true && data.end_date == data.grid?.end_date_for_subscribers) {
                isLastPage = true
                endDateForHorizon = data.grid?.end_date_for_subscribers
            } else if (data.grid?.is_horizon_extended == false && data.end_date == data.grid?.end_date) {
                endDateForHorizon = data.grid?.end_date
                isLastPage = true
            }
        }
    }

    /**
     * For a delivery booking, compares the screen's address with the cart's fulfilment address.
     * For other bookings, compares store ids: the dispense or remote site id always counts, and
     * the plain store id counts only when the address came from the cart.
     */
    fun viewingSlotsForBookedSlotAddress(): Boolean {
        val fulfillmentType = cxoCart?.fulfillmentDetails?.slotInfo?.fulfillmentType
        return if (fulfillmentType == FulfillmentTypes.DELIVERY.type) {
            val validator = BookSlotValidator()
            val addressMatch = validator.isAddressMatch(
                serviceAddress,
                cxoCart?.fulfillmentDetails?.fulfillmentAddress
            )
            addressMatch
        } else {
            when {
                // A missing booked store id never counts as a match.
                cxoCart?.fulfillmentDetails?.slotInfo?.storeId == null -> false
                serviceAddress?.dispenseStoreId == cxoCart?.fulfillmentDetails?.slotInfo?.storeId ||
                    serviceAddress?.remoteSiteId == cxoCart?.fulfillmentDetails?.slotInfo?.storeId -> true
                isServiceAddressFromCart == true && serviceAddress?.storeId == cxoCart?.fulfillmentDetails?.slotInfo?.storeId -> true
                else -> false
            }
        }
    }

    /**
     * Missing times come back as empty strings, never null.
     */
    fun getBookedStartAndEndTime(): Pair<String, String> {
        return Pair(
            cxoCart?.fulfillmentDetails?.slotInfo?.startDateTime ?: "",
            cxoCart?.fulfillmentDetails?.slotInfo?.endDateTime ?: ""
        )
    }

    /**
     * Always replaces bannerConfig with a new instance, so the flags left by an earlier call do
     * not carry over.
     */
    fun setBannerConfig(slotBannerData: SlotBanner?) {
        bannerConfig = BannerConfig()
        if (slotBannerData != null) {
            bannerConfig?.text = slotBannerData.message
            bannerConfig?.leftImageUrl = slotBannerData.slotButtonLeftImgUrl
            bannerConfig?.rightImageUrl = slotBannerData.slotButtonRightImgUrl
            bannerConfig?.backgroundImageUrl = slotBannerData.bannerUrl
            bannerConfig?.message_short = slotBannerData.message_short
            // A missing date becomes "", which makes every day, month and year component an empty
            // string.
            bannerConfig?.startDateComponent = getBannerDate(slotBannerData.slotDate ?: "")
            bannerConfig?.endDateComponent = getBannerDate(slotBannerData.endDate ?: "")
            if (slotBannerData.shouldShowBanner == true) {
                checkIfBannerNeedToBeShown(slotBannerData.displayDate, slotBannerData.endDate)
            } else {
                bannerConfig?.isBannerEnabled = false
            }
        } else {
            // Missing banner data is reported as an apiError analytics event, and the banner is
            // disabled.
            AsdaBaseCoreConfig.tracker?.trackEvent(
                AsdaAnalyticsEvent("apiError").putString(
                    "errorMessage",
                    "Easter banner data is null or empty"
                ) as AnalyticEvent
            )
            bannerConfig?.isBannerEnabled = false
        }
    }

    /**
     * True only when the configured perks segment is non-empty and appears in the user's segments.
     */
    fun isPerksPassAvailable(): Boolean {
        val segments = AsdaSlotsConfig.asdaService.getUserSegments(null, null)
        val asdaPerkUserSegment: AsdaPerks? =
            AsdaSlotsConfig.bootStrapManager.getSiteConfig()?.asdaPerks
        val perkSegment = asdaPerkUserSegment?.segment ?: ""
        // With no perks configuration the segment is "", which every segment string contains, so
        // no user counts as a perks user then.
        return segments != null && perkSegment.isNotEmpty() && segments.contains(perkSegment)
    }

    /**
     * If the all-users date is set and in range, the banner is shown to everyone. Otherwise the
     * first active delivery-pass promotion picks which date applies: perks or priority pass use
     * asdaPerk, goodwill passes use gwp, and any other pass uses dp.
     */
    private fun checkIfBannerNeedToBeShown(displayDate: DisplayDate?, easterBannerEndDate: String?) {
        if (displayDate?.allUsers != null && (displayDate.allUsers ?: "").slotDateIsInBannerRange(
                easterBannerEndDate ?: ""
            )
        ) {
            bannerConfig?.isBannerEnabled = true
        } else {
            val bootstrapResponse = BootstrapManager.getBootstrapResponse()
            val subscription: Subscription? =
                bootstrapResponse?.data?.bootstrap?.subscription
            val dpPromotionsInProfiles = subscription?.activeDpPromotionsInProfile
            val dpPromotionsInProfile = dpPromotionsInProfiles?.firstOrNull()
            // Matched case-insensitively; a promotion with no name is not a priority pass.
            val isPriorityPass = dpPromotionsInProfile?.name.equals("priority pass", true)

            when {
                isPerksPassAvailable() || isPriorityPass -> {
                    val showBanner =
                        displayDate?.asdaPerk != null && slotDateIsInBannerRange(
                            displayDate?.asdaPerk ?: "",
                            easterBannerEndDate ?: ""
                        )
                    // In this branch and the goodwill branch, an out-of-range date leaves
                    // isBannerEnabled at the fresh BannerConfig's value instead of setting it to
                    // false.
                    if (showBanner)
                        bannerConfig?.isBannerEnabled = true
                }
                dpPromotionsInProfile?.isGoodWillDp == true && !isPriorityPass -> {
                    val showBanner =
                        displayDate?.gwp != null && slotDateIsInBannerRange(
                            displayDate?.gwp ?: "",
                            easterBannerEndDate ?: ""
                        )
                    if (showBanner)
                        bannerConfig?.isBannerEnabled = true
                }
                else -> {
                    // Users with no promotion end up with the banner off.
                    var showBanner = false
                    if (dpPromotionsInProfile != null && !isPriorityPass) {
                        showBanner =
                            displayDate?.dp != null && slotDateIsInBannerRange(
                                displayDate?.dp ?: "",
                                easterBannerEndDate ?: ""
                            )
                    }
                    bannerConfig?.isBannerEnabled = showBanner
                }
            }
        }
    }

    /**
     * Parses the same string three times, once for each component.
     */
    private fun getBannerDate(slotDate: String): BannerConfigDate {
        val bannerDate = BannerConfigDate()
        bannerDate.day = getExtractDate(slotDate, "dd")
        bannerDate.month = getExtractDate(slotDate, "MM")
        bannerDate.year = getExtractDate(slotDate, "yyyy")
        return bannerDate
    }

    private fun getExtractDate(slotStartDate: String, requiredField: String): String {
        // Empty input gives "" without parsing; other input must be in yyyy-MM-dd form.
        if (slotStartDate.isEmpty()) return ""

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
        val date: Date = simpleDateFormat.parse(slotStartDate) ?: return ""

        val calendar = Calendar.getInstance()
        calendar.time = date

        return when (requiredField) {
            "dd" -> {
                // Values are not zero-padded, so day 07 comes back as "7".
                calendar.get(Calendar.DATE).toString()
            }
            "MM" -> {
                (calendar.get(Calendar.MONTH) + 1).toString()
            }
            else -> {
                // Any requiredField other than "dd" or "MM" returns the year.
                calendar.get(Calendar.YEAR).toString()
            }
        }
    }

    /**
     * Adds fixed page and button names to the given event and sends it; a missing profile id or
     * store id is sent as an empty string.
     */
    fun triggerLearnMoreClickEvent(
        userViewResponse: UserViewResponse?,
        iTracker: ITracker,
        event: LinkButtonClickEvent
    ) {
        event.putString("previousPageName", "Book Slot")
        event.putString(
            "customerId",
            userViewResponse?.singleProfileId ?: ""
        )
        event.putString("storeId", userViewResponse?.storeId ?: "")
        event.putString("buttonName", "dpLearnMoreButton")
        iTracker.trackEvent(event as AnalyticEvent)
    }
}
