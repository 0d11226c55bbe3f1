/*
 * Empty class whose @FeatureFlag uses "isSearchEACBannerEnabled" for both firebaseFlagRes and
 * experimentKey, with ExperimentConfig as siteConfigs and default false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig

@FeatureFlag(
    firebaseFlagRes = "isSearchEACBannerEnabled",
    experimentKey = "isSearchEACBannerEnabled",
    stringResFeature = "debug_search_eac_banner",
    siteConfigs = ExperimentConfig::class,
    defSharedPrefVal = false,
)
class SearchEACBanner
