package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

/**
 * Deposit return scheme prices and badges in the trolley; off unless the remote flag turns it on.
 */
@FeatureFlag(
    firebaseFlagRes = "isSDRSEnabled",
    stringResFeature = "debug_is_sdrs_enabled",
    defSharedPrefVal = false
)
class SDRS
