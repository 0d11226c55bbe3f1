/*
 * Hosts a WebView screen set up by a parcelled WebViewModel. onCreate restores the model from
 * arguments, and once the view exists init() sets cookies, JavaScript and the bridge, then loads
 * the model's URL. The client reports page start, page finish, SSL errors and intercepted
 * navigations to WebViewViewModel, which also decides which URLs the app takes over. After each
 * page finishes, a script points window.androidObject.webToAndroid at the javascript_obj bridge,
 * whose textFromWeb calls go to the view model. Back presses walk WebView history when the model
 * allows it, and the action bar title comes from the model.
 */
package com.zalmelix.android.base.core.web.view

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.ViewModelProviders

import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.web.model.WebViewEventModel
import com.zalmelix.android.base.core.web.model.WebViewModel
import com.zalmelix.android.base.core.web.viewmodel.WebViewViewModel
import com.zalmelix.android.network.AsdaNetwork

import kotlinx.android.synthetic.main.fragment_web_view.*

class WebViewFragment : BaseFragment(), IBackable {

    // Null until onCreate reads it from arguments; callers fall back or skip their step when it is
    // null.
    private var model: WebViewModel? = null

    // Set only by newInstance, so getInternalTag has a page name before onCreate has parsed the
    // arguments.
    private var tempTag: String? = null

    override fun getInternalTag(): String? {
        return model?.pageName ?: tempTag
    }

    companion object {
        /**
         * The "param1" key must match the one read in onCreate.
         */
        fun newInstance(model: WebViewModel) = WebViewFragment().apply {
            tempTag = model.pageName
            val args = Bundle()
            args.putParcelable("param1", model)
            arguments = args
        }
    }

    lateinit var viewModel: WebViewViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before the view exists, so the client callbacks and the JavaScript bridge find
        // it initialised.
        viewModel = ViewModelProviders.of(this)[WebViewViewModel::class.java]
        arguments?.let {
            model = it.getParcelable("param1")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // init touches webView, which the synthetic accessor can only find after the layout is
        // inflated.
        init()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Uses the same name as in init, so the page loses the bridge once the view is torn down.
        webView.removeJavascriptInterface("javascript_obj")
        super.onDestroyView()
    }

    private fun init() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        model?.let {
            webView.settings.javaScriptEnabled = it.allowJavascript
        }
        // The name javascript_obj must match the injected script and the removal in onDestroyView.
        webView.addJavascriptInterface(JavaScriptInterface(), "javascript_obj")
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        // Cookies are written and flushed before loadUrl, so the first request already carries
        // them.
        injectCookies(cookieManager)
        webView.webViewClient = client
        model?.url?.let {
            // On the QA server only this first load sends the extra header; later navigations
            // started by the page do not.
            if (AsdaBaseUtils.isQAServer(requireContext())) {
                val headers = mapOf("qaTocken" to "QA_TOKEN_PLACEHOLDER")
                webView.loadUrl(it, headers)
            } else {
                webView.loadUrl(it)
            }
        }
    }

    private fun injectCookies(cookieManager: CookieManager) {
        // Copies each network cookie into the WebView store under its domain, so a=b on domain d
        // becomes "a=b; domain=d"; with no cookies nothing is written or flushed.
        AsdaNetwork.cookies?.let { cookies ->
            cookies.forEach {
                val cookie = "${it.name()}=${it.value()}; domain=${it.domain()}"
                cookieManager.setCookie(it.domain(), cookie)
                // The QA cookie is set again for every cookie, so it repeats for cookies that
                // share a domain.
                if (AsdaBaseUtils.isQAServer(requireContext())) {
                    val cookieQa = "qa_access=true; path=/"
                    cookieManager.setCookie(it.domain(), cookieQa)
                }
            }
            cookieManager.flush()
        }
    }

    val client = object : WebViewClient() {

        val TAG = "WebViewClient"

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // State 1 marks page start and state 4 marks page finish; both carry the page name and
            // this client's tag.
            viewModel.onEvent(BaseStateResponse(WebViewEventModel(model?.pageName, TAG)).apply { state = 1 })
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            viewModel.postException(Exception(error?.toString() ?: "SslError"))
            // The base client cancels the load, so the error is reported and the page is not
            // shown.
            super.onReceivedSslError(view, handler, error)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Injection and the finish event share one try, so a failure is posted instead of
            // thrown from the callback.
            try {
                injectJavaScriptFunction(view)
                viewModel.onEvent(BaseStateResponse(WebViewEventModel(model?.pageName, TAG)).apply { state = 4 })
            } catch (e: Exception) {
                viewModel.postException(e)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // When the view model claims the URL, the WebView does not load it and an
            // action_open_url event carries the URL instead; a null request turns into the string
            // "null".
            val shouldOverrideUrlLoading = viewModel.shouldOverrideUrlLoading(request?.url.toString(), model)
            return if (!shouldOverrideUrlLoading) {
                super.shouldOverrideUrlLoading(view, request)
            } else {
                viewModel.onEvent(BaseStateResponse(WebViewEventModel(model?.pageName, "action_open_url").apply { metadata = request?.url.toString() }))
                shouldOverrideUrlLoading
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // String overload with the same decision and event.
            val shouldOverrideUrlLoading = viewModel.shouldOverrideUrlLoading(url, model)
            return if (!shouldOverrideUrlLoading) {
                super.shouldOverrideUrlLoading(view, url)
            } else {
                viewModel.onEvent(BaseStateResponse(WebViewEventModel(model?.pageName, "action_open_url").apply { metadata = url }))
                shouldOverrideUrlLoading
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Steps back only when there is history and the model opts in; false leaves the press to
        // the caller.
        return if (webView.canGoBack() && model?.showPrevPageOnBackPress == true) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    // Lets the page send messages to the app through the "javascript_obj" bridge
    private fun injectJavaScriptFunction(view: WebView) {
        // Runs after every page finish because each new document starts without this assignment;
        // it only works where the page already defines window.androidObject.
        view.loadUrl(
                "javascript: " +
                        "window.androidObject.webToAndroid = function(message) { " +
                        "javascript_obj.textFromWeb(message) " +
                        "}"
        )
    }


    private inner class JavaScriptInterface {
        @JavascriptInterface
        fun textFromWeb(fromWeb: String) {
            // WebView calls this off the main thread, and the text is passed on unchanged.
            viewModel.postJavaScriptEvent(fromWeb)
        }
    }

    override fun getActionBarTitle(): String? {
        return model?.title
    }

    override fun onStart() {
        super.onStart()
        model?.let {
            // The action bar is set up only when the model asks for a title and this fragment has
            // no parent fragment.
            if (it.showTitle && !isParentFragment()) {
                setupActionBar()
            }
        }
    }

    override fun hasActionBar(): Boolean {
        return true
    }
}
