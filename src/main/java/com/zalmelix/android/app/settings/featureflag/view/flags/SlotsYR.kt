/*
 * Empty class for flag "isYRSlotsEnabled" that sets shouldReboot true and selectedIndex 2, with no
 * explicit defSharedPrefVal.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isYRSlotsEnabled",
    stringResFeature = "debug_settings_is_slots_yr_enabled",
    shouldReboot = true,
    selectedIndex = 2
)
class SlotsYR
