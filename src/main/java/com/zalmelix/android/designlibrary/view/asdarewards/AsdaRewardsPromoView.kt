/*
 * A text badge for rewards products. The init block fixes the shape, padding, font, color and size
 * of the badge. The two public methods each show the view and set the start icon, text and content
 * description for one product tier. Calling either method replaces whatever the other set, so the
 * same view can switch between tiers.
 */
package com.zalmelix.android.designlibrary.view.asdarewards

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.utils.calculateDpsFromPx
import com.zalmelix.android.designlibrary.utils.visible

/**
 * The AttributeSet parameter is non-null, so callers from code must supply one.
 */
class AsdaRewardsPromoView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    init {
        this.setBackgroundResource(R.drawable.my_rewards_rounded_badge)
        this.setPadding(
            12.calculateDpsFromPx(),
            2.calculateDpsFromPx(),
            12.calculateDpsFromPx(),
            2.calculateDpsFromPx()
        )
        this.compoundDrawablePadding = 5.calculateDpsFromPx()
        this.typeface = ResourcesCompat.getFont(context, R.font.source_sans_pro_semibold)
        // Sets the typeface again with a NORMAL style flag on the loaded semibold font.
        this.setTypeface(this.typeface, Typeface.NORMAL)
        this.setTextColor(ContextCompat.getColor(context, R.color.white))
        // getDimension returns pixels already scaled for the device, so the PX unit keeps them
        // from being scaled again.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_14))
    }

    fun starProductView() {
        this.visible()
        // The int overload takes resource IDs in left, top, right, bottom order; 0 means no
        // drawable on that side.
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icons_rewards_star_small, 0, 0, 0)
        text = resources.getString(R.string.star_product)
        // The content description matches the visible text, so accessibility services announce the
        // same label.
        contentDescription = context.getString(R.string.star_product)
    }

    fun superStarProductView() {
        this.visible()
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_super_star, 0, 0, 0)
        text = resources.getString(R.string.super_star_product)
        contentDescription = context.getString(R.string.super_star_product)
    }
}
