/*
 * Marker class for flag "isCancelSlotEnabled", paired with debug string
 * "debug_slot_cancellation_enabled" and a false default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isCancelSlotEnabled",
    stringResFeature = "debug_slot_cancellation_enabled",
    defSharedPrefVal = false
)
class SlotCancellation
