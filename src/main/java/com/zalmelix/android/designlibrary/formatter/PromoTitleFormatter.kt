/*
 * Builds the display text of a promo badge. format first picks a base string with the PromoType
 * overload of getTitle, which uses fixed resource strings for known types and the model's own
 * title otherwise. It then hands that string to the PromoOfferType overload, which lays out offer
 * phrases such as "Buy X save Y" or "X for Y" as spannables. Each phrase part is a SpannableString
 * from getSpannable with an absolute text size, and bold parts also get a TypefaceSpan from
 * setTypeface. concat joins the parts and keeps their spans.
 */
package com.zalmelix.android.designlibrary.formatter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan

import androidx.core.content.res.ResourcesCompat

import com.zalmelix.android.designlibrary.DesignConfig
import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.constants.PromoOfferType
import com.zalmelix.android.designlibrary.constants.PromoType
import com.zalmelix.android.designlibrary.model.PromoTypeInfoModel
import com.zalmelix.android.designlibrary.view.text.style.TypefaceSpan

class PromoTitleFormatter {

    private val newLine = "\n"
    private val delimiterFor = " for "
    private val buy = "Buy "
    private val delimiterSave = " save "
    private val delimiterAny = "Any "
    private val delimtterYouSave = "You Save"

    fun format(context: Context, promoType: PromoType, promoTypeInfo: PromoTypeInfoModel): CharSequence? {
        var title = getTitle(context, promoType, promoTypeInfo)

        // Meal-deal offers (types 11 and 12) fall back to the model's description when no title
        // was found.
        if ((promoTypeInfo.promoOfferType == PromoOfferType.PROMO_OFFER_TYPE_11 || promoTypeInfo.promoOfferType == PromoOfferType.PROMO_OFFER_TYPE_12) && title == null) {
            title = promoTypeInfo.description
        }

        // The bundle label is returned as a plain string and skips the spans and capitalisation
        // below; this also happens when a model title merely equals that text.
        if (title == context.getString(R.string.bundle)) {
            return title
        }

        return getTitle(context, promoTypeInfo.promoOfferType, title, promoTypeInfo.promoValue, promoTypeInfo.smallPromoSize, promoType)
    }

    fun getTitle(context: Context, promoType: PromoType, promoTypeInfo: PromoTypeInfoModel): String? {
        return when (promoType) {
            PromoType.ROLLBACK -> DesignConfig.getRollbackPromoText(context)
            PromoType.BUNDLE -> context.getString(R.string.bundle)
            PromoType.NEW -> context.getString(R.string.new_promo)
            PromoType.OUT_OF_STOCK -> context.getString(R.string.out_of_stock)
            PromoType.ASDA_PRICE -> context.getString(R.string.asda_price)
            PromoType.SALE -> context.getString(R.string.item_on_sale)
            PromoType.PRICE_DROP -> context.getString(R.string.price_drop)
            else -> promoTypeInfo.title
        }
    }

