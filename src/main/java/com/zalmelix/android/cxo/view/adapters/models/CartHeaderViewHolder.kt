/*
 * Holds typed references to the views of the cart header so an Epoxy model can fill them in when
 * it binds. Each field is a property delegated to the holder's bind function with a layout
 * resource id, and the type argument or declared type sets what type the field is read as. The
 * header covers delivery and address fees, slot booking, the empty trolley message, amend options
 * and the checkout and amend buttons, and all fields are public so the binding model can set text,
 * visibility and listeners directly.
 */
package com.zalmelix.android.cxo.view.adapters.models

import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalmelix.android.cxo.R
import com.zalmelix.android.products.ui.product.view.adapter.helpers.KotlinEpoxyHolder

class CartHeaderViewHolder : KotlinEpoxyHolder() {
    /**
     * Bound to the head_minimum_basket id despite its field name, and typed only as ViewGroup, so
     * callers can show, hide or reach its children but get no layout-specific API.
     */
    val deliverySurchargeContainer by bind<ViewGroup>(R.id.head_minimum_basket)
    val slotContainer by bind<RelativeLayout>(R.id.slot_container)
    val deliveryLabel by bind<TextView>(R.id.delivery_text)
    val deliveryValue by bind<TextView>(R.id.delivery_value)
    val learnMoreInfo by bind<TextView>(R.id.tvDeliverySurchargeTrolleyLearnMore)
    val bookedUntilValue by bind<TextView>(R.id.booked_value)
    val addressFeeLabel by bind<TextView>(R.id.address_fee_text)
    val addressFeeValue by bind<TextView>(R.id.address_fee_value)
    val noSlotInfoView by bind<TextView>(R.id.no_slot_info)
    val bookSlotButton by bind<Button>(R.id.book_slot)
    val emptyTrolleyText by bind<TextView>(R.id.empty_trolley_text)
    val continueShoppingButton by bind<Button>(R.id.shop)
    val hdDeliverySurchargeInfo by bind<TextView>(R.id.tvDeliverySurchargeTrolleyDynDelivery)
    val cncDeliverySurchargeInfo by bind<TextView>(R.id.tvDeliverySurchargeTrolleyDynCnc)
    val underutilizedMultisavesWarning by bind<TextView>(R.id.underutilized_multisaves_warning)
    val stopAmendingButton by bind<Button>(R.id.stop_amending)
    val cartNoteView by bind<TextView>(R.id.cart_note)
    /**
     * The three seamless amend groups differ by id: the first is the amending variant, while the
     * next two are not-amending variants numbered 1 and 4, so a binder that shows one of them
     * would typically decide the others' visibility too.
     */
    val seamlessAmendOption by bind<ViewGroup>(R.id.cxo_seamless_amends_cart_amending_option)
    val seamlessAmendOption1 by bind<ViewGroup>(R.id.cxo_seamless_amends_cart_not_amending_option1)
    val seamlessAmendOption4 by bind<ViewGroup>(R.id.cxo_seamless_amends_cart_not_amending_option4)
    val cartCloseMesssageImage by bind<ImageView>(R.id.cart_close_message)
    val checkoutButton by bind<Button>(R.id.cxo_cart_checkout_button)
    val addToExistingButton by bind<Button>(R.id.cart_add_to_existing_order_button)
    val whatsThisButton by bind<Button>(R.id.cart_whats_this_button)
    /**
     * The field name is kept exactly as spelled here, so any code binding this button must use
     * canelAmendsButton.
     */
    val canelAmendsButton by bind<Button>(R.id.cart_cancel_amends_button)
    val checkoutAmendsButton by bind<Button>(R.id.cart_checkout_amends_button)
    val createNewOrderButton by bind<Button>(R.id.cart_create_new_order_button)


    /**
     * Read as a plain ViewGroup container, so the unattended label inside it is reached through
     * this group rather than as its own field.
     */
    val unattendedLabelContainer by bind<ViewGroup>(R.id.layout_unattended_container)

}
