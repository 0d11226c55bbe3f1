/*
 * Annotation-only class declaring flag "isSearchRedirectionEnabled" with its debug string name and
 * defSharedPrefVal false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isSearchRedirectionEnabled",
    stringResFeature = "debug_is_search_redirection_enabled",
    defSharedPrefVal = false
)
class SearchRedirection