    fun getTitle(
        context: Context,
        promoOfferType: PromoOfferType?,
        title: String?,
        promoValue: String?,
        smallPromoSize: Boolean,
        promoType: PromoType
    ): CharSequence? {
        // sp22 is the large size, but for a small promo it reads the sp_12 dimension, so large and
        // small parts then share one size; the bold font also becomes semibold.
        val sp22 = context.resources.getDimension(if (smallPromoSize) R.dimen.sp_12 else R.dimen.sp_22).toInt()
        val sp12 = context.resources.getDimension(R.dimen.sp_12).toInt()
        val fontTypeBold = getFont(context, if (smallPromoSize) R.font.source_sans_pro_semibold else R.font.source_sans_pro_bold)
        return when (promoOfferType) {
            // Example: title "2" and promoValue "£3" give "Buy 2 save £3", where only the price is
            // large and bold.
            PromoOfferType.PROMO_OFFER_TYPE_8, PromoOfferType.PROMO_OFFER_TYPE_9B -> {
                val buyTxt = getSpannable(sp12, buy)
                val titleTxt = getSpannable(sp12, title)
                val saveTxt = getSpannable(sp12, delimiterSave)
                val priceTxt = getSpannable(sp22, promoValue)
                setTypeface(priceTxt, fontTypeBold, promoValue)
                //Save title
                concat(buyTxt, titleTxt, saveTxt, priceTxt)
            }
            PromoOfferType.PROMO_OFFER_TYPE_15 -> getPromo15SpannedTitle(sp12, sp22, fontTypeBold, title, promoValue)
            // Example: title "3" and promoValue "£5" give "3 for £5", with both values large and
            // bold around a small " for ".
            PromoOfferType.PROMO_OFFER_TYPE_6, PromoOfferType.PROMO_OFFER_TYPE_2, PromoOfferType.PROMO_OFFER_TYPE_13 -> {
                val promoTitle = getSpannable(sp22, title)
                setTypeface(promoTitle, fontTypeBold, title)
                val forTxt = getSpannable(sp12, delimiterFor)
                val promoValueTxt = getSpannable(sp22, promoValue)
                setTypeface(promoValueTxt, fontTypeBold, promoValue)
                concat(promoTitle, forTxt, promoValueTxt)
            }
            PromoOfferType.PROMO_OFFER_TYPE_12, PromoOfferType.PROMO_OFFER_TYPE_11 -> {
                // capitalize upper-cases only the first character, so a blank title is first
                // replaced by the meal-deal string.
                val mealDealTitle = if (title.isNullOrBlank()) context.getString(R.string.mealdeal) else title
                mealDealTitle.capitalize()
            }
            else -> {
                if (promoType == PromoType.ROLLBACK || promoType == PromoType.FREE_SAMPLE || promoType == PromoType.BPD) {
                    title
                } else if (promoType == PromoType.DISCOUNTED_BUNDLE) {
                    // Produces "You Save", a line break, then the title in large bold; the newLine
                    // piece carries no span.
                    val youSaveTxt = getSpannable(sp12, delimtterYouSave)
                    val promoTitle = getSpannable(sp22, title)
                    setTypeface(promoTitle, fontTypeBold, title)
                    //Save title
                    concat(youSaveTxt, newLine, promoTitle)
                } else {
                    title?.capitalize()
                }
            }
        }
    }

    fun getFont(context: Context, id: Int): Typeface? {
        return ResourcesCompat.getFont(context, id)
    }

    /**
     * A null input yields an empty spannable with no span, so callers can concatenate missing
     * values without null checks.
     */
    fun getSpannable(fontSize: Int, input: String?): SpannableString {
        if (input == null) return SpannableString("")
        val spannable = SpannableString(input)
        spannable.setSpan(AbsoluteSizeSpan(fontSize), 0, input.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spannable
    }

    fun setTypeface(spannable: SpannableString, fontType: Typeface?, input: String?) {
        // The end index is the input length, which matches a spannable built from the same input
        // by getSpannable; for null input it is 0 on the empty spannable.
        spannable.setSpan(TypefaceSpan(fontType), 0, input?.length ?: 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }

    internal fun concat(vararg text: CharSequence): CharSequence {
        return TextUtils.concat(*text)
    }

    /**
     * toString drops every span, leaving plain text of the form "Any X for Y".
     */
    fun getPromo15TitleWithAny(fontSmall: Int, fontBig: Int, fontTypeBold: Typeface?, title: String?, promoValue: String?): String {
        return getPromo15SpannedTitle(fontSmall, fontBig, fontTypeBold, title, promoValue).toString()
    }

    private fun getPromo15SpannedTitle(fontSmall: Int, fontBig: Int, fontTypeBold: Typeface?, title: String?, promoValue: String?): CharSequence {
        // Here the title stays small but bold and only the value uses the big size, unlike the
        // titles of types 6, 2 and 13.
        val anyTxt = getSpannable(fontSmall, delimiterAny)
        val promoTitle = getSpannable(fontSmall, title)
        setTypeface(promoTitle, fontTypeBold, title)

        val promoValueTxt = getSpannable(fontBig, promoValue)
        val forTxt = getSpannable(fontSmall, delimiterFor)

        setTypeface(promoValueTxt, fontTypeBold, promoValue)

        return concat(
            anyTxt,
            promoTitle,
            forTxt,
            promoValueTxt
        )
    }
}
