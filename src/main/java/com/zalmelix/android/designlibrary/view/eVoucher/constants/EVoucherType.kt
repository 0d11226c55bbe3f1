/*
 * Voucher tiers keyed by integer; get returns null for any unmatched value, such as -1.
 */
package com.zalmelix.android.designlibrary.view.eVoucher.constants

enum class EVoucherType(val value: Int) {
    Gold(0),
    Silver(1),
    Bronze(2);

    companion object {
        private val map = values().associateBy(EVoucherType::value)
        fun get(value: Int) = map[value]
    }
}
