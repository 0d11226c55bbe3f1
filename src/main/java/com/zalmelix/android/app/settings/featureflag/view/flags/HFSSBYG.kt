package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

/**
 * HFSS rules on the "before you go" cartridge of the trolley.
 */
@FeatureFlag(
    firebaseFlagRes = "isHFSSBYGEnabled",
    stringResFeature = "debug_hfss_byg_enabled"
)
class HFSSBYG
