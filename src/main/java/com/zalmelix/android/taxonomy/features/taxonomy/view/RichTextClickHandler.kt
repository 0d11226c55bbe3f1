/*
 * Turns rich text click events into merchandising actions, and ignores events of any other type.
 * The URL stored under CLICK_URL in the event info is parsed twice, once into a deep link and once
 * into an id pair. Both results and the raw URL go to the product manager, together with the
 * fragment's activity and its parent fragment manager.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view

import androidx.fragment.app.Fragment

import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.parser.DeepLinkUrlIdParser
import com.zalmelix.android.base.core.parser.DeepLinkUrlParser
import com.zalmelix.android.base.interfaces.IRichTextClickHandler
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig

class RichTextClickHandler : IRichTextClickHandler {
    val CLICK_URL = "CLICK_URL"
    private val deepLinkUrlParser = DeepLinkUrlParser()
    private val deepLinkUrlIdParser = DeepLinkUrlIdParser()

    override fun handleClicks(fragment: Fragment, event: Event) {

        if (event.eventType == EventType.CLICK) {
            var deeplink = event.eventInfo?.let {
                it[CLICK_URL]
            }
            // The type check drops missing event info, a missing entry and non-string values, so
            // nothing is dispatched for them.
            if (deeplink is String) {
                val asdaDeepLink = deepLinkUrlParser.parse(
                    DeepLinkUrlParserInputModel(
                        "$deeplink", null
                    )
                )
                // The first and second values of this pair are passed as separate arguments below.
                val asdaDeepLinkID = deepLinkUrlIdParser.parse(
                    DeepLinkUrlParserInputModel(
                        "$deeplink", null
                    )
                )
                AsdaTaxonomyConfig.productManager.handleCmsMerchandisingEvent(
                    fragment?.activity,
                    fragment?.parentFragmentManager,
                    fragment,
                    asdaDeepLink,
                    asdaDeepLinkID.first,
                    null,
                    asdaDeepLinkID.second,
                    deeplink,
                    null
                )
            }
        }

    }
}
