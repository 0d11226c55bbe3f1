/*
 * Home-screen card that shows the slot state of the current cart: expired, booked, or not booked.
 * It offers taps that open the delivery or CC booking flow. Every constructor inflates the same
 * layout; setUp then hides the three state containers and reveals one, based on the status from
 * bookSlotHelper. When the cart has no slot start time, homeManager may draw a delivery-pass card
 * in place of the booking buttons. As an update listener, the card rebuilds itself through setUp
 * on each update.
 */
package com.zalmelix.android.home.login.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.home.R
import com.zalmelix.android.restapi.cms.model.UpdateType

class BookSlotView : LinearLayout, OnUpdateListener<Any> {

    /**
     * All three constructors end in initView, so the layout's children exist however the view is
     * created.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        tag = TAG
        // Inflating with this view as parent attaches the layout's children directly to this
        // LinearLayout, which setUp later finds by id.
        inflate(context, R.layout.intro_book_slot, this)
    }

    /**
     * Leaves the card untouched when there is no cart. Because all three containers are hidden
     * first, repeated calls leave only the container for the latest status showing.
     */
    fun setUp() {

        val cart = AsdaHomeConfig.cxoCartManager?.cxoCart ?: return
        val slotStatus = AsdaHomeConfig.bookSlotHelper.getSlotStatus(cart)
        findViewById<LinearLayout>(R.id.container_slots_expired).gone()
        findViewById<LinearLayout>(R.id.container_no_slots).gone()
        findViewById<LinearLayout>(R.id.container_slot_booked).gone()
        // A status of -1 shows the expired container, and 1 or 2 show the booked one; any other
        // status checks the cart's slot start time.
        when (slotStatus) {
                    -1 -> setUpWhenSlotIsExpired(context)
                    1, 2  -> setUpWhenSlotIsBooked(context, slotStatus)
                    else -> {
                        // A missing or empty start time tries the delivery-pass card first; a
                        // present start time goes straight to the booking buttons.
                        if(AsdaHomeConfig.cxoCartManager?.cxoCart?.fulfillmentDetails?.slotInfo?.startDateTime.isNullOrEmpty())
                        showDeliveryPassData() else setUpBookSlotWhenNoBooking()
                    }
                }
    }

    private fun showDeliveryPassData() {
        // When handleDpCardHomePage returns false, the plain booking buttons are shown; when it
        // returns true, they stay hidden.
        if (!AsdaHomeConfig.homeManager.handleDpCardHomePage(
                containerDpActive = findViewById<LinearLayout>(R.id.container_no_slots_dp_active),
                tvOfferText = findViewById<LinearLayout>(R.id.container_no_slots_dp_offer).findViewById<TextView>(R.id.tvOfferText),
                tvExpiresTime = findViewById<LinearLayout>(R.id.container_no_slots_dp_offer).findViewById<TextView>(R.id.tvExpiresTime),
                offerCard = findViewById<LinearLayout>(R.id.container_no_slots_dp_offer).findViewById<LinearLayout>(R.id.offer_card),
                containerDpNoOffer = findViewById<LinearLayout>(R.id.container_no_slots_dp_offer)))setUpBookSlotWhenNoBooking()

    }

    /**
     * Shows the no-slot container and wires both buttons: delivery opens the delivery flow with a
     * truck icon, and collect opens the CC flow with a tinted icon.
     */
    private fun setUpBookSlotWhenNoBooking() {
        /*delivery button support*/
        findViewById<LinearLayout>(R.id.container_no_slots).visible()
        findViewById<SecondaryButtonGreen>(R.id.delivery_btn).setOnClickListener {
            AsdaHomeConfig.homeManager.launchBookSlotDelivery(context, it)
        }
        setDrawableLeftInCenter(findViewById<SecondaryButtonGreen>(R.id.delivery_btn) as TextView,
            context.resources.getDrawable(R.drawable.ic_truck))

        /*collect button support*/
        findViewById<SecondaryButtonGreen>(R.id.collect_btn).setPadding(findViewById<SecondaryButtonGreen>(R.id.collect_btn).paddingLeft,
            findViewById<SecondaryButtonGreen>(R.id.collect_btn).paddingTop,
            0,
            findViewById<SecondaryButtonGreen>(R.id.collect_btn).paddingBottom);
        // The collect button's right padding is zeroed just above, and its icon is tinted
        // primary_dark before being placed.
        val clickAndAndCollectIcon = findViewById<SecondaryButtonGreen>(R.id.collect_btn).context.resources.getDrawable(R.drawable.ic_click_collect)
            DrawableCompat.setTint(clickAndAndCollectIcon,
        findViewById<SecondaryButtonGreen>(R.id.collect_btn).context.resources.getColor(R.color.primary_dark))
        setDrawableLeftInCenter(findViewById<SecondaryButtonGreen>(R.id.collect_btn) as TextView,
            clickAndAndCollectIcon)
        findViewById<SecondaryButtonGreen>(R.id.collect_btn).setOnClickListener {
            AsdaHomeConfig.homeManager.launchBookSlotCC( findViewById<SecondaryButtonGreen>(R.id.collect_btn).context, it)
        }
    }

    /**
     * Sets the drawable as the left compound drawable at its intrinsic size and clears the other
     * three sides.
     */
    private fun setDrawableLeftInCenter(textView: TextView, drawable: Drawable) {
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    /**
     * A type of 2 makes the change-slot tap open the CC flow; any other value, which is 1 from
     * setUp, opens delivery.
     */
    private fun setUpWhenSlotIsBooked(context: Context, type: Int) {
        findViewById<LinearLayout>(R.id.container_slot_booked).visible()
        // The cart is read again and forced non-null; setUp calls this only after it has found a
        // cart.
        findViewById<LinearLayout>(R.id.container_slot_booked).findViewById<TextView>(R.id.message).text = AsdaHomeConfig.bookSlotHelper.getBookedUntilMessage(context, AsdaHomeConfig.cxoCartManager?.cxoCart!!)
        findViewById<LinearLayout>(R.id.container_slot_booked).findViewById<TextView>(R.id.slot_subtitle).text = AsdaHomeConfig.bookSlotHelper.getSlotDate(context, AsdaHomeConfig.cxoCartManager?.cxoCart!!)
        findViewById<LinearLayout>(R.id.container_slot_booked).findViewById<RelativeLayout>(R.id.change_slot_vg).setOnClickListener {
            if (type == 2) AsdaHomeConfig.homeManager.launchBookSlotCC(context, it)
            else AsdaHomeConfig.homeManager.launchBookSlotDelivery(context, it)
        }
    }

    /**
     * The tap opens the delivery flow whatever kind of slot had expired.
     */
    private fun setUpWhenSlotIsExpired(context: Context) {
        findViewById<LinearLayout>(R.id.container_slots_expired).visible()
        findViewById<LinearLayout>(R.id.container_slots_expired).findViewById<LinearLayout>(R.id.book_slot_expired_vg).setOnClickListener { AsdaHomeConfig.homeManager.launchBookSlotDelivery(context,it) }
    }

    /**
     * Ignores items and type; any update redraws the whole card through setUp.
     */
    override fun onUpdate(items: Any, type: UpdateType) {
        setUp()
    }

    companion object {
        const val TAG = "BookSlotView"
    }
}
