/*
 * Empty class carrying @FeatureFlag for key "isPDPSplitEnabled", with debug string and false
 * default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isPDPSplitEnabled",
    stringResFeature = "debug_is_pdp_split_enabled",
    defSharedPrefVal = false
)
class PDPSplitEnabled
