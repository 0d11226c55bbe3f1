/*
 * Marker class giving only firebaseFlagRes "isStrongPasswordEnabled" and debug string
 * "debug_strong_password".
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isStrongPasswordEnabled",
    stringResFeature = "debug_strong_password"
)
class StrongPassword
