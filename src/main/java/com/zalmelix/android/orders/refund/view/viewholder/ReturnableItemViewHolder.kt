/*
 * Fills one list row for a returnable order item: picture, name, delivered quantity, an optional
 * refund line and an optional HTML message whose links open a web page. bind is the entry point;
 * it calls setProductImage for the picture and setHtmlText, which parses the message and has
 * makeLinkClickable swap each URLSpan for a bold, non-underlined ClickableSpan. Views are found
 * once in the constructor and reused across items, so bind sets or hides each optional view on
 * every call.
 */
package com.zalmelix.android.orders.refund.view.viewholder

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.view.utils.gone
import com.zalmelix.android.orders.refund.view.utils.openWebPage
import com.zalmelix.android.orders.refund.view.utils.visible
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse

internal class ReturnableItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val productImage: ImageView = itemView.findViewById(R.id.product_image)
    private val productNameTxt: TextView = itemView.findViewById(R.id.product_name_txt)
    private val qtyTxt: TextView = itemView.findViewById(R.id.delivered_qty_txt)
    private val refundInfoTxt: TextView = itemView.findViewById(R.id.refund_info_txt)
    private val messageGroup: Group = itemView.findViewById(R.id.message_group)
    private val messageTxt: TextView = itemView.findViewById(R.id.message_txt)

    fun bind(item: RefundOrderResponse.Item, refundInfoText: CharSequence) {
        val context = itemView.context
        setProductImage(context, item.imageUrl)
        productNameTxt.text = item.productName
        val orderedQuantity = item.orderedQuantity
        qtyTxt.text = context.getString(R.string.item_delivered, orderedQuantity)

        // Drops the last two characters of the supplied text; text of two characters or fewer
        // becomes empty and hides the refund line.
        val refundMessage = refundInfoText.dropLast(2)
        if (refundMessage.isEmpty()) {
            refundInfoTxt.gone()
        } else {
            refundInfoTxt.text = refundMessage
            refundInfoTxt.visible()
        }

        val message = item.labelInfo?.message
        // Hidden when nothing was ordered, even if a message exists, and when the item has no
        // label message.
        if (orderedQuantity == 0 || message == null) {
            messageGroup.gone()
        } else {
            setHtmlText(context, messageTxt, message)
            messageGroup.visible()
        }
    }

    private fun setProductImage(context: Context, imageUrl: String?) {
        // Null and empty URLs show no_photo without a load; a failed load falls back to the same
        // drawable through errorRes.
        if (imageUrl.isNullOrEmpty()) {
            productImage.setImageResource(R.drawable.no_photo)
        } else {
            ImageLoader.load(
                context,
                productImage,
                ImageLoaderRequest.Builder()
                    .path(imageUrl)
                    .errorRes(R.drawable.no_photo)
                    .build()
            )
        }
    }

    private fun setHtmlText(context: Context, textView: TextView, text: String) {
        val sequence = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val builder = SpannableStringBuilder(sequence)
        val urls = builder.getSpans(0, sequence.length, URLSpan::class.java)
        urls.forEach { makeLinkClickable(context, builder, it) }
        textView.text = builder
        // Without LinkMovementMethod the TextView passes no taps to the ClickableSpans, so the
        // links would not respond.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun makeLinkClickable(
        context: Context,
        stringBuilder: SpannableStringBuilder,
        span: URLSpan
    ) {
        // Start, end and flags are copied so the new span covers exactly the URLSpan's range;
        // removing the URLSpan afterwards leaves the new span as the only link over that text.
        val startIndexOfLink = stringBuilder.getSpanStart(span)
        val endIndexOfLink = stringBuilder.getSpanEnd(span)
        val flags = stringBuilder.getSpanFlags(span)
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // The URL comes from the captured URLSpan at click time, which still holds it
                // after the span is removed from the builder.
                val url = span.url
                context.openWebPage(url)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }
        stringBuilder.setSpan(clickable, startIndexOfLink, endIndexOfLink, flags)
        stringBuilder.removeSpan(span)
    }
}
