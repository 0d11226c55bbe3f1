/*
 * Builds a front-of-pack nutrition panel inside an existing view. populateNutritionTable fills the
 * header text, appends one inflated frame per front-of-pack value to the LinearLayout with id
 * nutrition, then fills the footer text. getTableFrame builds each frame in one of two ways: a
 * value whose upper-cased name equals the energy_grade string becomes a wider energy column, and
 * any other value becomes a column coloured by its High, Medium or Low rating. Header and footer
 * lists pass through getFormattedData, and a text view is hidden when nothing is left. Nothing is
 * removed from the layout first, so each call appends to what is already there.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zalmelix.android.base.core.view.ui.dpToPixels
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.utils.PDPUtils
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment

/**
 * Holds no state; each colour lookup creates a new PDPUtils.
 */
class NutritionalColorHelper {
    companion object {
        /**
         * Matched case-sensitively against the value's name in getTableFrame; a name spelled any
         * other way leaves nutrition_value_1 as inflated.
         */
        private const val SUGARS = "Sugars"
        private const val FAT = "Fat"
        private const val SALT = "Salt"
        private const val SATURATES = "Saturates"
        /**
         * Compared exactly against the rating, and also upper-cased to form the header text.
         */
        private const val HIGH = "High"
        private const val MEDIUM = "Medium"
        private const val LOW = "Low"
        private const val SANS_SERIF = "sans-serif"
    }

    /**
     * Populate each header and footer view with each string in list stringArray.
     * Ignore duplicates.
     *
     * @param tv TextView for which text need to be filled
     * @param stringArray array of strings that need to be filled in the textview
     */
    private fun fillHeaderOrFooterTexts(tv: TextView, stringArray: List<String>?) {
        // An empty result covers both a null list and a list with no entries; in either case the
        // view is set to GONE rather than left blank.
        val stringBuilder = this.getFormattedData(stringArray)
        if (stringBuilder.isNotEmpty()) {
            tv.text = stringBuilder
            tv.visibility = View.VISIBLE
        } else
            tv.visibility = View.GONE
    }

    /**
     * Joins the distinct strings in first-seen order, parsing each as HTML first. For example,
     * ["a", "b", "a"] gives a, then a line break, then b. A null list returns an empty builder.
     */
    private fun getFormattedData(stringArray: List<String>?): StringBuilder {
        val stringBuilder = StringBuilder()
        stringArray?.distinct()?.let {
            for (str in it) {
                // The separator goes before every entry except the first, so there is no trailing
                // newline.
                if (stringBuilder.isNotEmpty())
                    stringBuilder.append('\n')
                stringBuilder.append(Html.fromHtml(str))
            }
        }
        return stringBuilder
    }

