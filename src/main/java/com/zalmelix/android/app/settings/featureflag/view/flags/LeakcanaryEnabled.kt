/*
 * Annotation-only class for flag "isLeakCanaryEnabled" that sets selectedIndex to 0 alongside a
 * false defSharedPrefVal.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isLeakCanaryEnabled",
    stringResFeature = "debug_is_leak_canary_enabled",
    selectedIndex = 0,
    defSharedPrefVal = false
)
class LeakcanaryEnabled
