/*
 * Annotation-only class for flag "isUnavailableProductsEnabled" with shouldReboot true and
 * defSharedPrefVal left to its default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isUnavailableProductsEnabled",
    stringResFeature = "debug_is_unavailable_items_enabled",
    shouldReboot = true
)
class UnavailableItemsCartridge
