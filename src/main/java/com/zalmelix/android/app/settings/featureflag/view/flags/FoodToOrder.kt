/*
 * Marker class declaring flag "isFoodToOrderEnabled" with debug string
 * "debug_food_to_order_enabled" and a false default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isFoodToOrderEnabled",
    stringResFeature = "debug_food_to_order_enabled",
    defSharedPrefVal = false
)
class FoodToOrder
