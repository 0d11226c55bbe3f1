/*
 * Shows the home-screen slot card, switching between a booked-slot summary and booking prompts
 * based on the slot info in the shared cart LiveData. initView must run first: it inflates the
 * layout, then setUp hides every container, registers the click handlers and observes the cart
 * with the source fragment as lifecycle owner. Each cart emission stores its slot info, and
 * checkIfSlotInfoAvailable then picks the visible containers, texts and icon. Clicks open booking
 * screens through homeManager, chosen by the stored fulfillment type. The observer is removed on
 * detach, and onUpdate rebuilds the view from the cart the LiveData currently holds.
 */
package com.zalmelix.android.home.login.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.convertToFormatAddingTime
import com.zalmelix.android.base.core.getFormattedDateWithDay
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.BookedSlotType
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.home.R
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.SLOT_TYPE
import com.zalmelix.android.restapi.utils.SubscriptionUtil
import kotlinx.android.synthetic.main.rd_intro_book_slot.view.*
import java.util.Locale

/**
 * One onClick method serves all five buttons that setUp registers, and it tells them apart by view
 * id.
 */
class RDBookSlotView : LinearLayout, OnUpdateListener<Any>, View.OnClickListener {

    /**
     * Slot info from the last non-null cart, or null when that cart had no fulfillment slot info.
     * Read by setUpWhenCheckedOut and by both click paths to choose delivery or collect.
     */
    private var cxoSlotInfo: Cart.SlotInfo? = null

    /**
     * Set only by initView and used as the lifecycle owner when setUp observes the cart.
     */
    private var sourceFragment: Fragment? = null

    /**
     * Null carts are ignored, so the previous state stays on screen. A non-null cart always
     * overwrites cxoSlotInfo, even with null, which leads to the booking prompts. The observer is
     * kept in a field so that onDetachedFromWindow can remove this same instance and onUpdate can
     * call it directly.
     */
    val observer: Observer<Cart> = Observer {
        it?.let {
            this.cxoSlotInfo = it.fulfillmentDetails?.slotInfo
            checkIfSlotInfoAvailable()
        }
    }

    /**
     * None of the constructors inflate anything, so the child views exist only after initView.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * The layout has to be inflated before setUp, because setUp reaches the inflated children.
     */
    fun initView(sourceFragment: Fragment?) {
        tag = TAG
        this.sourceFragment = sourceFragment
        View.inflate(context, R.layout.rd_intro_book_slot, this)
        setUp()
    }

    /**
     * Hiding all four containers first means no previous state survives a rebuild. A LiveData that
     * already holds a cart sends it to the observer once the owner is at least started, and that
     * sets the visibility again.
     */
    fun setUp() {

        cvSlotBookBeforeContainer.gone()

        cvViewOrderContainer.gone()

        rd_slot_booking_details_container.gone()

        cvRecSlotContainer?.gone()

        // set book a slot from CC
        rd_collect_btn.setOnClickListener(this)

        // set view order button
        btn_rd_view_my_orders.setOnClickListener(this)

        // set book a slot from delivery
        rd_delivery_btn.setOnClickListener(this)

        rd_slot_link.setOnClickListener(this)

        rs_change_slot_btn.setOnClickListener(this)

        AsdaHomeConfig.cxoCartManager?.updateCartLiveData
            ?.observe(sourceFragment as LifecycleOwner, observer)
    }

    /**
     * isSlotAvailable is true only when slotExpired is exactly false. A null or true value goes to
     * the false branch.
     */
    private fun checkIfSlotInfoAvailable() {
        cxoSlotInfo?.let {
            var isSlotAvailable = false
            if (it.slotExpired != null) {
                isSlotAvailable = it.slotExpired == false
            }
            when (isSlotAvailable) {
                true -> {

                    cvRecSlotContainer?.visible()

                    // do not show book slot
                    cvSlotBookBeforeContainer?.gone()

                    // Passing true shows the view-order container and hides both the
                    // booking-details container and the book-before container.
                    showAndHideComponentWhenSlotIsBooked(true)

                    // The arguments are the start date as "EEEE dd MMM" and the start and end
                    // times as "h:mmaa". A null startDateTime or endDateTime is passed as a null
                    // format argument, which getString renders as the text "null".
                    rs_slot_time.text = fromHtml(
                        context.getString(
                            R.string.slot_time_text,
                            it.startDateTime?.convertToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                outputDateFormat = "EEEE dd MMM"
                            ),
                            it.startDateTime?.convertToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                outputDateFormat = "h:mmaa"
                            ),
                            it.endDateTime?.convertToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                outputDateFormat = "h:mmaa"
                            )
                        )
                    )

                    // Only an explicit true counts as recurring. False and null both take the
                    // normal-slot path.
                    when (it.isRecurringSlot) {
                        true -> {
                            val recurring = context.getString(R.string.recurring)
                            rs_title.text = context.getString(
                                R.string.upcoming_recurring_slot_text,
                                recurring
                            )
                            iv_rec_slot?.setImageResource(R.drawable.ic_recurring)
                            iv_rec_slot?.contentDescription = context.getString(R.string.cd_icon_recurring)
                            // The reserved-until time comes from bookedUntilTime, converted with
                            // removeTimeFromExpiry as the offset, and is rendered as HTML.
                            rs_order_delivered_time.text = fromHtml(
                                context.getString(
                                    R.string.reserved_time_text,
                                    it.bookedUntilTime?.convertToFormatAddingTime(
                                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                        outputDateFormat = "h:mmaa, EEE dd MMM",
                                        addTimeInMilis = removeTimeFromExpiry
                                    )
                                )
                            )
                            // Recurring slots show both buttons. Edit opens the your-slots screen,
                            // and the change button is routed through onClick.
                            setViewRecurringSlotNavigation()
                        }
                        else -> {
                            // The normal path sets the edit button and reserved time first, then
                            // the title and icon from the slot type.
                            setViewNormalSlotNavigation(it.bookedUntilTime)
                            setIconBasedOnSlotType(it)
                        }
                    }
                }

