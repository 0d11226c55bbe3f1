/*
 * Describes a failed API call as a product detail page event; every field is optional and defaults
 * to null.
 */
package com.zalmelix.android.products.ui.detail.model

data class PdpAPIErrorEventModel(
    val pageName: String? = null,
    val apiEndPoint:String? = null,
    val errorCode:String? = null,
    val errorMessage:String? = null,
    val placement: String? = null
): PdpEventInfo
