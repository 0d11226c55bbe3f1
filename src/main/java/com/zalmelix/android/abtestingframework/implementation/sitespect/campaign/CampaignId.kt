/*
 * Maps a page identifier to a campaign id, or null.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect.campaign

interface CampaignId {
    fun getCampaignId(pageIdentifier: String?): String?
}
