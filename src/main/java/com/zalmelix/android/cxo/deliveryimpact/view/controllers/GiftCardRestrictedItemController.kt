/*
 * Builds an Epoxy list telling the user which cart items are restricted for gift card payment, and
 * offers two ways to resolve it. buildModels emits a header with a tappable phrase, then one row
 * per cartItems entry, then a footer with two remove buttons. Each row's details come from
 * giftCardData.cartItemMap, looked up by the entry's skuid. The footer listeners read
 * onRemoveItemClicked and onRemoveGiftCardClicked at tap time, so the caller can assign them after
 * models are built; while they are null, taps do nothing.
 */
package com.zalmelix.android.cxo.deliveryimpact.view.controllers

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.deliveryimpact.model.EpoxyDeliveryImpactItemModel_
import com.zalmelix.android.cxo.deliveryimpact.model.EpoxyGiftCardRestrictedItemFooter_
import com.zalmelix.android.cxo.deliveryimpact.model.EpoxyGiftCardRestrictedItemHeader_
import com.zalmelix.android.cxo.deliveryimpact.model.GiftCardItemData
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.PriceChange
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class GiftCardRestrictedItemController(
    val context: Context?,
    val cartItems: ArrayList<PriceChange.PriceChangeItem>,
    val giftCardData: GiftCardItemData,
) : EpoxyController() {

    var onRemoveItemClicked: (() -> Unit)? = null
    var onRemoveGiftCardClicked: (() -> Unit)? = null
    var tracker: ITracker? = null

    /**
     * Models appear on screen in the order they are added: header, rows, footer.
     */
    override fun buildModels() {
        EpoxyGiftCardRestrictedItemHeader_()
            .id("Gift Card restricted items header")
            .titleText(getFormattedText())
            .movementMethod(LinkMovementMethod.getInstance())
            .addTo(this)

        // Row ids use the list index, so entries sharing a skuid still get distinct ids. The title
        // falls back from itemName to cartDescription when itemName is null.
        cartItems.forEachIndexed { index, item ->

            EpoxyDeliveryImpactItemModel_()
                .id("shelf item $index")
                .title(giftCardData.cartItemMap[item.skuid]?.itemName ?: giftCardData.cartItemMap[item.skuid]?.cartDescription)
                .productNameAndAmountText(SpannedString.valueOf(giftCardData.cartItemMap[item.skuid]?.cartItemCost.toString()))
                .imageUrl(
                    RestUtils.composeScene7ImageUrl(
                        giftCardData.cartItemMap[item.skuid]?.catalogInfo?.catalogItem?.catalogImages?.scene7Host,
                        giftCardData.cartItemMap[item.skuid]?.catalogInfo?.catalogItem?.catalogImages?.scene7Id, false
                    )
                )
                .restrictedItemLayoutVisibility(View.VISIBLE)
                .productTitleViewVisibility(View.VISIBLE)
                .productNameAndAmountVisibility(View.VISIBLE)
                .addTo(this)
        }

        // Both footer settings depend on allowRemoveGiftCards equalling exactly "true". For
        // "true", the gift card button shows and the item button uses gift_card_remove_items_text.
        // Any other value, including null, hides the gift card button and switches the item label
        // to gift_card_remove_all.
        EpoxyGiftCardRestrictedItemFooter_()
            .id("GC restricted items footer")
            .removeGiftCardVisibility(if ("true" == giftCardData.allowRemoveGiftCards) View.VISIBLE else View.GONE)
            .removeItemVisibility(View.VISIBLE)
            .removeGiftCardText(context?.getString(R.string.gift_card_gift_cards_text))
            .removeItemText(if ("true" == giftCardData.allowRemoveGiftCards) context?.getString(R.string.gift_card_remove_items_text) else context?.getString(R.string.gift_card_remove_all))
            .removeGiftCardListener { _, _, _, _ ->
                onRemoveGiftCardClicked?.invoke()
            }
            .removeItemListener { _, _, _, _ ->
                onRemoveItemClicked?.invoke()
            }
            .addTo(this)
    }

    /**
     * Returns the header text with one clickable span that opens the gift card URL taken from
     * shared preferences.
     */
    private fun getFormattedText(): SpannableString {
        val mainText = context?.getString(R.string.gift_card_restricted_item_page_text)
        val spannableString = SpannableString(mainText)
        val linkSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Without a context there is nothing to open the page with, so the tap is ignored.
                if (context != null) {
                    ViewUtil.openWebPage(
                        SharedPreferencesUtil.getGiftCardUrl(context),
                        context,
                        "GiftCardRestrictedItemsFragment"
                    )
                }
            }

            // Styles the link as underlined, faux-bold text in the secondary color.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = context?.resources?.getColor(R.color.secondary_color)!!
                ds.isUnderlineText = true
                ds.isFakeBoldText = true
            }
        }

        // The span runs from the start of the "cannot" phrase to the end of the "items" phrase, so
        // both phrases must occur in the main text. For example, if "cannot" starts at 10, "items"
        // starts at 30 and "items" has length 5, the span covers [10, 35).
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        spannableString.setSpan(
            linkSpan,
            mainText?.indexOf(context?.getString(R.string.gift_card_restriction_text_cannot).toString(), 0, false)!!,
            mainText.indexOf(context?.getString(R.string.gift_card_restriction_text_items).toString(), 0, false)
                    + context?.getString(R.string.gift_card_restriction_text_items).toString().length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

}
