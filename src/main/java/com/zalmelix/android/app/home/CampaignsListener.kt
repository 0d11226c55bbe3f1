/*
 * Callback invoked when campaign data has finished loading.
 */
package com.zalmelix.android.app.home

interface CampaignsListener {
    fun onCampaignsLoaded()
}
