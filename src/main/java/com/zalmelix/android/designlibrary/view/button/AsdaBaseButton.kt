package com.zalmelix.android.designlibrary.view.button

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.view.applier.TextViewStyleApplier

/**
 * Abstract class for the general button visuals for all types of Asda buttons. Sub classes are expected
 * to return the proper style by implementing the getStyle method.
 */
abstract class AsdaBaseButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultStyleAttr: Int = R.attr.borderlessButtonStyle
) : AppCompatButton(context, attrs, defaultStyleAttr) {

    /**
     * getStyle is called while the base class is still being built, so a subclass implementation
     * must not read its own fields, which are not yet set.
     */
    init {
        // call the text view style applier to update the base properties of the button
        TextViewStyleApplier.processAttributes(context, getStyle(), this)
    }

    /**
     * Implementation should be defined in the sub class level according to the needs. It must
     * return a proper style resource id.
     */
    protected abstract fun getStyle(): Int
}
