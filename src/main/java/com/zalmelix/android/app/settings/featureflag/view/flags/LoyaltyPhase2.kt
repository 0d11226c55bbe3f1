/*
 * Empty class carrying @FeatureFlag for key "isLoyaltyPhase2Enabled", with debug string and false
 * default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isLoyaltyPhase2Enabled",
    stringResFeature = "debug_is_loyalty_phase2_enabled",
    defSharedPrefVal = false
)
class LoyaltyPhase2
