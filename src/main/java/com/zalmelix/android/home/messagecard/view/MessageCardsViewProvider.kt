/*
 * Builds the view for a message card zone from CMS data. get checks the zone type, collects the
 * cards through the helper and derives a span count from the card count of each row. It then
 * inflates a layout whose RecyclerView gets an adapter over those cards. Tablets get a grid whose
 * span count is the LCM of the per-row counts, and phones get a vertical list. getMessageCardsData
 * also refills the helper's position-to-row map, which getRowForAdapterPosition reads.
 */
package com.zalmelix.android.home.messagecard.view

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.home.R
import com.zalmelix.android.home.messagecard.helper.MessageCardsViewProviderHelper
import com.zalmelix.android.home.messagecard.model.MessageCardViewInfoModel
import com.zalmelix.android.home.view.MessageCardsSpanSizeLookup
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone

class MessageCardsViewProvider : IViewProvider() {
    /**
     * There is one helper per provider instance, and each get call rewrites its position map
     * starting at position 0.
     */
    val messageCardsViewProviderHelper by lazy {
        MessageCardsViewProviderHelper()
    }

    override fun get(sourceFragment: Fragment?, context: Context, sourcePage: String?,
                     zone: Zone?, additionalInfo: Map<String, Any?>): View? {
        // Returns no view for a null zone or for a zone whose type is not a message card type.
        zone ?: return null
        if (!messageCardsViewProviderHelper.isValidZoneType(zone)) return null
        val isTablet = AsdaBaseUtils.isTablet(context.applicationContext as Application)
        // A missing or non-Boolean "isMobileAppPreview" entry means false, which leaves the cards
        // clickable.
        val viewInfoModel = MessageCardViewInfoModel(sourcePage,
            AsdaCMSConfig.viewManager.id,
            additionalInfo["isMobileAppPreview"] as? Boolean ?: false)

        // Inflated with no parent, so the caller attaches the returned view.
        val view =
            LayoutInflater.from(context).inflate(R.layout.message_card_provider, null)
        val messageCardsData =
            messageCardsViewProviderHelper.getMessageCardsData(zone)
        // For example, rows with 2 and 3 cards give 6, and a zone with no rows gives 1.
        val maxSpanSize = messageCardsViewProviderHelper.getMaxSpanSize(zone)

        view.findViewById<RecyclerView>(R.id.recycler_view).run {
            this.tag = AsdaCMSConfig.viewManager.id
            this.adapter = MessageCardsAdapter(
                sourceFragment,
                context,
                messageCardsData, viewInfoModel,
                this@MessageCardsViewProvider
            )
            this.layoutManager = getLayoutManager(context, maxSpanSize,
                isTablet, this@MessageCardsViewProvider)
        }

        return view
    }

    private fun getLayoutManager(context: Context, maxSpanSize: Int, isTablet: Boolean,
                                 viewProvider: MessageCardsViewProvider): RecyclerView.LayoutManager =
        if (isTablet)
            /**
             * The grid needs a span count of at least 1. getMaxSpanSize drops zero counts and
             * falls back to 1 when lcmAll yields null.
             */
            GridLayoutManager(context, maxSpanSize).apply {
                spanSizeLookup = MessageCardsSpanSizeLookup(maxSpanSize, viewProvider)
            }
        else
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    /**
     * Events go unchanged to the shared CMS view manager.
     */
    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }
}
