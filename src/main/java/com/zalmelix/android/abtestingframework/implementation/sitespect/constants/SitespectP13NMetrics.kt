/*
 * Integer ids and one string key, grouped by campaign, for code that reports or checks experiment
 * results.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect.constants

object SitespectP13NMetrics {

    const val P13N_ALL_OFFERS_CAMPAIGN_ID = 48742

    // P13N_ALL_OFFERS metrics
    const val P13N_ALL_OFFERS_VARIATION_ID = 1670683

    // P13N_ALL_OFFERS_ORCH metrics
    const val P13N_ALL_OFFERS_ORCH_VARIATION_ID = 1972551

    //P13N_BYG metrics
    const val P13N_BYG_CAMPAIGN_ID = 45131
    const val P13N_BYG_VARIATION_GROUP = 1188609
    /**
     * This is a key name, not a numeric id like the other constants.
     */
    const val P13N_BYG_USER_SEGMENT_KEY = "endeca_user_segment"


    // P13N_BYG_RECIPE metrics
    const val P13N_BYG_RECIPE_CAMPAIGN_ID = 52219
    const val P13N_BYG_RECIPE_VARIATION_ID = 1841843

    /**
     * These come in pairs per page type: an impression id and a cart-add id.
     */
    const val AISLE_IMPRESSION = 1234706
    const val AISLE_CART_ADD = 1234788
    const val CATEGORY_IMPRESSION = 1234700
    const val CATEGORY_CART_ADD = 1234722
    const val PDP_IMPRESSION = 1234707
    const val PDP_CART_ADD = 1234726
    const val DEPARTMENT_IMPRESSION = 1234705
    const val DEPARTMENT_CART_ADD = 1234725

    //P13N search campaign
    const val P13N_SEARCH_VARIATION_GROUP = 1249567
    const val P13N_SEARCH_CONTROL_GROUP = 1249566
    const val P13N_SEARCH_CAMPAIGN_ID = 40353

    const val VARIATION_GROUP = 1026161
}
