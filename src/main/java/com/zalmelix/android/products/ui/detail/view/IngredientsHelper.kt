/*
 * Builds styled ingredient text for a product detail screen. getSpannableString joins ingredient
 * fragments into one comma-separated line after an optional header and bolds the character ranges
 * given by tags, which buildMapFromIngredientsTag first groups by fragment index. buildParts runs
 * that routine once per part with the allergy note suppressed, puts an enlarged description above
 * each part and appends the allergy note once at the end through conclude.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.SparseArray
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.utils.orZero
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment.Part
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment.TaggableIngredients
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment.Tags

class IngredientsHelper {
    fun getSpannableString(
            context: Context,
            ingredientsTags: List<Tags>,
            taggableIngredients: List<TaggableIngredients>,
            taggableIngredientsContent: String,
            isParts: Boolean = false
    ): SpannableStringBuilder {
        // Tags are grouped by textIndex, so the tags for the fragment at list position i are found
        // with one lookup. Fragments with no entry are appended as plain text.
        val sparseArray = buildMapFromIngredientsTag(ingredientsTags)
        val sb = SpannableStringBuilder()

        if (taggableIngredientsContent.isNotEmpty())
            sb.append(taggableIngredientsContent).append('\n').append('\n')

        taggableIngredients.forEachIndexed { i, taggableIngredient ->
            // ingredients without text are skipped entirely
            var ingredientString = taggableIngredient.text?.trim()?.toString() ?: return@forEachIndexed

            if(sb.isNotEmpty())
                sb.append(" ")

            if (sparseArray[i] != null) {
                ingredientString.let {
                    val taggedString = SpannableStringBuilder().append(it)
                    sparseArray[i].forEach { tag ->
                        val length = tag.length?.toInt().orZero()
                        val startIndex = tag.startIndex?.toInt().orZero()

                        // A tag is applied only when its whole range fits in the trimmed fragment.
                        // For "wheat flour" (11 chars), start 0 and length 5 bolds "wheat", while
                        // start 8 and length 5 would end at 13, so it is dropped. A missing start
                        // or length counts as 0.
                        if (startIndex < it.length && (startIndex + length) <= it.length) {
                            taggedString.setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    startIndex,
                                    startIndex + length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    sb.append(taggedString)
                }
            } else {
                sb.append(ingredientString)
            }

            // Whether a comma is added depends on list position alone: every index but the last
            // gets one.
            if(i < taggableIngredients.size-1) {
                sb.append(",")
            }
        }
        // Parts mode leaves out the allergy note so that buildParts can add it a single time after
        // all parts.
        if (!isParts)
            conclude(context, sb)

        return sb
    }

    /**
     * Appends a blank line and the allergy advice string. It then bolds the range from one
     * character before the last "bold" in the full text up to the end, so which text turns bold
     * depends on the wording of that string resource.
     */
    private fun conclude(context: Context, spannableStringBuilder: SpannableStringBuilder) {
        spannableStringBuilder
                .append('\n')
                .append('\n')
                .append(context.getString(R.string.allergy_advice_text))
                .setSpan(
                    StyleSpan(Typeface.BOLD),
                    spannableStringBuilder.toString().lastIndexOf("bold") - 1,
                    spannableStringBuilder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /**
     * Tags without a textIndex are ignored. Tags sharing an index keep their input order in one
     * list, and their spans are set in that order.
     */
    private fun buildMapFromIngredientsTag(ingredientsTags: List<Tags>): SparseArray<MutableList<Tags>> {
        val sparseArray = SparseArray<MutableList<Tags>>()

        ingredientsTags.forEach { tag ->
            val textIndex = tag.textIndex
            if (textIndex != null) {
                if (sparseArray[textIndex.toInt()] != null) {
                    sparseArray[textIndex.toInt()].add(tag)
                } else {
                    sparseArray.put(textIndex.toInt(), mutableListOf(tag))
                }
            }
        }
        return sparseArray
    }


    fun buildParts(context: Context,
                   parts: List<Part>,
                   taggableIngredientsContent: String
    ): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        if (taggableIngredientsContent.isNotEmpty())
            sb.append(taggableIngredientsContent).append('\n').append('\n')
        parts.forEachIndexed { index, part ->
            if (part.description?.length.orZero() > 0) {
                sb.append(
                        SpannableStringBuilder().apply {
                            append(part.description)
                            setSpan(
                                    RelativeSizeSpan(1.4f),
                                    0, //start
                                    part.description?.length.orZero(), //end
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            append('\n')
                            append('\n')
                        }
                )
            }
            val ingrediantsTags = part.ingrediantsTags
            val taggableIngredients = part.taggableIngredients
            // The tagged path is used only when both the tag list and the ingredient list exist.
            // Otherwise the preformatted ingredient text is used, or nothing when that is null
            // too.
            when {
                ingrediantsTags != null && taggableIngredients != null -> {
                    sb.append(getSpannableString(
                            context,
                            ingrediantsTags,
                            taggableIngredients,
                            "",
                            true
                    ))
                }
                else -> sb.append(part.ingredientsFormatted.orEmpty())
            }

            if(index < parts.size - 1) {
                sb.append('\n').append('\n')
            }
        }
        conclude(context, sb)

        return sb
    }

}
