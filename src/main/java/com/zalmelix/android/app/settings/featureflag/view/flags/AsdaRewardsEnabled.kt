/*
 * Annotation-only class that declares a feature flag with its debug string name and a false stored
 * default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isAsdaRewardsEnabled",
    stringResFeature = "debug_is_asda_rewards_enabled",
    defSharedPrefVal = false
)
class AsdaRewardsEnabled
