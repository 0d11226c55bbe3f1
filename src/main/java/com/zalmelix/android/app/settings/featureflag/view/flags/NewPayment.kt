/*
 * Annotation-only class for flag "isNewPaymentEnabled" with debug string
 * "debug_new_payment_enabled" and a false default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isNewPaymentEnabled",
    stringResFeature = "debug_new_payment_enabled",
    defSharedPrefVal = false
)
class NewPayment
