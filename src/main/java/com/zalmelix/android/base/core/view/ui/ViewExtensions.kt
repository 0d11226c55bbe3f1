/*
 * Extension and top-level helpers that other screens call for common view work: visibility
 * switching, dp conversion, dialogs, click handling, styled or clickable text spans, and
 * snackbars. The helpers stand alone and share no state. They also parse price and quantity
 * strings into BigDecimal. poundStringToBigDecimal first passes the raw string through
 * convertToParseableString, which trims it and strips unit prefixes or suffixes. getCartQuantity
 * first passes its input through removeKg.
 */
package com.zalmelix.android.base.core.view.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.fragments.UDLimitExceedDialog
import com.zalmelix.android.base.core.view.listener.SafeClickListener
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.google.android.material.snackbar.Snackbar

import java.math.BigDecimal

private const val TAG = "ViewExtensions"

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

fun gone(vararg views: View?) = views.forEach { it.gone() }

fun visible(vararg views: View?) = views.forEach { it.visible() }

fun invisible(vararg views: View?) = views.forEach { it.invisible() }

/**
 * True makes the view VISIBLE and false makes it GONE, so the hidden view takes no layout space; a
 * null receiver does nothing.
 */
fun View?.isVisible(isVisible: Boolean) {
    if (isVisible) this?.visible() else this?.gone()
}

/**
 * The scale factor is densityDpi divided by 160, and a null context falls back to a factor of 2.
 * For example, 16dp at densityDpi 480 gives 16 * 3 = 48. The result is truncated, so 3dp at factor
 * 1.5 gives 4.
 */
fun dpToPixels(dp: Float, context: Context?): Int {
    val density = context?.resources?.displayMetrics?.densityDpi?.toFloat()?.div(160f) ?: 2f
    return (dp * density).toInt()
}

@JvmName("floatDpToPixels")
fun Float.dpToPixels(context: Context?): Int = dpToPixels(this, context)

/**
 * compareTo ignores scale, so 0.00 counts as zero here, which BigDecimal.equals would not treat as
 * equal to ZERO.
 */
fun isZero(bigDecimal: BigDecimal): Boolean {
    return bigDecimal.compareTo(BigDecimal.ZERO) == 0
}

fun Fragment.showAlertDialog(
    message: String,
    positiveText: String,
    negativeText: String,
    positiveCallback: (DialogInterface) -> Unit,
    negativeCallback: (DialogInterface) -> Unit,
    isCancelable: Boolean = true
) {
    // The fragment must be attached to an activity, because activity!! throws otherwise.
    val context: Context = activity!!
    val alertBuilder = AlertDialog.Builder(context)
    alertBuilder.apply {
        setMessage(message)
            .setCancelable(isCancelable)
        // An empty button label leaves that button out, and its callback is then never invoked.
        if (positiveText.isNotEmpty()) {
            setPositiveButton(positiveText) { dialogInterface, _ ->
                positiveCallback(dialogInterface)
            }
        }
        if (negativeText.isNotEmpty()) {
            setNegativeButton(negativeText) { dialogInterface, _ ->
                negativeCallback(dialogInterface)
            }
        }
        create()
        show()
    }
}

fun Fragment.showUnattendedMaxLimitDilaog() {
    // The dialog is shown only when slotHelper allows it. This variant uses the fragment's
    // parentFragmentManager, and the activity variant below uses supportFragmentManager.
    if (AsdaBaseCoreConfig.slotHelper.showUnattendedMaxLimitDialog()) {
        UDLimitExceedDialog
            .newInstance()
            .show(parentFragmentManager, "")
    }
}

fun AppCompatActivity.showUnattendedMaxLimitDilaog() {
    if (AsdaBaseCoreConfig.slotHelper.showUnattendedMaxLimitDialog()) {
        UDLimitExceedDialog
            .newInstance()
            .show(supportFragmentManager, "")
    }
}

