/*
 * Hosts the chat page in a WebView and connects it back to the native manager. newInstance stores
 * the page model and entry source in arguments, and onCreate reads them back. onViewCreated clears
 * the cache, configures the WebView and writes the app's network cookies plus an entry-point
 * cookie into the shared CookieManager. It then loads the model URL behind a progress indicator
 * that the page-finished callback dismisses. Page JavaScript calls the MobileBridge object to open
 * links, minimize or close, each hopping to the UI thread and delegating to IChatBotManager, and
 * destroying the fragment closes the session.
 */
package com.zalmelix.android.app.chatbot.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.zalmelix.android.R
import com.zalmelix.android.app.chatbot.utils.ChatBotUtils
import com.zalmelix.android.base.core.Base
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.web.model.WebViewModel
import com.zalmelix.android.base.interfaces.IChatBotManager
import com.zalmelix.android.network.AsdaNetwork
import java.lang.ref.WeakReference
import pangea.isQAServer

class ChatBotWebFragment : BaseFragment() {
    private var model: WebViewModel? = null

    /**
     * Set only by newInstance on the fresh object, so it is lost on recreation; getInternalTag
     * then relies on the model restored from arguments.
     */
    private var tempTag: String? = null
    private val chatBotUtils: ChatBotUtils = ChatBotUtils()
    /**
     * Resolved from the shared config when the fragment is constructed.
     */
    private val chatBotManager: IChatBotManager =
        AsdaBaseCoreConfig.chatBotManager
    private var sourceName : String = ""

    override fun getInternalTag(): String? {
        return model?.pageName ?: tempTag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Arguments are read before super.onCreate so model and sourceName are already set when
        // the base class runs.
        arguments?.let {
            model = it.getParcelable(ARG_PARAM1)
            sourceName = it.getString(SOURCE_NAME, "")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.chat_bot_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // init needs the inflated view, because every step looks up the WebView through
        // requireView().
        init()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // The name matches the one registered in configureWebView, so the page loses access to
        // NativeBridge once the view is torn down.
        requireView().findViewById<WebView>(R.id.webView)?.removeJavascriptInterface("MobileBridge")
        super.onDestroyView()
    }

    private fun init() {
        // Cache and history are cleared before the first load, so each new fragment starts the
        // page without cached content.
        clearCache()
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)


        configureWebView()
        // Needs the WebView to exist, so it runs after the view is inflated and configured.
        cookieManager.setAcceptThirdPartyCookies(requireView().findViewById(R.id.webView), true)
        injectAppCookiesToChatBot(cookieManager)
        val params =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        requireView().findViewById<WebView>(R.id.webView)?.layoutParams = params
        model?.url?.let { requireView().findViewById<WebView>(R.id.webView).loadUrl(it) }
        showProgress(R.string.please_wait)
    }

    private fun injectAppCookiesToChatBot(cookieManager: CookieManager) {
        // Extra cookies are appended to the app's own cookie list
        val cookies = AsdaNetwork.cookies
        // The entry-point cookie is built from sourceName, the source passed to newInstance.
        cookies?.add(chatBotUtils.getChatBotEntryPointCookie(sourceName, requireContext()))

        // Two extra cookies are added only when the app points at a QA server.
        if (isQAServer(requireContext())) {
            cookies?.add(chatBotUtils.getCookieQA("qaTocken", "YOUR_QA_TOKEN"))
            cookies?.add(chatBotUtils.getCookieQA("qa_access", "true"))
        }

        // Each cookie is written under its own domain as name=value plus a domain attribute only,
        // with no path or expiry, and flushed one at a time; a null list writes nothing.
        for (cookie in cookies.orEmpty()) {
            val cookieString = "${cookie.name()}=${cookie.value()}; domain=${cookie.domain()}"
            cookieManager.setCookie(cookie.domain(), cookieString)
            cookieManager.flush() // Persist changes
        }
    }

