/*
 * Turns a checkout response into the data shown on the order confirmation screen. setCheckoutData
 * stores the purchase order, fires the ad confirmation call and page-view analytics, and records
 * whether the order amends an earlier one. The bindable getters then derive titles, icons,
 * address, price and slot text from that stored purchaseOrder, several of them returning visible
 * text paired with spoken accessibility text. createTimeLineData picks a today, tomorrow or
 * later-day timeline from the slot start and streams its items on a background dispatcher.
 * createReminderIntent builds a calendar edit intent and publishes it through reminderIntent, and
 * triggerPageViewEvents resends the stored page view as an in-app rating event. setCheckoutData
 * must run first, since the other methods read the state it sets.
 */
package com.zalmelix.android.cxo.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import androidx.annotation.Keep
import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.lifecycle.AndroidViewModel
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.isToday
import com.zalmelix.android.base.core.isTomorrow
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.utils.fromDoubleToInt
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.analytics.CXOTracker
import com.zalmelix.android.cxo.helper.ConfirmAccessibilityHelper
import com.zalmelix.android.cxo.model.TimeLineData
import com.zalmelix.android.designlibrary.view.timelineview.IconType
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

@SuppressLint("AsdaAnalyticEvent")
@Keep
class OrderConfirmationViewModel(application: Application) : AndroidViewModel(application), Observable {

  companion object {
    /**
     * Written before each address part that follows one already written, never before the first
     * part.
     */
    private const val ADDRESS_COMMA = ", "

    // Reminder Intent Values
    private const val REMINDER_INTENT_TYPE = "vnd.android.cursor.item/event"
    /**
     * These keys and the MIME type above equal the CalendarContract.Events column names and the
     * begin and end extras that calendar apps read from an ACTION_EDIT intent.
     */
    private const val REMINDER_INTENT_TITLE = "title"
    private const val REMINDER_INTENT_AVAILABILITY = "availability"
    private const val REMINDER_INTENT_EVENT_LOCATION = "eventLocation"
    private const val REMINDER_INTENT_ALL_DAY = "allDay"
    private const val REMINDER_INTENT_BEGIN_TIME = "beginTime"
    private const val REMINDER_INTENT_END_TIME = "endTime"
  }

  /**
   * createReminderIntent sets a new value here on every tap instead of starting the activity
   * itself.
   */
  var reminderIntent =
    SingleEventMediator<Intent>()

  /**
   * Resolved from the Application on each access, so resource lookups never hold an Activity.
   */
  val context: Context get() = getApplication<Application>().applicationContext

  /**
   * Looked up from the CartManager singleton on every access, not cached.
   */
  val tracker: ITracker
    get() = CartManager.getInstance().tracker

  /**
   * Null until setCheckoutData finds a checkout response in the bundle; the getters below read it
   * only through safe calls.
   */
  @Bindable
  var purchaseOrder: PurchaseOrder? = null

  @Bindable
  fun getToolbarTitle(): String {
    return if (isAmendOrder()) {
      context.getString(R.string.order_confirmation_amend_header)
    } else {
      context.getString(R.string.order_confirmation_header)
    }
  }

  @Bindable
  fun getMainIcon(): Int {
    return if (isAmendOrder()) {
      R.drawable.ic_amend_confirm
    } else {
      R.drawable.ic_order_confirm
    }
  }

  @Bindable
  fun getTitle(): Pair<String, String> {
    // The first element is the visible text and the second is the screen-reader description from
    // ConfirmAccessibilityHelper; getAddress and getDateText return the same shape.
    val orderIdText = context.getString(R.string.order_confirmation_orderID, purchaseOrder?.purchaseOrderId)
    val accessibilityOrderIdText = ConfirmAccessibilityHelper.getOrderIdTitle(purchaseOrder?.purchaseOrderId, context)
    return Pair(orderIdText, accessibilityOrderIdText)
  }

