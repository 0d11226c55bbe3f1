/*
 * Annotation-only class for flag key "firebasePerfTrackingEnabled", paired with a debug settings
 * string and a false default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "firebasePerfTrackingEnabled",
    stringResFeature = "debug_settings_firebase_performance_metrics",
    defSharedPrefVal = false
)
class FirebasePerformance
