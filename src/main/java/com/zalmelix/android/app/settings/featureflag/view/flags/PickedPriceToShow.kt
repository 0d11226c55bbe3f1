/*
 * Empty class binding flag key "isPriceChargedToBeShown" to a differently named debug string, with
 * a false default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isPriceChargedToBeShown",
    stringResFeature = "debug_picked_price_to_show_enabled",
    defSharedPrefVal = false
)
class PickedPriceToShow