  @Bindable
  fun getAddress(): Pair<String, String> {
    // A missing address gives "" from generateAddress, which is still passed to the accessibility
    // helper.
    val fulfillmentAddress = purchaseOrder?.cart?.fulfillmentDetails?.fulfillmentAddress
    val fullAddress = generateAddress(fulfillmentAddress)
    val accessibilityAddress = ConfirmAccessibilityHelper.generateDeliveryAddressText(fullAddress, context)
    return Pair(fullAddress, accessibilityAddress)
  }

  @Bindable
  fun getEstPrice(): String {
    val price = RestUtils.addPoundIfNecessary(purchaseOrder?.purchaseOrderCostSummary?.total?.toString())
    // "£0.00" is used only when there is no total at all.
    return context.getString(R.string.order_confirmation_estprice, price ?: "£0.00")
  }

  var pageViewEvent: PageViewEvent? = null

  @Bindable
  fun getReminderText(): String {
    // Only the in-store pickup type switches the wording; any other or missing type gets the
    // default calendar text.
    if (purchaseOrder?.cart?.fulfillmentDetails?.slotInfo?.fulfillmentType == FulfillmentTypes.INSTOREPICKUP.type)
      return context.getString(R.string.order_confirmation_calendar_for_cc)
    return context.getString(R.string.order_confirmation_calendar)
  }

  @Bindable
  fun isUnAttended(): Boolean {
    // A null slot or a null flag counts as attended.
    return purchaseOrder?.cart?.fulfillmentDetails?.slotInfo?.isUnattendedSlot == true
  }

  @Bindable
  fun getDateText(): Pair<String, String> {
    val startDateTime = purchaseOrder?.cart?.fulfillmentDetails?.slotInfo?.startDateTime
    val endDateTime = purchaseOrder?.cart?.fulfillmentDetails?.slotInfo?.endDateTime
    val dateText = generateDateTimeValue(startDateTime, endDateTime)
    val accessibilityDateText = ConfirmAccessibilityHelper.generateDeliveryTimeText(dateText, context)
    return Pair(dateText, accessibilityDateText)
  }

  @Bindable
  fun getMainTitle(): String {
    return if (isAmendOrder()) {
      context.getString(R.string.cxo_order_amend_title)
    } else {
      context.getString(R.string.cxo_order_confirm_thanks_for_your_order)
    }
  }

  /**
   * Order matters: purchaseOrder is set before the hook call and the amend flag, because both read
   * it. With a null bundle or no parcelable under the key, nothing changes.
   */
  fun setCheckoutData(bundle: Bundle?) {
    bundle?.getParcelable<CheckoutResponse>("EXTRA_CHECKOUT_RESPONSE")?.let { checkoutResponse ->
      checkoutResponse.data?.purchaseOrder.also {
        purchaseOrder = it
      }

      sendHookLogicOrderConfirmation()

      // Kept nullable; isAmendOrder treats null as false.
      isAmendedOrder = purchaseOrder?.cart?.cartMetadata?.amendedCart

      // A fresh CXOTracker builds the page-view event, which is kept in pageViewEvent for reuse by
      // triggerPageViewEvents.
      triggerPageViewEvent(checkoutResponse, CXOTracker())
    }
  }

  /**
   * Each access builds a new cold flow that reads purchaseOrder only when collected.
   */
  val timeLineDataFlow: Flow<TimeLineData>
    get() = createTimeLineData()

  fun createTimeLineData(): Flow<TimeLineData> = flow {
    // With no slot info the flow completes without emitting. Otherwise the chosen timeline's items
    // go one by one through TimeLineCollector into this outer flow, and flowOn runs that work,
    // including string formatting, on Dispatchers.Default.
    purchaseOrder?.cart?.fulfillmentDetails?.slotInfo?.let { slotInfo ->

      // Check slot is for Today,TOmorrow or for another date
      val timeLineFlow = when {
        // Today is checked before tomorrow; a null start date fails both checks and falls to the
        // other-day timeline.
        slotInfo.startDateTime?.isToday("yyyy-MM-dd'T'HH:mm:ss'Z'", false) == true -> createTodayTimeLine(slotInfo)
        slotInfo.startDateTime?.isTomorrow("yyyy-MM-dd'T'HH:mm:ss'Z'", false) == true -> createTomorrowTimeline(slotInfo)
        else -> createOtherDayTimeline(slotInfo)
      }

      // flow collector to pass data to consumer
      timeLineFlow.collect(collector = TimeLineCollector(this))
    }

  }.flowOn(Dispatchers.Default) // off-load slow flow operations to non-ui thread


