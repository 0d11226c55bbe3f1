/*
 * Binds one pastel link model into a recycled row and wires its card tap. Each bind sets the
 * title, colours and product image, and clears the title and image when they are missing. A tap
 * navigates through the home manager when the source fragment is a BaseFragment, then sends an
 * analytics event if the link has a title.
 */
package com.zalmelix.android.home.pastellinks.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.analytics.events.PastelLinkClickEvent
import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.parser.DeepLinkUrlIdParser
import com.zalmelix.android.base.core.parser.DeepLinkUrlParser
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.home.R
import com.zalmelix.android.home.model.PastelLinkModel
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest

class PastelLinkViewHolder(
    private val sourceFragment: Fragment?,
    itemView: View,
    val context: Context
) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(pastelLinkModel: PastelLinkModel) {

        //Title binding
        if (pastelLinkModel.pastelTitle != null)
            // A null title clears the text, so old titles from a recycled row do not carry over
            // between items.
            itemView.findViewById<AppCompatTextView>(R.id.tvPastelLinkTitle).text =
                pastelLinkModel.pastelTitle
        else
            itemView.findViewById<AppCompatTextView>(R.id.tvPastelLinkTitle).text = null

        //Background Colors
        if (null != pastelLinkModel.pastelAngleColor) {
            // The angle colour paints both the second half and the divider so the two match;
            // Color.parseColor reads forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on text it cannot parse, which would make bind throw.
            itemView.findViewById<ConstraintLayout>(R.id.clSecondHalfPastel).setBackgroundColor(
                Color.parseColor(
                    pastelLinkModel.pastelAngleColor
                )
            )
            itemView.findViewById<View>(R.id.pastelHalvesDivider).setBackgroundColor(
                Color.parseColor(
                    pastelLinkModel.pastelAngleColor
                )
            )
        }
        if (null != pastelLinkModel.pastelBgColor) {
            // The background colour goes on the card itself, the same view that takes the tap.
            itemView.findViewById<CardView>(R.id.cvPastelLinks).setCardBackgroundColor(
                Color.parseColor(
                    pastelLinkModel.pastelBgColor
                )
            )
        }

        //Product image
        if (pastelLinkModel.pastelProductImg != null) {
            val img = itemView.findViewById<AppCompatImageView>(R.id.ivPastelProduct)
            val request = ImageLoaderRequest.Builder()
                .path(pastelLinkModel.pastelProductImg)
                .build()
            // The load is tied to this row's ImageView, so a later bind with another path replaces
            // it on the same view.
            ImageLoader.load(context, img, request)
        } else {
            // A load still running for the recycled row is cancelled, so it cannot bring the old
            // picture back.
            val img = itemView.findViewById<AppCompatImageView>(R.id.ivPastelProduct)
            ImageLoader.cancel(context, img)
            img.setImageDrawable(null)
        }

        //navigation to product link
        itemView.findViewById<CardView>(R.id.cvPastelLinks).setOnClickListener {
            // With no fragment a tap does nothing at all, not even the analytics event.
            if (sourceFragment == null)
                return@setOnClickListener
            // Navigation only runs for a BaseFragment; with any other fragment type the tap still
            // reaches the analytics call below.
            if (sourceFragment is BaseFragment) {
                handlePastelLinkDestination(pastelLinkModel.pastelNavigationLink)
            }
            triggerPastelLinkButtonClickEvent(pastelLinkModel.pastelTitle)
        }
    }

    private fun triggerPastelLinkButtonClickEvent(pastelLinkTitle: String?) {
        // A null title sends no event; otherwise the event carries the title plus a fixed pageName
        // of "Homepage".
        pastelLinkTitle?.let { title->
            val event = PastelLinkClickEvent(
                title
            ).putString("pageName", "Homepage")
            AsdaHomeConfig.tracker.trackEvent(event)
        }
    }

    private fun handlePastelLinkDestination(deepLinkUrl: String?) {
        if (deepLinkUrl == null)
            return
        val deepLinkUrlParser = DeepLinkUrlParser()
        val deepLinkUrlIdParser = DeepLinkUrlIdParser()
        // The same link string goes through two parsers. The first gives the parsed URL, passed on
        // unchanged. The second gives a pair whose first and second parts fill two of the
        // handler's arguments. The raw link is passed last as well.
        val parsedUrl = deepLinkUrlParser.parse(
            DeepLinkUrlParserInputModel
                (deepLinkUrl, null)
        )
        val prodIdResult = deepLinkUrlIdParser.parse(
            DeepLinkUrlParserInputModel
                (deepLinkUrl, null)
        )
        // The cast assumes the row's context is an Activity, since the provider builds no view
        // otherwise; the !! holds because the click listener returns early when sourceFragment is
        // null.
        AsdaHomeConfig.homeManager.handleCMSMerchHandlerEvent(
            context as Activity,
            sourceFragment!!.parentFragmentManager,
            sourceFragment,
            parsedUrl,
            prodIdResult.first,
            null,
            prodIdResult.second,
            deepLinkUrl
        )
    }
}