                // Reached when slotExpired is null or true.
                false -> {
                    cvRecSlotContainer?.gone()
                    if (it.slotExpired != null && it.slotExpired == false) {
                        showAndHideComponentWhenSlotIsBooked(false)
                        if (it.fulfillmentType == FulfillmentTypes.DELIVERY.type) {
                            tv_slot_title.text =
                                context.getString(R.string.slot_book_header)
                        } else {
                            tv_slot_title.text =
                                context.getString(R.string.cnc_slot_book_header)
                        }
                        rd_slot_date.text = it.startDateTime?.convertToFormat(
                            "yyyy-MM-dd'T'HH:mm:ss'Z'",
                            outputDateFormat = "EEEE, dd MMMM yyyy"
                        )
                        rd_slot_time.text = context.getString(
                            R.string.rd_slot_time,
                            it.startDateTime?.convertToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                outputDateFormat = "h:mmaa"
                            ),
                            it.endDateTime?.convertToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                outputDateFormat = "h:mmaa"
                            )
                        )

                        val bookedUntil: String? = when (it.isRecurringSlot) {
                            true -> {
                                SubscriptionUtil.getSubscriptionExpiryDate(
                                    it.startDateTime,
                                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                    "h:mmaa, EEE dd MMM",
                                    "UTC",
                                    "UTC"
                                )
                            }
                            else -> {
                                it.bookedUntilTime?.getFormattedDateWithDay(false)
                            }
                        }