  /**
   * Emits up to two items: an optional cutoff note at position 1, then the delivery slot at
   * position 3, which is always emitted and marked as the end item.
   */
  fun createTodayTimeLine(slotInfo: Cart.SlotInfo): Flow<TimeLineData> =
    flow {

      // Add below note if the order is not express and has a cutoff time
      if (purchaseOrder?.cart?.cartMetadata?.expressCart == false
        && !slotInfo.slotCutoffTime.isNullOrEmpty()
      ) {
        // The note needs expressCart to be exactly false, so a null flag skips it, and so does a
        // null or empty cutoff.
        emit(
          TimeLineData.Builder().apply {
            typeData = TimeLineType.TEXT
            type = IconType.STATUS_IN_PROGRESS
            position = 1
            title = context.getString(
              R.string.order_confirmation_before_time_today,
              getTime(slotInfo.slotCutoffTime)
            )
            secondSubtitle = context.getString(R.string.order_confirm_last_change_amend)
            accessibilityText = ConfirmAccessibilityHelper.getTextItemAccessibilityDesc(
              false,
              isAmendOrder(),
              title,
              null,
              null,
              secondSubtitle,
              context
            )
          }.build()
        )
      }

      // Delivery slot item
      val startTime = getTime(slotInfo.startDateTime)
      val endTime = getTime(slotInfo.endDateTime)

      emit(
        TimeLineData.Builder().apply {
          isEndItem = true
          position = 3
          // With any cutoff the slot is inactive, even when the note above was skipped for an
          // express cart or a null flag.
          type = if (slotInfo.slotCutoffTime.isNullOrEmpty()) {
            IconType.STATUS_IN_PROGRESS
          } else {
            IconType.STATUS_INACTIVE
          }
          typeData = TimeLineType.IMAGE
          title = context.getString(
            R.string.order_confirmation_time_to_time_today,
            startTime,
            endTime
          )
          subTitle = context.getString(R.string.order_confirmation_check_order_details)
          // Third-party slots always use the basket image; the provider line is set only when a
          // provider name is present, otherwise secondTitle stays unset.
          if (slotInfo.is3rdPartyProvider == true) {
            slotInfo.deliveryProvider?.let { deliveryProvider ->
              secondTitle = context.getString(
                R.string.order_confirmation_3p_delivery_text,
                deliveryProvider
              )
            }
            image = R.drawable.ic_order_confirm_basket
          } else {
            // Other slots take the image and the second title together from
            // setUnAttendedImageItem.
            val unAttendedItem = setUnAttendedImageItem()
            image = unAttendedItem.first
            secondTitle = unAttendedItem.second
          }
          accessibilityText = ConfirmAccessibilityHelper.getImageItemAccessibilityDesc(true, title, secondTitle, context)
        }.build()
      )
    }

  /**
   * Emits two items: a passed today step carrying the order-placed text, then an inactive end item
   * at position 2 titled with the slot end date.
   */
  fun createTomorrowTimeline(slotInfo: Cart.SlotInfo): Flow<TimeLineData> =
    flow {

      emit(
        TimeLineData.Builder().apply {
          typeData = TimeLineType.TEXT
          title = context.getString(R.string.order_confirmation_today)
          subTitle = getOrderOrAmendTitle()
          subtitle2 = context.getString(R.string.order_confirmation_make_sure_money_today)
          type = IconType.STATUS_PASS
          // Add below note if the slot has a cutoff time
          if (!slotInfo.slotCutoffTime.isNullOrEmpty()) {
            // The cutoff line and the amend note are set together, so without a cutoff both stay
            // unset.
            secondTitle = context.getString(
              R.string.order_confirmation_before_time,
              getTime(slotInfo.slotCutoffTime)
            )
            secondSubtitle = context.getString(R.string.order_confirm_last_change_amend)
          }
          accessibilityText = ConfirmAccessibilityHelper.getTextItemAccessibilityDesc(
            true,
            isAmendOrder(),
            title,
            purchaseOrder?.purchaseOrderId,
            subtitle2,
            (secondTitle + " " + secondSubtitle),
            context
          )
        }.build()
      )

      emit(
        TimeLineData.Builder().apply {
          type = IconType.STATUS_INACTIVE
          isEndItem = true
          position = 2
          typeData = TimeLineType.IMAGE
          // Formatted as short weekday, two-digit day and short month; a null end time leaves the
          // title null.
          title = slotInfo.endDateTime?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEE dd MMM")
          subTitle = context.getString(R.string.order_confirmation_check_order_details)
          val unAttendedItem = setUnAttendedImageItem()
          image = unAttendedItem.first
          secondTitle = unAttendedItem.second
          accessibilityText = ConfirmAccessibilityHelper.getImageItemAccessibilityDesc(false, title, secondTitle, context)
        }.build()
      )
    }