    private fun configureWebView() {
        // JavaScript follows the model's allowJavascript flag; with no model it stays at the
        // WebView default.
        model?.let {
            val enableJavascript = it.allowJavascript
            requireView().findViewById<WebView>(R.id.webView)?.getSettings()
                ?.setJavaScriptEnabled(enableJavascript)
        }
        requireView().findViewById<WebView>(R.id.webView)?.let {
            with(it.settings) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                setSupportMultipleWindows(true)
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
            }
            // This setting is static and applies to every WebView in the process, not just this
            // one.
            if (Base.isDevBuild) WebView.setWebContentsDebuggingEnabled(true)
            it.addJavascriptInterface(NativeBridge(), "MobileBridge")
            it.webViewClient = webClient
        }
    }

    private fun clearCache() {
        requireView().findViewById<WebView>(R.id.webView)?.let {
            it.clearCache(true)
            it.clearHistory()
        }
    }

    /**
     * Compares only scheme, host and port, so any path on the chat origin passes. Uri.getPort
     * returns -1 when no port is written, so an explicit :443 on one URL fails against none on the
     * other.
     */
    private fun isChatBotPageLoaded(): Boolean {
        val current = view?.findViewById<WebView>(R.id.webView)?.url ?: return false
        val expected = model?.url ?: return false
        val currentUri = Uri.parse(current)
        val expectedUri = Uri.parse(expected)
        return currentUri.scheme.equals(expectedUri.scheme, ignoreCase = true) &&
            currentUri.host.equals(expectedUri.host, ignoreCase = true) &&
            currentUri.port == expectedUri.port
    }

    private val webClient: WebViewClient = object : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            // Fires for every finished page, including later navigations, so the dismissal may run
            // more than once.
            dismissProgress()
            super.onPageFinished(view, url)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers removal by any route; when closeChatBotSession itself removed this fragment, the
        // session is already false and this call takes no action.
        activity?.let { chatBotManager.closeChatBotSession(WeakReference(it)) }
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    override fun onBackPressed(): Boolean {
        return false
    }


    /**
     * JavaScript interface methods run on a WebView background thread, so each one checks that the
     * fragment is attached and the activity is alive, then posts its work to the UI thread.
     */
    private inner class NativeBridge {
        @JavascriptInterface
        fun handleChatBotRedirection(url: String) {
            activity?.let { activityRef ->
                if (isAdded && !activityRef.isFinishing)
                    activityRef.runOnUiThread {
                        // Links are followed only while the WebView is still on the chat origin,
                        // checked on the UI thread where the WebView URL can be read.
                        if (!isChatBotPageLoaded()) return@runOnUiThread
                        chatBotManager.handleRedirectionFromChatBot(
                            this@ChatBotWebFragment,
                            WeakReference(activityRef),
                            url
                        )
                    }
            }
        }

        @JavascriptInterface
        fun handleMinimizeChatBot() {
            activity?.let { activityRef ->
                if (isAdded && !activityRef.isFinishing)
                    activityRef.runOnUiThread {
                        // Minimizing only hides the container and keeps the fragment and session,
                        // so initializeChatBotFragment later just shows it again.
                        chatBotManager.hideChatBot(WeakReference(activityRef))
                    }
            }
        }

        @JavascriptInterface
        fun handleCloseChatBot() {
            activity?.let { activityRef ->
                if (isAdded && !activityRef.isFinishing) activityRef.runOnUiThread {
                    chatBotManager.closeChatBotSession(WeakReference(activityRef))
                }
            }
        }
    }

    companion object {
        const val TAG: String = "ChatBotFragment"

        private const val ARG_PARAM1 = "param1"
        private const val SOURCE_NAME = "source_name"


        fun newInstance(model: WebViewModel, sourceName: String): ChatBotWebFragment =
            ChatBotWebFragment().apply {
                // The model is parcelled into arguments so it survives recreation, while tempTag
                // serves getInternalTag only until onCreate reads the model.
                this.tempTag = model.pageName
                arguments = Bundle().apply {
                    putParcelable(ARG_PARAM1, model)
                    putString(SOURCE_NAME, sourceName)
                }
            }
    }
}