    /**
     * Inflates a text_frame view filled with one front-of-pack value.
     */
    private fun getTableFrame(
        context: Context,
        frontOfPackGdaValues: IroProductDetailsEnrichment.FrontOfPackGdaValues
    ): View {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the frame has no layout params until they are set below;
        // populateNutritionTable attaches it to the table.
        val view = inflater.inflate(R.layout.text_frame, null)
        val margin = 1f.dpToPixels(context)
        val upperCaseName = frontOfPackGdaValues.name?.toUpperCase()
        // Only the name is upper-cased, so the energy_grade string must itself be upper case to
        // match. A null name never matches and goes to the rating branch.
        if (upperCaseName == context.getString(R.string.energy_grade)) {
            // Width 0 with weight 1.1 gives the energy column a larger share than the 1.0 columns:
            // with one energy frame and four rating frames, it gets 1.1/5.1 of the row.
            view.layoutParams = (LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.1f).apply {
                setMargins(margin,0, margin,0)
            })
            view.findViewById<TextView>(R.id.nutrition_header).apply {
                setBackgroundResource(R.drawable.nutrition_table_header_gray)
                this.text = context.getString(R.string.energy_grade)
            }
            view.findViewById<TextView>(R.id.nutrition_value_1).apply {
                typeface = Typeface.create(SANS_SERIF, Typeface.NORMAL)
            }
            // The first quantity goes to nutrition_value_1 and every later one to
            // nutrition_value_2, so with three quantities the third overwrites the second.
            frontOfPackGdaValues.quantity?.forEachIndexed { index, quantity ->
                val value = "${quantity.qty_value}${quantity.unit}"
                if (index == 0) view.findViewById<TextView>(R.id.nutrition_value_1).apply {
                    this.text = value
                } else view.findViewById<TextView>(R.id.nutrition_value_2).apply {
                    this.text = value
                }
            }
            "${frontOfPackGdaValues.percentage}${context.getString(R.string.percent_symbol)}".let {
                // The percentage is followed by the localized percent symbol; for example, 8 with
                // symbol % gives 8%.
                view.findViewById<TextView>(R.id.nutrition_value_3).apply {
                    this.text = it
                }
            }
        } else {
            view.layoutParams = (LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f).apply {
                setMargins(margin,0, margin,0)
            })
            // A rating other than the three constants matches no branch and leaves the header and
            // delimiter as inflated. PDPUtils is keyed by high, med and low.
            when (frontOfPackGdaValues.rating) {
                HIGH -> {
                    view.findViewById<TextView>(R.id.nutrition_header).apply {
                        setBackgroundResource(PDPUtils().getGradeBackground("high"))
                        this.text = HIGH.toUpperCase()
                    }
                    view.findViewById<View>(R.id.nutrition_vertical_delimiter)
                        .setBackgroundResource(PDPUtils().getGradeColor("high"))
                }
                MEDIUM -> {
                    view.findViewById<TextView>(R.id.nutrition_header).apply {
                        setBackgroundResource(PDPUtils().getGradeBackground("med"))
                        this.text = MEDIUM.toUpperCase()
                    }
                    view.findViewById<View>(R.id.nutrition_vertical_delimiter)
                        .setBackgroundResource(PDPUtils().getGradeColor("med"))
                }
                LOW -> {
                    view.findViewById<TextView>(R.id.nutrition_header).apply {
                        setBackgroundResource(PDPUtils().getGradeBackground("low"))
                        this.text = LOW.toUpperCase()
                    }
                    view.findViewById<View>(R.id.nutrition_vertical_delimiter)
                        .setBackgroundResource(PDPUtils().getGradeColor("low"))
                }
            }
            // Puts a localized label in nutrition_value_1; in this branch the quantity goes to
            // nutrition_value_2 instead.
            when (frontOfPackGdaValues.name) {
                SUGARS -> {
                    view.findViewById<TextView>(R.id.nutrition_value_1).apply {
                        this.text = context.getString(R.string.sugar)
                    }
                }
                FAT -> {
                    view.findViewById<TextView>(R.id.nutrition_value_1).apply {
                        this.text = context.getString(R.string.fat)
                    }
                }
                SATURATES -> {
                    view.findViewById<TextView>(R.id.nutrition_value_1).apply {
                        this.text = context.getString(R.string.sat_fat)
                    }
                }
                SALT -> {
                    view.findViewById<TextView>(R.id.nutrition_value_1).apply {
                        this.text = context.getString(R.string.salt)
                    }
                }
            }
            // Every quantity is written to the same nutrition_value_2, so only the last one is
            // shown.
            frontOfPackGdaValues.quantity?.forEach { quantity ->
                val value = "${quantity.qty_value}${quantity.unit}"
                view.findViewById<TextView>(R.id.nutrition_value_2).apply {
                    this.text = value
                }
            }
            "${frontOfPackGdaValues.percentage}${context.getString(R.string.percent_symbol)}".let {
                view.findViewById<TextView>(R.id.nutrition_value_3).apply {
                    this.text = it
                }
            }
        }

        return view
    }

    /**
     * nutritionTable must contain the headers and footers text views and the nutrition
     * LinearLayout. A null value list adds no frames, but headers and footers are still filled.
     */
    fun populateNutritionTable(nutritionTable: View, fontOfPackGda: IroProductDetailsEnrichment.FrontOfPackGda) {
        nutritionTable.findViewById<TextView>(R.id.nutrition_table_headers).let { headersView ->
            fillHeaderOrFooterTexts(
                headersView,
                fontOfPackGda.headers
            )
        }
        val nutritionTableView =
            nutritionTable.findViewById<LinearLayout>(R.id.nutrition)
        nutritionTableView.apply {
            // Turned off so that frames whose texts differ in size are not shifted to share a
            // common baseline.
            isBaselineAligned = false
        }
        fontOfPackGda.frontOfPackGdaValues?.forEach {
            nutritionTableView.addView(
                getTableFrame(
                    nutritionTable.context,
                    it
                )
            )
        }

        nutritionTable.findViewById<TextView>(R.id.nutrition_table_footers).let { footersView ->
            fillHeaderOrFooterTexts(
                footersView,
                fontOfPackGda.footers
            )
        }
    }
}
