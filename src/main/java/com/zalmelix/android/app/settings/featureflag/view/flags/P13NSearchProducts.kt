/*
 * Empty class declaring only firebaseFlagRes "isP13nSearchExpEnabled" and its debug string
 * resource name.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isP13nSearchExpEnabled",
    stringResFeature = "debug_p13n_search"
)
class P13NSearchProducts
