/*
 * Empty class whose @FeatureFlag repeats "isViewInShelfEnabled" as the experimentKey, points
 * siteConfigs at ExperimentConfig, and defaults to false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig

@FeatureFlag(
    firebaseFlagRes = "isViewInShelfEnabled",
    experimentKey = "isViewInShelfEnabled",
    stringResFeature = "debug_is_view_in_shelf_enabled",
    siteConfigs = ExperimentConfig::class,
    defSharedPrefVal = false,
)
class ViewInShelf
