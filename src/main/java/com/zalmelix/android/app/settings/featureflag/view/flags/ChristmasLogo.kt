/*
 * Empty class whose @FeatureFlag names key "isChristmasLogoEnabled", a debug string and a false
 * default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isChristmasLogoEnabled",
    stringResFeature = "debug_is_christmas_logo_enabled",
    defSharedPrefVal = false
)
class ChristmasLogo
