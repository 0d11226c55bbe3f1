/*
 * Empty marker class whose only content is a @FeatureFlag annotation, with defSharedPrefVal set to
 * false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isPrideLogoEnabled",
    stringResFeature = "debug_is_isPrideLogoEnabled",
    defSharedPrefVal = false
)
class AsdaPrideLogo
