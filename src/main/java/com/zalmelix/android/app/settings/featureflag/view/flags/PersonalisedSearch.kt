/*
 * Annotation-only marker with default false, one name serving as both experiment and remote flag
 * key, ExperimentConfig as siteConfigs, and a debug string key.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig

@FeatureFlag(
    defSharedPrefVal = false,
    experimentKey = "isPersonalisedSearchEnabled",
    siteConfigs = ExperimentConfig::class,
    firebaseFlagRes = "isPersonalisedSearchEnabled",
    stringResFeature = "debug_is_personalised_search_enabled"
)
class PersonalisedSearch
