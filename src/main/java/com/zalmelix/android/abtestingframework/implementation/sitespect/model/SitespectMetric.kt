/*
 * Gson fills id from the JSON key ID; other code only reads it.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect.model

import com.google.gson.annotations.SerializedName

class SitespectMetric {
    @SerializedName("ID")
    var id: Int? = null
        private set
}
