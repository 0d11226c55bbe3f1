/*
 * Annotation-only class for a phase-two rewards flag key with debug string
 * "debug_rewards_phase_2_enabled" and a false default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "asdaRewardsPhaseTwoEnabled",
    stringResFeature = "debug_rewards_phase_2_enabled",
    defSharedPrefVal = false
)
class RewardsPhase2
