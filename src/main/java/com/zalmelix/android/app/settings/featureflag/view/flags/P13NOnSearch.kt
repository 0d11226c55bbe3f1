/*
 * Marker class for flag "isP13NOnSearchEnabled" that sets shouldReboot to true and leaves
 * defSharedPrefVal at its default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    shouldReboot = true,
    firebaseFlagRes = "isP13NOnSearchEnabled",
    stringResFeature = "debug_is_p13n_search_enabled"
)
class P13NOnSearch
