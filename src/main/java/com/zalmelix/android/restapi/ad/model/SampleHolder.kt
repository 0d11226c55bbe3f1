/*
 * Groups sample entries into three string maps by promo type, each keeping insertion order.
 */
package com.zalmelix.android.restapi.ad.model

data class SampleHolder(val freeSamples: LinkedHashMap<String, String>,
                        val bpdAmountOffSamples: LinkedHashMap<String, String>,
                        val bpdPercentOffSamples: LinkedHashMap<String, String>){

}
