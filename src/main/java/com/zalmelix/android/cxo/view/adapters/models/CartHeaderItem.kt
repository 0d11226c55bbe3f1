/*
 * Renders the cart header as an Epoxy model: the code that builds it fills the public fields, and
 * bind copies them onto a CartHeaderViewHolder. bind wires the listeners first, then uses
 * slotButtonVisibility to choose between the no-slot prompt and the booked slot details, then
 * applies the surcharge, multisave warning, seamless amend and unattended sections. Visibility
 * fields default to GONE and texts to null, so a section stays hidden until a caller sets it.
 */
package com.zalmelix.android.cxo.view.adapters.models

import android.view.View

import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.cxo.R

/**
 * Apart from addToExistingListener, which is read at click time, fields are read only in bind, so
 * a change reaches the views on the next bind.
 */
abstract class CartHeaderItem : EpoxyModelWithHolder<CartHeaderViewHolder>() {

    var bookedUntilValueText: String? = null
    var deliveryValueText: String? = null
    var deliverySurcharge: String? = null
    var cncDeliverySurcharge: String? = null
    var deliveryText: String? = null
    var addressFeeText: String? = null
    var addressFeeValueText: String? = null
    var multisaveWarningText: String? = null
    var noSlotBookedText: String? = null
    var cartNoteViewText: String? = null
    var addToExistingListener: (() -> Unit)? = null
    var checkoutButtonClickListener: View.OnClickListener? = null
    var bookSlotButtonClickListener: View.OnClickListener? = null
    var continueShoppingButtonClickListener: View.OnClickListener? = null
    var whatsThisListener: View.OnClickListener? = null
    var closeMessageClickListener: View.OnClickListener? = null
    var slotButtonVisibility: Int = View.GONE
    var emptyTrolleyVisibility: Int = View.GONE
    var multisaveWarningVisibility: Int = View.GONE
    var seamlessAmendVisibility: Int = View.GONE
    var amendButtonVisibility: Int = View.GONE
    var addToExistingOrderCreateNewOrderVisibility: Int = View.GONE
    var addToExistingOrderCheckoutVisibility: Int = View.GONE
    var checkoutVisibility: Int = View.GONE
    var cancelAmendsListener: View.OnClickListener? = null
    var learnMoreClickListener: View.OnClickListener? = null
    var createOrderListener: View.OnClickListener? = null
    var deliverySurchargeVisibility: Int? = null
    var unattendedLayoutVisibility: Int = View.GONE

    override fun getDefaultLayout(): Int = R.layout.cxo_cart_header

    /**
     * Listeners are set on every bind, so each call replaces what an earlier model left on a
     * recycled holder, null included.
     */
    override fun bind(holder: CartHeaderViewHolder) {
        wireListeners(holder)
        // Only VISIBLE counts as no slot: VISIBLE hides the slot details and fills the no-slot
        // text, while GONE or INVISIBLE shows the details and fills their labels and values.
        if (slotButtonVisibility == View.VISIBLE) {
            holder.slotContainer.visibility = View.GONE
            holder.noSlotInfoView.text = noSlotBookedText
        } else {
            holder.slotContainer.visibility = View.VISIBLE
            holder.deliveryLabel.text = deliveryText
            holder.bookedUntilValue.text = bookedUntilValueText
            holder.deliveryValue.text = deliveryValueText
            holder.addressFeeLabel.text = addressFeeText
            holder.addressFeeValue.text = addressFeeValueText
        }

        // These reuse the branch's value, so the no-slot text and book-slot button appear exactly
        // when the slot details are hidden.
        holder.noSlotInfoView.visibility = slotButtonVisibility
        holder.bookSlotButton.visibility = slotButtonVisibility
        holder.emptyTrolleyText.visibility = emptyTrolleyVisibility
        holder.continueShoppingButton.visibility = emptyTrolleyVisibility

        // A null surcharge visibility leaves the surcharge views as they were, which on a
        // recycled holder can be the state from an earlier model. A surcharge line shows only
        // with its text, and Learn more only with a line.
        deliverySurchargeVisibility?.let {
            // For example, with VISIBLE, an empty deliverySurcharge and a non-empty
            // cncDeliverySurcharge, the hd line is GONE while the cnc line and Learn more are
            // VISIBLE.
            holder.deliverySurchargeContainer.visibility = it
            holder.hdDeliverySurchargeInfo.visibility = if (deliverySurcharge.isNullOrEmpty()) View.GONE else it
            holder.cncDeliverySurchargeInfo.visibility = if (cncDeliverySurcharge.isNullOrEmpty()) View.GONE else it
            holder.learnMoreInfo.visibility =
                if (deliverySurcharge.isNullOrEmpty() && cncDeliverySurcharge.isNullOrEmpty()) View.GONE else it
        }
        // Texts are set outside the let, so they update even when the surcharge visibility is
        // null.
        holder.hdDeliverySurchargeInfo.text = deliverySurcharge
        holder.cncDeliverySurchargeInfo.text = cncDeliverySurcharge
        holder.underutilizedMultisavesWarning.visibility = multisaveWarningVisibility
        holder.underutilizedMultisavesWarning.text = multisaveWarningText
        holder.cartNoteView.visibility = seamlessAmendVisibility
        holder.cartNoteView.text = cartNoteViewText
        holder.seamlessAmendOption.visibility = seamlessAmendVisibility
        holder.checkoutAmendsButton.visibility = amendButtonVisibility
        holder.seamlessAmendOption1.visibility = addToExistingOrderCreateNewOrderVisibility
        holder.seamlessAmendOption4.visibility = checkoutVisibility
        holder.unattendedLabelContainer.visibility = unattendedLayoutVisibility
    }

    /**
     * checkoutButtonClickListener serves both checkout buttons, and the slot container shares the
     * book-slot listener, so tapping the booked slot details acts like that button.
     */
    private fun wireListeners(holder: CartHeaderViewHolder) {
        holder.bookSlotButton.setOnClickListener(bookSlotButtonClickListener)
        holder.slotContainer.setOnClickListener(bookSlotButtonClickListener)
        holder.continueShoppingButton.setOnClickListener(continueShoppingButtonClickListener)
        holder.checkoutButton.setOnClickListener(checkoutButtonClickListener)
        holder.checkoutAmendsButton.setOnClickListener(checkoutButtonClickListener)
        // The lambda reads addToExistingListener when clicked, not at bind, and does nothing if it
        // is null.
        holder.addToExistingButton.setSafeOnClickListener { addToExistingListener?.invoke() }
        holder.whatsThisButton.setOnClickListener(whatsThisListener)
        holder.cartCloseMesssageImage.setOnClickListener(closeMessageClickListener)
        holder.canelAmendsButton.setOnClickListener(cancelAmendsListener)
        holder.learnMoreInfo.setOnClickListener(learnMoreClickListener)
        holder.createNewOrderButton.setOnClickListener(createOrderListener)
    }
}
