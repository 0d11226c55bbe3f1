/*
 * Annotation-only marker whose FeatureFlag defaults to false and names a remote key and debug
 * string key.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    defSharedPrefVal = false,
    firebaseFlagRes = "isASDAPerksEnabled",
    stringResFeature = "debug_asda_perks"
)
class AsdaPerksEnabled
