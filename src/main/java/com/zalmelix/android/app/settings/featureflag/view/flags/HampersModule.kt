/*
 * Annotation-only marker naming a remote flag key and a debug string key, with no default set.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isHampersEnabled",
    stringResFeature = "debug_hampers"
)
class HampersModule
