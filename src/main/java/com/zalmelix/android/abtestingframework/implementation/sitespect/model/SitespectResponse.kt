/*
 * Gson model of the top-level response: a site id and a list of campaigns, each of which may be
 * null.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect.model

import com.google.gson.annotations.SerializedName

class SitespectResponse {
    @SerializedName("Site_ID")
    var siteID: String? = null

    @SerializedName("Campaigns")
    var sitespectCampaigns: List<SitespectCampaign?>? = null
}
