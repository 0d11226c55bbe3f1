/*
 * Empty class declaring flag "isEGiftCardSSOEnabled" and its debug string, with defSharedPrefVal
 * left to the annotation default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isEGiftCardSSOEnabled",
    stringResFeature = "debug_settings_is_egift_card_sso_enabled"
)
class EgiftCardSSSOEnable
