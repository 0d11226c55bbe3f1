/*
 * Annotation-only class binding flag "isHFSSEnabledForSpecialOffers" to its debug string, with
 * defSharedPrefVal false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isHFSSEnabledForSpecialOffers",
    stringResFeature = "debug_is_hfss_enabled_for_special_offers",
    defSharedPrefVal = false
)
class HFSSForSpecialOffers
