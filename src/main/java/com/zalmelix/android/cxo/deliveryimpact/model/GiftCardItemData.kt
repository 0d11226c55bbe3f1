/*
 * Parcelable bundle of gift card payment details, cart items keyed by string, order and total
 * values, flags, token, profile id and price change items, so the data can travel between screens
 * in a Bundle.
 */
package com.zalmelix.android.cxo.deliveryimpact.model

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.PriceChange
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import kotlinx.parcelize.Parcelize

@Parcelize
class GiftCardItemData(
    val giftCardDetails : ArrayList<PurchaseOrder.PaymentDetails>,
    val cartItemMap: HashMap<String, Cart.CartItems?>,
    val orderId: String?,
    val giftCardTotal: String?,
    val dpEnabled: Boolean,
    val previousPageName: String?,
    val token: String,
    val profileId: String,
    val allowRemoveGiftCards : String?,
    val isCartAmending: Boolean?,
    val items: ArrayList<PriceChange.PriceChangeItem>
) : Parcelable
