/*
 * Marker class for flag "isHFSSRegularsEnabled", whose @FeatureFlag sets the stored default to
 * true.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isHFSSRegularsEnabled",
    stringResFeature = "debug_hfss_regulars_enabled",
    defSharedPrefVal = true
)
class HFSSRegulars
