/*
 * Marker class declaring flag "isPaymentPhase2Enabled" with debug string
 * "debug_payment_phase_2_enabled" and defSharedPrefVal false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isPaymentPhase2Enabled",
    stringResFeature = "debug_payment_phase_2_enabled",
    defSharedPrefVal = false
)
class PaymentPhase2
