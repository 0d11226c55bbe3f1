/*
 * Works out the quantities a shopper may pick for an item, shows them in a quantity popup and
 * keeps the chosen one in currentQty. The constructor sets the step, scale, unit suffix, minimum
 * and maximum from the pricing type. For "Both" items with an average weight, it also turns the
 * maximum into a count of units. showQtyPopUp then lists quantities between those bounds and
 * labels each one through getQtyLabel. On a tap it stores the picked value and calls the Listener.
 */
package com.zalmelix.android.products.ui.product.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ListView

import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.QuantityPopupController
import com.zalmelix.android.base.core.view.ui.isZero
import com.zalmelix.android.product.ui.R

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Builds the selectable quantities for an item and shows them in a quantity popup.
 */
class KotlinAddItemQtyController(var pricePerUnit: BigDecimal, avgWeight: String?, pricePerWeight: String, maxQty: Float,
                                 allowZeroQty: Boolean) {

    interface Listener {
        fun onQuantityChanged()
    }

    companion object {

        /**
         * Only NewButtonExtraStates buttons take the in-cart flag; a null or any other view is
         * left unchanged.
         */
        fun setAddButtonStyle(button: View?, hasItemInCart: Boolean) {
            if (button is NewButtonExtraStates) {
                button.setHasItemInCart(hasItemInCart)
            }
        }
    }

    /**
     * Step used for weighted items, so their quantities move in tenths.
     */
    private val ZERO_POINT_ONE = "0.1".toBigDecimal()
    private val TAG = "KotlinAddItemQtyController"

    private var currentQty = BigDecimal.ZERO
    private var incDecSteps: BigDecimal
    private var listener: Listener? = null
    private var maxQty: BigDecimal
    /**
     * Lowest selectable quantity, set at the end of init: zero when zero is allowed, otherwise one
     * step.
     */
    private var minQty: BigDecimal? = null
    private var qtySuffix: String
    private var scale: Int
    /**
     * Parsed average weight for "Both" items; it stays null when absent or unparseable, which also
     * drops the approximate-weight part of each label.
     */
    private var avgWeightPricePerUnit: BigDecimal? = null


    init {

        this.qtySuffix = getQuantitySuffix(pricePerWeight)

        // Only "Weighted" (in any case) gets 0.1 steps at scale 1; every other type, "Both"
        // included, steps by whole units at scale 0.
        if (pricePerWeight.equals("Weighted", ignoreCase = true)) {
            incDecSteps = ZERO_POINT_ONE
            scale = 1
        } else {
            incDecSteps = BigDecimal.ONE
            scale = 0
        }
        // When zero is not allowed, the starting quantity is one step, e.g. 0.1 for weighted items
        // or 1 otherwise.
        if (!allowZeroQty) {
            currentQty = currentQty.add(incDecSteps)
        }
        currentQty = currentQty.setScale(scale, RoundingMode.HALF_UP)

        // The Float is widened through Double, and rounding to the scale drops float noise, e.g.
        // 2.3f reads as 2.299999952... and becomes 2.3.
        var currentMaxQty = maxQty.toDouble().toBigDecimal().setScale(scale, RoundingMode.HALF_DOWN)

        if ("Both" == pricePerWeight && avgWeight.isNullOrEmpty().not()) {
            try {
                avgWeightPricePerUnit = avgWeight!!.toBigDecimal()
                pricePerUnit = pricePerUnit.multiply(avgWeightPricePerUnit)

                // A zero average weight is kept but skips the division, leaving the maximum
                // unchanged.
                if (avgWeightPricePerUnit != null && avgWeightPricePerUnit!!.compareTo(BigDecimal.ZERO) != 0) {
                    // Rounding mode 1 is ROUND_DOWN and the result keeps the maximum's scale, so a
                    // maximum of 10 with an average weight of 0.3 gives 33 units, never rounding
                    // up past the limit.
                    currentMaxQty = currentMaxQty.divide(avgWeightPricePerUnit, 1)
                }
            } catch (e: Exception) {
                // Parse errors are reported instead of thrown, so the controller is still built
                // with the unconverted price and maximum.
                AsdaBaseCoreConfig.asdaLogger.reportNonFatal(e,
                        "Error calculating pricePerUnit with currentPricePerUnit: $pricePerUnit and avgWeight: $avgWeight")
            }

        }

        this.maxQty = currentMaxQty
        setAllowZeroQuantity(allowZeroQty)
    }

    private fun setAllowZeroQuantity(allowZeroQuantity: Boolean) {
        minQty = if (allowZeroQuantity) BigDecimal.ZERO else incDecSteps

    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    val currentQuantity: BigDecimal
        get() = currentQty

    fun showQtyPopUp(context: Context, anchor: View, allowPartialQty: Boolean, allowRemove: Boolean) {
        // Any popup already open is closed first, so only one is shown.
        QuantityPopupController.dismissQtyPopup()

        val localMinQty = minQty ?: BigDecimal.ZERO

        val list = ArrayList<CharSequence>()
        val qtys = ArrayList<BigDecimal>()
        var defPos = -1

        if (allowPartialQty) {
            val localMaxQty = maxQty ?: BigDecimal(24)

            var qty: BigDecimal? = localMinQty
            // Walks from min to max inclusive by one step; weighted with min 0.1 and max 0.5
            // yields 0.1, 0.2, 0.3, 0.4, 0.5. If max is below min, the lists stay empty and no
            // popup appears.
            while (qty != null && qty.compareTo(localMaxQty) <= 0) {
                list.add(getQtyLabel(context, qty, false))
                qtys.add(qty)

                // Sets defPos to the matching index when a quantity equals the current
                // one; it stays -1 when nothing matches.
                if (defPos < 0 && qty.compareTo(currentQty) == 0) {
                    defPos = qtys.size - 1
                }

                qty = qty.add(incDecSteps)
            }
        } else {
            if (minQty != null) {
                // Without partial quantities, only the minimum and the maximum are offered, with
                // the first one preselected.
                qtys.add(localMinQty)
                list.add(getQtyLabel(context, localMinQty, true))
            }
            qtys.add(maxQty)
            list.add(getQtyLabel(context, maxQty, false))
            defPos = 0

        }

        if (!qtys.isEmpty()) {
            // The boolean passed here is true only for unit items that have no average weight.
            val popupController = QuantityPopupController(context, allowRemove, defPos, anchor,
                    scale == 0 && avgWeightPricePerUnit == null, list)
            popupController.setOnItemClickListener(object : QuantityPopupController.OnItemClickListener {
                override fun onItemClick(listView: ListView, adapter: QuantityPopupController.QtyPopupAdapter, position: Int) {
                    // The click handler closes over qtys, so a tap at position n stores qtys[n],
                    // the value behind label n.
                    currentQty = qtys[position]
                    popupController.dismiss()

                    // The listener is called after the popup closes, when currentQuantity already
                    // returns the new value.
                    listener?.onQuantityChanged()
                }
            })
        }
    }

    private fun getQtyLabel(context: Context, qty: BigDecimal, first: Boolean): SpannableStringBuilder {
        val qtyLabel = SpannableStringBuilder(qty.toString())

        // A zero quantity gets only its bare number, unless it is the first entry of the min/max
        // list.
        if (first || !isZero(qty)) {
            if (!TextUtils.isEmpty(qtySuffix)) {
                qtyLabel.append(' ')
                qtyLabel.append(qtySuffix)
            }

            if (null != avgWeightPricePerUnit) {
                val start = qtyLabel.length

                // Approximate weight is qty times the average weight, e.g. 3 units at 0.25 give
                // 0.75; it is shown at 75% size after the suffix.
                val weightedLabel = "(~" + context.getString(R.string.qty_kg_suffix, qty.multiply(avgWeightPricePerUnit)) + ")"
                qtyLabel.append(" ").append(weightedLabel)
                qtyLabel.setSpan(RelativeSizeSpan(0.75f), start, qtyLabel.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        return qtyLabel
    }

    /**
     * Returns "kg" for "Weighted" in any case and an empty string otherwise, in which case
     * getQtyLabel adds no suffix.
     */
    private fun getQuantitySuffix(doPricingUnitType: String): String {
        var result = ""

        if (doPricingUnitType.equals("Weighted", ignoreCase = true)) {
            result = "kg"
        }
        return result
    }
}
