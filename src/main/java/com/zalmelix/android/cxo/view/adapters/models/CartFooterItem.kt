/*
 * Epoxy model for the trolley footer, inflating cxo_cart_footer and binding it through
 * CartFooterViewHolder. The host sets the attributes, and bind first attaches the click listeners,
 * then copies the text values, then derives visibilities. Most visibilities follow emptyTrolley:
 * an empty trolley hides the totals and the checkout, empty and add-to-list buttons, and shows
 * only the scan-receipt button. The delivery surcharge section is hidden by default and shown only
 * when deliverySurchargeVisibility is set.
 */
package com.zalmelix.android.cxo.view.adapters.models

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R

@EpoxyModelClass
abstract class CartFooterItem : EpoxyModelWithHolder<CartFooterViewHolder>(){
    @EpoxyAttribute
    var chooseOrderButtonVisibility: Int = View.GONE

    @EpoxyAttribute
    var emptyTrolley: Boolean = false

    @EpoxyAttribute
    var totalCost: String? = null

    @EpoxyAttribute
    var itemDiscount: String? = null

    @EpoxyAttribute
    var cartPriceSummary: String? = null

    @EpoxyAttribute
    var deliverySurcharge: String? = null

    @EpoxyAttribute
    var cncDeliverySurcharge: String? = null

    @EpoxyAttribute
    var checkoutButtonText: String? = null

    /**
     * Null keeps the whole surcharge section hidden; any value is applied to the container and,
     * where text exists, to its lines.
     */
    @EpoxyAttribute
    var deliverySurchargeVisibility :Int? = null

    @EpoxyAttribute
    var cncPromoVisibility :Int = View.GONE

    @EpoxyAttribute
    var checkoutButtonClickListener: View.OnClickListener?  = null

    @EpoxyAttribute
    var emptyTrolleyButtonClickListener: View.OnClickListener? = null

    @EpoxyAttribute
    var addCartToListClickListener: View.OnClickListener? = null

    @EpoxyAttribute
    var learnMoreClickListener: View.OnClickListener?  = null

    @EpoxyAttribute
    var cncPromoButtonClickListener: View.OnClickListener? = null

    @EpoxyAttribute
    var chooseOrderButtonClickListener: View.OnClickListener?  = null

    override fun getDefaultLayout(): Int = R.layout.cxo_cart_footer

    override fun bind(holder: CartFooterViewHolder) {
        wireListeners(holder)

        holder.apply {
            // One value drives the promo and both of its delimiters, so they always show or hide
            // together.
            cncPromoInTrolley.visibility = cncPromoVisibility
            cncPromoInTrolleyDelim1.visibility = cncPromoVisibility
            cncPromoInTrolleyDelim2.visibility = cncPromoVisibility

            checkoutButton.text = checkoutButtonText
            itemsValue.text = totalCost
            savingsValue.text = itemDiscount
            totalValue.text = cartPriceSummary
            hdDeliverySurchargeInfo.text = deliverySurcharge
            cncDeliverySurchargeInfo.text = cncDeliverySurcharge
            val visibility =  if(emptyTrolley == true)  View.GONE else View.VISIBLE

            // 8 is the value of View.GONE, so the surcharge section starts hidden on every bind.
            deliverySurchargeContainer.visibility = 8
            footerTable.visibility = visibility
            buttonsContainer.visibility = visibility
            disclaimer.visibility = visibility

            emptyTrolleyButton.visibility = if(emptyTrolley == true)  View.GONE else  View.VISIBLE
            addCartToList.visibility = if(emptyTrolley == true)  View.GONE else  View.VISIBLE
            scanReceiptButton.visibility = if(emptyTrolley == true)  View.VISIBLE else  View.GONE

            // This reads chooseOrderButton's current view visibility, not
            // chooseOrderButtonVisibility, which is applied to chooseOrderLayout only afterwards.
            // The divider therefore follows whatever state that button already has from the layout
            // or an earlier bind.
            footerDivider.visibility = if(emptyTrolley == false && chooseOrderButton.visibility == View.VISIBLE)  View.VISIBLE else  View.GONE
            checkoutButton.visibility = if(emptyTrolley == true)  View.GONE else  View.VISIBLE
            itemsValue.visibility = if(emptyTrolley == true)  View.GONE else  View.VISIBLE

            chooseOrderLayout.visibility = chooseOrderButtonVisibility
            // Applied last so it overrides the default hide of deliverySurchargeContainer above. A
            // surcharge line shows only with its text, and Learn more only with a line.
            deliverySurchargeVisibility?.let {
                deliverySurchargeContainer.visibility = it
                // For example, deliverySurcharge "2.00", a null cncDeliverySurcharge and VISIBLE
                // give a shown home-delivery line, a hidden collect line and a shown Learn more.
                hdDeliverySurchargeInfo.visibility = if (deliverySurcharge.isNullOrEmpty()) View.GONE else it
                cncDeliverySurchargeInfo.visibility = if (cncDeliverySurcharge.isNullOrEmpty()) View.GONE else it
                learnMoreInfo.visibility =
                    if (deliverySurcharge.isNullOrEmpty() && cncDeliverySurcharge.isNullOrEmpty()) View.GONE else it
            }
        }
    }

    /**
     * Listeners are set again on each bind. A null attribute passes null to setOnClickListener,
     * which clears any listener left on the recycled holder by an earlier model.
     */
    private fun wireListeners(holder: CartFooterViewHolder){
        holder.cncPromoButton.setOnClickListener(cncPromoButtonClickListener)
        holder.addCartToList.setOnClickListener(addCartToListClickListener)
        holder.checkoutButton.setOnClickListener(checkoutButtonClickListener)
        holder.emptyTrolleyButton.setOnClickListener(emptyTrolleyButtonClickListener)
        // The empty trolley's "scan receipt": the main screen starts the receipt scanner on it.
        holder.scanReceiptButton.setOnClickListener { CartManager.instance.scanReceiptButtonClicked.postValue(it) }
        holder.chooseOrderButton.setOnClickListener(chooseOrderButtonClickListener)
        holder.learnMoreInfo.setOnClickListener(learnMoreClickListener)
    }

}
