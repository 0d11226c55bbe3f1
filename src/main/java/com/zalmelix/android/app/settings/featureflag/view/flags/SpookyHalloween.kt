/*
 * Annotation-only class declaring flag "isSpookyHalloweenSlotsEnabled" with its debug string and
 * defSharedPrefVal set to false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isSpookyHalloweenSlotsEnabled",
    stringResFeature = "debug_is_spooky_halloween_slots_enabled",
    defSharedPrefVal = false
)
class SpookyHalloween
