/*
 * Forwards each call unchanged to the helpers imported under the alias Impl, so Java callers reach
 * them as static methods through @JvmStatic. It holds no state and adds no logic, so results, null
 * handling and threading come from the delegate. Overloads differ by argument type or order, and
 * each one picks the matching delegate call.
 */
package com.zalmelix.android.base.core.view

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.utils.view.ViewUtil as Impl

/**
 * The base module's name for the view helpers; everything is done by [com.zalmelix.android.utils.view.ViewUtil].
 */
object ViewUtil {
    /**
     * T is chosen from the caller's expected type and passed straight to the delegate, which does
     * the lookup.
     */
    @JvmStatic fun <T : View?> findViewById(view: View?, id: Int): T = Impl.findViewById(view, id)
    @JvmStatic fun setText(id: Int, view: View?, text: CharSequence?) = Impl.setText(id, view, text)
    @JvmStatic fun setTextHideIfEmpty(id: Int, view: View?, text: CharSequence?) = Impl.setTextHideIfEmpty(id, view, text)
    /**
     * The return type is declared non-null, so Kotlin callers need no null check.
     */
    @JvmStatic fun getText(id: Int, view: View?): String = Impl.getText(id, view)
    @JvmStatic fun setValueWithCurrency(id: Int, view: View?, value: CharSequence?) = Impl.setValueWithCurrency(id, view, value)
    @JvmStatic fun setValueWithCurrency(id: Int, view: View?, value: CharSequence?, format: Int) =
        Impl.setValueWithCurrency(id, view, value, format)
    @JvmStatic fun setVisibility(id: Int, view: View?, visible: Boolean) = Impl.setVisibility(id, view, visible)
    @JvmStatic fun inflate(context: Context?, layoutId: Int): View = Impl.inflate(context, layoutId)
    /**
     * The overloads differ only in whether parent and attachToRoot are passed on. The two-argument
     * form leaves the attach choice to the delegate.
     */
    @JvmStatic fun inflate(context: Context?, layoutId: Int, parent: ViewGroup?): View = Impl.inflate(context, layoutId, parent)
    @JvmStatic fun inflate(context: Context?, layoutId: Int, parent: ViewGroup?, attachToRoot: Boolean): View =
        Impl.inflate(context, layoutId, parent, attachToRoot)
    @JvmStatic fun hideKeyboard(view: View?) = Impl.hideKeyboard(view)
    @JvmStatic fun showKeyboard(view: View?) = Impl.showKeyboard(view)
    /**
     * The Int, Float and DisplayMetrics overloads all return whole pixels, and the metrics form
     * needs no Context.
     */
    @JvmStatic fun dpToPixels(dp: Int, context: Context?): Int = Impl.dpToPixels(dp, context)
    @JvmStatic fun dpToPixels(dp: Float, context: Context?): Int = Impl.dpToPixels(dp, context)
    @JvmStatic fun dpToPixels(dp: Int, metrics: DisplayMetrics): Int = Impl.dpToPixels(dp, metrics)
    @JvmStatic fun spToPixels(sp: Float, context: Context?): Int = Impl.spToPixels(sp, context)
    /**
     * Unlike the neighbouring helpers, this one takes a non-null Context.
     */
    @JvmStatic fun getDisplayMetrics(context: Context): DisplayMetrics = Impl.getDisplayMetrics(context)
    @JvmStatic fun getScreenWidth(context: Context?): Int = Impl.getScreenWidth(context)
    @JvmStatic fun getProductTileWidth(context: Context?): Int = Impl.getProductTileWidth(context)
    @JvmStatic fun disableChangeAnimations(recyclerView: RecyclerView?) = Impl.disableChangeAnimations(recyclerView)
    @JvmStatic fun createArrayAdapterforFavAndList(context: Context, isFavorite: Boolean): ArrayAdapter<String> =
        Impl.createArrayAdapterforFavAndList(context, isFavorite)
    @JvmStatic fun runOnAsyncIfMain(runnable: Runnable) = Impl.runOnAsyncIfMain(runnable)
    @JvmStatic fun openWebPage(url: String?, context: Context?, screenName: String?) = Impl.openWebPage(url, context, screenName)
    /**
     * Same as the overload above with context and url swapped; both reach the same delegate call,
     * so either order works.
     */
    @JvmStatic fun openWebPage(context: Context?, url: String?, screenName: String?) = Impl.openWebPage(url, context, screenName)
    /**
     * Unlike the two overloads above, this one returns the delegate's Boolean and passes
     * withHeaders through.
     */
    @JvmStatic fun openWebPage(context: Context?, url: String?, withHeaders: Boolean, screenName: String?): Boolean =
        Impl.openWebPage(context, url, withHeaders, screenName)
    /**
     * headers may be null and is forwarded as is.
     */
    @JvmStatic fun openWebPageWithHeaders(url: String?, context: Context?, screenName: String?, headers: Map<String, String>?) =
        Impl.openWebPageWithHeaders(url, context, screenName, headers)
}
