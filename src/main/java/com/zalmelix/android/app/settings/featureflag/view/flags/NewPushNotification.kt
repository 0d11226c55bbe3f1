/*
 * Empty class declaring flag "isNewPushNotificationEnabled" through @FeatureFlag, with its debug
 * string and a false stored default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isNewPushNotificationEnabled",
    stringResFeature = "debug_is_new_push_notification_enabled",
    defSharedPrefVal = false
)
class NewPushNotification
