package com.zalmelix.android.designlibrary.view.button

import android.content.Context
import android.util.AttributeSet
import com.zalmelix.android.designlibrary.R

/**
 * Button for a second action beside the main one. A background set in the layout is kept.
 */
class SecondaryButtonGreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultStyleAttr: Int = R.attr.borderlessButtonStyle
) : AsdaBaseButton(context, attrs, defaultStyleAttr) {

    init {
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) setBackgroundResource(R.drawable.asda_button_secondary_green)
    }

    override fun getStyle(): Int = R.style.AsdaButton_Secondary_Green
}
