/*
 * Turns a shopping cart into an Epoxy list with a header model, one product model per cart item
 * and a footer model. Each rebuild reads the `cart` field and, for slot, order and surcharge
 * state, the shared `CartManager.instance`. Callers pass a new cart through `buildCart`, which
 * stores it and asks Epoxy to rebuild, so `buildModels` runs again. Clicks on any model are
 * forwarded to the nullable function properties at the end, and unset ones are ignored. The
 * multisave warning count is kept in a field between two steps of the header chain, so those steps
 * must stay in their current order.
 */
package com.zalmelix.android.cxo.view.adapters.controllers

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.getFormattedDateWithDay
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.TrolleyUtils
import com.zalmelix.android.cxo.view.adapters.models.CartFooterItem_
import com.zalmelix.android.cxo.view.adapters.models.CartHeaderItem_
import com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyProductModule
import com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyProductModule_
import com.zalmelix.android.products.ui.utils.LinkSaveUtils
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.ShelfItem
import com.zalmelix.android.restapi.service.data.bookslotv3.FulfillmentTypes
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.SLOT_TYPE
import com.zalmelix.android.restapi.utils.SubscriptionUtil

/**
 * The cart is a public mutable property, so it can be replaced directly, but only `buildCart` also
 * requests a rebuild.
 */
