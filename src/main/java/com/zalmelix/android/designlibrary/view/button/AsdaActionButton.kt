/*
 * Compound button that inflates a data-bound layout with a label and a left and right icon, and
 * fills them from the XML attributes. Later calls to the setters change the same bound views. Both
 * constructors require an AttributeSet, so this view is built through attribute-based inflation.
 */
package com.zalmelix.android.designlibrary.view.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.databinding.ViewActionButtonBinding

class AsdaActionButton : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet) {

        val array = context.obtainStyledAttributes(attrs, R.styleable.AsdaActionButton)

        // Attaches the inflated layout to this view and keeps the binding so the setters can reach
        // its views.
        dataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_action_button, this, true
        )

        try {
            array.apply {
                // An absent attribute yields null, which clears the label or leaves the icon empty
                // instead of keeping layout defaults.
                dataBinding?.tvActionText?.text = getString(R.styleable.AsdaActionButton_actionText)
                dataBinding?.ivLeft?.setImageDrawable(getDrawable(R.styleable.AsdaActionButton_leftIcon))
                dataBinding?.ivRight?.setImageDrawable(getDrawable(R.styleable.AsdaActionButton_rightIcon))
            }
        } finally {
            array.recycle()
        }
    }

    /**
     * This initializer runs before the secondary constructor bodies, so the binding assigned in
     * initView is not reset to null.
     */
    private var dataBinding: ViewActionButtonBinding? = null

    /**
     * Takes a drawable resource id; every setter does nothing if the binding is null.
     */
    fun setLeftIcon(leftIcon: Int) {
        dataBinding?.ivLeft?.setImageResource(leftIcon)
    }

    fun setRightIcon(rightIcon: Int) {
        dataBinding?.ivRight?.setImageResource(rightIcon)
    }

    fun setActionText(text: String) {
        dataBinding?.tvActionText?.text = text
    }

}
