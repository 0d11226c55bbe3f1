/*
 * Annotation-only marker whose FeatureFlag defaults to true, with a remote flag key and a debug
 * string key.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    defSharedPrefVal = true,
    firebaseFlagRes = "isYourReturnsPageEnabled",
    stringResFeature = "debug_is_your_returns_page_enabled"
)
class YourRefundsPage
