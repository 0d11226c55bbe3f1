/*
 * Shows an e-gift-card web page in a WebView, taking the URL and JavaScript setting from a
 * WebViewModel in the arguments. When the view is created, init wipes cache, history and cookies,
 * configures the WebView with webClient, loads the URL and shows progress that webClient dismisses
 * when a page finishes. webClient also intercepts navigation, going back on one kind of URL and
 * replacing the stored account URL with a confirmation dialog.
 */
package com.zalmelix.android.payment.gifcard.view

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.zalmelix.android.base.core.Base
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.web.model.WebViewModel
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.payment.R
import com.zalmelix.giftcard.GiftCardUtils
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class EGiftCardWebViewFragment : BaseFragment() {

    companion object {
        const val TAG = "EGiftCardWebViewFragment"

        /**
         * The model travels under the "param1" key, which onCreate reads back, so both sides must
         * use the same key.
         */
        fun newInstance(model: WebViewModel) = EGiftCardWebViewFragment().apply {
            arguments = Bundle().apply {
                putParcelable("param1", model)
            }
        }
    }

    override fun getInternalTag(): String {
        return model?.pageName ?: tempTag
    }

    private var tempTag: String = ""
    private var model: WebViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.apply {
            model = getParcelable<WebViewModel>("param1")
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.egiftcard_webview_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        init()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView while requireView can still return the view.
        requireView().findViewById<WebView>(R.id.webView).removeJavascriptInterface("MobileBridge")
        super.onDestroyView()
    }

    private fun init() {
        // Clearing cache, history and cookies before the load means each opening starts without
        // state left from an earlier session.
        clearCache()
        GiftCardUtils.clearCookies(context)
        // Must run before loadUrl so webClient is attached for the first page's callbacks, which
        // dismiss the progress shown below.
        configureWebView()
        if (Build.VERSION.SDK_INT >= 21) {
            val webSettings = requireView().findViewById<WebView>(R.id.webView).settings
            // On API 21 and up, HTTP content inside HTTPS pages is blocked and cookies from other
            // domains are accepted for this WebView.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            CookieManager.getInstance()
                .setAcceptThirdPartyCookies(requireView().findViewById<WebView>(R.id.webView), true)
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        requireView().findViewById<WebView>(R.id.webView).layoutParams = params
        model?.let {

            it.url?.let { it1 -> requireView().findViewById<WebView>(R.id.webView).loadUrl(it1) }
        }
        // Shown after the load starts and dismissed by webClient.onPageFinished; if model or its
        // url is null, nothing loads and nothing dismisses it.
        showProgress(R.string.please_wait)

    }

    private fun configureWebView() {
        model?.let {
            requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled =
                it.allowJavascript
        }
        val webView = requireView().findViewById<WebView>(R.id.webView)

        webView.settings.apply {
            // Pages may open new windows, including from script without a user gesture, and may
            // use DOM storage.
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true;
        }
        if (Base.isDevBuild) WebView.setWebContentsDebuggingEnabled(true);
        webView.webViewClient = webClient
    }

    private fun clearCache() {
        requireView().findViewById<WebView>(R.id.webView).clearCache(true)
        requireView().findViewById<WebView>(R.id.webView).clearHistory()
    }

    private val webClient: WebViewClient = object : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            dismissProgress()
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?, request: WebResourceRequest?
        ): Boolean {
            // Read on every navigation, so a change to the stored URL applies without reopening
            // the page.
            val eGiftCardAccountURL = SharedPreferencesUtil.getEGiftCardAccountUrl(context)

            // A null request becomes the string "null" and matches neither branch; this branch
            // calls onBackPressed and then still reaches the default handling below.
            if (request?.url.toString().contains("market.example")) {
                // Groceries url shopping click will be redirected here
                onBackPressed()
            } else if (request?.url.toString() == eGiftCardAccountURL) {

                // Only an exact string match with the stored account URL reaches here, so a URL
                // that differs only by a trailing slash or an extra query falls through.
                val message = getString(R.string.eGiftCardAccountRedirect)
                createAlertDialog(message)
                return true // Means don't follow the redirect
            }

            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }
    }

    fun createAlertDialog(reason: String) {
        val leftButtonText = getString(R.string.cancel)
        val rightButtonText = getString(R.string.okay)

        val dialog =
            AsdaAlertDialog.newInstance(
                leftButtonText, rightButtonText, reason
            )
        // Confirming dismisses the dialog first, then asks the payment manager to open the account
        // screen from this fragment; cancelling only dismisses.
        dialog.onRightButtonClick {
            dialog.dismiss()
            AsdaPaymentServiceConfig.paymentmanager.launchAccount(this@EGiftCardWebViewFragment)
        }
        dialog.onLeftButtonClick {
            dialog.dismiss()
        }
        val manager = this?.activity?.supportFragmentManager

        // If the fragment has no activity, the dialog is never shown.
        manager?.let { dialog.show(it, "EGiftCardWebViewFragment") }
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }
}
