/*
 * A container that shows one voucher, taken from XML attributes or from setVoucherInfo. Each call
 * builds a fresh rectangle child, replaces any previous child, then fills in its tier and value. A
 * null model or type empties the container.
 */
package com.zalmelix.android.designlibrary.view.eVoucher

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.view.eVoucher.constants.EVoucherType
import com.zalmelix.android.designlibrary.view.eVoucher.model.EVoucherTypeModel

class AsdaEVoucherView : LinearLayout {
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.AsdaEVoucherView
        )
        // The default of -1 matches no tier, so a missing attribute gives null.
        val type = EVoucherType.get(
            ta.getInt(
                R.styleable.AsdaEVoucherView_eVoucherType,
                -1
            )
        )
        val value = ta.getString(R.styleable.AsdaEVoucherView_eVoucherValue)
        ta.recycle()
        // Both attributes must be present, otherwise the view starts empty.
        if (value != null && type != null) {
            setVoucherInfo(EVoucherTypeModel(type, value))
        }
    }

    private var asdaEVoucherView: IAsdaEVoucherView? = null

    fun setVoucherInfo(voucherTypeModel: EVoucherTypeModel?) {
        val type = voucherTypeModel?.eVoucherType
        if (voucherTypeModel == null || type == null) {
            removeAllViews()
        } else {
            asdaEVoucherView = AsdaEVoucherRectangle(
                context
            )
            // This must run before setType and setValue, because getView binds the child's text
            // fields.
            updateUI()
            asdaEVoucherView?.apply {
                setType(type)
                setValue(voucherTypeModel.value)
            }
        }
    }

    private fun updateUI() {
        removeAllViews()
        val voucherView = asdaEVoucherView
        if (voucherView != null) {
            // getView returns the child itself, which is then attached here.
            voucherView.getView()?.let { addView(it) }
        }
    }
}