  /**
   * Emits three items: the passed today step, an inactive cutoff step at position 2, and the end
   * item at position 3.
   */
  fun createOtherDayTimeline(slotInfo: Cart.SlotInfo): Flow<TimeLineData> =
    flow {
      emit(
        TimeLineData.Builder().apply {
          typeData = TimeLineType.TEXT
          title = context.getString(R.string.order_confirmation_today)
          subTitle = getOrderOrAmendTitle()
          type = IconType.STATUS_PASS
          accessibilityText = ConfirmAccessibilityHelper.getTextItemAccessibilityDesc(
            true,
            isAmendOrder(),
            title,
            purchaseOrder?.purchaseOrderId,
            null,
            null,
            context
          )
        }.build()
      )

      emit(
        TimeLineData.Builder().apply {
          type = IconType.STATUS_INACTIVE
          position = 2
          typeData = TimeLineType.TEXT
          // Titled with the cutoff's date, while the cutoff's time goes into secondTitle below; a
          // null cutoff leaves the title null.
          title = slotInfo.slotCutoffTime?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEE dd MMM")
          subTitle = context.getString(R.string.order_confirmation_make_sure_money_by)
          if (!slotInfo.slotCutoffTime.isNullOrEmpty()) {
            secondTitle = context.getString(
              R.string.order_confirmation_before_time,
              getTime(slotInfo.slotCutoffTime)
            )
            secondSubtitle = context.getString(R.string.order_confirm_last_change_amend)
          }
          accessibilityText = ConfirmAccessibilityHelper.getTextItemAccessibilityDesc(
            false,
            isAmendOrder(),
            title,
            purchaseOrder?.purchaseOrderId,
            subTitle,
            (secondTitle + " " + secondSubtitle),
            context
          )
        }.build()
      )

      emit(
        TimeLineData.Builder().apply {
          type = IconType.STATUS_INACTIVE
          isEndItem = true
          position = 3
          typeData = TimeLineType.IMAGE
          title = slotInfo.endDateTime?.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEE dd MMM")
          subTitle = context.getString(R.string.order_confirmation_check_order_details)
          val unAttendedItem = setUnAttendedImageItem()
          image = unAttendedItem.first
          secondTitle = unAttendedItem.second
          accessibilityText = ConfirmAccessibilityHelper.getImageItemAccessibilityDesc(false, title, secondTitle, context)
        }.build()
      )
    }

  /**
   * A missing order id is passed to the string resource as an empty string.
   */
  private fun getOrderOrAmendTitle(): String {
    return if (isAmendOrder()) {
      context.getString(R.string.order_confirmation_amend_order_placed, purchaseOrder?.purchaseOrderId ?: "")
    } else {
      context.getString(R.string.order_confirmation_order_placed, purchaseOrder?.purchaseOrderId ?: "")
    }
  }

  /**
   * Set only by setCheckoutData from cartMetadata.amendedCart, so it stays false before then.
   */
  private var isAmendedOrder: Boolean? = false
  fun isAmendOrder(): Boolean {
    return isAmendedOrder == true
  }