fun TextView.setColoredText(
    text: String,
    color: Int,
    start: Int,
    end: Int
) {
    // If setSpan rejects start or end with IndexOutOfBoundsException, the exception is logged and
    // the view's text is left unchanged, because the assignment comes after setSpan.
    try {
        val spannableString = SpannableString(text)
        val colorSpan = ForegroundColorSpan(color)
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.text = spannableString
    } catch (e: IndexOutOfBoundsException) {
        Log.w(TAG, e)
    }
}

fun TextView.setStrikethroughText(
    text: String,
    start: Int,
    end: Int
) {
    try {
        val spannableString = SpannableString(text)
        spannableString.setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.text = spannableString
    } catch (e: IndexOutOfBoundsException) {
        Log.w(TAG, e)
    }
}

fun TextView.setBoldColoredText(
    text: String,
    color: Int,
    start: Int,
    end: Int
) {
    try {
        val spannableString = SpannableString(text)
        val colorSpan = ForegroundColorSpan(color)
        val boldedSpannable = StyleSpan(Typeface.BOLD)
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Both spans cover the same start to end range, so that slice is bold and colored at once.
        spannableString.setSpan(boldedSpannable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.text = spannableString
    } catch (e: IndexOutOfBoundsException) {
        Log.w(TAG, e)
    }
}

/**
 * Will return [BigDecimal.ZERO] for invalid price values and log the parsing exception
 */
fun poundStringToBigDecimal(poundString: String?): BigDecimal {
    // Null, blank or unparseable input yields ZERO. For example, "1,234.50" becomes "1234.50" and
    // then 1234.50.
    var value = BigDecimal.ZERO

    val parseable = convertToParseableString(poundString)

    if (parseable != null) {
        try {
            value = BigDecimal(parseable)
        } catch (e: NumberFormatException) {
            Log.w("RestUtils", "Error converting: $poundString", e)
        }
    }

    return value
}

/**
 * Converts cart image tile quantity string to BigDecimal
 * @param quantity quantity string of cart tile
 * @return Big Decimal
 *
 */
fun getCartQuantity(quantity: String): BigDecimal {
    // removeKg strips the unit first. For example, "1.5kg" gives 1.5 and "2 per kg" gives 2, while
    // non-numeric text gives ZERO.
    return try {
        BigDecimal(removeKg(quantity).toString())
    } catch (e: NumberFormatException) {
        Log.w("Exception", "unable to parse quantity", e)
        BigDecimal.ZERO
    }
}

fun removeKg(text: CharSequence): CharSequence {
    if (!TextUtils.isEmpty(text)) {
        //remove the unit in kg
        val s = text.toString()
        var index: Int
        // The suffixes are tried in this order, and the text is cut at the last occurrence of the
        // first one found. For example, "3/kg" becomes "3".
        for (removableText in arrayOf("/kg", " per kg", "kg")) {
            if (s.lastIndexOf(removableText).also { index = it } != -1) {
                return text.subSequence(0, index)
            }
        }
    }
    return text
}

fun convertToParseableString(poundString: String?): String? {
    //Skip trimming
    if (poundString == null) {
        return null
    }

    // Trims characters up to and including the space character from both ends
    var start = 0
    var middle = false
    var end = poundString.length - 1
    while (start <= end) {
        val c = if (middle) poundString[end] else poundString[start]
        // Any character whose code is at or below the space character counts as whitespace, so
        // control characters are trimmed as well.
        val isWhiteSpace = c.code <= ' '.code
        if (!middle) {
            if (!isWhiteSpace) {
                middle = true
            } else {
                start++
            }
        } else if (!isWhiteSpace) {
            break
        } else {
            end--
        }
    }

    //trim
    val trimmedString = poundString.subSequence(start, end + 1).toString().replace(",", "")
    return when {
        trimmedString.isNotEmpty() -> {
            when {
                // A single leading character with code 163 is dropped.
                trimmedString.startsWith(Char(163).toString()) -> {
                    trimmedString.substring(1)
                }
                // A "p" suffix is converted into a decimal amount. "50p" has no "0." prefix, so 50
                // is moved two places left, giving "0.50". "0.5p" is rewritten to "0.05p" and then
                // returned as "0.05". If the digits do not parse, the branch falls back to "0."
                // plus the digits.
                trimmedString.endsWith("p") -> {
                    val newTrimmedString =
                        if (trimmedString.startsWith("0.")) trimmedString.replace("0.", "0.0") else trimmedString
                    val value = newTrimmedString.substring(0, newTrimmedString.length - 1)
                    if (!newTrimmedString.startsWith("0.")) {
                        value.toBigDecimalOrNull()?.movePointLeft(2)?.toPlainString() ?: "0.$value"
                    } else value
                }
                trimmedString.startsWith("??") -> {
                    trimmedString.substring(2)
                }
                else -> {
                    trimmedString
                }
            }
        }
        else -> {
            null
        }
    }
}

/**
 * defaultTime, 700 unless given, is passed to SafeClickListener. setOnClickListener replaces any
 * click listener the view already had.
 */
fun View.setSafeOnClickListener(defaultTime: Int = 700, onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener(defaultTime) {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}

fun View.handleDetachState(doOnDetach: () -> Unit) {
    // The listener stays registered, so doOnDetach runs on every detach, not just the first.
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit
        override fun onViewDetachedFromWindow(v: View) = doOnDetach()
    })
}

