/*
 * Holds the state of the slot-booking screens and drives their network calls. It builds view-slot
 * and reserve-slot requests from the cart, the service address and the paging fields, and sends
 * them through BookSlotRepository or CartRepository. Each outcome is posted to a MediatorLiveData
 * that the views observe, and a failure posts a synthetic response carrying a single HTTP_ERROR
 * error. Two cart models coexist, and isCXOMigrationEnabled picks between cxoCart/cxoCartManager
 * and cart/cartExtraInfo/cartManager throughout. The paging fields set the date window of each
 * view-slot request, and a first-page request runs a service-eligibility call first so that
 * enableExpress is settled before slots are fetched.
 */
package com.zalmelix.android.app.bookslotv3.viewmodel

import android.app.Application
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.app.bookslotv3.utils.SlotUtils
import com.zalmelix.android.base.core.convertToDate
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.getDateAfter
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.SlotResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.AccessPoint
import com.zalmelix.android.restapi.service.data.bookslotv3.CustomerInfo
import com.zalmelix.android.restapi.service.data.bookslotv3.Error
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.bookslotv3.OrderInfo
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXORequest
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXOResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotRequestDataV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotRequestV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotResponseV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceAddress
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceInfo
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotWindow
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotRequestData
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotRequestV3
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotResponseV3
import com.zalmelix.android.restapi.service.data.cart.SLOT_TYPE
import com.zalmelix.android.service.base.CartManager
import com.zalmelix.android.cxo.utils.CartRepository
import com.zalmelix.android.slots.bookslot.bookslotv3.service.BookSlotRepository
import com.zalmelix.android.slots.bookslot.bookslotv3.validator.BookSlotValidator
import com.zalmelix.android.slots.bookslot.model.BannerConfig
import com.zalmelix.android.utils.Utils
import com.fasterxml.jackson.databind.ObjectMapper
import io.reactivex.observers.ResourceSingleObserver
import java.util.Date

/**
 *
 * @purpose
 * A [androidx.lifecycle.ViewModel] to maintain slot data across views.
 *
 */

class BookSlotViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Legacy cart manager, read only when isCXOMigrationEnabled is false. Every use goes through a
     * safe call, so leaving it null skips the max-items and eligibility updates, and the line-item
     * and quantity counts fall back to 0.
     */
    var cartManager: CartManager? = null
    /**
     * CXO cart manager, consulted for slot expiry in getReserveSlotId and updated with eligibility
     * data after a CXO reserve. A null value silently skips both.
     */
    var cxoCartManager: com.zalmelix.android.cxo.CartManager? = null
    /**
     * Chooses which cart model every request builder and comparison in this class reads: cxoCart
     * when true, cart and cartExtraInfo when false.
     */
    var isCXOMigrationEnabled: Boolean = false
    var data = ArrayList<Any>()
    var viewSlotData: ViewSlotResponseV3.Data? = null
    var cart: Cart? = null
    var cartExtraInfo: Cart.CartExtraInfo? = null
    var cxoCart: com.zalmelix.android.restapi.service.data.cart.Cart? = null
    /**
     * Read by makeViewSlotCall: while true, a service-eligibility call runs before the view-slot
     * call. Nothing in this class clears it, so callers must set it to false once the first page
     * has loaded.
     */
    var isFirstPage = true
    /**
     * Only checkIfItsLastPage sets this, and only ever to true. Callers must reset it before
     * loading a fresh grid.
     */
    var isLastPage = false
    /**
     * Row count kept for the views. None of the request builders here read it.
     */
    var numOfRows = 1
    /**
     * Timestamp of the last date shown after a banner. When set together with bannerDate, the next
     * page starts one offset after it (see getViewSlotRequest).
     */
    var currentBannerLastDateTimestamp: String? = null
    var isLoading = false
    /**
     * The address slots are being viewed for. viewingSlotsForBookedSlotAddress compares it with
     * the booked slot's address or store.
     */
    var serviceAddress: ServiceAddress? = null
    var fulfillmentType = ""
    var total: MutableLiveData<Int> = MutableLiveData()
    /**
     * Gates the express fields in both reserve request builders. When false, is_express_slot and
     * sla_in_mins are not copied into the outgoing slot info.
     */
    var isExpressEnabled = false
    var bookedSlotIdRowPositionInRecyclerViewGrid = 0
    var bookedSlotIdPositionInRecyclerViewGrid = 0
    var deliveryImpactContinue = false
    var shouldShowBookSlotConfirmPage = false
    var isSlotEligibilityMinPurchaseEnabled = false
    /**
     * Nullable on purpose. Only an explicit true lets viewingSlotsForBookedSlotAddress match on
     * getStoreId; both null and false skip that comparison.
     */
    var isServiceAddressFromCart: Boolean? = null
    /**
     * Set at the start of each reserve call, before the response arrives, so observers can tell
     * which slot the posted response belongs to.
     */
    var slotInfoOfReserveCallRequest: SlotInfo? = null
    /**
     * Last date of the currently loaded grid. When no banner fields are set, the next page starts
     * one offset after it.
     */
    var currentLastDateTimeStamp: String? = null
    /**
     * Start of a banner period. When it is set, it takes precedence over currentLastDateTimeStamp
     * in choosing the request window.
     */
    var bannerDate: String? = null
    var bannerConfig: BannerConfig? = null
    /**
     * Express flag taken from Utils after the first-page eligibility call. Later pages reuse it
     * unchanged, and makeReserveCall writes it back through Utils.setExpressFlag.
     */
    var enableExpress = false

    /**
     * Receives one value per CXO reserve attempt: the server response, or an error-only response
     * on failure.
     */
    private val cxoReserveSlotResponseLiveData = MediatorLiveData<ReserveSlotCXOResponse>()

    fun getCXOReserveSlotResponseLiveData(): MediatorLiveData<ReserveSlotCXOResponse> = cxoReserveSlotResponseLiveData

    /**
     * Reserves a slot through the CXO cart API. The outcome is posted to
     * cxoReserveSlotResponseLiveData, and on success the cached cart copies are updated.
     * deliveryImpactContinue goes to the repository as its own argument here, whereas the legacy
     * request carries it in the body.
     */
    fun makeCXOReserveCall(
        slotInfo: SlotInfo,
        deliveryImpactContinue: Boolean,
        viewSlotData: ViewSlotResponseV3.Data?,
        serviceAddress: ServiceAddress?,
        token: String?,
        profileId: String?,
        pickAccesspointIdFromSlotLevel: Boolean
    ) {
        slotInfoOfReserveCallRequest = slotInfo
        // The cart id comes from the current cxoCart, so it is null when no CXO cart is loaded. If
        // the repository returns null, nothing is subscribed and no value is ever posted.
        val single = cartRepository.reserveSlot(
            cxoCart?.getCartMetadata()?.getCartId(),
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
        single?.subscribe(object : ResourceSingleObserver<ReserveSlotCXOResponse>() {
            override fun onSuccess(reserveSlotCXOResponse: ReserveSlotCXOResponse) {
                // The response is posted first. The returned cart then replaces the local cxoCart
                // and is pushed into the shared CartManager singleton, both its updated-cart live
                // data and its cached cart response, so later request builders here and elsewhere
                // read the new cart id and slot.
                cxoReserveSlotResponseLiveData.postValue(reserveSlotCXOResponse)
                cxoCart = reserveSlotCXOResponse.getData()?.getCart()
                com.zalmelix.android.cxo.CartManager.getInstance()?.getUpdatedCart()
                    ?.postValue(reserveSlotCXOResponse.getData()?.getCart())
                com.zalmelix.android.cxo.CartManager.getInstance()?.getCartResponse()?.getData()
                    ?.setCart(reserveSlotCXOResponse.getData()?.getCart())
                // Signals the express section only when the reserved slot's type equals
                // SLOT_TYPE.EXPRESS. Any other type, or a missing cart, leaves that live data
                // untouched.
                if (SLOT_TYPE.EXPRESS.getType() == reserveSlotCXOResponse.
                    getData()?.getCart()?.getFulfillmentDetails()?.getSlotInfo()?.getSlotType()
                ) {
                    com.zalmelix.android.cxo.CartManager.getInstance()?.getSetExpressSection()?.postValue(true)
                }
                // Refreshes minimum order value and delivery surcharge for the postcode of the
                // cart's fulfillment address, which comes from the reserve response rather than
                // from serviceAddress.
                updateCartDataWithServiceEligibility(reserveSlotCXOResponse.getData()?.getCart()?.
                getFulfillmentDetails()?.getFulfillmentAddress()?.getPostalCode())
            }

            override fun onError(e: Throwable) {
                // Any failure, of whatever kind, collapses to one Error with code HTTP_ERROR, so
                // observers cannot tell failure causes apart.
                cxoReserveSlotResponseLiveData.postValue(
                    ReserveSlotCXOResponse(error = arrayListOf(
                        Error(
                            "HTTP_ERROR"
                        )
                    ))
                )
            }
        })
    }

    /**
     * Does nothing when postcode is null. A successful eligibility result is applied to
     * cxoCartManager through SlotUtils when that manager is set. Failures are swallowed, and the
     * cart keeps its previous values.
     */
    private fun updateCartDataWithServiceEligibility(postcode: String?) {
        postcode?.let {
            bookSlotRepository.makeServiceEligibilityCall(postcode,false)?.subscribe(
                object : ResourceSingleObserver<ServiceEligibilityData>() {
                    override fun onSuccess(t: ServiceEligibilityData) {
                        cxoCartManager?.let {cxoCartManager->
                                SlotUtils().updateMinOrderValueAndDeliverySurcharge(t, cxoCartManager)

                        }
                    }

                    override fun onError(e: Throwable) {

                    }
                }
            )
        }
    }

    /**
     * purpose
     * make reserve call
     *
     * @param slotInfo
     * @param deliveryImpactContinue
     * @param viewSlotData
     * @param serviceAddress
     * @param token
     * @param profileId
     */
    val reserveSlotResponseLiveData = MediatorLiveData<ReserveSlotResponseV3>()
    /**
     * Legacy counterpart of makeCXOReserveCall. The request is built by getReserveSlotRequestV3
     * and sent with the API key from AsdaServiceSettings. The outcome is posted to
     * reserveSlotResponseLiveData.
     */
    fun makeReserveCall(
        slotInfo: SlotInfo,
        deliveryImpactContinue: Boolean,
        viewSlotData: ViewSlotResponseV3.Data?,
        serviceAddress: ServiceAddress?,
        token: String?,
        profileId: String?,
        pickAccesspointIdFromSlotLevel: Boolean
    ) {
        slotInfoOfReserveCallRequest = slotInfo
        bookSlotRepository.makeReserveCall(
            AsdaServiceSettings.getApiKey(),
            getReserveSlotRequestV3(
                slotInfo,
                deliveryImpactContinue,
                viewSlotData,
                serviceAddress,
                token,
                profileId,
                pickAccesspointIdFromSlotLevel
            )
        )?.subscribe(object : ResourceSingleObserver<ReserveSlotResponseV3>() {
            override fun onSuccess(reserveSlotResponseV3: ReserveSlotResponseV3) {
                reserveSlotResponseLiveData.postValue(reserveSlotResponseV3)
                cartManager?.apply {
                    // Stores the express item limit returned for the reserved slot on the cart
                    // manager. A missing order info stores 0.
                    setMaxItemsForSlot(reserveSlotResponseV3.getData()?.getOrder_info()?.getMax_items_for_given_sla() ?: 0)
                }
                // Propagates the express flag chosen during the last first-page eligibility call,
                // not anything from this reserve response.
                Utils.setExpressFlag(enableExpress)
                if (isSlotEligibilityMinPurchaseEnabled) {
                    // The extra eligibility call runs only when the minimum-purchase feature is
                    // enabled, and it runs after the response has been posted.
                    getMinOrderValueFromServiceEligibility()
                }
            }

            override fun onError(e: Throwable) {
                reserveSlotResponseLiveData.postValue(
                    ReserveSlotResponseV3(
                        error = arrayListOf(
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
     * get minorder value from service eligibility
     */
    private fun getMinOrderValueFromServiceEligibility() {
        // The postcode comes from SlotUtils rather than from the reserved slot. Results update
        // cartManager only when it is set, and errors are ignored.
        bookSlotRepository.makeServiceEligibilityCall(SlotUtils().getPostCodeForServiceEligibility(),false)?.subscribe(
            object : ResourceSingleObserver<ServiceEligibilityData>() {
                override fun onSuccess(t: ServiceEligibilityData) {
                    cartManager?.let {
                        SlotUtils().updateMinOrderValueAndDeliverySurcharge(t, it)
                    }
                }

                override fun onError(e: Throwable) {

                }
            }
        )
    }

    /**
     * Builds the CXO reserve body. The slot data is assembled in a ReserveSlotRequestDataV3 and
     * attached through body.getData().setSlot.
     */
    private fun getCXOReserveSlotRequest(
        slotInfo: SlotInfo,
        viewSlotData: ViewSlotResponseV3.Data?,
        serviceAddress: ServiceAddress?,
        token: String?,
        profileId: String?,
        isExpressEnabled: Boolean,
        pickAccesspointIdFromSlotLevel: Boolean
    ): ReserveSlotCXORequest {
        val body = ReserveSlotCXORequest()
        val slot = ReserveSlotRequestDataV3()
        slot.apply {
            setToken(token)
            setRequest_origin("android")
            setAccesspoint_info(AccessPoint())
            // Slot-level access point ids are used only when the caller asks for them and the slot
            // actually has an access point id. Otherwise all four ids come from the slot's
            // day-level fields. The four ids always come from the same level, never a mix.
            if (pickAccesspointIdFromSlotLevel && slotInfo.getSlotAccesspointId() != null) {
                getAccesspoint_info()?.apply {
                    setAccesspoint_id(slotInfo.getSlotAccesspointId())
                }
                getAccesspoint_info()?.apply {
                    setDispense_store_id(slotInfo.getSlotDispenseStoreId())
                }
                getAccesspoint_info()?.apply {
                    setFulfill_store_id(slotInfo.getSlotFulfillStoreId())
                }
                getAccesspoint_info()?.apply {
                    setRemote_site_id(slotInfo.getSlotRemoteSiteId())
                }
            } else {
                getAccesspoint_info()?.apply {
                    setAccesspoint_id(slotInfo.getSlotDayAccesspointId())
                }
                getAccesspoint_info()?.apply {
                    setDispense_store_id(slotInfo.getSlotDayDispenseStoreId())
                }
                getAccesspoint_info()?.apply {
                    setFulfill_store_id(slotInfo.getSlotDayFulfillStoreId())
                }
                getAccesspoint_info()?.apply {
                    setRemote_site_id(slotInfo.getSlotDayRemoteSiteId())
                }
            }
            // A fresh SlotInfo is sent rather than the caller's object, so only these fields
            // travel. A null window defaults to SlotWindow.TWO_HOUR_SLOT's string form.
            setSlot_info(
                SlotInfo(
                    slot_id = slotInfo.getSlot_id(),
                    start_time = slotInfo.getStart_time(),
                    end_time = slotInfo.getEnd_time(),
                    window = if (slotInfo.getWindow() != null) slotInfo.getWindow() else SlotWindow.TWO_HOUR_SLOT.toString(),
                    isPrimary = slotInfo.isPrimary()
                )
            )
            // Uses the isExpressEnabled parameter, not the field. makeCXOReserveCall passes the
            // field, so the two agree on that path.
            if (isExpressEnabled) {
                getSlot_info()?.apply {
                    set_express_slot(slotInfo.is_express_slot())
                }
                getSlot_info()?.apply {
                    setSla_in_mins(slotInfo.getSla_in_mins())
                }
            }
            // Fulfillment type and flex flag come from the last view-slot response. With no
            // view-slot data, both are sent as null.
            setService_info(
                ServiceInfo(
                    fulfillment_type = viewSlotData?.getService_info()?.getFulfillment_type(),
                    is_flex_slot = viewSlotData?.getService_info()?.is_flex_slot()
                )
            )
            // When serviceAddress is null, no service address is set at all. The CXO request also
            // copies delivery instructions, line one, city and country, which the legacy request
            // omits.
            serviceAddress?.let { serviceAddress ->
                setService_address(
                    ServiceAddress(
                        postcode = serviceAddress.getPostcode(),
                        latitude = serviceAddress.getLatitude(),
                        longitude = serviceAddress.getLongitude(),
                        address_id = serviceAddress.getAddress_id(),
                        delivery_instructions = serviceAddress.getDelivery_instructions(),
                        address_line_one = serviceAddress.getAddress_line_one(),
                        city = serviceAddress.getCity(),
                        country = serviceAddress.getCountry()
                    )
                )
            }
            setCustomer_info(CustomerInfo(profileId))
            // Order info carries the CXO cart id and amended order id with an empty list. With no
            // cxoCart, both ids are null.
            setOrder_info(
                OrderInfo(
                    cxoCart?.getCartMetadata()?.getCartId(),
                    cxoCart?.getCartMetadata()?.getAmendedOrderId(),
                    arrayListOf()
                )
            )
        }
        body.getData().setSlot(slot)
        return body
    }

    /**
     * Builds the legacy reserve body directly inside the request's data object.
     * deliveryImpactContinue maps to "continue" when true and "check" when false.
     */
    fun getReserveSlotRequestV3(
        slotInfo: SlotInfo,
        deliveryImpactContinue: Boolean,
        viewSlotData: ViewSlotResponseV3.Data?,
        serviceAddress: ServiceAddress?,
        token: String?,
        profileId: String?,
        pickAccesspointIdFromSlotLevel: Boolean
    ): ReserveSlotRequestV3 {
        val body = ReserveSlotRequestV3()
        body.getData().apply {
            setToken(token)
            setRequest_origin("android")
            setDelivery_impact(if (deliveryImpactContinue) "continue" else "check")
            setAccesspoint_info(AccessPoint())

            // Same choice as in the CXO builder: slot-level ids only when requested and present,
            // otherwise day-level ids.
            if (pickAccesspointIdFromSlotLevel && slotInfo.getSlotAccesspointId() != null) {
                getAccesspoint_info()?.apply {
                    setAccesspoint_id(slotInfo.getSlotAccesspointId())
                }
                getAccesspoint_info()?.apply {
                    setDispense_store_id(slotInfo.getSlotDispenseStoreId())
                }
                getAccesspoint_info()?.apply {
                    setFulfill_store_id(slotInfo.getSlotFulfillStoreId())
                }
                getAccesspoint_info()?.apply {
                    setRemote_site_id(slotInfo.getSlotRemoteSiteId())
                }
            } else {
                getAccesspoint_info()?.apply {
                    setAccesspoint_id(slotInfo.getSlotDayAccesspointId())
                }
                getAccesspoint_info()?.apply {
                    setDispense_store_id(slotInfo.getSlotDayDispenseStoreId())
                }
                getAccesspoint_info()?.apply {
                    setFulfill_store_id(slotInfo.getSlotDayFulfillStoreId())
                }
                getAccesspoint_info()?.apply {
                    setRemote_site_id(slotInfo.getSlotDayRemoteSiteId())
                }
            }
            setSlot_info(
                SlotInfo(
                    slot_id = slotInfo.getSlot_id(),
                    start_time = slotInfo.getStart_time(),
                    end_time = slotInfo.getEnd_time(),
                    window = if (slotInfo.getWindow() != null) slotInfo.getWindow() else SlotWindow.TWO_HOUR_SLOT.toString(),
                    isPrimary = slotInfo.isPrimary()
                )
            )
            if (isExpressEnabled) {
                getSlot_info()?.apply {
                    set_express_slot(slotInfo.is_express_slot())
                }
                getSlot_info()?.apply {
                    setSla_in_mins(slotInfo.getSla_in_mins())
                }
            }
            setService_info(
                ServiceInfo(
                    fulfillment_type = viewSlotData?.getService_info()?.getFulfillment_type(),
                    is_flex_slot = viewSlotData?.getService_info()?.is_flex_slot()
                )
            )
            // Only postcode, coordinates and address id are copied here, unlike the CXO request.
            serviceAddress?.let { serviceAddress ->
                setService_address(
                    ServiceAddress(
                        postcode = serviceAddress.getPostcode(),
                        latitude = serviceAddress.getLatitude(),
                        longitude = serviceAddress.getLongitude(),
                        address_id = serviceAddress.getAddress_id()
                    )
                )
            }
            setCustomer_info(CustomerInfo(profileId))
            // Uses the legacy cart's basketId and amendedOrderId. Both are null when cart is not
            // set.
            setOrder_info(
                OrderInfo(
                    cart?.basketId,
                    cart?.amendedOrderId,
                    arrayListOf()
                )
            )
        }

        return body
    }

    /**
     * view slot data
     */
    private val viewSlotResponseLiveData = MediatorLiveData<ViewSlotResponseV3>()
    /**
     * Each view model creates its own repositories, so calls made here are not shared with other
     * instances.
     */
    private val bookSlotRepository = BookSlotRepository()
    private val cartRepository = CartRepository()

    /**
     * Both the paging loads and the first-page eligibility failure post to this live data.
     */
    fun geViewSlotLiveData(): MediatorLiveData<ViewSlotResponseV3> = viewSlotResponseLiveData

    /**
     * Loads one page of slots. On the first page, service eligibility for the address's postcode
     * (or "" with no address) runs first and decides enableExpress. Later pages go straight to the
     * view-slot call with the stored flag.
     */
    fun makeViewSlotCall(
        profileId: String?,
        fulfillmentType: String?,
        viewSlotColumns: Int,
        viewSlotColumnsFirstLoad: Int,
        serviceAddress: ServiceAddress?,
        isFlexSlot: Boolean,
        currentView: String
    ) {
        if (isFirstPage) {
            bookSlotRepository.makeServiceEligibilityCall(serviceAddress?.getPostcode() ?: "",false)?.subscribe(object :
                ResourceSingleObserver<ServiceEligibilityData>() {
                override fun onSuccess(serviceEligibilityData: ServiceEligibilityData) {
                     // For Click & Collect the CNC express flag is read without storing the
                     // eligibility data. Any other view first stores the eligibility flags, then
                     // reads the home-delivery express flag.
                     if (currentView == CLICK_COLLECT) {
                        enableExpress = Utils.getExpressFlagCNC()
                     } else {
                         Utils.setServiceElegibilityFlags(serviceEligibilityData)
                         enableExpress = Utils.getExpressFlagHD()
                     }
                    makeViewSlotCallWithSEData(
                        profileId,
                        fulfillmentType,
                        viewSlotColumns,
                        viewSlotColumnsFirstLoad,
                        serviceAddress,
                        enableExpress,
                        isFlexSlot
                    )
                }

                // On an eligibility failure the view-slot call is never made, and an error
                // response is posted to observers of the view-slot data instead.
                override fun onError(e: Throwable) {
                    viewSlotResponseLiveData.postValue(
                        ViewSlotResponseV3(
                            error = arrayListOf(
                                Error(
                                    "HTTP_ERROR"
                                )
                            )
                        )
                    )
                }
            })
        } else {
            // The enableExpress value left by the last first-page call is reused. If no first page
            // has run, it keeps its initial false.
            makeViewSlotCallWithSEData(
                profileId,
                fulfillmentType,
                viewSlotColumns,
                viewSlotColumnsFirstLoad,
                serviceAddress,
                enableExpress,
                isFlexSlot
            )
        }
    }

    /**
     * Sends the built request. Success and failure both post to viewSlotResponseLiveData, failure
     * as an HTTP_ERROR-only response.
     */
    private fun makeViewSlotCallWithSEData(
        profileId: String?,
        fulfillmentType: String?,
        viewSlotColumns: Int,
        viewSlotColumnsFirstLoad: Int,
        serviceAddress: ServiceAddress?,
        enableExpress: Boolean,
        isFlexSlot: Boolean
    ) {
        bookSlotRepository.makeViewSlotCall(
            getViewSlotRequest(
                profileId,
                fulfillmentType,
                viewSlotColumns,
                viewSlotColumnsFirstLoad,
                serviceAddress,
                enableExpress,
                isFlexSlot
            )
        )?.subscribe(object : ResourceSingleObserver<ViewSlotResponseV3>() {
            override fun onSuccess(viewSlotResponseV3: ViewSlotResponseV3) {
                this@BookSlotViewModel.viewSlotResponseLiveData.postValue(viewSlotResponseV3)
            }

            override fun onError(e: Throwable) {
                viewSlotResponseLiveData.postValue(
                    ViewSlotResponseV3(
                        error = arrayListOf(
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
     * Builds the view-slot request. The date window depends on which paging fields are set,
     * checked in order: banner end plus banner date, then banner date alone, then the last loaded
     * date, and finally a first load starting now.
     */
    fun getViewSlotRequest(
        profileId: String?,
        fulfillmentType: String?,
        viewSlotColumns: Int,
        viewSlotColumnsFirstLoad: Int,
        serviceAddress: ServiceAddress?,
        enableExpress: Boolean,
        isFlexSlot: Boolean
    ): ViewSlotRequestV3 {
        val serviceInfo = ServiceInfo(
            fulfillment_type = fulfillmentType,
            is_express_enabled = enableExpress,
            is_flex_slot = isFlexSlot
        )
        // Every branch below assigns startDateString, so it is initialised before it is used in
        // the request.
        lateinit var startDateString: String
        var end_date: String? = null
        // Continuing after a banner: with viewSlotColumns = 7, the start is offset 1 and the end
        // offset 8 from currentBannerLastDateTimestamp, so the new page begins right after the
        // last banner date.
        if (bannerDate != null && currentBannerLastDateTimestamp != null) {
            currentBannerLastDateTimestamp?.apply {
                startDateString = getDateAfter(this, 1)
                end_date = getDateAfter(this, viewSlotColumns + 1)
            }
        } else if (bannerDate != null) {
            // The banner page starts at the banner date itself (offset 0). With viewSlotColumns =
            // 7, it ends at offset 8.
            bannerDate?.apply {
                startDateString = getDateAfter(this, 0)
                end_date = getDateAfter(this, viewSlotColumns + 1)
            }
        }  else if (currentLastDateTimeStamp != null) {
            // Plain paging: offsets 1 and viewSlotColumns + 1 from the last loaded date, the same
            // shape as the banner-continuation case.
            currentLastDateTimeStamp?.apply {
                startDateString = getDateAfter(this, 1)
                end_date = getDateAfter(this, viewSlotColumns + 1)
            }
        } else {
            // First load starts now, formatted as an ISO-8601 timestamp with a literal Z.
            startDateString = convertToFormat(Date(), "yyyy-MM-dd'T'HH:mm:ss'Z'")
            // end_date is still null at this point, so the fallback value handed in is null. A
            // value comes back only when a booked slot supplies one.
            val endDateFromSlotInfo = getEndDateFromSlotInfo(end_date)
            val defaultLastDate: Date = getDateAfter(Date(), viewSlotColumnsFirstLoad)
            // Uses whichever end is later. If the booked slot ends after the default date
            // (viewSlotColumnsFirstLoad after now), its end is kept so the booked slot stays
            // inside the window; otherwise, or when no booked end exists, the default date is
            // used.
            end_date = if (endDateFromSlotInfo.isNullOrBlank() || defaultLastDate.after(
                    convertToDate(
                        endDateFromSlotInfo,
                        "yyyy-MM-dd'T'HH:mm:ss'Z'"
                    )
                )
            ) {
                convertToFormat(defaultLastDate, "yyyy-MM-dd'T'HH:mm:ss'Z'")
            } else {
                endDateFromSlotInfo
            }
        }
        // Only postcode and coordinates of the service address are sent. Order info and the
        // reserved slot id come from the current cart through the helpers below.
        return ViewSlotRequestV3(
            ViewSlotRequestData(
                service_info = serviceInfo,
                start_date = startDateString,
                end_date = end_date,
                customer_info = CustomerInfo(profileId),
                order_info = getOrderInfo(),
                slot_id = getReserveSlotId(),
                service_address = ServiceAddress(
                    serviceAddress?.getPostcode(),
                    serviceAddress?.getLatitude(),
                    serviceAddress?.getLongitude()
                )
            )
        )
    }

    /**
     * get date from slot info
     *
     * @param endDate
     * @return
     */
    private fun getEndDateFromSlotInfo(
        endDate:String?
    ): String? {
        // Returns the booked slot's end as an ISO timestamp. When there is no booked slot, the
        // incoming endDate is returned unchanged.
        var endDate = endDate
        if (isCXOMigrationEnabled) {
            // On the CXO path the end is returned only when the slot has a non-empty caspr slot id
            // and a non-null end date time. Otherwise control falls through to return endDate.
            if (!cxoCart?.getFulfillmentDetails()?.getSlotInfo()?.getCasprSlotId().isNullOrEmpty()) {
                cxoCart?.getFulfillmentDetails()?.getSlotInfo()?.getEndDateTime()?.let {
                    return it
                }
            }
        } else {
            // On the legacy path a booked slot id is required. The cart's slotDate, in "EEEE, dd
            // MMM yyyy" form, is then converted to the ISO pattern.
            if (!cartExtraInfo?.bookedSlotId.isNullOrEmpty()) {
                cart?.let { cart ->
                    cart.slotDate?.let { slotDate ->
                        endDate = convertToFormat(slotDate, "EEEE, dd MMM yyyy", "yyyy-MM-dd'T'HH:mm:ss'Z'")
                    }
                }
            }
        }

        return endDate
    }

    @VisibleForTesting
    fun getReserveSlotId(): String? {
        // The initial "" is always overwritten. The CXO path yields "" for an expired slot and the
        // caspr slot id otherwise; the legacy path yields bookedSlotId, which may be null.
        var reserveSlotId: String? = ""
        if (isCXOMigrationEnabled) {
            // Expiry is read from the cart held by cxoCartManager, while the id itself comes from
            // the local cxoCart.
            reserveSlotId = if (cxoCartManager?.getCartResponse()?.getData()?.getCart()?.getFulfillmentDetails()?.getSlotInfo()?.getSlotExpired() == true)
                    "" else cxoCart?.getFulfillmentDetails()?.getSlotInfo()?.getCasprSlotId()
        } else {
            reserveSlotId = cartExtraInfo?.bookedSlotId
        }
        return reserveSlotId
    }

    /**
     * Builds the cart summary sent with each view-slot request, from whichever cart model is
     * active.
     */
    private fun getOrderInfo() = OrderInfo().apply {
        // The try covers only the numeric conversions. If one throws, the fields after it in this
        // block stay unset and an error is logged, but the identifiers and counts below are still
        // filled in.
        try {
            if (isCXOMigrationEnabled) {
                setVolume(cxoCart?.getCartItemSummary()?.getVolume())
                setWeight(cxoCart?.getCartItemSummary()?.getWeight())
                // A missing CXO item cost is sent as 0.0.
                setSub_total_amount(
                    cxoCart?.getCartPriceSummary()?.getItemCost()?.getTotalCost() ?: 0.0
                )
            } else {
                setVolume(cart?.volume?.let { volume -> (volume.toDouble()) })
                setWeight(cart?.weight?.let { weight -> (weight.toDouble()) })
                // The legacy subtotal is a pound string turned into a double by Utils.
                setSub_total_amount(Utils.poundStringToDouble(cart?.trolleyDetails?.subTotal))
            }
        } catch (e: Exception) {
            Log.e("BookSlotFragment", "Error in converting cart?.volume/cart?.weight to double", e)
        }

        if (isCXOMigrationEnabled) {
            // CXO counts default to 0 when absent. The express item limit comes from the booked
            // slot.
            setLine_item_count(cxoCart?.getCartItemSummary()?.getLineItemCount() ?: 0)
            setTotal_quantity(cxoCart?.getCartItemSummary()?.getTotalQuantity() ?: 0)
            setRestricted_item_types(cxoCart?.getFulfillmentDetails()?.getSlotInfo()?.getSlotRestrictions())
            setOrder_id(cxoCart?.getCartMetadata()?.getCartId())
            setParent_order_id(cxoCart?.getCartMetadata()?.getAmendedOrderId())
            setMax_items_for_given_sla(cxoCart?.getFulfillmentDetails()?.getSlotInfo()?.getExpressItemLimit() ?: 0)
        } else {
            // The legacy manager returns counts as strings, parsed here with toInt. A null count
            // becomes "0" and so 0.
            setLine_item_count((cartManager?.getLineItemCount() ?: "0").toInt())
            setTotal_quantity((cartManager?.getTotalQuantity() ?: "0").toInt())
            // A missing list of restricted item types is sent as an empty list rather than null.
            setRestricted_item_types(cart?.restrictedItemTypes ?: emptyList())

            setOrder_id(cart?.basketId)
            setParent_order_id(cart?.amendedOrderId)
            // Reuses the limit stored by makeReserveCall's success handler, or 0 before any
            // reserve.
            setMax_items_for_given_sla(cartManager?.getMaxItemsForSlot() ?: 0)
        }
    }

    /**
     * home delivery service address
     * @param deliveryAddress
     * @param singleProfileAddresses
     * @return service address
     */
    fun getHomeDeliveryServiceAddress(
        deliveryAddress: SlotResponse.DeliveryAddress?,
        singleProfileAddresses: Array<AddressBookResponse.Address>?
    ): ServiceAddress? {
        // The cart's delivery address is used only when both postcode and first address line are
        // non-blank. Otherwise the single profile's default delivery address is used, which may
        // also be null.
        if (!deliveryAddress?.postalCode.isNullOrBlank() && !deliveryAddress?.address.isNullOrBlank()) {
            return ServiceAddress(
                postcode = deliveryAddress?.postalCode,
                latitude = deliveryAddress?.latitude,
                longitude = deliveryAddress?.longitude,
                city = deliveryAddress?.city,
                country = deliveryAddress?.country,
                address_line_one = deliveryAddress?.address,
                address_line_two = deliveryAddress?.address2
            )
        }
        return getServiceAddress(singleProfileAddresses)
    }
    fun getHomeDeliveryServiceAddress(
        cartDeliveryAddress:  com.zalmelix.android.restapi.service.data.cart.Cart.FulfillmentAddress?,
        singleProfileAddresses: Array<AddressBookResponse.Address>?
    ): ServiceAddress? {
        // CXO overload with the same rule, except that delivery instructions are copied too.
        if (cartDeliveryAddress?.getPostalCode().isNullOrBlank().not() && cartDeliveryAddress?.getAddress().isNullOrBlank().not()) {
            return ServiceAddress(
                postcode = cartDeliveryAddress?.getPostalCode(),
                latitude = cartDeliveryAddress?.getLatitude(),
                longitude = cartDeliveryAddress?.getLongitude(),
                city = cartDeliveryAddress?.getCity(),
                country = cartDeliveryAddress?.getCountry(),
                address_line_one = cartDeliveryAddress?.getAddress(),
                address_line_two = cartDeliveryAddress?.getAddress2(),
                delivery_instructions = cartDeliveryAddress?.getDeliveryInstructions()
            )
        }
        return getServiceAddress(singleProfileAddresses)
    }

    /**
     * to get service address from single profile address
     * @param singleProfileAddresses
     * @return serviceAddress
     */
    private fun getServiceAddress(singleProfileAddresses: Array<AddressBookResponse.Address>?): ServiceAddress? {
        // SlotUtils picks the default delivery address out of the profile's addresses. When it
        // finds none, null is returned.
        val singleProfileDefDeliveryAddress =
            SlotUtils().getSingleProfileDefaultDeliveryAddress(singleProfileAddresses)
        return singleProfileDefDeliveryAddress?.let {
            ServiceAddress(
                postcode = singleProfileDefDeliveryAddress.postalCode,
                latitude = singleProfileDefDeliveryAddress.latitude,
                longitude = singleProfileDefDeliveryAddress.longitude,
                city = singleProfileDefDeliveryAddress.city,
                country = singleProfileDefDeliveryAddress.country,
                address_line_one = singleProfileDefDeliveryAddress.line1,
                address_line_two = singleProfileDefDeliveryAddress.line2,
                address_id = singleProfileDefDeliveryAddress.addressId,
                delivery_instructions = singleProfileDefDeliveryAddress.getDeliveryInstruction()
            )
        }
    }


    /**
     * Receives results from the public eligibility call only; the internal eligibility calls
     * elsewhere in this class do not post here.
     */
    val serviceEligibilityLiveData = MediatorLiveData<ServiceEligibilityData>()
    /**
     * @param postcode
     */
    fun makeServiceEligibilityCall(postcode: String) {
        // Uses the repository overload with only a postcode. A failure posts an HTTP_ERROR-only
        // result.
        bookSlotRepository.makeServiceEligibilityCall(postcode)?.subscribe(object :
            ResourceSingleObserver<ServiceEligibilityData>() {
            override fun onSuccess(serviceEligibilityData: ServiceEligibilityData) {
                serviceEligibilityLiveData.postValue(serviceEligibilityData)
            }

            override fun onError(e: Throwable) {
                serviceEligibilityLiveData.postValue(
                    ServiceEligibilityData(
                        error = arrayListOf(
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
     * A "ClickAndCollect" fragment matches cart types CNC, INSTOREPICKUP or POPUP. Any other
     * fragment value is treated as home delivery and matches DELIVERY or SHIPTO. A null cart type
     * never matches.
     */
    fun isFragmentTypeSameAsReservedSlotType(
        currentFragmentType: String,
        cartFulfillmentType: String?,
    ): Boolean {
        //ClickAndCollect / HomeDelivery
        return if (currentFragmentType == "ClickAndCollect") {
            (FulfillmentTypes.CNC.getType() == cartFulfillmentType)
                    || (FulfillmentTypes.INSTOREPICKUP.getType() == cartFulfillmentType)
                    || (FulfillmentTypes.POPUP.getType() == cartFulfillmentType)

        } else {
            (FulfillmentTypes.DELIVERY.getType() == cartFulfillmentType) || (FulfillmentTypes.SHIPTO.getType() == cartFulfillmentType)
        }
    }

    /**
     * Sets isLastPage when the response's end date reaches the grid's limit: the subscriber end
     * date when the horizon is extended, the plain end date when it is not. A null data object, or
     * a null extension flag, leaves the field unchanged.
     */
    fun checkIfItsLastPage(data: ViewSlotResponseV3.Data?){
        data?.apply {
            if (this.getGrid()?.is_horizon_extended() == true && this.getEnd_date() ==  this.getGrid()?.getEnd_date_for_subscribers()) {
                isLastPage = true
            } else if (this.getGrid()?.is_horizon_extended() == false && this.getEnd_date() ==  this.getGrid()?.getEnd_date()) {
                isLastPage = true
            }
        }

    }

    /**
     * Tells whether the current serviceAddress is where the booked slot belongs. Delivery slots
     * are compared by address through BookSlotValidator; all other fulfillment types are compared
     * by store id, against the dispense store, the remote site or, when the address came from the
     * cart, the store id.
     */
    fun viewingSlotsForBookedSlotAddress(): Boolean{
        if(isCXOMigrationEnabled){
            when (cxoCart?.getFulfillmentDetails()?.getSlotInfo()?.getFulfillmentType()) {
                FulfillmentTypes.DELIVERY.getType() -> return BookSlotValidator().isAddressMatch(serviceAddress, cxoCart?.getFulfillmentDetails()?.getFulfillmentAddress())
                else -> return serviceAddress?.getDispenseStoreId() == cxoCart?.getFulfillmentDetails()?.getSlotInfo()?.getStoreId()
                    || serviceAddress?.getRemoteSiteId() == cxoCart?.getFulfillmentDetails()?.getSlotInfo()?.getStoreId()
                    || (
                        isServiceAddressFromCart == true//if service address is from header pop up then don't match the store id
                            && serviceAddress?.getStoreId() == cxoCart?.getFulfillmentDetails()?.getSlotInfo()?.getStoreId()//Compare the store id and return true if only its a match
                        )
            }
        }else {
            // Legacy path with the same rules, reading the delivery address and the CNC store id
            // from cartExtraInfo.
            when (cart?.fulfillmentType) {
                FulfillmentTypes.DELIVERY.getType() -> return BookSlotValidator().isAddressMatch(serviceAddress, cartExtraInfo?.deliveryAddress)
                else -> return serviceAddress?.getDispenseStoreId() == cartExtraInfo?.cncStoreAddress?.storeid
                    || serviceAddress?.getRemoteSiteId() == cartExtraInfo?.cncStoreAddress?.storeid
                    || (
                    isServiceAddressFromCart == true//if service address is from header pop up then don't match the store id
                            && serviceAddress?.getStoreId() == cartExtraInfo?.cncStoreAddress?.storeid//Compare the store id and return true if only its a match
                    )
            }

        }
    }
    /**
     * Returns the booked slot's start and end as ISO UTC strings. Start is never null; end may be
     * null when a legacy conversion returns null.
     */
    fun getBookedStartAndEndTime(): Pair<String, String?>{
        var start_time = ""
        var end_time: String? = ""
        if(isCXOMigrationEnabled){

            // CXO times are returned as stored, with "" for missing values.
            start_time = cxoCart?.getFulfillmentDetails()?.getSlotInfo()?.getStartDateTime()?:""
            end_time = cxoCart?.getFulfillmentDetails()?.getSlotInfo()?.getEndDateTime()?:""
        }else {
            // Legacy slotDate is split on commas, and the trimmed text after the first comma is
            // joined with the delivery time. It is parsed as "dd MMMM yyyy hh:mma" in
            // Europe/London and formatted in UTC. With fewer than two parts, both values stay "".
            val slotDateList = cart?.slotDate?.split(",")
            if ((slotDateList?.size ?: 0) > 1) {
                val slotDate = slotDateList?.get(1)?.trim()
                start_time = (slotDate + " " + cart?.deliveryStartTime).let {
                    convertToFormat(
                        it,
                        "dd MMMM yyyy hh:mma",
                        "yyyy-MM-dd'T'kk:mm:ss'Z'",
                        "Europe/London",
                        "UTC"
                    )
                }?:""
                end_time = (slotDate + " " + cart?.deliveryEndTime).let {
                    convertToFormat(
                        it,
                        "dd MMMM yyyy hh:mma",
                        "yyyy-MM-dd'T'kk:mm:ss'Z'",
                        "Europe/London",
                        "UTC"
                    )
                }
            }
        }
        return Pair(start_time, end_time)
    }

    /**
     * Parses the banner JSON with Jackson. A null input, a null result or a parse failure leaves
     * the previous bannerConfig in place; a failure is only logged.
     */
    fun setBannerConfig(bannerSlotConfig: String?) {
        try {
            bannerSlotConfig?.let {
                val objectMapper = ObjectMapper()
                val bannerConfig: BannerConfig? = objectMapper.readValue(it, BannerConfig::class.java)
                bannerConfig?.let {
                    this.bannerConfig = it
                }
            }
        } catch (e: Exception) {
            Log.e("BookSlotFragment", "Unable to parse banner information.")
        }
    }

    /**
     * CLICK_COLLECT is compared with currentView in makeViewSlotCall to pick the CNC express flag.
     */
    companion object {
        const val HOME_DELIVERY = "Slots-HomeDelivery"
        const val CLICK_COLLECT = "Slots-CNC"
    }

}
