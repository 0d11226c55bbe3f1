/*
 * Process-wide mutable holder for the current CampaignId, null until some code assigns it.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect.campaign

object Campaign {
    var campaignId: CampaignId? = null
}
