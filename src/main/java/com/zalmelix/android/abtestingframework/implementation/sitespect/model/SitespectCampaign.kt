/*
 * Gson fills id and the variation from the JSON keys ID and Variation; other code only reads them,
 * and either may be null.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect.model

import com.google.gson.annotations.SerializedName

class SitespectCampaign {
    @SerializedName("ID")
    var id: Int? = null
        private set

    @SerializedName("Variation")
    var sitespectVariation: Variation? = null
        private set
}
