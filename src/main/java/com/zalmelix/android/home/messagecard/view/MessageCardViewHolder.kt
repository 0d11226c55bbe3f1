/*
 * Fills one inflated message card view from a MessageCard and wires up its tap. bind sets the
 * header and subheader text, clears both images and reloads the ones that have a URL, then
 * installs a click listener. The listener routes by substring matching on the card's link
 * destination to one of the home manager's launch methods. Each launch uses the fragment and
 * context the holder was created with. A tap does nothing in preview mode or when there is no
 * fragment, and only the store-finder route also sends an analytics event.
 */
package com.zalmelix.android.home.messagecard.view

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.home.R
import com.zalmelix.android.home.messagecard.model.MessageCardViewInfoModel
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.imageloader.RoundedCorners
import com.zalmelix.android.restapi.cms.model.MessageCard

/**
 * [MessageCardViewHolder] class holds the views of a message card item.
 * This also contains the constants which identify the link destinations.
 * The bind function is called to bind the values to the view.
 * */
class MessageCardViewHolder(private val sourceFragment: Fragment?, private val context: Context, itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * This binds the MessageCard configuration data to the item_view
     * @param messageCard contains the MessageCard data.
     * */
    fun bind(messageCard: MessageCard, viewInfoModel: MessageCardViewInfoModel) {

        // A null title becomes empty text, so a reused holder never shows the previous card's
        // title.
        itemView.findViewById<AppCompatTextView>(R.id.header).run {
            text = messageCard.title ?: ""
        }

        // Same rule for the subtitle.
        itemView.findViewById<AppCompatTextView>(R.id.subheader).run {
            text = messageCard.subTitle ?: ""
        }

        // Images load only when a URL is present; the views are cleared first, and a load still
        // running for them cancelled, so a reused holder never keeps the previous card's image.
        listOf(R.id.icon_header, R.id.icon_title).forEach {
            val image = itemView.findViewById<AppCompatImageView>(it)
            ImageLoader.cancel(itemView.context, image)
            image.setImageDrawable(null)
        }
        // The header image gets a rounded-corner transformation with only two nonzero radii and
        // has no placeholder, so it stays blank while loading or when the card has no media URL.
        messageCard.mediaUrl?.value?.let {
            ImageLoader.load(
                itemView.context, itemView.findViewById<AppCompatImageView>(R.id.icon_header),
                ImageLoaderRequest.Builder()
                    .path(it)
                    .roundedCornerTransformation(RoundedCorners(20f, 20f, 0f, 0f))
                    .build()
            )
        }

        // The title icon shows the help drawable as a placeholder while its load runs.
        messageCard.imageIcon?.value?.let {
            ImageLoader.load(
                itemView.context, itemView.findViewById<AppCompatImageView>(R.id.icon_title),
                ImageLoaderRequest.Builder()
                    .path(it)
                    .placeHolder(R.drawable.ic_asda_help)
                    .build()
            )
        }

        itemView.apply {
            // Each bind replaces the listener left by the card this holder showed before, so the
            // closure always refers to the current messageCard.
            this.setOnClickListener {
                // In preview mode the card ignores taps; a null flag counts as false.
                if (viewInfoModel.isMappPreview.orFalse()) return@setOnClickListener
                // Every launch call needs the fragment, so a holder built with a null fragment
                // ignores taps.
                sourceFragment ?: return@setOnClickListener
                // A missing destination becomes empty text, which contains none of the constants,
                // so the tap does nothing.
                val destination = messageCard.linkDestination?.value ?: ""
                val context = this@MessageCardViewHolder.context
                // The branches use substring tests and the first match wins. For example, a
                // destination containing both "recipes" and "messages" opens recipes.
                when {
                    destination.contains(RECIPES) -> {
                        AsdaHomeConfig.homeManager.launchRecipe(sourceFragment, context)
                    }
                    destination.contains(MESSAGES) -> {
                        AsdaHomeConfig.homeManager.launchMessages(sourceFragment, context)
                    }

                    destination.contains(SHOPPING_LISTS) -> {
                        AsdaHomeConfig.homeManager.launchShoppingList(sourceFragment, context)
                    }

                    destination.contains(FIND_STORE) -> {
                        AsdaHomeConfig.homeManager.launchStoreFinder(sourceFragment, context)
                        // Tracking runs after the launch, and only when the header view shows
                        // non-empty text, which is the title set in bind.
                        itemView.findViewById<AppCompatTextView>(R.id.header).text?.let { header ->
                            if (header.isNotEmpty()) {
                                val event = LinkButtonClickEvent(
                                    screenName = "Home",
                                    linkButtonText = itemView.findViewById<AppCompatTextView>(R.id.header).text.toString()
                                )
                                AsdaHomeConfig.tracker.trackEvent(event)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The click handler looks for these substrings in the link destination; contains is
     * case-sensitive here, so "findstore" would not match FIND_STORE.
     */
    companion object {
        const val RECIPES = "recipes"
        const val MESSAGES = "messages"
        const val SHOPPING_LISTS = "shoppinglists"
        const val FIND_STORE = "findStore"
    }
}
