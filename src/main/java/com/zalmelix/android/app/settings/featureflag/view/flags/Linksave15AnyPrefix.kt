/*
 * Annotation-only marker whose FeatureFlag defaults to false and names a remote key and a debug
 * string key.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    defSharedPrefVal = false,
    firebaseFlagRes = "isLinksave15AnyPrefixEnabled",
    stringResFeature = "debug_linksave_15_any_prefix_enabled"
)
class Linksave15AnyPrefix
