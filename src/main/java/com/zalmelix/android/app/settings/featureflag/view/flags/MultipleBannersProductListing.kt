/*
 * Marker class declaring flag "isMultiBannersProductListingEnabled", whose debug string name
 * differs from the key, with a false default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isMultiBannersProductListingEnabled",
    stringResFeature = "debug_is_multiple_banners_product_listing_enabled",
    defSharedPrefVal = false
)
class MultipleBannersProductListing
