package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

/**
 * HFSS restrictions in the trolley and on product tiles; off unless the remote flag turns it on.
 */
@FeatureFlag(
    firebaseFlagRes = "isHFSSEnabled",
    stringResFeature = "debug_is_hfss_enabled",
    defSharedPrefVal = false
)
class HFSS
