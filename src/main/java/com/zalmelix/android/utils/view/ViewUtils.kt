package com.zalmelix.android.utils.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.zalmelix.android.R
import com.zalmelix.android.app.data.RecoveryAppHelper
import com.zalmelix.android.designlibrary.view.text.style.TypefaceSpan
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

/**
 * App-level view helpers: activity starts that grow out of the tapped view, HTML text, the app font
 * and the recovery survey.
 */
object ViewUtils {

    /** Starts [intent] for a result, the new screen growing out of [fromView] when there is one. */
    @JvmStatic
    fun startActivityForResult(context: Context?, intent: Intent, requestCode: Int, fromView: View?) {
        val activity = context as? Activity ?: return
        activity.startActivityForResult(intent, requestCode, scaleUpOptions(fromView))
    }

    @JvmStatic
    fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int, fromView: View?) {
        fragment.startActivityForResult(intent, requestCode, scaleUpOptions(fromView))
    }

    @JvmStatic
    fun startActivity(context: Context?, intent: Intent, fromView: View?) {
        context?.startActivity(intent, scaleUpOptions(fromView))
    }

    private fun scaleUpOptions(view: View?) =
        view?.let { ActivityOptionsCompat.makeScaleUpAnimation(it, 0, 0, it.width, it.height).toBundle() }

    @JvmStatic
    fun fromHtml(html: String?): Spanned = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** Sets the app's font on [textView]. */
    @JvmStatic
    fun applyAsdaFont(textView: TextView?) {
        textView ?: return
        ResourcesCompat.getFont(textView.context, R.font.source_sans_pro_semibold)?.let { textView.typeface = it }
    }

    /** Sets the app's font on the characters [start] to [end] of [textView]'s text. */
    @JvmStatic
    fun applyAsdaFont(textView: TextView?, start: Int, end: Int, flags: Int) {
        textView ?: return
        val typeface = ResourcesCompat.getFont(textView.context, R.font.source_sans_pro_semibold) ?: return
        val text = textView.text as? Spannable ?: SpannableString(textView.text)
        text.setSpan(TypefaceSpan(typeface), start, end, flags)
        textView.text = text
    }

    /** Opens the delivery recovery survey for the order in [data]. */
    @JvmStatic
    fun openRecoverySurvey(context: Context?, data: RecoveryAppHelper.RecoveryAppData?, screenName: String?) {
        if (context == null || data == null) return
        val url = Uri.parse(SharedPreferencesUtil.getRecoveryAppUrl(context)).buildUpon()
            .appendQueryParameter("orderId", data.orderId)
            .appendQueryParameter("deliveryType", data.deliveryType)
            .appendQueryParameter("customerId", data.customerId)
            .appendQueryParameter("storeNo", data.storeNo)
            .appendQueryParameter("deviceType", data.deviceType)
            .build().toString()
        ViewUtil.openWebPage(url, context, screenName)
    }

    @JvmStatic
    fun openWebPage(url: String?, context: Context?, screenName: String?) = ViewUtil.openWebPage(url, context, screenName)

    /** Opens [url] when it is a web address; true when a page was opened. */
    @JvmStatic
    fun openWebPage(context: Context?, url: String?, withHeaders: Boolean, screenName: String?): Boolean =
        ViewUtil.openWebPage(context, url, withHeaders, screenName)

    /** Grows the touch area of [view] to its parent's height, so small buttons are easy to hit. */
    @JvmStatic
    fun expandTouchArea(view: View?, parent: ViewGroup?) {
        if (view == null || parent == null) return
        parent.post {
            val rect = Rect()
            view.getHitRect(rect)
            val extra = ViewUtil.dpToPixels(TOUCH_EXTRA_DP, view.context)
            rect.top -= extra
            rect.bottom += extra
            rect.left -= extra
            rect.right += extra
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }

    /** Shows [text] in a small bubble below [anchor]; a tap outside closes it. */
    @JvmStatic
    fun showTooltip(context: Context?, anchor: View?, text: CharSequence?) {
        if (context == null || anchor == null) return
        val padding = ViewUtil.dpToPixels(8, context)
        val textView = TextView(context).apply {
            this.text = text
            setPadding(padding, padding, padding, padding)
            setTextColor(ContextCompat.getColor(context, android.R.color.white))
            setBackgroundColor(ContextCompat.getColor(context, R.color.asda_dark_green))
        }
        val popup = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.isOutsideTouchable = true
        popup.showAsDropDown(anchor, 0, 0, Gravity.START)
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getApplicationVersion(context: Context): Int =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }

    private const val TOUCH_EXTRA_DP = 16
}
