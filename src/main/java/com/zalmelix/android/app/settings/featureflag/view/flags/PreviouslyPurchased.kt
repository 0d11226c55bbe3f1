/*
 * Annotation-only class for flag "isPreviouslyPurchasedEnabled", carrying its debug string name
 * and a false stored default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isPreviouslyPurchasedEnabled",
    stringResFeature = "debug_is_previously_purchased",
    defSharedPrefVal = false
)
class PreviouslyPurchased
