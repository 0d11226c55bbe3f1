/*
 * Marker class binding flag "isNewPostOrderScreenEnabled" to debug string
 * "debug_new_order_screen", with defSharedPrefVal false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isNewPostOrderScreenEnabled",
    stringResFeature = "debug_new_order_screen",
    defSharedPrefVal = false
)
class NewPostOrderScreenEnabled
