/*
 * Annotation-only class declaring flag "isRefundMethodPageEnabled" with its debug settings string
 * and defSharedPrefVal false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isRefundMethodPageEnabled",
    stringResFeature = "debug_is_refund_method_page_enabled",
    defSharedPrefVal = false
)
class ChooseRefundMethodPage
