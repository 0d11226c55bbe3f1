/*
 * Mutable holder for a campaign id and variation id, both stored as strings.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect.model

class SiteSpectAnalytic {
    var campaignId: String? = null
    var variationId: String? = null
}
