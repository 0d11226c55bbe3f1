/*
 * Empty class for flag "isHFSSAdmonEnabled"; unlike most flags here, its defSharedPrefVal is true.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isHFSSAdmonEnabled",
    stringResFeature = "debug_is_hfss_admon_enabled",
    defSharedPrefVal = true
)
class HFSSAdmon
