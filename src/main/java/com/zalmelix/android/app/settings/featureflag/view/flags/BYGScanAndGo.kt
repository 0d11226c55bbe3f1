/*
 * Empty class whose @FeatureFlag uses one key as both firebaseFlagRes and experimentKey, points
 * siteConfigs at ExperimentConfig, and defaults to false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig

@FeatureFlag(
    firebaseFlagRes = "isBYGScanAndGoEnabled",
    stringResFeature = "debug_settings_byg_sng",
    experimentKey = "isBYGScanAndGoEnabled",
    siteConfigs = ExperimentConfig::class,
    defSharedPrefVal = false
)
class BYGScanAndGo
