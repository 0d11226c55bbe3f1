/*
 * Annotation-only marker with default true, a remote key, a debug string key and selectedIndex 1.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    defSharedPrefVal = true,
    firebaseFlagRes = "isMobilePreviewEnabled",
    stringResFeature = "debug_m_app_preview",
    selectedIndex = 1
)
class MobileAppPreview
