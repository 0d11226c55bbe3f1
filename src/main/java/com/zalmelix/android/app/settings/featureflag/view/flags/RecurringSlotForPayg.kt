/*
 * Empty class for flag "isRecurringSlotEnabledForPayg", whose debug string
 * "debug_is_rec_slot_for_payg_enabled" is abbreviated, with default false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isRecurringSlotEnabledForPayg",
    stringResFeature = "debug_is_rec_slot_for_payg_enabled",
    defSharedPrefVal = false
)
class RecurringSlotForPayg
