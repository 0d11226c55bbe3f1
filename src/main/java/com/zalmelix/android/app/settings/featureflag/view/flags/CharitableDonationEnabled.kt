/*
 * Marker class pairing flag key "isCharitableDonationsEnabled" with debug string
 * "debug_charitable_donation", with a false default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isCharitableDonationsEnabled",
    stringResFeature = "debug_charitable_donation",
    defSharedPrefVal = false
)
class CharitableDonationEnabled
