/*
 * Empty class whose @FeatureFlag sets the same key for firebaseFlagRes and experimentKey and uses
 * ExperimentConfig as siteConfigs, leaving defSharedPrefVal to the annotation default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig

@FeatureFlag(
    firebaseFlagRes = "isEACInventoryCheckEnabled",
    experimentKey = "isEACInventoryCheckEnabled",
    stringResFeature = "debug_is_eac_inventory_check",
    siteConfigs = ExperimentConfig::class,
)
class EACInventoryCheck
