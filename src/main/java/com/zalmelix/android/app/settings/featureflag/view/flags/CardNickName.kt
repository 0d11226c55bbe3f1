/*
 * Empty class carrying @FeatureFlag for key "isCardNickNameEnabled", with a false defSharedPrefVal
 * and its debug string.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isCardNickNameEnabled",
    stringResFeature = "debug_card_nick_name_enabled",
    defSharedPrefVal = false
)
class CardNickName
