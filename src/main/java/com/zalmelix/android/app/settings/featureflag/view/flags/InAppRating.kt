/*
 * Empty class declaring flag "isAppRatingPromptEnabled" with debug string "debug_is_in_app_review"
 * and a true default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isAppRatingPromptEnabled",
    stringResFeature = "debug_is_in_app_review",
    defSharedPrefVal = true
)
class InAppRating
