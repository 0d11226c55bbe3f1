/*
 * A LinearLayout that shows a voucher's tier label and value text from an inflated layout. Call
 * getView first: it inflates the layout into this view and binds both text fields, which setType
 * and setValue then fill.
 */
package com.zalmelix.android.designlibrary.view.eVoucher

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.view.applier.TextViewStyleApplier
import com.zalmelix.android.designlibrary.view.eVoucher.constants.EVoucherType

class AsdaEVoucherRectangle : LinearLayout, IAsdaEVoucherView {
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Bound only in getView, so calling setType or setValue earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var voucherType: AppCompatTextView
    private lateinit var voucherValue: AppCompatTextView

    override fun getView(): View {
        // With this as the root, the layout is attached here and this view itself is returned.
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_evoucher,
            this
        )
        voucherType = view.findViewById(R.id.asda_voucher_type)
        voucherValue = view.findViewById(R.id.asda_voucher_value)

        return view
    }

    override fun setType(type: EVoucherType?) {
        // A null type applies no style, but the lines below still clear the text.
        when (type) {
            EVoucherType.Gold -> TextViewStyleApplier.processAttributes(
                context, R.style.AsdaEVoucher_Rectangle_Gold, voucherType
            )
            EVoucherType.Silver -> TextViewStyleApplier.processAttributes(
                context, R.style.AsdaEVoucher_Rectangle_Silver, voucherType
            )
            EVoucherType.Bronze -> TextViewStyleApplier.processAttributes(
                context, R.style.AsdaEVoucher_Rectangle_Bronze, voucherType
            )
            else -> {
            }
        }
        // The enum constant name, such as Gold, is shown and read aloud as is.
        voucherType.text = type?.name
        voucherType.contentDescription = type?.name
    }

    override fun setValue(value: CharSequence?) {
        voucherValue.text = value
        voucherValue.contentDescription = value
    }
}
