/*
 * Annotation-only marker whose FeatureFlag defaults to true and names a remote key and a debug
 * string key.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    defSharedPrefVal = true,
    firebaseFlagRes = "isHooklogicDedupeEnabled",
    stringResFeature = "debug_settings_hook_logic_dedupe"
)
class HooklogicDedupeEnabled