                        rd_reserved_until_slot?.text = context.getString(
                            R.string.rd_slot_reserved_until,
                            bookedUntil
                        )
                    } else {
                        Log.d(TAG, "cxoSlotInfo slot empty")
                        showComponentWhenSlotIsNotBooked()
                    }
                }
            }
        } ?: run {
            // No slot info at all, either before any cart has arrived or because the cart had no
            // slot info. The booking prompts are shown.
            Log.d(TAG, "cxoSlotInfo is null")
            showComponentWhenSlotIsNotBooked()
        }
    }

    /**
     * The change button is made visible here and hidden again by setViewNormalSlotNavigation, so
     * its visibility follows the most recent recurring or normal render.
     */
    private fun setViewRecurringSlotNavigation() {
        rs_edit_btn?.text = context?.getString(R.string.edit)
        rs_change_slot_btn?.text = context?.getString(R.string.book_a_slot)
        rs_change_slot_btn?.visible()
        rs_edit_btn?.setSafeOnClickListener {
            AsdaHomeConfig.homeManager.launchBookSlotYourSlots(context, rs_edit_btn)
        }
    }

    /**
     * The click reads fulfillmentType from cxoSlotInfo when it happens, not when it was set up, so
     * it follows the latest cart. Null or any non-delivery type opens the collect screen.
     */
    private fun setViewNormalSlotNavigation(bookedUntilTime: String?) {
        rs_edit_btn?.text = context?.getString(R.string.txt_change_slot)
        rs_change_slot_btn?.gone()
        rs_edit_btn?.setSafeOnClickListener {
            when (cxoSlotInfo?.fulfillmentType) {
                FulfillmentTypes.DELIVERY.type -> {
                    AsdaHomeConfig.homeManager.launchBookSlotDelivery(context, rs_edit_btn)
                }
                else -> {
                    AsdaHomeConfig.homeManager.launchBookSlotCC(context, rs_edit_btn)
                }
            }
        }
        rs_order_delivered_time.text = fromHtml(
            context.getString(
                R.string.reserved_time_text,
                bookedUntilTime?.getFormattedDateWithDay(outputDateFormat = "h:mmaa, EEE dd MMM")
            )
        )
    }

    /**
     * Delivery slots pick the unattended or truck label and icon. POPUP and INSTOREPICKUP slots
     * pick click and collect. Any other fulfillment type leaves the title and icon from the
     * previous render.
     */
    private fun setIconBasedOnSlotType(bookedSlotInfo: Cart.SlotInfo) {
        if (bookedSlotInfo.fulfillmentType == FulfillmentTypes.DELIVERY.type) {
            if (bookedSlotInfo.isUnattendedSlot == true) {
                rs_title.text = context.getString(
                    R.string.slot_text,
                    context.getString(R.string.upcoming_unattended).lowercase(Locale.UK)
                )
                iv_rec_slot?.setImageResource(R.drawable.ic_unattended)
                iv_rec_slot?.contentDescription = context.getString(R.string.cd_icon_unattended)
            } else {
                rs_title.text = context.getString(
                    R.string.slot_text,
                    context.getString(R.string.home_delivery).lowercase(Locale.UK)
                )
                iv_rec_slot?.setImageResource(R.drawable.ic_truck)
                iv_rec_slot?.contentDescription = context.getString(R.string.cd_icon_hd)
            }
        } else if (bookedSlotInfo.fulfillmentType == FulfillmentTypes.POPUP.type || bookedSlotInfo.fulfillmentType == FulfillmentTypes.INSTOREPICKUP.type) {
            rs_title.text = context.getString(
                R.string.slot_text,
                context.getString(R.string.click_n_collect).lowercase(Locale.UK)
            )
            iv_rec_slot?.setImageResource(R.drawable.ic_click_collect)
            iv_rec_slot?.contentDescription = context.getString(R.string.cd_icon_click_n_collect)
        }

        // This check runs after the fulfillment branch, so an express slot keeps its fulfillment
        // title but the express icon replaces the icon.
        if (bookedSlotInfo.slotType == SLOT_TYPE.EXPRESS.type) {
            iv_rec_slot?.setImageResource(R.drawable.ic_express_grey)
            iv_rec_slot?.contentDescription = context.getString(R.string.cd_icon_express)
        }
    }

    /**
     * Does something only while no slot info is held. It shows the prompts and hides the details,
     * but unlike showComponentWhenSlotIsNotBooked it does not reset the booked slot type.
     */
    fun setUpWhenCheckedOut() {
        if (cxoSlotInfo == null) {
            cvSlotBookBeforeContainer.visible()
            cvViewOrderContainer.visible()
            rd_slot_booking_details_container.gone()
        }
    }

    /**
     * True hides the booking-details container and false shows it. In both cases view-order is
     * shown and book-before is hidden.
     */
    private fun showAndHideComponentWhenSlotIsBooked(fulFillmentNull: Boolean) {
        cvViewOrderContainer.visible()
        if (fulFillmentNull) {
            rd_slot_booking_details_container.gone()
        } else {
            rd_slot_booking_details_container.visible()
        }
        cvSlotBookBeforeContainer.gone()
    }

    /**
     * Resets the shared booked slot type to None before showing the book-before and view-order
     * containers. The booking-details container keeps whatever visibility it already has.
     */
    private fun showComponentWhenSlotIsNotBooked() {
        AsdaHomeConfig.bookSlotHelper.setBookedSlotType(BookedSlotType.None)
        cvRecSlotContainer?.gone()
        cvSlotBookBeforeContainer.visible()
        cvViewOrderContainer.visible()
    }

    /**
     * Any update type re-runs setUp, which hides every container and re-registers the observer;
     * visibility is then restored from the cart currently held by the LiveData, if any.
     */
    override fun onUpdate(items: Any, type: UpdateType) {
        setUp()
        // Replays the cart the LiveData already holds, so the view is rebuilt without waiting for
        // a new emission. If it holds nothing, every container stays hidden after setUp.
        AsdaHomeConfig.cxoCartManager?.updateCartLiveData?.value?.let { observer.onChanged(it) }
    }

    /**
     * Ids are compared against the inflated children. The slot link and the change button share
     * one route, where null or any non-delivery fulfillment type opens the collect screen.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            btn_rd_view_my_orders.id -> {
                AsdaHomeConfig.homeManager.onClickViewOrders(context as Activity)
            }
            rd_delivery_btn.id -> {
                AsdaHomeConfig.homeManager.launchBookSlotDelivery(context, view)
            }
            rd_collect_btn.id -> {
                AsdaHomeConfig.homeManager.launchBookSlotCC(context, view)
            }
            rd_slot_link.id,
            rs_change_slot_btn.id -> {
                when (cxoSlotInfo?.fulfillmentType) {
                    FulfillmentTypes.DELIVERY.type -> {
                        AsdaHomeConfig.homeManager.launchBookSlotDelivery(context, view)
                    }
                    else -> {
                        AsdaHomeConfig.homeManager.launchBookSlotCC(context, view)
                    }
                }
            }
        }
    }

    /**
     * On API 24 and above this uses legacy mode, and on older releases the single-argument
     * overload. A null source is passed straight through.
     */
    private fun fromHtml(source: String?): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else Html.fromHtml(source)
    }

    /**
     * After removal, reattaching does not observe the cart again unless setUp runs again, through
     * initView or onUpdate.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AsdaHomeConfig.cxoCartManager?.updateCartLiveData?.removeObserver(observer)
    }

    companion object {
        const val TAG = "RDBookSlotView"

        // one minute taken off the reserved-until time shown for recurring slots
        private const val removeTimeFromExpiry = -60 * 1000
    }
}
