/*
 * Contract for a voucher body: provide its view first, then set its tier and value.
 */
package com.zalmelix.android.designlibrary.view.eVoucher

import android.view.View

import com.zalmelix.android.designlibrary.view.eVoucher.constants.EVoucherType

interface IAsdaEVoucherView {
    fun getView(): View?
    fun setType(type: EVoucherType?)
    fun setValue(value:CharSequence?)
}
