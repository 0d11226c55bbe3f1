/*
 * Declares the log tag constant used for this banner helper.
 */
package com.zalmelix.android.admonetization.helper.view

const val TAG = "AdBannerViewHelper"
