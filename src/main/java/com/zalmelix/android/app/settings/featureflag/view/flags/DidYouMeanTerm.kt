/*
 * Marker class binding flag key "isDidYouMeanTermEnabled" to debug string
 * "debug_is_did_you_mean_term", with a false default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isDidYouMeanTermEnabled",
    stringResFeature = "debug_is_did_you_mean_term",
    defSharedPrefVal = false
)
class DidYouMeanTerm
