/*
 * Text and page helpers for the checkout screens. Two TextView extensions turn index ranges of a
 * string into tappable spans, and one of them also makes a single range bold and slightly larger.
 * Both install LinkMovementMethod so that taps reach the spans. A Fragment extension renders a CMS
 * page response into a container view, choosing between a success callback and an empty/error
 * callback.
 */
package com.zalmelix.android.cxo.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.R
import com.zalmelix.android.designlibrary.view.text.style.TypefaceSpan
import com.zalmelix.android.restapi.cms.model.CMSResponse

/**
 * Ranges have an inclusive start and an exclusive end. For example, text "Tap here to retry" with
 * boldIndex (4, 8) styles "here". Indices outside the text, or a start after the end, make setSpan
 * throw.
 */
@ExcludeFromGeneratedTestReport
fun AppCompatTextView.generateSpannable(
    text: String,
    boldIndex: Pair<Int, Int>,
    onClick: (() -> Unit?)? = null,
    boldColor: Int? = null
) {
    movementMethod = LinkMovementMethod.getInstance()
    val spannable = SpannableStringBuilder(text)
    if (onClick != null)
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClick.invoke()
                }

                // Overrides without calling super, so the default link color and underline are not
                // applied. The text color changes only when a boldColor resource id is given.
                override fun updateDrawState(ds: TextPaint) {
                    boldColor?.run { ds.color = ContextCompat.getColor(context, this) }
                }

            },
            boldIndex.first, boldIndex.second,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    // Loads the bold font resource and wraps it with Typeface.NORMAL style, so the weight comes
    // from the font file itself.
    val boldTypeface: Typeface =
        Typeface.create(
            ResourcesCompat.getFont(
                context,
                R.font.source_sans_pro_bold
            ),
            Typeface.NORMAL
        )
    spannable.setSpan(
        TypefaceSpan(boldTypeface),
        boldIndex.first,
        boldIndex.second,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // Enlarges the same range to 1.06 times the view's text size; for example, 16sp text becomes
    // about 17sp.
    spannable.setSpan(
        RelativeSizeSpan(1.06f),
        boldIndex.first,
        boldIndex.second,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // The SPANNABLE buffer type keeps the spans attached, so the clickable ranges stay active.
    setText(spannable, TextView.BufferType.SPANNABLE)
}

@ExcludeFromGeneratedTestReport
fun AppCompatTextView.generateSpannableMultipleLink(
    text: String,
    itemList: ArrayList<Pair<(() -> Unit)?, Pair<Int, Int>>>,
    boldColor: Int? = null
) {
    movementMethod = LinkMovementMethod.getInstance()
    val spannable = SpannableStringBuilder(text)
    // Each pair holds a callback and its index range. An entry with a null callback adds no span
    // and leaves its range plain. Unlike generateSpannable, no range here is made bold or larger.
    for (list in itemList) {
        val onClick = list.first
        val indexRange = list.second
        if (onClick != null)
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onClick.invoke()
                    }

                    // As in generateSpannable, no underline is drawn, and the color changes only
                    // when boldColor is given.
                    override fun updateDrawState(ds: TextPaint) {
                        boldColor?.run { ds.color = ContextCompat.getColor(context, this) }
                    }

                },
                indexRange.first, indexRange.second,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
    }
    setText(spannable, TextView.BufferType.SPANNABLE)
}

@ExcludeFromGeneratedTestReport
fun Fragment.onPageResponseChanged(
    screenName: String,
    context: Context?,
    response: BaseStateResponse<CMSResponse>,
    containerView: ViewGroup?,
    tag: String?,
    onSuccess: () -> Unit,
    onTempoEmptyOrError: () -> Unit,
) {
    // Any state other than 2 goes straight to onTempoEmptyOrError. A null payload or an empty zone
    // list also leads to that callback.
    when (response.state) {
        // success state
        2 -> {
            // Clears old content first, so a repeated response replaces the CMS view rather than
            // stacking a second one.
            containerView?.removeAllViews()
            // falls back to the empty/error callback unless the CMS view was added
            response.data?.data?.tempoCmsContent?.zones?.let { zone ->
                if (zone.isNotEmpty()) {
                    containerView?.visible()
                    // If context is null, nothing more happens: neither callback runs, and the
                    // container stays empty but visible.
                    context?.run {
                        // onSuccess runs before the view is built, so it also fires when
                        // viewManager returns no view and nothing is added.
                        onSuccess.invoke()
                        val view =
                            AsdaCMSConfig.viewManager.get(
                                sourceFragment = this@onPageResponseChanged,
                                context = this,
                                sourcePage = tag,
                                zones = zone,
                                additionalInfo = CXOUtils.getAdditionalInfo(screenName).apply {
                                    // Reads the flag from the fragment arguments. Missing
                                    // arguments or a missing key give false.
                                    put(
                                        "isMobileAppPreview",
                                        arguments?.getBoolean("isMobileAppPreview").orFalse()
                                    )
                                }
                            )
                        view?.let { containerView?.addView(it) }
                    }
                } else onTempoEmptyOrError.invoke()
            } ?: onTempoEmptyOrError.invoke()
        }
        else -> onTempoEmptyOrError.invoke()
    }
}
