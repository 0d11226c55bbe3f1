package com.zalmelix.android.cxo.view

import android.view.View
import androidx.annotation.StringRes
import com.zalmelix.android.designlibrary.view.eVoucher.constants.EVoucherType
import com.zalmelix.android.restapi.service.data.VouchersResponse
import com.zalmelix.android.restapi.service.data.coupons.Coupon
import com.zalmelix.android.utils.Utils

/**
 * View helpers of the checkout screens: the e-voucher tier art, the card security code check and
 * prices shown with a pound sign.
 */
class ViewUtil {
    companion object {

        /** The tier art of a voucher, from its "Gold" / "Silver" / "Bronze" rule; other rules show as bronze. */
        @JvmStatic
        fun getVoucherTypeForVoucher(voucher: VouchersResponse.Voucher): EVoucherType = voucherType(voucher.abcRule)

        /** The tier art of a coupon, from its promotion group. */
        @JvmStatic
        fun getVoucherTypeForVoucher(coupon: Coupon): EVoucherType = voucherType(coupon.promotionGroupName)

        private fun voucherType(rule: String?): EVoucherType = when {
            rule.equals("Gold", true) -> EVoucherType.Gold
            rule.equals("Silver", true) -> EVoucherType.Silver
            else -> EVoucherType.Bronze
        }

        /** True when the security code has the length the card type needs (4 for amex, else 3). */
        @JvmStatic
        fun validateCsc(csc: String?, cardType: String?): Boolean = Utils.validateCsc(csc, cardType)

        /** Shows [value] as a price, placed into the string [format]. */
        @JvmStatic
        fun setValueWithCurrency(id: Int, view: View?, value: String?, @StringRes format: Int) =
            com.zalmelix.android.utils.view.ViewUtil.setValueWithCurrency(id, view, value, format)
    }
}
