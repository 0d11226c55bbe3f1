/*
 * Decides whether express information and banners should show, and builds the spanned text for
 * them. It supports two cart models: a legacy Cart with string flags and a newer cart with typed
 * metadata. showExpressBanner uses the CXO migration flag to choose which cart manager to read.
 * The same flag controls how the booked-until time is formatted in the reserve banner.
 */
package com.zalmelix.android.utils

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import com.zalmelix.android.R
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.getFormattedDateWithDay
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.ConfirmBasketResponse

class ExpressUtils {
    companion object {
        /**
         * Both strings must parse as integers, or toInt throws. The result is true only when both
         * counts are zero or below: "0","0" gives true, while "0","1" gives false.
         */
        fun showExpressInfo(lineItemCount: String, totalQuantity: String): Boolean {
            return (lineItemCount.toInt() <= 0 && totalQuantity.toInt() <= 0)
        }

        /**
         * A null response gives false, because the null result does not equal "true".
         */
        fun getExpressVisibilityForOrder(confirmBasketResponse: ConfirmBasketResponse?): Boolean {
            return confirmBasketResponse?.isExpress.equals("true")
        }

        /**
         * Legacy cart: a null cart or null isExpress gives false. A booked slot also needs
         * slotExpiredFlag "false" and a non-empty bookedUntilTime.
         */
        fun isExpressSlotBooked(cart: Cart?): Boolean {
            return cart?.isExpress != null && cart.isExpress.equals("true")
                    && (cart.slotExpiredFlag.equals("false") && !TextUtils.isEmpty(cart.bookedUntilTime))
        }

        /**
         * Newer cart: slotExpired must be exactly false, so a missing slotInfo or a null flag
         * gives false. bookedUntilTime must be non-blank.
         */
        fun isExpressSlotBooked(cart: com.zalmelix.android.restapi.service.data.cart.Cart?): Boolean {
            return (cart != null && cart.cartMetadata != null && cart.cartMetadata?.expressCart != null)
                    && cart.cartMetadata?.expressCart == true
                    && cart.fulfillmentDetails?.slotInfo?.slotExpired == false
                    && !cart.fulfillmentDetails?.slotInfo?.bookedUntilTime.isNullOrBlank()
        }

        fun getTextForReserveUntilExpressBanner(bookedUntilTime: String?, context: Context, expressImage: Int): SpannableStringBuilder {
            val reserveUntilSpace = SpannableStringBuilder()
            reserveUntilSpace.append(context.getString(R.string.express_reserve_until_beginning)).append("  ")
            // The second appended space is the last character. The ImageSpan covers it, so the
            // icon replaces that space and the first space stays as a gap.
            reserveUntilSpace.setSpan(ImageSpan(context, expressImage), reserveUntilSpace.length - 1,
                    reserveUntilSpace.length, 0)
            reserveUntilSpace.append(context.getString(R.string.express_reserve_until_end)).append(" ")
            reserveUntilSpace.append(
                if (FeatureSettings.isCXOMigrationEnabled(context)) {
                    Html.fromHtml("<b>${bookedUntilTime?.getFormattedDateWithDay()}</b>")
                } else {
                    Html.fromHtml("<b>" + bookedUntilTime + "</b>")
                }
            )
            return reserveUntilSpace
        }

        fun showExpressBanner(context: Context?): Boolean {
            // A null context returns null from run, and the Elvis turns that into false.
            return context?.run {
                if (FeatureSettings.isCXOMigrationEnabled(this)) {
                    isExpressSlotBooked(CartManager.getInstance()?.cartResponse?.data?.cart)
                } else {
                    // If the legacy manager or its cart is null, let is skipped and the result
                    // falls through to false.
                    com.zalmelix.android.service.base.CartManager.get(this)?.getCart()?.let {
                        isExpressSlotBooked(it)
                    }
                }
            } ?: false
        }

        fun getExpressIconText(context: Context?): SpannableStringBuilder {
            val reserveUntilSpace = SpannableStringBuilder()
            reserveUntilSpace.append(context?.getString(R.string.single_space))
            context?.let {
                // The span starts at length - 1, so single_space must resolve to at least one
                // character. The icon then replaces that character, and the second space trails
                // it.
                reserveUntilSpace.setSpan(ImageSpan(it, R.drawable.ic_express), reserveUntilSpace.length - 1,
                        reserveUntilSpace.length, 0)
            }
            reserveUntilSpace.append(context?.getString(R.string.single_space))
            return reserveUntilSpace
        }

    }
}
