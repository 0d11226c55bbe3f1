/*
 * Marker class declaring flag "isRatingsReviewVisibleForClothing" through @FeatureFlag, with a
 * matching debug string and defSharedPrefVal false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isRatingsReviewVisibleForClothing",
    stringResFeature = "debug_is_rating_review_visible_for_clothing",
    defSharedPrefVal = false
)
class RatingReviewForClothing
