/*
 * Quantity picker built on PopupEditText: from XML attributes or setQuantityParams it derives
 * decimal bounds and a step, turns them into a list of labelled options, and installs those
 * options with an item listener. setValues must run before setDropdownItems, because the latter
 * reads the suffix, bounds, step and average weight that the former computes. When the user picks
 * an option, the base class reports its index and the installed listener parses the label back
 * into a number for OnQuantitySelectedListener. Weighted pricing uses one decimal place and steps
 * of 0.1, and the other types use whole units.
 */
package com.zalmelix.android.designlibrary.view.dropdown

import android.content.Context
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.util.Log
import com.zalmelix.android.designlibrary.R
import java.math.BigDecimal

class AsdaQuantityDropdown @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : PopupEditText(context, attrs) {

    private var priceType = PriceType.EACH
    private var currentQuantity = BigDecimal.ZERO
    /**
     * Number of decimal places for quantities: 1 for WEIGHTED and 0 otherwise, set in setValues.
     */
    private var mScale: Int = 0
    private val zeroPointOne = BigDecimal("0.1")
    private var increaseDecreaseSteps = zeroPointOne
    private var maxQuantity = BigDecimal.ZERO
    private var minQuantity = BigDecimal.ZERO
    private var avgWeightPerUnit: BigDecimal? = null
    private val tag = AsdaQuantityDropdown::class.java.simpleName
    private val kg = "kg"
    private var listener: OnQuantitySelectedListener? = null
    private var quantitySuffix = ""
    private var allowPartialQty = false
    /**
     * Raw values from XML or setQuantityParams, which setValues converts into the BigDecimal
     * fields above.
     */
    private var maxQty: Float = 0f
    private var minQty: Float = 0f
    private var avgWeight: Float = 0f

    init {
        // Attribute defaults come from the Dropdown style, and the TypedArray is recycled in
        // finally even if reading it or building the options throws.
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.AsdaQuantityDropdown,
            0, R.style.Dropdown
        )