class DeptViewTrolleyController(context: Context?,
                                 var cart: Cart?) :
    EpoxyController() {
    /**
     * Nullable, so every string and plural lookup below gives null rather than text when no
     * context was passed.
     */
    val context: Context? = context
    val TAG = "DeptViewTrolleyCont"
    private val PROMO_OFFER_TYPE = "promoOfferType"
    private val PROMO_DETAILS = "promoDetails"
    private val PROMO_PRICE_DROP = "price drop"
    private val OFFER_LINKSAVE_11 = "11"
    private val OFFER_LINKSAVE_12 = "12"
    /**
     * Written by `getUnderutilizedOffersCount` while the warning visibility is computed, then read
     * for the plural warning text in the next step of the same chain. Reordering those two steps
     * would show the previous build's count.
     */
    private var underutilizedOffersCount = 0

    /**
     * Models are added in a fixed order: header, items, footer. Their ids let Epoxy diff one build
     * against the next.
     */
    override fun buildModels() {
        // The `!= false` test also holds when slot info or `slotExpired` is null, so the book-slot
        // button is hidden only when the slot is known to be unexpired.
        CartHeaderItem_()
            .id("cart header item")
            .slotButtonVisibility(
                if (cart?.fulfillmentDetails?.slotInfo?.slotExpired != false) View.VISIBLE else View.GONE
            )
            .noSlotBookedText(getNoSlotBookedText().toString())
            .deliveryText(
                cart?.fulfillmentDetails?.slotInfo?.let {
                    // The comparison ignores case. A null fulfillment type fails it and falls to
                    // the click-and-collect label.
                    if (it.fulfillmentType.equals(FulfillmentTypes.DELIVERY.type, ignoreCase = true)) {
                        context?.getString(R.string.cart_slot_delivery_label)
                    } else {
                        context?.getString(R.string.cart_slot_cc_delivery_label)
                    }
                }
            )
            .deliveryValueText(
                cart?.fulfillmentDetails?.slotInfo?.let { slotInfo ->
                    context?.getString(R.string.slot_reserved_date_from_to,
                        slotInfo.startDateTime?.let {
                            // The start time is formatted twice, once as a day and date and once
                            // as a clock time. The end time gives the third argument, and a
                            // missing time is passed as null.
                            it.convertToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                "EEEE, dd MMM"
                            )
                        },
                        slotInfo.startDateTime?.let {
                            it.convertToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                "h:mmaa"
                            )
                        },
                        slotInfo.endDateTime?.let {
                            it.convertToFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                "h:mmaa"
                            )
                        })
                }
            )
            .bookedUntilValueText(
                cart?.fulfillmentDetails?.slotInfo?.let { slotInfo ->
                    if (slotInfo.isRecurringSlot) {
                        // A recurring slot shows an expiry derived from its start time, read and
                        // written in UTC. Other slots format `bookedUntilTime` instead.
                        SubscriptionUtil.getSubscriptionExpiryDate(
                            slotInfo.startDateTime,
                            "yyyy-MM-dd'T'HH:mm:ss'Z'",
                            "h:mmaa, EEE dd MMM",
                            "UTC",
                            "UTC"
                        )
                    } else
                        slotInfo.bookedUntilTime?.getFormattedDateWithDay(
                            false,
                            "h:mmaa EEE dd MMM"
                        )
                }
            )
            .addressFeeText(
                cart?.fulfillmentDetails?.slotInfo?.let {
                    // Unlike the delivery label above, this comparison is exact and
                    // case-sensitive.
                    if (it.fulfillmentType == FulfillmentTypes.INSTOREPICKUP.type) { //CC
                        context?.getString(R.string.cart_slot_cc_delivery_address_charge_label)
                    } else { // HD
                        context?.getString(R.string.cart_slot_delivery_address_charge_label)
                    }
                }
            )
            .addressFeeValueText(
                cart?.fulfillmentDetails?.let {
                    // Click and collect with a non-blank city shows the city. Every other case
                    // shows the postal code, or the `CartManager` post code if that is blank. For
                    // example, home delivery with a blank postal code shows
                    // `CartManager.instance.postCode`.
                    it.slotInfo?.let { slotInfo ->
                        if (slotInfo.fulfillmentType == FulfillmentTypes.INSTOREPICKUP.type
                            && it.fulfillmentAddress != null
                            && !it.fulfillmentAddress?.city.isNullOrBlank()) {
                            it.fulfillmentAddress?.city
                        } else {
                            if (it.fulfillmentAddress?.postalCode.isNullOrBlank()) {
                                CartManager.instance.postCode
                            } else {
                                it.fulfillmentAddress?.postalCode
                            }
                        }
                    }
                }
            )
            .emptyTrolleyVisibility(
                if (!cart?.cartItems.isNullOrEmpty()) View.GONE else View.VISIBLE
            )
            .deliverySurchargeVisibility(
                if (shouldShowDeliverySurcharge()) View.VISIBLE else View.GONE
            )
            .deliverySurcharge(
                    if (CartManager.instance.hdMinOrderValue !=null && CartManager.instance.hdDeliverySurchargeValue != null) {
                        // Filled only when both the surcharge and the minimum order value are
                        // known. Otherwise it is an empty string.
                        context?.getString(R.string.cxo_delivery_surcharge_learnmore_dynamic_delivery, CartManager.instance.hdDeliverySurchargeValue, CartManager.instance.hdMinOrderValue)
                    } else {
                        ""
                    }
            )
            .cncDeliverySurcharge(
                    if (CartManager.instance.cncMinOrderValue != null && CartManager.instance.cncDeliverySurchargeValue != null) {
                        context?.getString(R.string.cxo_delivery_surcharge_learnmore_dynamic_cnc, CartManager.instance.cncDeliverySurchargeValue, CartManager.instance.cncMinOrderValue)
                    } else {
                        ""
                    }
            )
            .multisaveWarningVisibility(
                if (!cart?.cartItems.isNullOrEmpty() && getUnderutilizedOffersCount(cart?.cartItems!!) > 0) View.VISIBLE else View.GONE
            )
            .multisaveWarningText(
                context?.resources?.getQuantityString(
                    R.plurals.incomplete_offers_found,
                    underutilizedOffersCount,
                    underutilizedOffersCount
                )
            )
            .seamlessAmendVisibility(if (isAmending()) View.VISIBLE else View.GONE)
                .amendButtonVisibility(if(isAmending() && !cartEmpty()) {View.VISIBLE} else {View.GONE})
                .cartNoteViewText(context?.getString(R.string.amend_note))
            .checkoutVisibility(
                if(!isAmending() && hasFutureOrders() && !nextOrderIsExpress() && !cartEmpty() && !isSlotBooked()) {
                    // When not amending, the cart has items, future orders exist, the next order
                    // is not express and no slot is booked, checkout is hidden and the
                    // add-to-existing/create-new choice below is shown instead. Those two
                    // visibilities use the same condition, so at most one of them is visible.
                    View.GONE
                } else if(!isAmending() && !cartEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            )
            .addToExistingOrderCreateNewOrderVisibility(
                if(!isAmending() && hasFutureOrders() && !nextOrderIsExpress() && !cartEmpty() && !isSlotBooked()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            )
            .unattendedLayoutVisibility(
                if(isUnattendedSlot() && isSlotBooked()) {
                        // Shown only for an unattended slot that is also booked (unexpired), both
                        // read from `CartManager`'s cart response.
                        View.VISIBLE
                } else {
                    View.GONE
                }
            )
            .bookSlotButtonClickListener { _, _, v, _ -> onBookSlotButtonClicked?.invoke(v) }
            .continueShoppingButtonClickListener { _, _, _, _ -> onContinueShoppingButtonClicked?.invoke() }
            .checkoutButtonClickListener { _, _, _, _ -> onCheckoutButtonClicked?.invoke() }
            .addToExistingListener { onAddToExisitingButtonClicked?.invoke() }
            .whatsThisListener { _, _, _, _ -> onWhatsThisButtonClicked?.invoke() }
            .closeMessageClickListener { _, _, _, _ -> onCloseMessageImageClicked?.invoke() }
            .createOrderListener { _, _, _, _ -> onCreateNewOrderButtonClicked?.invoke() }
            .cancelAmendsListener { _, _, _, _ -> onCancelAmendsButtonClicked?.invoke() }
            .learnMoreClickListener { _,_,_,_-> onLearnMoreButtonClicked?.invoke() }
            .addTo(this)

            // The ids come from list positions, so a removed item shifts the ids of every item
            // after it.
            cart?.cartItems?.let {
                it.forEachIndexed { i , cartItem ->
                    epoxyProductModule
                        .id("model class trolley item $i")
                        .title(cartItem.catalogInfo?.catalogItem?.name)
                        .imageUrl(RestUtils.composeScene7ImageUrl(cartItem.catalogInfo?.catalogItem?.catalogImages?.scene7Host, cartItem.catalogInfo?.catalogItem?.catalogImages?.scene7Id, false))
                        .price(RestUtils.addPoundIfNecessary(checkSalePrice(cartItem)))
                        .qtyChangeListener { _, holder, v, _ -> if(v.id == R.id.product_qty){ onQtyChangeClicked?.invoke(cartItem, holder) } }
                        .itemClickListener {_,_,_,_->  onItemClicked?.invoke(cartItem) }
                        .linkSaveLabelClickListener { _, _, _, _ -> onLinkSaveLableClicked?.invoke(cartItem) }
                        .qtyNeededForRecipe(CXOUtils.getQtyNeededForRecipe(context, cartItem))
                        .qtyNeededForRecipeClickListener { _, _, _, _ -> onQtyNeededForRecipeClicked?.invoke(cartItem) }
                        .qty(RestUtils.getCXOItemQuantity(cartItem, false, true))
                        .linkSaveBannerVisibility(TrolleyUtils.getPromoBannerVisibilityForItem(cartItem))
                        .linkSaveBannerText(TrolleyUtils.getTextForBanner(cartItem, context))
                        .linkSaveTitleVisibility(TrolleyUtils.getPromoTitleVisibilityForItem(cartItem))
                        .linkSavePromoType(LinkSaveUtils.getPromoBannerViewType(TrolleyUtils.getPromoDetails(cartItem, PROMO_OFFER_TYPE), cartItem))
                        .linkSavePromoDetails(TrolleyUtils.getPromoDetails(cartItem, PROMO_DETAILS))
                        .rewardItem(TrolleyUtils.isRewardItem(cartItem, context))
                        .rewardsType(TrolleyUtils.getRewardsType(cartItem, context))
                        .promos(TrolleyUtils.getTrolleyPromotion(cartItem))
                        .bundlePromotionVisibility(TrolleyUtils.isBundleDiscountAvailable(cartItem, context))
                        .bundlePromotion(TrolleyUtils.getBundleText(cartItem, context))
                        .bundlePriceCut(TrolleyUtils.getBundlePriceCut(cartItem))
                        .bundlePrice(TrolleyUtils.getBundlePrice(cartItem))
                        .ftoItem(TrolleyUtils.isCXOFTOItem(cartItem, context))
                        .sdrsPrice(TrolleyUtils.getSDRSPrice(cartItem, context))
                        .sdrsIconVisibility(TrolleyUtils.isSDRSItemVisibility(cartItem, context))
                        .showAmendCutOff(TrolleyUtils.showFtoAmendCutOffMessage(cartItem, context))
                        .addTo(this)
                }
            }

        // The click-and-collect promo shows only for a delivery slot whose fulfillment cost is
        // exactly 1. A missing cost becomes -1 and so never matches.
        CartFooterItem_()
            .id("cart footer item")
            .cncPromoVisibility(if(cart?.fulfillmentDetails?.slotInfo?.fulfillmentType == FulfillmentTypes.DELIVERY.type && (cart?.cartPriceSummary?.fulfillmentCost?.cost ?: -1) == 1) View.VISIBLE else View.GONE)
            .emptyTrolley(cartEmpty())
            .checkoutButtonText(cart?.cartMetadata?.let {
                // The amends label is used only when `amendedCart` is true. False, null or missing
                // metadata all give the plain checkout label.
                if(it.amendedCart == true) context?.getString(R.string.cart_checkout_amends) else context?.getString(R.string.checkout) } ?: context?.getString(R.string.checkout))
            .totalCost(RestUtils.addPoundIfNecessary(cart?.cartPriceSummary?.itemCost?.totalCost?.toString()))
            .itemDiscount(RestUtils.addPoundIfNecessary(cart?.cartPriceSummary?.itemCost?.itemDiscount?.toString()))
            .cartPriceSummary(RestUtils.addPoundIfNecessary(cart?.cartPriceSummary?.itemCost?.itemCostAfterDiscount?.toString()))
            .addCartToListClickListener { _, _, v, _ -> onAddCartToListClicked?.invoke(v) }
            .cncPromoButtonClickListener { _, _, v, _ -> onPromoClicked?.invoke(v) }
            .checkoutButtonClickListener { _, _, _, _ -> onCheckoutButtonClicked?.invoke() }
            .emptyTrolleyButtonClickListener { _, _, _, _ -> onEmptyTrolleyButtonClicked?.invoke() }
            .chooseOrderButtonVisibility(
                if ((CartManager.instance.ordersCount ?: 0) > 0) View.VISIBLE else View.GONE
            )
            .chooseOrderButtonClickListener { _, _, _, _ -> onChooseOrderButtonClicked?.invoke() }
            .learnMoreClickListener { _,_,_,_-> onLearnMoreButtonClicked?.invoke() }
            .addTo(this)
    }

    /**
     * False only when the slot is express, the cart is empty and the delivery surcharge is exactly
     * 0.0. For example, an express slot with an empty cart and a 0.0 surcharge hides the
     * surcharge, while a non-express or missing slot type always shows it.
     */
    private fun shouldShowDeliverySurcharge(): Boolean {
        return (!(cart?.fulfillmentDetails?.slotInfo?.slotType.equals(SLOT_TYPE.EXPRESS.type) &&
            (cart?.cartItems.isNullOrEmpty()
                && cart?.cartPriceSummary?.fulfillmentCost?.deliverySurcharge == 0.0)))
    }

    /**
     * Null and empty item lists both count as empty.
     */
    private fun cartEmpty(): Boolean {
        return cart?.cartItems.isNullOrEmpty()
    }

    /**
     * A null flag or null metadata means not amending.
     */
    private fun isAmending(): Boolean {
        return cart?.cartMetadata?.amendedCart ?: false
    }
    private fun isSlotBooked(): Boolean {
         // Reads the cart held by `CartManager`, not this controller's `cart`. Only an explicit
         // `slotExpired == false` counts as booked, and a null value counts as not booked.
         return CartManager.instance.cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.let {
             it.slotExpired == false
        } ?: false
    }

    private fun nextOrderIsExpress(): Boolean {
        // Null flags from `CartManager` are treated as false, here and in `hasFutureOrders`.
        return CartManager.instance.isExpressOrder ?: false
    }

    private fun hasFutureOrders(): Boolean {
        return CartManager.instance.hasFutureOrders ?: false
    }
    private fun isUnattendedSlot(): Boolean {
        // Like `isSlotBooked`, this reads `CartManager`'s cart response, and a null flag means not
        // unattended.
        return CartManager.instance.cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.let {
            it.isUnattendedSlot ?: false
        } ?: false
    }

    /**
     * Counts distinct link-save promotion ids across items that still need more quantity for their
     * offer and are available. For example, two available items each missing one unit of the same
     * promo id give 1, and an unavailable item adds nothing.
     */
    private fun getUnderutilizedOffersCount(itemList: List<Cart.CartItems>): Int {
        val promotionIds = HashSet<String>()
        itemList.forEach { item ->
            if (item.itemPromoDetails?.promoMissingCount ?: 0 > 0 && ShelfItem.isAvailable(item.catalogInfo?.inventory?.availabilityInfo?.availability)) {
                // Every catalog promotion's link-save id on a qualifying item is added, and the
                // set drops repeats.
                item.catalogInfo?.catalogPromotion?.forEach { promo ->
                    promo.linksave?.promoId?.let { promoId ->
                        promotionIds.add(promoId)
                    }
                }
            }
        }
        // Kept in the field so the warning text can use the same number without recounting.
        underutilizedOffersCount = promotionIds.size
        return underutilizedOffersCount
    }

    private fun getNoSlotBookedText(): CharSequence {
        val builder = SpannableStringBuilder(context?.getString(R.string.no_slot_title_cart))
        // Below Lollipop the title is bolded with a style span. Newer versions use the medium
        // sans-serif family instead. Either span covers the whole string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSpan(
                StyleSpan(Typeface.BOLD), 0, builder.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else {
            builder.setSpan(
                TypefaceSpan("sans-serif-medium"), 0, builder.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        return builder
    }

    // A fresh model instance for every trolley row
    val epoxyProductModule: EpoxyProductModule_
        get() = EpoxyProductModule_()

    /**
     * Shows the sale price when the item's first catalog promotion is a price drop (matched
     * ignoring case). Otherwise it shows the cart item's cost, which is null when absent.
     * Promotions after the first are not checked.
     */
    private fun checkSalePrice(item: Cart.CartItems): String? {
        if (!item.catalogInfo?.catalogPromotion.isNullOrEmpty()
            && PROMO_PRICE_DROP.equals(item.catalogInfo?.catalogPromotion?.firstOrNull()?.basePromotion?.itemPromoType, ignoreCase = true)) {
            return item.catalogInfo?.catalogPriceInfo?.priceInfo?.salePrice
        }
        return item.cartItemCost?.toString()
    }

    val WEIGHTED = "WEIGHTED"

    /**
     * A null cart leaves the current cart in place but still triggers a rebuild.
     */
    fun buildCart(cart: Cart?) {
        cart?.let {
            this.cart = null //To clear previous cart Items
            this.cart = it
        }
        // Makes Epoxy call `buildModels` again with the stored cart.
        requestModelBuild()

    }


    /**
     * Click listeners
     */
    var onAddCartToListClicked: ((View) -> Unit)? = null
    /**
     * Each callback is invoked with safe-call, so leaving one null makes its click do nothing.
     */
    var onPromoClicked: ((View) -> Unit)? = null
    var onCheckoutButtonClicked: (() -> Unit)? = null
    var onEmptyTrolleyButtonClicked: (() -> Unit)? = null
    var onChooseOrderButtonClicked: (() -> Unit)? = null
    var onBookSlotButtonClicked: ((View) -> Unit)? = null
    var onContinueShoppingButtonClicked: (() -> Unit)? = null
    /**
     * Item callbacks receive the cart item captured when its row was built, so a click before the
     * next rebuild reports the older data.
     */
    var onItemClicked: ((Cart.CartItems) -> Unit)? = null
    var onQtyChangeClicked: ((Cart.CartItems, EpoxyProductModule.ProductViewHolder) -> Unit)? = null
    var onQtyNeededForRecipeClicked: ((Cart.CartItems) -> Unit)? = null
    var onAddToExisitingButtonClicked: (() -> Unit)? = null
    var onCreateNewOrderButtonClicked: (() -> Unit)? = null
    var onCloseMessageImageClicked: (() -> Unit)? = null
    var onWhatsThisButtonClicked: (() -> Unit)? = null
    var onCancelAmendsButtonClicked: (() -> Unit)? = null
    var onLearnMoreButtonClicked: (() -> Unit)? = null
    /**
     * Fired from the link-save label on a product row, with that row's cart item.
     */
    var onLinkSaveLableClicked: ((Cart.CartItems) -> Unit)? = null
}
