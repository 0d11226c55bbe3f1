/*
 * Gson model of one variation. The private setters mean that values come only from
 * deserialization, and any key missing from the JSON leaves its field null.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect.model

import com.google.gson.annotations.SerializedName

class Variation {
    @SerializedName("Name")
    var name: String? = null
        private set

    @SerializedName("ID")
    var id: Int? = null
        private set

    @SerializedName("Control")
    var control: Boolean? = null
        private set

    @SerializedName("AsmtCounted")
    var asmtCounted: Boolean? = null
        private set

    /**
     * Holds the raw values from the JSON object, keyed by name, with their types left as Gson
     * parsed them.
     */
    @SerializedName("VariationGroup_LiveVariables")
    var variationGroupLiveVariables: Map<String?, Any?>? = null
        private set

    @SerializedName("Metrics")
    var sitespectMetrics: List<SitespectMetric?>? = null
        private set
}
