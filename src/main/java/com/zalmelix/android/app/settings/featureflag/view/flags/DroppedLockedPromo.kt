/*
 * Empty class declaring flag "isDroppedLockedPromoEnabled" through @FeatureFlag, with debug string
 * and false default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isDroppedLockedPromoEnabled",
    stringResFeature = "debug_is_dropped_locked",
    defSharedPrefVal = false
)
class DroppedLockedPromo