/**
 * A null receiver adds no spans and sets nothing, because every access to the view is null-safe.
 */
fun TextView?.highlightHyperLink(
    context: Context,
    vararg links: Pair<String, View.OnClickListener>
) {
    val spannableString = SpannableString(this?.text)
    var fromIndex = -1
    links.forEach { link ->
        val clickable = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                // super is not called, so ClickableSpan's default underline is not applied and
                // only the color is set.
                ds.color = ContextCompat.getColor(context, R.color.fmo_blue)
            }

            override fun onClick(p0: View) {
                (p0 as TextView).run {
                    val spannable = this.text as Spannable
                    // The selection is reset to index 0 before the link's listener runs, and the
                    // view is invalidated so it redraws.
                    Selection.setSelection(spannable, 0)
                    invalidate()
                    link.second.onClick(p0)
                }
            }
        }
        // Each search starts one character past the previous match. Links are therefore matched in
        // the order given, and a repeated phrase maps to its next occurrence in the text.
        fromIndex = this?.text.toString().indexOf(link.first, fromIndex + 1)
        spannableString.setSpan(
            clickable, fromIndex, fromIndex + link.first.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    // LinkMovementMethod routes touches to the ClickableSpans, and SPANNABLE keeps the text a
    // Spannable so the cast in onClick holds.
    this?.movementMethod = LinkMovementMethod.getInstance()
    this?.setText(
        spannableString,
        TextView.BufferType.SPANNABLE
    )
}

fun View.createAppInstallSnackBar(
    info: String,
    actionString: String = "",
    context: Context
): Snackbar {
    // The snackbar is returned without being shown, so the caller must call show().
    val snackBar = Snackbar.make(this, info, Snackbar.LENGTH_LONG)
    snackBar.view.setBackgroundColor(ContextCompat.getColor(context, R.color.black))
    snackBar.setTextColor(ContextCompat.getColor(context, R.color.white))
    // The action button is added only for non-blank text, and tapping it just dismisses the
    // snackbar.
    if (actionString.isNotBlank()) { //have action button on the right side.
        snackBar.setActionTextColor(ContextCompat.getColor(context, R.color.fmo_error_yellow))
        snackBar.setAction(actionString) {
            snackBar.dismiss()
        }
    }
    return snackBar
}

fun TextView?.setVisibleOnNonZero(value: String) {
    this?.let { tv ->
        try {
            // Zero, including "0.00", hides the view and any other number shows it. A non-numeric
            // value throws, which is logged through asdaLogger, and the visibility is left
            // unchanged.
            tv.isVisible(isZero(BigDecimal(value)).not())
        } catch (e: Exception) {
            AsdaBaseCoreConfig.asdaLogger.log(
                error = IAsdaLogger.AsdaError(throwable = e)
            )
        }
    }
}
