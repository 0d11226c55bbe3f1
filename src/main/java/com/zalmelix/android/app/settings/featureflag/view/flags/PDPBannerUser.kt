/*
 * Annotation-only class whose @FeatureFlag reuses "isPDPBannerUser" as the experimentKey, names
 * ExperimentConfig as siteConfigs, and defaults false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig

@FeatureFlag(
    firebaseFlagRes = "isPDPBannerUser",
    experimentKey = "isPDPBannerUser",
    stringResFeature = "debug_pdp_banner_user",
    siteConfigs = ExperimentConfig::class,
    defSharedPrefVal = false
)
class PDPBannerUser
