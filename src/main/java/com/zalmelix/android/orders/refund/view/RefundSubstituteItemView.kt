/*
 * Shows a substituted product next to the item that was ordered, inflating
 * layout_refund_substitute_section into itself from every constructor. render fills both product
 * rows from itemDetails and the refunded quantity from refundDetails; a null part leaves its views
 * as inflated. The two total prices are compared, and the result picks whether the sent price
 * appears plain, with a cheaper tag, or struck through beside the ordered price with a dearer tag.
 */
package com.zalmelix.android.orders.refund.view

import android.content.Context
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.view.utils.visible
import com.zalmelix.android.orders.refund.view.utils.gone
import com.zalmelix.android.orders.utils.getOrderedTotalPrice
import com.zalmelix.android.orders.utils.getSubstitutedTotalPrice
import com.zalmelix.android.restapi.service.data.refund.RefundSummaryDetailsResponse
import java.math.BigDecimal

class RefundSubstituteItemView : ConstraintLayout {

    /**
     * These match the three results BigDecimal.compareTo returns, which setSubstituteType switches
     * on.
     */
    companion object {
        const val VALUE_LESSER = -1
        const val VALUE_EQUAL = 0
        const val VALUE_GREATER = 1
    }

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
        inflate(context, R.layout.layout_refund_substitute_section, this)
    }

    fun render(item: RefundSummaryDetailsResponse.Item) {
        item.itemDetails?.run {
            val totalPriceOrdered = getOrderedTotalPrice()

            findViewById<TextView>(R.id.ordered_product_name_txt).text =
                context.getString(R.string.txt_product_name_with_quantity, orderedItem?.qty, orderedItem?.productName)
            findViewById<TextView>(R.id.ordered_price).text = AsdaBaseUtils.addPound(totalPriceOrdered)

            // Inside with, this is the substituted total as a BigDecimal, while deliveredQty,
            // productName and imageUrl resolve to the itemDetails receiver from run.
            with(getSubstitutedTotalPrice()) {
                findViewById<TextView>(R.id.sent_product_name_txt).text =
                    context.getString(
                        R.string.txt_product_name_with_quantity,
                        deliveredQty,
                        productName.orEmpty()
                    )
                setProductImage(imageUrl)
                setSubstituteType(totalPriceOrdered, this)
            }
        }

        item.refundDetails?.run {
            findViewById<TextView>(R.id.refund_qty_txt).text =
                context.getString(R.string.txt_refunded_qty, quantity)
        }
    }

    /**
     * A null or empty URL sets no_photo directly; otherwise the loader is asked to load the URL
     * and show no_photo if loading fails.
     */
    private fun setProductImage(imageUrl: String?) {
        if (!imageUrl.isNullOrEmpty()) {
            ImageLoader.load(
                context,
                findViewById<ImageView>(R.id.image_sent),
                ImageLoaderRequest.Builder().path(imageUrl).errorRes(R.drawable.no_photo).build()
            )
        } else {
            findViewById<ImageView>(R.id.image_sent).setImageResource(R.drawable.no_photo)
        }
    }

    /**
     * compareTo ignores scale, so 5.0 against 5.00 is equal and the tag is hidden. Example:
     * ordered 3.00 and sent 2.50 gives -1, the cheaper tag and 2.50 as the price; sent 4.00 gives
     * 1 and the struck-through text.
     */
    private fun setSubstituteType(orderedProductTotalPrice: BigDecimal, substitutedProductTotalPrice: BigDecimal) {
        when (substitutedProductTotalPrice.compareTo(orderedProductTotalPrice)) {
            VALUE_LESSER -> {
                findViewById<TextView>(R.id.substitute_type_txt).visible()
                findViewById<TextView>(R.id.sent_item_price).text = AsdaBaseUtils.addPound(substitutedProductTotalPrice)
                findViewById<TextView>(R.id.substitute_type_txt).text = context.getString(R.string.txt_substitute_costs_less)
            }
            VALUE_EQUAL -> {
                findViewById<TextView>(R.id.substitute_type_txt).gone()
                findViewById<TextView>(R.id.sent_item_price).text = AsdaBaseUtils.addPound(substitutedProductTotalPrice)
            }
            VALUE_GREATER -> {
                findViewById<TextView>(R.id.substitute_type_txt).visible()
                setStrikePrice(orderedProductTotalPrice, substitutedProductTotalPrice)
                findViewById<TextView>(R.id.substitute_type_txt).text = context.getString(R.string.txt_substitute_costs_more)
            }
        }
    }

    /**
     * The strike covers characters 0 up to the length of the formatted substituted price, so it
     * marks exactly that price only when txt_price_strike puts its first argument at the start.
     * Example: if addPound returns a five-character string, characters 0 to 4 are struck.
     */
    private fun setStrikePrice(orderedProductTotalPrice: BigDecimal, substitutedProductTotalPrice: BigDecimal) {
        val strikeOldPrice = context.getString(
            R.string.txt_price_strike,
            AsdaBaseUtils.addPound(substitutedProductTotalPrice),
            AsdaBaseUtils.addPound(orderedProductTotalPrice)
        )

        val spannableStringBuilder = SpannableString(strikeOldPrice)

        spannableStringBuilder.setSpan(
            StrikethroughSpan(),
            0,
            AsdaBaseUtils.addPound(substitutedProductTotalPrice).length,
            0
        )
        findViewById<TextView>(R.id.sent_item_price).text = spannableStringBuilder
    }
}
