/*
 * String constants for the RMP request resource group, plus a source-only marker annotation.
 */
package com.zalmelix.android.admonetization.model

object ResourceGroupRMPRequestEnum {
    const val BANNERS = "BANNERS"
    const val EXTENDED = "EXTENDED"
    const val SPONSORED_PRODUCTS = "SPONSORED_PRODUCTS"

    @Retention(AnnotationRetention.SOURCE)
    annotation class ResourceGroup
}
