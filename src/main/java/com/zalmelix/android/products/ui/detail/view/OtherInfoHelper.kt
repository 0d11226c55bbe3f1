/*
 * Builds a vertical stack of text views from a product's enrichment info, one per section that has
 * both a title and some text, each showing a bold title over an HTML-rendered body. addAllInfo
 * goes through the sections in a fixed order and passes an integer view id through
 * addOtherInformationText. Each added view gets the previous id plus one and is placed below the
 * view holding the previous id, which chains the sections top to bottom. The final id is returned
 * so a caller can keep adding views below the last section. The views use
 * RelativeLayout.LayoutParams, so the below rule only takes effect when the container is a
 * RelativeLayout.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment

class OtherInfoHelper {
    /**
     * currentId is the id of the view the first section is placed below. The result is currentId
     * plus the number of sections added, so 100 with three sections added returns 103, and 100
     * with none added returns 100.
     */
    fun addAllInfo(
        container: ViewGroup,
        paddingLeft: Int,
        paddingTop: Int,
        currentId: Int,
        itemEnrichmentInfo: IroProductDetailsEnrichment.EnrichmentInfo
    ): Int {
        // Every helper call's result is stored back here, so each section is anchored to the last
        // view actually added rather than to a skipped one.
        var id = currentId
        val context = container.context
        val cookingGuideline = itemEnrichmentInfo.cookingGuidelines
        // Guidelines are joined with <br> so the HTML rendering puts each one on its own line, for
        // example two entries "Oven" and "Microwave" become "Oven<br>Microwave".
        if (cookingGuideline != null && cookingGuideline.isNotEmpty()) {
            val s = StringBuilder()
            for (i in cookingGuideline.indices) {
                if (i != 0) {
                    s.append("<br>")
                }
                s.append(cookingGuideline[i].cookingGuideline)
            }
            id = addOtherInformationText(
                context.getString(R.string.cooking_guidelines),
                s.toString(), id, paddingLeft, paddingTop, container
            )
        }

        // The allergy section is only considered when the formatted web text exists, and that text
        // appears in both string formats below.
        if (!itemEnrichmentInfo.allergyInfoFormattedWeb.isNullOrEmpty()) {
            val tag: String
            val allergenInfo = itemEnrichmentInfo.taggableAllergyText

            // A null taggable text and one with empty content both fall back to the one-argument
            // format; only non-empty content uses the two-argument format, with the content placed
            // before the web text.
            if (allergenInfo != null) {
                if (TextUtils.isEmpty(allergenInfo.content)) {
                    tag = context.getString(R.string.taggable_formatted1, itemEnrichmentInfo.allergyInfoFormattedWeb)
                } else {
                    tag = context.getString(
                        R.string.taggable_formatted2,
                        allergenInfo.content,
                        itemEnrichmentInfo.allergyInfoFormattedWeb
                    )
                }
            } else {
                tag = context.getString(R.string.taggable_formatted1, itemEnrichmentInfo.allergyInfoFormattedWeb)
            }

            id = addOtherInformationText(
                context.getString(R.string.allergy), tag, id,
                paddingLeft, paddingTop, container
            )
        }

        // These sections are passed without checks because the helper skips any null or empty text
        // and returns the id unchanged.
        id = addOtherInformationText(
            context.getString(R.string.additives),
            itemEnrichmentInfo.additivesInfoFormatted, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.country_of_origin_title),
            itemEnrichmentInfo.countryOfOrigin, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.features),
            itemEnrichmentInfo.featuresFormatted, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.product_marketing),
            itemEnrichmentInfo.productMarketing, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.brand_marketing),
            itemEnrichmentInfo.brandMarketing, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.dietary_info),
            itemEnrichmentInfo.dietaryInfo, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.regulated_product_name),
            itemEnrichmentInfo.regulatedPrdName, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.storage),
            itemEnrichmentInfo.storage, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.recycling_info),
            itemEnrichmentInfo.recyclingInfoFormatted, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.nappy_size),
            itemEnrichmentInfo.nappySize, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.safety_warning),
            itemEnrichmentInfo.safetyWarning, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.preparation_and_usage),
            itemEnrichmentInfo.preparationUsage, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.packaging),
            itemEnrichmentInfo.packaging, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.alcohol),
            itemEnrichmentInfo.alcohol, id, paddingLeft, paddingTop, container
        )
        id = addOtherInformationText(
            context.getString(R.string.colour),
            itemEnrichmentInfo.colour, id, paddingLeft, paddingTop, container
        )

        return id
    }

    /**
     * Returns idTextView + 1 when a view is added, otherwise idTextView; padding is used for both
     * the left and right margins.
     */
    private fun addOtherInformationText(
        title: String?,
        infoText: String?,
        idTextView: Int,
        padding: Int,
        paddingTop: Int,
        parentView: ViewGroup
    ): Int {
        var id = idTextView
        // Only add a view when both the title and the text are present
        if (!title.isNullOrEmpty() && !infoText.isNullOrEmpty()) {
            val str = SpannableStringBuilder(title)
            // The bold span covers only the title, and because it is exclusive at its end, the
            // newline and body appended next stay in normal weight.
            str.setSpan(StyleSpan(Typeface.BOLD), 0, str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            str.append("\n").append(Html.fromHtml(infoText))
            val textInfo = TextView(parentView.context)
            textInfo.text = str
            textInfo.setTextColor(Color.BLACK)
            // The id is incremented before it is assigned so the new view never shares the id of
            // the anchor view it sits below.
            id++
            textInfo.id = id

            // One dp of extra spacing is added to each line, with the line height multiplier left
            // at 1.
            val linePadding = ViewUtil.dpToPixels(1, parentView.context).toFloat()
            // The dimension resource is already in pixels, so the size is set with the pixel unit
            // to avoid being scaled a second time.
            textInfo.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                parentView.context.resources.getDimensionPixelSize(R.dimen.text_size_14).toFloat()
            )
            textInfo.setLineSpacing(linePadding, 1f)
            val lParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The rule uses the incoming id, not the new one, which places this view under the
            // previously added view or the caller's anchor.
            lParams.addRule(RelativeLayout.BELOW, idTextView)
            lParams.leftMargin = padding
            lParams.rightMargin = padding
            lParams.topMargin = paddingTop

            parentView.addView(textInfo, lParams)
        }
        return id
    }
}
