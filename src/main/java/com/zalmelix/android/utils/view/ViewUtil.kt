package com.zalmelix.android.utils.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.facebook.litho.Component
import com.facebook.litho.ComponentContext
import com.facebook.litho.widget.Text
import com.zalmelix.android.app.dynamic.DynamicPageFragment
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.cms.ProductPage
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.constants.ShopConstants
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.constants.ShelfListAdapterConstants
import java.util.concurrent.Executors

/**
 * View helpers shared by the screens: view lookup and text setting by id, inflation, keyboard,
 * unit conversion and opening web pages in a custom tab.
 */
object ViewUtil {

    private const val TAG = "ViewUtil"
    private val asyncExecutor = Executors.newSingleThreadExecutor()

    /**
     * The row of a CMS product list in its plainest form: the page title, then the banners and the
     * products, one name a line.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun buildComponent(
        c: ComponentContext,
        productPage: ProductPage,
        handler: DynamicPageFragment.OnActionHandler?,
        items: List<ShelfListItem>,
        banners: List<Merchandising.Banner>
    ): Component<*> {
        val lines = listOfNotNull(productPage.title) + banners.mapNotNull { it.displayname } +
            items.mapNotNull { it.title }
        return Text.create(c).text(lines.joinToString("\n")).build()
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewById(view: View?, id: Int): T = view?.findViewById<View>(id) as T

    /** Sets the text of the [TextView] with [id] inside [view]; nothing happens when there is none. */
    @JvmStatic
    fun setText(id: Int, view: View?, text: CharSequence?) {
        view?.findViewById<TextView>(id)?.text = text
    }

    @JvmStatic
    fun setText(id: Int, view: View?, @StringRes textId: Int) {
        view?.findViewById<TextView>(id)?.setText(textId)
    }

    /** As [setText], and hides the view when [text] is empty (shows it otherwise). */
    @JvmStatic
    fun setTextHideIfEmpty(id: Int, view: View?, text: CharSequence?) {
        val textView = view?.findViewById<TextView>(id) ?: return
        if (TextUtils.isEmpty(text)) {
            textView.visibility = View.GONE
        } else {
            textView.text = text
            textView.visibility = View.VISIBLE
        }
    }

    @JvmStatic
    fun getText(id: Int, view: View?): String = view?.findViewById<TextView>(id)?.text?.toString() ?: ""

    /** Shows [value] as a price (with a pound sign) in the [TextView] with [id]. */
    @JvmStatic
    fun setValueWithCurrency(id: Int, view: View?, value: CharSequence?) {
        setText(id, view, AsdaBaseUtils.addPound(value?.toString()))
    }

    /** Shows [value] as a price, placed into the string [format] (e.g. "Total %s"). */
    @JvmStatic
    fun setValueWithCurrency(id: Int, view: View?, value: CharSequence?, @StringRes format: Int) {
        val context = view?.context ?: return
        setText(id, view, context.getString(format, AsdaBaseUtils.addPound(value?.toString())))
    }

    @JvmStatic
    fun setVisibility(id: Int, view: View?, visible: Boolean) {
        view?.findViewById<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun inflate(context: Context?, @LayoutRes layoutId: Int): View =
        LayoutInflater.from(context).inflate(layoutId, null)

    /** Inflates [layoutId] with [parent]'s layout params, without adding it (callers add it, or a RecyclerView does). */
    @JvmStatic
    fun inflate(context: Context?, @LayoutRes layoutId: Int, parent: ViewGroup?): View =
        LayoutInflater.from(context).inflate(layoutId, parent, false)

    @JvmStatic
    fun inflate(context: Context?, @LayoutRes layoutId: Int, parent: ViewGroup?, attachToRoot: Boolean): View =
        LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot)

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun dpToPixels(dp: Int, context: Context?): Int = dpToPixels(dp.toFloat(), context)

    @JvmStatic
    fun dpToPixels(dp: Float, context: Context?): Int =
        context?.let { dpToPixels(dp, it.resources.displayMetrics) } ?: dp.toInt()

    @JvmStatic
    fun dpToPixels(dp: Int, metrics: DisplayMetrics): Int = dpToPixels(dp.toFloat(), metrics)

    @JvmStatic
    fun dpToPixels(dp: Float, metrics: DisplayMetrics): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()

