/*
 * Mutable holder of three optional strings, each null until assigned.
 */
package com.zalmelix.android.analytics.model

class BrandPoweredInfo {
    var catMerch: String? = null
    var section: String? = null
    var taxonomyLevel: String? = null
}
