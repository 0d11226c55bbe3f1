/*
 * Annotation-only marker with default true, a remote key, a debug string key and selectedIndex set
 * to 1.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    defSharedPrefVal = true,
    firebaseFlagRes = "isM10nSearchInGridExpEnabled",
    stringResFeature = "debug_is_m10_experiment_enabled",
    selectedIndex = 1
)
class M10ExperimentSearchEnabled
