/*
 * Empty class whose @FeatureFlag gives "isNewOrderEnabled" as both flag and experiment key, uses
 * ExperimentConfig for siteConfigs, and defaults false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig

@FeatureFlag(
    firebaseFlagRes = "isNewOrderEnabled",
    stringResFeature = "debug_new_order_enabled",
    experimentKey = "isNewOrderEnabled",
    siteConfigs = ExperimentConfig::class,
    defSharedPrefVal = false
)
class NewOrderEnabled
