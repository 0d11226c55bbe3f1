package com.zalmelix.android.base.core.view.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView

/**
 * A list entry whose text is bold while it is checked (the chosen quantity in the popup).
 */
class BoldWhenCheckedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.checkedTextViewStyle
) : AppCompatCheckedTextView(context, attrs, defStyleAttr) {

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        val base = if (checked) typeface else Typeface.create(typeface, Typeface.NORMAL)
        setTypeface(base, if (checked) Typeface.BOLD else Typeface.NORMAL)
    }
}
