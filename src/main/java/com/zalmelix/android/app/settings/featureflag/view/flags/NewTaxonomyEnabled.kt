/*
 * Annotation-only marker whose FeatureFlag defaults to false, with a remote flag key and debug
 * string key.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    defSharedPrefVal = false,
    firebaseFlagRes = "isNewTaxonomyEnabled",
    stringResFeature = "debug_new_taxonomy_enabled"
)
class NewTaxonomyEnabled
