/*
 * Annotation-only class for flag "isYourRegularsEnabled" that sets shouldReboot true and
 * selectedIndex 2, as the slots flag does.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isYourRegularsEnabled",
    stringResFeature = "debug_settings_is_your_regulars_enabled",
    shouldReboot = true,
    selectedIndex = 2
)
class YourRegulars
