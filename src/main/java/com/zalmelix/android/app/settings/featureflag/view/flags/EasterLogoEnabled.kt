/*
 * Marker class carrying @FeatureFlag for key "isEasterLogoEnabled", with debug string and false
 * default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isEasterLogoEnabled",
    stringResFeature = "debug_is_easter_logo_enabled",
    defSharedPrefVal = false
)
class EasterLogoEnabled
