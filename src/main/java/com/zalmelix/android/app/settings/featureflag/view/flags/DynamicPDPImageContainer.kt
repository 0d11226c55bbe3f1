/*
 * Annotation-only class for flag "isDynamicPDPImageContainerEnabled", with a debug string name and
 * defSharedPrefVal false.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isDynamicPDPImageContainerEnabled",
    stringResFeature = "debug_dynamic_pdp_image_container",
    defSharedPrefVal = false,
)
class DynamicPDPImageContainer
