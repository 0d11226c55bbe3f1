/*
 * Marker class carrying @FeatureFlag for "isSearchBarParityEnabled", with debug string and false
 * default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isSearchBarParityEnabled",
    stringResFeature = "debug_is_search_bar_parity",
    defSharedPrefVal = false
)
class SearchBarParity
