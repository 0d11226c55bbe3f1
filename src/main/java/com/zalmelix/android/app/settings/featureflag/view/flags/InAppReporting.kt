/*
 * Annotation-only marker whose FeatureFlag defaults to true, with a remote flag key and debug
 * string key.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    defSharedPrefVal = true,
    firebaseFlagRes = "isInAppReportingEnabled",
    stringResFeature = "debug_in_app_reporting_enabled"
)
class InAppReporting
