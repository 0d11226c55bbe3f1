/*
 * Rebuilds a nutritional-values table inside a container. setNutritionalValueRows clears the
 * container, adds one TableLayout and fills it with an optional bold title row and one row per
 * value entry. The column count comes from the title row when titles exist, and otherwise from the
 * widest entry. createNutritionalValueRow builds a row from its leading non-empty strings, lets
 * the last cell of a shorter row span the leftover columns, and returns the number of cells it
 * added. Shading alternates over the rows that were actually added.
 */
package com.zalmelix.android.products.ui.detail.view

import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalmelix.android.product.ui.R
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment

class NutritionalValuesHelper {

    /**
     * Create nutritional value table from API data.
     *
     * @param headerView View whose context and left padding are used for the table
     * @param container ViewGroup where the table should be added
     * @param nutritionalValues the product details
     */
    fun setNutritionalValueRows(
        headerView: View,
        container: ViewGroup,
        nutritionalValues: IroProductDetailsEnrichment.NutritionalValues
    ) {
        var numCols: Int
        // When values is null nothing happens: the container keeps its old children.
        nutritionalValues.values?.let {
            var width = -2
            container.removeAllViews()

            // Columns stretch to fill the width and shrink so that long text wraps instead of
            // overflowing.
            val rawTable = TableLayout(headerView.context).apply {
                setStretchAllColumns(true)
                isShrinkAllColumns = true
            }
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width)
            // Both margins use the header's left padding, so the table lines up with the header
            // text and is inset equally on the right.
            params.leftMargin = headerView.paddingLeft
            params.rightMargin = headerView.paddingLeft
            container.addView(rawTable, params)
            if (nutritionalValues.titles != null) {
                val pad = container.paddingTop
                // Passing numCols 0 gives every title cell equal weight. The returned count
                // becomes the column count; for example, titles A, B, empty, D give 2.
                numCols = createNutritionalValueRow(
                    rawTable,
                    0,
                    pad,
                    true,
                    false,
                    *arrayOf<String>(
                        nutritionalValues.titles?.title1 ?: "",
                        nutritionalValues.titles?.title2 ?: "",
                        nutritionalValues.titles?.title3 ?: "",
                        nutritionalValues.titles?.title4 ?: ""
                    )
                )
            } else {
                // Without titles, the column count is the widest filled row
                numCols = 0
                // A row counts by its highest filled slot, even if earlier slots are empty; rows
                // filled to 2, 4 and 1 give 4.
                for (product in nutritionalValues.values!!) {
                    if (!TextUtils.isEmpty(product.value4)) {
                        numCols = 4
                    } else if (!TextUtils.isEmpty(product.value3)) {
                        numCols = Math.max(3, numCols)
                    } else if (!TextUtils.isEmpty(product.value2)) {
                        numCols = Math.max(2, numCols)
                    } else if (!TextUtils.isEmpty(product.value1)) {
                        numCols = Math.max(1, numCols)
                    }
                }
            }
            nutritionalValues.values?.let {
                var even = true
                for (row in it) {
                    // The container's top padding is reused as the left and right padding of every
                    // cell.
                    val pad = container.paddingTop
                    val rowValues = arrayOf(
                        row.value1 ?: "",
                        row.value2 ?: "",
                        row.value3 ?: "",
                        row.value4 ?: ""
                    )
                    val createNutritionalValueRow =
                        createNutritionalValueRow(rawTable, numCols, pad, false, even, *rowValues)
                    // Toggles only when a row was added, so a skipped empty row does not break the
                    // alternation; the first added row is shaded.
                    if (createNutritionalValueRow > 0) {
                        even = !even
                    }
                }
            }
        }
    }

    private fun createNutritionalValueRow(
        table: TableLayout,
        numCols: Int,
        padding: Int,
        title: Boolean,
        even: Boolean,
        vararg values: String
    ): Int {
        val tableRow = TableRow(table.context)
        // Cells are taken up to the first empty value
        var count = 0
        // Counting stops at the first empty string, so A, empty, C yields one cell.
        while (count < values.size && !TextUtils.isEmpty(values[count])) {
            count++
        }
        // No row is added when the first value is empty; a return of 0 means nothing was shown.
        if (count == 0) {
            return count
        }
        for (index in 0 until count) {
            val textView = TextView(table.context)
            textView.gravity = 16
            textView.text = Html.fromHtml(values[index])
            textView.isSingleLine = false
            textView.setTextColor(Color.BLACK)
            textView.setPadding(padding, 0, padding, 0)
            if (title) {
                textView.setTypeface(textView.typeface, Typeface.BOLD)
            }
            if (even) {
                textView.setBackgroundColor(ContextCompat.getColor(table.context, R.color.detail_row_background))
            }
            val layoutParams3 = TableRow.LayoutParams().also {
                it.height = TableRow.LayoutParams.MATCH_PARENT
                it.width = TableRow.LayoutParams.MATCH_PARENT
            }
            // The last cell spans the remaining columns of a shorter row
            if (index != count - 1 || numCols <= count) {
                layoutParams3.width = 0
                layoutParams3.weight = 1.0f
            } else {
                layoutParams3.span = (numCols + 1) - count
            }
            tableRow.addView(textView, layoutParams3)
        }
        table.addView(tableRow)
        return count
    }
}
