/*
 * Top-level helpers that read the offers aisle campaign id and variation id from shared
 * preferences through SharedPreferencesUtil, using the given Context.
 */
package com.zalmelix.android.app.shop.taxonomy.utils

import android.content.Context

import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

fun getOffersAisleCampaignId(context: Context): String {
    return SharedPreferencesUtil.getPrefOffersAisleCampaignId(context)
}

fun getOffersAisleVariationId(context: Context): String {
    return SharedPreferencesUtil.getPrefOffersAisleVariationId(context)
}
