/*
 * Empty class carrying @FeatureFlag for "isUnattendedDeliveryEnabled", with a matching debug
 * string name and a false stored default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isUnattendedDeliveryEnabled",
    stringResFeature = "debug_unattended_delivery_enabled",
    defSharedPrefVal = false,
)
class UnattendedDeliveryEnabled
