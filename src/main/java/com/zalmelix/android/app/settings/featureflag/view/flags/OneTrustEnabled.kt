/*
 * Annotation-only class for flag key "isOneTrustSdkEnabled", paired with a debug string and a
 * false default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isOneTrustSdkEnabled",
    stringResFeature = "debug_is_onetrust_enabled",
    defSharedPrefVal = false
)
class OneTrustEnabled