  /**
   * Returns icon and text as a pair so each timeline item sets both from a single check.
   */
  fun setUnAttendedImageItem(): Pair<Int, String> {
    val isUnattendedSlot = purchaseOrder?.cart?.fulfillmentDetails?.slotInfo?.isUnattendedSlot == true
    return if (isUnattendedSlot) {
      Pair(R.drawable.ic_unattened_box, context.getString(R.string.order_confirmation_unattended_text))
    } else {
      Pair(R.drawable.ic_order_confirm_basket, context.getString(R.string.you_get_your_order_and_we_take_payment))
    }
  }


  /**
   * Example: a time that formats to "1:00PM" splits on ':' into "00PM", which contains "00", so it
   * is reformatted as "1PM"; "1:30PM" gives "30PM" and is returned unchanged. Returns null when
   * the input is null or the first conversion returns null.
   */
  fun getTime(time: String?): String? {
    time?.let {
      val formattedDate1 = it.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa")
      return formattedDate1?.let {
        // The short form is built again from the original time string, not from formattedDate1.
        val twelveHourTime = it.split(":")[1]
        if (twelveHourTime.contains("00")) {
          time.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "haa")
        } else {
          formattedDate1
        }
      }
    }
    // if time is null then return null
    return null
  }

  /**
   * Puts the long date and both times into one string resource. Unlike getTime, it keeps ":00"
   * minutes, so a time reads as "9:00AM". A null input passes null as that format argument.
   */
  fun generateDateTimeValue(startDate: String?, endTime: String?): String {
    val startTime = startDate?.let { it.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa") }
    val endTime12 = endTime?.let { it.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "h:mmaa") }
    val date = startDate?.let { it.convertToFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "EEEE dd MMMM yyyy") }

    return context.getString(R.string.order_confirmation_date_time_to, date, startTime, endTime12)
  }

  fun generateAddress(deliveryAddress: Cart.FulfillmentAddress?): String {
    deliveryAddress ?: return ""
    val finalAddress = StringBuilder()

    if (!deliveryAddress.address.isNullOrEmpty()) {
      finalAddress.append(deliveryAddress.address)
    }

    // Address 2
    if (!deliveryAddress.address2.isNullOrEmpty()) {
      finalAddress.append(ADDRESS_COMMA)
      finalAddress.append(deliveryAddress.address2)
    }

    // City
    if (!deliveryAddress.city.isNullOrEmpty()) {
      finalAddress.append(ADDRESS_COMMA).append(deliveryAddress.city)
    }

    // Postal Code
    if (!deliveryAddress.postalCode.isNullOrEmpty()) {
      finalAddress.append(ADDRESS_COMMA).append(deliveryAddress.postalCode)
    }

    return finalAddress.toString()
  }

  /**
   * Chooses a title from the fulfillment type, fills a calendar ACTION_EDIT intent, publishes it
   * through reminderIntent, then records the tap with the tracker.
   */
  fun createReminderIntent() {

    val fulfillmentType = purchaseOrder?.cart?.fulfillmentDetails?.slotInfo?.fulfillmentType

    // Only the click-and-collect type gets the collection title; any other or missing type gets
    // the home delivery title.
    val reminderTitle = if(fulfillmentType == FulfillmentTypes.CNC.type){
      context.getString(R.string.calendar_event_title_cc)
    }else{
      context.getString(R.string.calendar_event_title_home_delivery)
    }

    val intent = Intent(Intent.ACTION_EDIT).apply {
      type = REMINDER_INTENT_TYPE
      // Title or Event name
      putExtra(REMINDER_INTENT_TITLE, reminderTitle)

      // Availability
      putExtra(REMINDER_INTENT_AVAILABILITY, CalendarContract.Events.AVAILABILITY_FREE)

      // Event Location
      val fulfillmentAddress = purchaseOrder?.cart?.fulfillmentDetails?.fulfillmentAddress
      // The location extra is left out entirely when the reminder address comes back empty.
      val reminderAddress = generateReminderAddress(fulfillmentAddress)
      if (reminderAddress.isNotEmpty()) {
        putExtra(REMINDER_INTENT_EVENT_LOCATION, reminderAddress)
      }

      // All day event should be false
      putExtra(REMINDER_INTENT_ALL_DAY, false)

      // Begin and end time
      val slotInfo = purchaseOrder?.cart?.fulfillmentDetails?.slotInfo
      slotInfo?.let {
        // The begin and end extras carry weekday, day and month text taken from the slot's start
        // and end; either one is left out when its source time is null or its conversion returns
        // null.
        val startDate = it.startDateTime?.convertToFormat(
          "yyyy-MM-dd'T'HH:mm:ss'Z'",
          "EEEE, dd MMM"
        )
        val endDate = it.endDateTime?.convertToFormat(
          "yyyy-MM-dd'T'HH:mm:ss'Z'",
          "EEEE, dd MMM"
        )

        startDate?.let { s -> putExtra(REMINDER_INTENT_BEGIN_TIME, s) }
        endDate?.let { e -> putExtra(REMINDER_INTENT_END_TIME, e) }
      }
    }

    reminderIntent.setValue(intent)

    tracker.trackEvent(AsdaAnalyticsEvent("setReminderTap")
      .putString("engagementReport", "Order confirmation New"))
  }

  fun generateReminderAddress(deliveryAddress: Cart.FulfillmentAddress?): String {
    deliveryAddress ?: return ""
    val finalAddress = StringBuilder()
    deliveryAddress.address?.let { finalAddress.append(it) }
    deliveryAddress.city?.let { finalAddress.append(ADDRESS_COMMA).append(it) }
    deliveryAddress.county?.let { finalAddress.append(ADDRESS_COMMA).append(it) }
    deliveryAddress.postalCode?.let { finalAddress.append(ADDRESS_COMMA).append(it) }
    return finalAddress.toString()
  }


  fun sendHookLogicOrderConfirmation() {
    // With no cart items, no hook call is made.
    val cartItems = purchaseOrder?.cart?.cartItems ?: return

    // All three lists keep cart order, so the i-th entries of skus, quantities and prices describe
    // the same item; two items with skus a and b give "a|b".
    val skus = cartItems.map { it.skuId }.joinToString("|")
    val quantity = cartItems.map { item ->
      item.quantity?.fromDoubleToInt()
    }.joinToString("|")
    val price = cartItems.map { it.unitPrice }.joinToString("|")
    val orderId = purchaseOrder?.purchaseOrderId

    AsdaProductsConfig.adBannerManager.sendHookLogicOrderConfirmation(
      context, orderId ?: "", skus, quantity, price
    )
  }

  override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {
  }

  override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback?) {
  }

 /**
  * Called from setCheckoutData; the built event is kept so that triggerPageViewEvents can send it
  * again.
  */
 fun triggerPageViewEvent(checkoutResponse: CheckoutResponse, cxoTracker: CXOTracker){
  pageViewEvent = cxoTracker.getOrderConfirmationPageView(checkoutResponse)

  trackPageViewEvent(pageViewEvent)
 }

  fun trackPageViewEvent(orderConfirmEvent: PageViewEvent?){
      tracker.trackPageView(orderConfirmEvent)
  }

   /**
    * Does nothing unless setCheckoutData produced a page-view event. It changes that stored event
    * in place, so the rating keys stay on it afterwards, and sends it again through the same
    * tracker.
    */
   fun triggerPageViewEvents(){
      pageViewEvent?.let { orderConfirmEvent ->

        orderConfirmEvent.putString("name", "in-app Ratings prompt > Order confirmation")
        orderConfirmEvent.putString("pageName", "in-app Ratings prompt > Order confirmation")
        orderConfirmEvent.putString("isPageView", "false")
        orderConfirmEvent.putString("event", "inAppRating")

        //Add the order_count

        val totalOrderCount = AsdaCXOConfig.odsManager.getTotalOrdersCount()
        // A null count leaves numberOfOrders out; otherwise the stored count plus one is sent, so
        // 4 becomes "5".
        totalOrderCount?.let {
          val orderCount = totalOrderCount + 1
          orderConfirmEvent.putString("numberOfOrders", orderCount.toString())
        }

        trackPageViewEvent(orderConfirmEvent)
      }
    }
  }
