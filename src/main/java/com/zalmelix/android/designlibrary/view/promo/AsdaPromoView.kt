/*
 * Hosts one promo child, chosen either from XML attributes in init or later through
 * setPromoTypeInfo. When a promo type or offer type is given, PromoTypeInfoFormatter turns it into
 * a style model; otherwise the explicit promoStyle is used. setPromoStyleInfo builds the matching
 * IAsdaPromoView, makes it the only child and pushes the title, subtitle and image into it.
 */
package com.zalmelix.android.designlibrary.view.promo

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.constants.PromoOfferType
import com.zalmelix.android.designlibrary.constants.PromoStyle
import com.zalmelix.android.designlibrary.constants.PromoType
import com.zalmelix.android.designlibrary.formatter.PromoTypeInfoFormatter
import com.zalmelix.android.designlibrary.model.PromoStyleInfoModel
import com.zalmelix.android.designlibrary.model.PromoTypeInfoModel

class AsdaPromoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the current promo so setSubTitleVisibility can reach it; it is not reset when a model
     * without a style clears the children.
     */
    private var asdaPromoView: IAsdaPromoView? = null
    private val promoTypeInfoFormatter = PromoTypeInfoFormatter()

    private fun setPromoStyleInfo(promoStyleInfoModel: PromoStyleInfoModel) {
        // A model with no style removes any promo on screen and returns before building a child.
        promoStyleInfoModel.promoStyle ?: run {
            removeAllViews()
            return
        }

        asdaPromoView = getPromoView(promoStyleInfoModel.promoStyle!!)
        // Must run before the setters below. Reading view inside updateUI inflates the child's
        // layout and binds its lateinit text fields; without that, setTitle on AsdaPromoSquare,
        // for example, would throw.
        updateUI()

        // Pushes only non-null fields, so a null subtitle leaves the child's own subtitle state
        // untouched.
        asdaPromoView?.apply {
            promoStyleInfoModel.title?.let { setTitle(it) }
            promoStyleInfoModel.subTitle?.let { setSubTitle(it) }
            promoStyleInfoModel.drawableRes?.let { setImage(it) }
        }
    }

    /**
     * Public entry point: the formatter derives the style and texts from the type model, then the
     * shared setPromoStyleInfo path builds the child.
     */
    fun setPromoTypeInfo(promoTypeInfoModel: PromoTypeInfoModel) {
        val info = promoTypeInfoFormatter.format(context, promoTypeInfoModel)
        setPromoStyleInfo(info)
    }

    private fun updateUI() {
        removeAllViews()
        asdaPromoView?.view?.let { addView(it) }
    }

    /**
     * The default of false hides the subtitle when called with no argument; the call does nothing
     * if no promo has been built yet.
     */
    fun setSubTitleVisibility(isVisible: Boolean = false) {
        asdaPromoView?.setSubtitleVisibility(isVisible)
    }

    /**
     * The when has no else branch, so adding a PromoStyle value needs a new branch here for this
     * to compile.
     */
    private fun getPromoView(promoStyle: PromoStyle): IAsdaPromoView = when (promoStyle) {
        PromoStyle.IMAGE -> AsdaPromoImage(context)
        PromoStyle.SQUARE -> AsdaPromoSquare(context)
        PromoStyle.RECTANGLE_YELLOW -> AsdaPromoRectangleYellow(context)
        PromoStyle.RECTANGLE_SMALL_YELLOW -> AsdaPromoRectangleSmallYellow(context)
        PromoStyle.RECTANGLE_RED -> AsdaPromoRectangleRed(context)
        PromoStyle.RECTANGLE_SMALL_RED -> AsdaPromoRectangleSmallRed(context)
        PromoStyle.RECTANGLE_SMALL_RED_DEFAULT -> AsdaPromoRectangleSmallRedDefault(context)
        PromoStyle.RECTANGLE_BLUE -> AsdaPromoRectangleBlue(context)
        PromoStyle.RECTANGLE_SMALL_BLUE -> AsdaPromoRectangleSmallBlue(context)
        PromoStyle.RECTANGLE_GREEN -> AsdaPromoRectangleGreen(context)
        PromoStyle.RECTANGLE_INFO -> AsdaPromoRectangularInfo(context)
        PromoStyle.RECTANGLE_GREY -> AsdaPromoRectangleGrey(context)
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AsdaPromoView).apply {

            val promoOfferType = PromoOfferType[getInt(R.styleable.AsdaPromoView_promoOfferType, -1)]
            val promoType = PromoType[getInt(R.styleable.AsdaPromoView_promoType, -1)]
            val promoTitle = getString(R.styleable.AsdaPromoView_promoTitle)
            val promoSubTitle = getString(R.styleable.AsdaPromoView_promoSubTitle)
            val promoValue = getString(R.styleable.AsdaPromoView_promoValue)
            val isPromoValueSmall = getBoolean(R.styleable.AsdaPromoView_promoSmallSize, false)
            val promoStyle = PromoStyle[getInt(R.styleable.AsdaPromoView_promoStyle, -1)]

            // Recycled once every attribute has been copied into a local, before any child is
            // built.
            recycle()

            // With no title, subtitle or value there is nothing to show, so no child is built and
            // the view stays empty.
            if (promoTitle == null && promoSubTitle == null && promoValue == null) {
                return@apply
            }

            // Either type alone routes through the formatter and ignores promoStyle; for example,
            // promoType set together with promoStyle RECTANGLE_GREY still gets the formatter's
            // style.
            if (promoType != null || promoOfferType != null) {
                /*
                    Based on promo type and offer type, decides promo style
                 */
                setPromoTypeInfo(
                        PromoTypeInfoModel(
                                promoType,
                                promoOfferType,
                                promoTitle,
                                promoValue,
                                promoSubTitle,
                                null,
                                isPromoValueSmall
                        )
                )
            } else {
                /*
                    Make use of provided promo style
                 */
                setPromoStyleInfo(PromoStyleInfoModel(promoStyle, promoTitle, promoSubTitle))
            }
        }
    }
}
