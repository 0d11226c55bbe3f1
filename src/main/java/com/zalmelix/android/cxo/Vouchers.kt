/*
 * Pairs a mutable list of available Voucher items with the applied PurchaseOrder.EVouchers list.
 */
package com.zalmelix.android.cxo

import com.zalmelix.android.restapi.service.data.Voucher
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder

data class Vouchers(
    val availableVoucher: ArrayList<Voucher>,
    val appliedVoucher: List<PurchaseOrder.EVouchers>
)