    @JvmStatic
    fun spToPixels(sp: Float, context: Context?): Int =
        context?.let { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, it.resources.displayMetrics).toInt() }
            ?: sp.toInt()

    @JvmStatic
    fun getDisplayMetrics(context: Context): DisplayMetrics = context.resources.displayMetrics

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    /** Width of a product tile: the screen split into the grid's columns (two on phones, more on tablets). */
    @JvmStatic
    fun getProductTileWidth(context: Context?): Int {
        val columns = if (context != null && AsdaBaseUtils.isTablet(context)) 4 else 2
        return getScreenWidth(context) / columns
    }

    /** Stops item change animations (the flash when an item is rebound). */
    @JvmStatic
    fun disableChangeAnimations(recyclerView: RecyclerView?) {
        (recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /** The larger image when there is one, else the normal one. */
    @JvmStatic
    fun pickImageUrl(largeImageUrl: String?, imageUrl: String?): String? =
        if (!TextUtils.isEmpty(largeImageUrl)) largeImageUrl else imageUrl

    /**
     * The rows of the product long-press menu, in this order: favourite toggle, add to list, cancel.
     * Callers act on the index.
     */
    @JvmStatic
    fun createArrayAdapterforFavAndList(context: Context, isFavorite: Boolean): ArrayAdapter<String> {
        val adapter = ArrayAdapter<String>(context, android.R.layout.select_dialog_item)
        adapter.add(context.getString(if (isFavorite) R.string.remove_from_favourites else R.string.add_to_favourites))
        adapter.add(context.getString(R.string.add_to_list))
        adapter.add(context.getString(R.string.cancel))
        return adapter
    }

    /** Runs [runnable] off the main thread: on a worker when called on the main thread, else right here. */
    @JvmStatic
    fun runOnAsyncIfMain(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) asyncExecutor.execute(runnable) else runnable.run()
    }

    /** Opens [url] in a custom tab; a failure is told in a toast. */
    @JvmStatic
    fun openWebPage(url: String?, context: Context?, screenName: String?) {
        openWebPageWithHeaders(url, context, screenName, null)
    }

    /** Opens [url] when it is a web address; true when a page was opened. */
    @JvmStatic
    fun openWebPage(context: Context?, url: String?, withHeaders: Boolean, screenName: String?): Boolean {
        if (context == null || !AsdaBaseUtils.isWebLink(url)) return false
        openWebPage(url, context, screenName)
        return true
    }

    /** As [openWebPage], sending [headers] (header name to value) with the request. */
    @JvmStatic
    fun openWebPageWithHeaders(url: String?, context: Context?, screenName: String?, headers: Map<String, String>?) {
        if (context == null || TextUtils.isEmpty(url)) return
        val error = try {
            val builder = CustomTabsIntent.Builder()
                .enableUrlBarHiding()
                .setShowTitle(true)
                .setToolbarColor(ContextCompat.getColor(context, R.color.asda_dark_green))
            if (!headers.isNullOrEmpty()) {
                val bundle = Bundle()
                headers.forEach { (name, value) -> bundle.putString(name, value) }
                builder.setSession(bundle)
            }
            builder.build().launchUrl(context, Uri.parse(url))
            0
        } catch (e: ActivityNotFoundException) {
            R.string.error_browser_not_found
        } catch (e: SecurityException) {
            R.string.error_browser_security_exception
        }
        if (error != 0) {
            Log.w(TAG, "$screenName: cannot open $url")
            Toast.makeText(context, error, Toast.LENGTH_LONG).show()
        }
    }

    /** Opens the product details of an item shown inside a banner, through the shop tab. */
    @JvmStatic
    fun loadDetailedFragment(context: Context?, item: ShelfListItem?) {
        val activity = context as? AsdaActivity ?: return
        val args = Bundle()
        args.putParcelable(ShopConstants.ARG_PRODUCT_DETAILS, item)
        args.putBoolean(ShopConstants.OPEN_PRODUCT_DETAILS, true)
        activity.fragmentSwitcher?.switchToFragment("shop", args)
    }

    /** A "similar" tap on an item embedded in a banner opens its details; true when handled so. */
    @JvmStatic
    fun actionOnSimillarClicked(activity: AsdaActivity?, item: ShelfListItem?): Boolean {
        if (item?.type != ShelfListAdapterConstants.TYPE_ITEM_EMBEDDED_IN_BANNER) return false
        loadDetailedFragment(activity, item)
        return true
    }
}
