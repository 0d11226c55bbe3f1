/*
 * Holds app-wide slot-booking state and turns cart and order data into slot type codes, status
 * values and display strings. The singleton keeps two pieces of mutable state: the booked slot
 * type, set by setBookedSlotType and read by the unattended-delivery checks, and a recently-booked
 * slot code, set by setSlot and returned by hasSlot and getSlotStatus. Slot codes are 0 for none,
 * 1 for home delivery and 2 for collection, and getSlotStatus returns -1 for an expired slot.
 * Service eligibility checks go to a repository created on first use.
 */
package com.zalmelix.android.app.bookslot.helper

import android.content.Context
import android.util.Log
import com.zalmelix.android.R
import com.zalmelix.android.base.core.isBefore
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.interfaces.BookedSlotType
import com.zalmelix.android.base.interfaces.IBookSlotHelper
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.restapi.service.data.bookslotv3.Error
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.utils.SubscriptionUtil
import com.zalmelix.android.singleprofile.validator.PostCodeValidator
import com.zalmelix.android.slots.bookslot.bookslotv3.service.BookSlotRepository
import com.zalmelix.android.slots.utils.SlotUtils
import io.reactivex.Single
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object BookSlotHelper : IBookSlotHelper {

    private val tag = "BookSlotHelper"

    /**
     * Every call shares these formatters; slot times are parsed as UTC and shown in London time,
     * so daylight saving shifts the displayed hour.
     */
    private val inputDateFormatter: DateFormat = SimpleDateFormat("EEEE, d MMMM yyyy", Locale.UK).apply { timeZone = TimeZone.getTimeZone("Europe/London") }
    private val timeFormatter: DateFormat = SimpleDateFormat("h:mma", Locale.UK).apply { timeZone = TimeZone.getTimeZone("Europe/London") }
    private val slotDateTimeFormatter: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.UK).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * Built through getBookSlotRepo on the first eligibility call.
     */
    private val bookSlotRepository: BookSlotRepository by lazy {
        getBookSlotRepo()
    }

    // slot type of the recently booked slot, 0 when none was booked
    private var mSlotWasBookedRecently: Int = 0

    private var bookedSlotType: BookedSlotType = BookedSlotType.None

    fun getBookSlotRepo(): BookSlotRepository {
        return BookSlotRepository()
    }

    override fun setBookedSlotType(type: BookedSlotType) {
        bookedSlotType = type
    }

    override fun getBookedSlotType(): BookedSlotType {
        return bookedSlotType
    }


    /**
     * A recurring slot with a slotDate shows its expiry reformatted for London, one without a
     * slotDate shows the raw expiryTime, and no metadata or recurring slot gives an empty string.
     */
    override fun getBookedUntilMessage(context: Context, cart: Cart): String {
        var bookedUntilText = ""
        val slotInfo: Cart.RecurringSlot? = cart?.cartMetadata?.recurringSlot
        bookedUntilText = if (cart != null && cart.cartMetadata != null && slotInfo != null) {
            if (!slotInfo.slotDate.isNullOrEmpty()) {
                context.getString(R.string.slot_reserved_until, SubscriptionUtil.getSubscriptionExpiryDate(slotInfo.slotDate, "EEEE, dd MMM yyyy", "h:mmaa, EEE dd MMM", "Europe/London", "Europe/London"))
            } else {
                context.getString(R.string.message_checkout_by, slotInfo.expiryTime)
            }
        } else ""

        return bookedUntilText
    }

    /**
     * True only when the booked slot is unattended, the feature is enabled and the cart quantity
     * has reached the configured maximum; a missing cart counts as quantity 0.
     */
    override fun showUnattendedMaxLimitDialog(): Boolean {
        val unattendedEnabled = SlotUtils.isUnattendedDeliveryEnabled(AsdaHomeConfig.application)
        val totalQty = CartManager.getInstance().cxoCart?.cartItemSummary?.totalQuantity.orZero()
        return (bookedSlotType == BookedSlotType.UnattendedDelivery) && totalQty >= AsdaHomeConfig.unattendedSlotMaxCount.toInt()
                && unattendedEnabled
    }

    override fun isUnattendedDelivery() = bookedSlotType == BookedSlotType.UnattendedDelivery

    /**
     * The date comes from the slot end time and stays null if that is missing or unparseable.
     * Example: a start of 09:00:00Z and an end of 10:00:00Z in winter give 9:00AM - 10:00AM; with
     * only an end time the range begins with " - ".
     */
    override fun getSlotDate(context: Context, cart: Cart): String {
        var date: String? = null
        try {
            val slotDay = slotDateTimeFormatter.parse(cart?.fulfillmentDetails?.slotInfo?.endDateTime ?: "")
            date = slotDay?.let { inputDateFormatter.format(it) }
        } catch (e: Exception) {
            Log.w(tag, e)
        }

        var slotTime = ""
        try {

            // Parse start time
            if (!cart?.fulfillmentDetails?.slotInfo?.startDateTime.isNullOrEmpty()) {
                val startTime = slotDateTimeFormatter.parse(cart?.fulfillmentDetails?.slotInfo?.startDateTime ?: "")
                slotTime = startTime?.let { timeFormatter.format(it) } ?:""
            }
            // Parse end time
            if (!cart?.fulfillmentDetails?.slotInfo?.endDateTime.isNullOrEmpty()) {
                val endTime = slotDateTimeFormatter.parse(cart?.fulfillmentDetails?.slotInfo?.endDateTime ?: "")
                endTime?.let { timeFormatter.format(it) }?.let { slotTime = "$slotTime - $it" }
            }
        } catch (e: Exception) {
            val startDateTime = cart?.fulfillmentDetails?.slotInfo?.startDateTime ?: ""
            slotTime = if (!cart?.fulfillmentDetails?.slotInfo?.endDateTime.isNullOrEmpty()) {
                "$startDateTime - ${cart?.fulfillmentDetails?.slotInfo?.endDateTime}"
            } else {
                startDateTime
            }
        }

        return context.getString(R.string.home_card_slot_date, date, slotTime)
    }


    /**
     * The fulfillment type is compared case-insensitively; any other value, null included, gives
     * 0.
     */
    override fun getSlotTypeByDeliveryOption(payload: WismoOrderResponse.Payload): Int {
        var bookedSlotTypeLocal = 0
        payload?.let {
            if ("HD".equals(payload.fulfillmentType, ignoreCase = true)) {
                bookedSlotTypeLocal = 1
            } else if (("CNC".equals(payload.fulfillmentType, ignoreCase = true) || "RCNC".equals(payload.fulfillmentType, ignoreCase = true))) {
                bookedSlotTypeLocal = 2
            }
        }
        return bookedSlotTypeLocal
    }

    /**
     * Exact, case-sensitive match on lower-case option names; an unknown or null option gives 0.
     */
    override fun getSlotTypeByDeliveryOption(deliveryOption: String?): Int {


        return when (deliveryOption) {
            "homedelivery" -> {
                1
            }
            "clickandcollect", "remoteclickandcollect" -> {
                2
            }
            else -> {
                0
            }
        }
    }

    /**
     * Same codes as above, but keyed on upper-case fulfillment types and matched exactly.
     */
    override fun getSlotTypeByDeliveryOptionforODS(fulfillmentType: String?): Int {

        return when (fulfillmentType) {
            "DELIVERY" -> {
                1
            }
            "PICKUP_INSTORE", "OFFSITE_PICKUP" -> {
                2
            }
            else -> {
                0
            }
        }
    }


    /**
     * 0 - no slot booked
     * -1 - slot expired
     * 1 - HD
     * 2 - CNC
     */
    override fun getSlotStatus(cart: Cart): Int {

        // The non-expired status does not read the cart's fulfillment type; it returns whatever
        // slot code setSlot last stored.
        if (cart == null) return 0

        val slotExpired = cart.fulfillmentDetails?.slotInfo?.slotExpired
        val bookedUntilTime = cart.fulfillmentDetails?.slotInfo?.bookedUntilTime

        return if (hasSlotExpired(slotExpired, bookedUntilTime)) {
            -1
        } else {
            hasSlot()
        }
    }

    override fun hasSlotExpired(slotExpired: Boolean?, bookedUntilTime: String?): Boolean {
        // A null flag counts as not expired, and a null bookedUntilTime skips the time check;
        // otherwise the time goes through isBefore with the given pattern.
        return (slotExpired.orFalse() || (bookedUntilTime?.isBefore("yyyy-MM-dd'T'HH:mm:ssZ") == true))
    }

    /**
     * A postcode that fails validation never reaches the repository and gets a one-item error list
     * with code 90090 instead. The elvis branch supplies empty data if the repository returns
     * null.
     */
    override fun makeServiceEligibilityCall(postcode: String, apiKey: String, pageName: String?): Single<ServiceEligibilityData> {
        val serviceEligibilityData = (if (isValidPostCode(postcode)) {
            bookSlotRepository.makeServiceEligibilityCall(postcode!!, apiKey = apiKey, pageName = pageName)
        } else {
            val errorList = listOf(Error("90090"))
            Single.just(ServiceEligibilityData(errors = errorList))
        }) ?: kotlin.run {
            Single.just(ServiceEligibilityData())
        }

        return serviceEligibilityData
    }

    /**
     * Unlike the overload above, this one does no postcode validation.
     */
    override fun makeServiceEligibilityCall(postcode: String, includeAccessPointList: Boolean?, pageName: String?): Single<ServiceEligibilityData> {
        return bookSlotRepository.makeServiceEligibilityCall(postcode, includeAccessPointList, pageName = pageName)
            ?: Single.just(ServiceEligibilityData())

    }

    /**
     * Returns 0 until setSlot is called, then the stored code as it is.
     */
    override fun hasSlot(): Int {
        return if (mSlotWasBookedRecently == 0) {
            0
        } else mSlotWasBookedRecently
    }

    override fun setSlot(slotType: Int) {
        mSlotWasBookedRecently = slotType
    }

    /**
     * Builds a new validator on each call, so no state carries between checks.
     */
    override fun isValidPostCode(postcode: String): Boolean {
        val postCodeValidator = PostCodeValidator()
        return postCodeValidator.isValid(postcode)
    }

    override fun setServiceEligibilityFlags(serviceEligibilityData: ServiceEligibilityData) {
        SlotUtils.setServiceEligibilityFlags(serviceEligibilityData)
    }
}
