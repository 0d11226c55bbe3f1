package com.zalmelix.android.base.core.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zalmelix.android.base.core.R

/**
 * The label above a text field. Once [attach]ed it shows while the field holds text (the field's
 * hint says the same while it is empty). An error replaces the label text, in the error colour,
 * and shows the label, until [clearError].
 */
class FloatLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var labelText: CharSequence? = text
    private val labelColors = textColors
    private var field: TextView? = null
    private var hasError = false

    fun attach(field: TextView?) {
        this.field = field ?: return
        if (labelText.isNullOrEmpty()) labelText = field.hint
        if (!hasError) text = labelText
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateVisibility()
        })
        updateVisibility()
    }

    /** Shows the label whatever the field holds. */
    fun show() {
        visibility = View.VISIBLE
    }

    fun setError(@StringRes messageId: Int) {
        setError(context.getString(messageId))
    }

    override fun setError(message: CharSequence?) {
        if (message.isNullOrEmpty()) {
            clearError()
            return
        }
        hasError = true
        text = message
        setTextColor(ContextCompat.getColor(context, R.color.error_red))
        visibility = View.VISIBLE
    }

    /** Shows the label in the error colour with its own text. */
    fun setError() {
        hasError = true
        setTextColor(ContextCompat.getColor(context, R.color.error_red))
        visibility = View.VISIBLE
    }

    fun clearError() {
        if (!hasError) return
        hasError = false
        text = labelText
        setTextColor(labelColors)
        updateVisibility()
    }

    private fun updateVisibility() {
        val attached = field ?: return
        if (!hasError) visibility = if (attached.text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }
}
