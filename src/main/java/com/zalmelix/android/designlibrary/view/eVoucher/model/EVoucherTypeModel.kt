/*
 * Pairs a non-null voucher tier with the value text it displays.
 */
package com.zalmelix.android.designlibrary.view.eVoucher.model

import com.zalmelix.android.designlibrary.view.eVoucher.constants.EVoucherType

data class EVoucherTypeModel(
    val eVoucherType: EVoucherType,
    val value: String
)