        try {
            allowPartialQty =
                a.getBoolean(R.styleable.AsdaQuantityDropdown_allowPartialQty, false)
            maxQty = a.getFloat(R.styleable.AsdaQuantityDropdown_maxQty, 0f)
            minQty = a.getFloat(R.styleable.AsdaQuantityDropdown_minQty, 0f)
            avgWeight = a.getFloat(R.styleable.AsdaQuantityDropdown_avgWeight, 0f)
            // Attribute integers map 0 to EACH, 1 to BOTH and 2 to WEIGHTED, and any other value
            // falls back to EACH.
            priceType = when (a.getInt(
                R.styleable.AsdaQuantityDropdown_priceType,
                0
            )) {
                1 -> PriceType.BOTH
                2 -> PriceType.WEIGHTED
                0 -> PriceType.EACH
                else -> PriceType.EACH
            }

            setValues()
            setDropdownItems()
            inputType = InputType.TYPE_NULL

        } finally {
            a.recycle()
        }
    }

    /**
     * Replaces every quantity setting at once, so omitted arguments reset to their defaults
     * instead of keeping earlier values, and then rebuilds the options and the item listener.
     */
    fun setQuantityParams(
        allowPartialQty: Boolean = false,
        maxQty: Float = 0f,
        minQty: Float = 0f,
        avgWeight: Float = 0f,
        priceType: PriceType = PriceType.EACH
    ) {
        this.allowPartialQty = allowPartialQty
        this.maxQty = maxQty
        this.minQty = minQty
        this.avgWeight = avgWeight
        this.priceType = priceType
        setValues()
        setDropdownItems()
        requestLayout()
    }

    fun setOnQuantitySelectedListener(listener: OnQuantitySelectedListener) {
        this.listener = listener
    }

    fun setSelectedItem(index: Int) {
        // Throws if index is outside the current option list; options are set during init, so the
        // !! holds once construction finishes.
        setText(getOptions()!![index])
    }

    private fun setValues() {
        quantitySuffix = getQuantitySuffix(priceType)

        if (PriceType.WEIGHTED == priceType) {
            mScale = 1
            increaseDecreaseSteps = zeroPointOne
        } else {
            mScale = 0
            increaseDecreaseSteps = BigDecimal.ONE
        }
        // Example: WEIGHTED with maxQty 2 gives a maxQuantity of 2.0 at scale 1.
        maxQuantity = BigDecimal(maxQty.toDouble()).setScale(mScale, BigDecimal.ROUND_HALF_DOWN)
        if (BigDecimal.valueOf(minQty.toDouble()) != BigDecimal.ZERO) {
            currentQuantity = currentQuantity.add(increaseDecreaseSteps)
        }
        currentQuantity = currentQuantity.setScale(mScale, BigDecimal.ROUND_HALF_UP)

        avgWeightPerUnit = null
        // For BOTH with a nonzero average weight, the bound is converted into units: maxQty 3 and
        // avgWeight 0.5 give 3 / 0.5 = 6.0, rounded half-up to one decimal.
        if (PriceType.BOTH == priceType && BigDecimal.valueOf(avgWeight.toDouble()).compareTo(BigDecimal.ZERO) != 0) {
            avgWeightPerUnit = BigDecimal(avgWeight.toDouble())
            if (0 != avgWeightPerUnit!!.compareTo(BigDecimal.ZERO)) {
                maxQuantity = maxQuantity.divide(avgWeightPerUnit, 1, BigDecimal.ROUND_HALF_UP)
            }
        }
        // Any nonzero minQty yields a minimum of one step, not the attribute value: with minQty
        // 0.5, WEIGHTED gives 0.1 and EACH gives 1.
        minQuantity = if (0f == minQty) BigDecimal.ZERO else increaseDecreaseSteps
    }

    private fun setDropdownItems() {
        var min = minQuantity
        val options = ArrayList<CharSequence>()
        // Partial quantities list every step from the minimum to the maximum inclusive, and a zero
        // maximum is treated as 24. Example: WEIGHTED with minQty 0.5 and maxQty 2 gives 0.1 kg,
        // 0.2 kg and so on up to 2.0 kg, twenty options.
        if (allowPartialQty) {
            val max = if (isZero(maxQuantity)) BigDecimal(24) else maxQuantity
            var index = 0
            var selected = -1
            while (min.compareTo(max) <= 0) {
                // The third argument is true for every entry after the first, so a zero first
                // entry shows without suffix or weight.
                options.add(getQtyLabel(context, min, index > 0))
                if (selected < 0 && 0 == min.compareTo(currentQuantity)) {
                    selected = index
                }
                min = min.add(increaseDecreaseSteps)
                ++index
            }
        } else if (!allowPartialQty && PriceType.WEIGHTED == priceType) {
            // Whole weighted items offer a single localized "all" option.
            options.add(context.getString(R.string.txt_all))
        } else {
            // Otherwise only the minimum and the maximum are offered, and the minimum is skipped
            // when the two are equal: EACH with minQty 0 and maxQty 5 gives "0" and "5".
            if (min.compareTo(maxQuantity) != 0) {
                options.add(getQtyLabel(context, min, true))
            }
            options.add(getQtyLabel(context, maxQuantity, false))
        }

        setAdapter(options)
    }

    private fun getQuantitySuffix(priceType: PriceType?): String {
        return if (PriceType.WEIGHTED == priceType) kg else ""
    }

    /**
     * Builds one option's text: the quantity, then the kg suffix for weighted items, then, when an
     * average weight is set, the quantity times that weight formatted through qty_kg_suffix at 75%
     * size. A zero quantity gets these extras only when isMinQty is true.
     */
    private fun getQtyLabel(
        context: Context,
        qty: BigDecimal,
        isMinQty: Boolean
    ): CharSequence {
        val text = SpannableStringBuilder(qty.toString())
        if (isMinQty || !isZero(qty)) {
            if (quantitySuffix.isNotEmpty()) text.append(' ').append(quantitySuffix)
            avgWeightPerUnit?.let { weightPerUnit ->
                val start = text.length
                val avgWeight = qty.multiply(weightPerUnit)
                text.append(context.getString(R.string.qty_kg_suffix, avgWeight))
                text.setSpan(
                    RelativeSizeSpan(0.75f),
                    start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        return text
    }

    private fun isZero(bigDecimal: BigDecimal) = bigDecimal.compareTo(BigDecimal.ZERO) == 0

    private fun setAdapter(items: List<CharSequence>) {
        // The base class keeps a single item listener, so each rebuild replaces the previous one.
        addItemChangedListener(object : OnItemChangedListener {
            override fun onChanged(index: Int) {
                var quantity = 0f
                // A number is parsed from the label only when there is no average weight and the
                // type is not WEIGHTED, otherwise 0 is reported. Removing "kg" and "~" first means
                // a label of "5" yields 5f, and a label that still fails to parse is logged and
                // reported as 0.
                if (0f == avgWeight && PriceType.WEIGHTED != priceType) {
                    val quantityString =
                        getOptions()!![index].toString().replace(kg, "", false)
                            .replace("~", "", false)
                            .trim()
                    // The raw label of the chosen option is stored as the view's tag.
                    setTag(getOptions()!![index].toString())
                    try {
                        quantity = quantityString.toFloat()
                    } catch (e: NumberFormatException) {
                        Log.e(tag, e.message, e)
                    }
                }

                // The listener gets the index in every case, whether or not a quantity was parsed.
                listener?.onQuantitySelected(quantity, priceType, index)
            }

            override fun onClearClick() {
                listener?.onClearClicked()
            }
        })

        // The popup adapter is built only when the popup opens, so these options and this layout
        // take effect at the next opening.
        setOptions(items)
        setItemLayout(R.layout.layout_dropdown)
    }

    fun removeText() {
        // Clears only the shown text; the base class's selection flag and icon stay as they are.
        setText("")
    }

    enum class PriceType {
        EACH, BOTH, WEIGHTED
    }

    interface OnQuantitySelectedListener {
        fun onClearClicked()

        fun onQuantitySelected(quantity: Float, type: PriceType?, index: Int)
    }
}
