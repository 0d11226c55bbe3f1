/*
 * Returns the campaign id only for one target page. DefaultCampaignId("home", "42") gives "42" for
 * "home" and null for "cart". A null or empty target always gives null.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect.campaign

import android.text.TextUtils

class DefaultCampaignId(private val mTargetPageIdentifier: String? = null, private val mCampaignId: String? = null): CampaignId {
    override fun getCampaignId(pageIdentifier: String?): String? {
        return if (!TextUtils.isEmpty(mTargetPageIdentifier) && mTargetPageIdentifier == pageIdentifier) mCampaignId else null
    }
}
