package com.zalmelix.android.designlibrary.model

import com.zalmelix.android.designlibrary.constants.PromoStyle

/**
 * How a promotion badge looks: its style and the title, subtitle and image it shows.
 */
class PromoStyleInfoModel(
    val promoStyle: PromoStyle?,
    promoTitle: CharSequence?,
    promoSubTitle: CharSequence?,
    promoDrawableRes: Int? = null
) {
    val title: CharSequence? = promoTitle
    val subTitle: CharSequence? = promoSubTitle
    val drawableRes: Int? = promoDrawableRes
}
