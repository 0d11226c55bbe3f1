/*
 * Marker class declaring flag "isVATReceiptEnabled" with debug string
 * "debug_is_vat_receipt_enabled" and a false default.
 */
package com.zalmelix.android.app.settings.featureflag.view.flags

import com.zalmelix.android.annotations.FeatureFlag

@FeatureFlag(
    firebaseFlagRes = "isVATReceiptEnabled",
    stringResFeature = "debug_is_vat_receipt_enabled",
    defSharedPrefVal = false,
)
class VATReceipt
