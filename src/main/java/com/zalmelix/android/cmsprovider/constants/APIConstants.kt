/*
 * String constants for a CMS taxonomy menu contract path and three offer listing types.
 */
package com.zalmelix.android.cmsprovider.constants

object APIConstants {
    const val CONTRACT_TEMPO_TAXONOMY_MENU = "mobile/cms/taxonomyMenu"

    const val TYPE_TOP_OFFERS: String = "topOffers"
    const val TYPE_OFFERS_FOR_YOU: String = "offersForYou"
    const val TYPE_ALL_OFFERS: String = "allOffers"

}
