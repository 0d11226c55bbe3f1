/*
 * Marker class for a flag that is also an experiment: experimentKey repeats the firebaseFlagRes
 * key, siteConfigs names ExperimentConfig, and defSharedPrefVal is false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig

@FeatureFlag(
    firebaseFlagRes = "isBrandPowerDiscountEnabled",
    stringResFeature = "debug_settings_brand_power_discount",
    experimentKey = "isBrandPowerDiscountEnabled",
    siteConfigs = ExperimentConfig::class,
    defSharedPrefVal = false

)
class BrandPowerDiscount
