/*
 * Hosts the chat page in a WebView and links it to the app's chat bot manager. newInstance puts
 * the WebViewModel in the arguments, onCreate reads it back, and onViewCreated runs init. init
 * copies the app's network cookies into the WebView cookie store, sets up the web view and loads
 * the model's URL. Page JavaScript calls the "MobileBridge" object, whose methods move to the UI
 * thread and pass a weak reference of the activity to chatBotManager. onDestroyView removes the
 * bridge, and onDestroy closes the chat session.
 */
package com.zalmelix.android.app.chatbot

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.zalmelix.android.R
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.web.model.WebViewModel
import com.zalmelix.android.base.interfaces.IChatBotManager
import com.zalmelix.android.network.AsdaNetwork
import com.zalmelix.android.utils.Utils
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.chat_bot_fragment.*

class ChatBotWebFragment : BaseFragment() {
    /** The web view model.  */
    private var model: WebViewModel? = null
    // Set only by newInstance, so a tag exists before onCreate reads the model; a fragment that
    // the system recreates loses it, because it is a plain field and not an argument.
    private var tempTag: String? = null
    val chatBotManager : IChatBotManager = AsdaBaseCoreConfig.getChatBotManager()

    override fun getInternalTag(): String? {
        // Uses tempTag only while model is null, for example before onCreate has read the
        // arguments.
        return model?.pageName ?: tempTag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (arguments != null) {
            // Reads the model from the arguments bundle, which survives when the system recreates
            // the fragment.
            model = requireArguments().getParcelable(ARG_PARAM1)
        }
        Utils.addNewRefToLeakDetector(TAG, this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.chat_bot_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // init runs before super.onViewCreated, which works because the synthetic webView resolves
        // from the view that onCreateView already returned.
        init()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Undoes the addJavascriptInterface call made in configureWebView, so each view creation
        // and destruction is paired.
        webView.removeJavascriptInterface("MobileBridge")
        super.onDestroyView()
    }

    private fun init() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Runs before the cookies are written and the URL is loaded, so the JavaScript setting and
        // the bridge are in place for the first page.
        configureWebView()
        
        // On API 21 and above, HTTPS pages may not load HTTP content, and this web view accepts
        // third-party cookies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }
        
        // If getCookies returns null, no cookies are copied and the page loads without them.
        val cookies = AsdaNetwork.getCookies()
        cookies?.let { list ->
            for (cookie in list) {
                // For example, name "a", value "1" and domain "d" give "a=1; domain=d", which is
                // stored under the domain string.
                val cookieString = cookie.name + "=" + cookie.value + "; domain=" + cookie.domain
                cookieManager.setCookie(cookie.domain, cookieString)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Writes the cookie store to storage, once for each cookie.
                    cookieManager.flush()
                }
            }
        }
        
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView.layoutParams = layoutParams
        // The load comes after the cookie copy, so the first request can send those cookies.
        webView.loadUrl(model?.url)
    }

    private fun configureWebView() {
        model?.apply {
            // JavaScript follows the model's flag; with no model, the setting keeps the WebView
            // default.
            webView.settings.javaScriptEnabled = allowJavascript
        }

        webView.settings.apply {
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            // This switch is static, so it affects every WebView in the process, but only on dev
            // builds.
            if (Utils.isDevBuild()) WebView.setWebContentsDebuggingEnabled(true)
        }
        
        // Page scripts reach the NativeBridge methods through the global name "MobileBridge".
        webView.addJavascriptInterface(NativeBridge(), "MobileBridge")
    }

    /**
     * This class is used to listen to the web's JavaScript events.
     */
    private inner class NativeBridge {
        /**
         * Bridge methods run on a WebView background thread, so each method checks that the
         * activity exists, is not finishing and that the fragment is added before it posts work to
         * the UI thread.
         */
        @JavascriptInterface
        fun handleChatBotRedirection(url : String) {
            //Handle redirection here
            activity.apply {
                if(this != null && !this.isFinishing && isAdded){
                    // The manager gets a WeakReference, so it does not keep the activity alive
                    // strongly.
                    runOnUiThread { chatBotManager.handleRedirectionFromChatBot(WeakReference(this),url) }

                }
            }
        }

        @JavascriptInterface
        fun handleMinimizeChatBot() {
            //Handle chatBot Minimize functionality here
            activity.apply {
                if(this != null && !this.isFinishing && isAdded){
                    runOnUiThread { chatBotManager.hideChatBot(WeakReference(this)) }

                }
            }
        }

        @JavascriptInterface
        fun handleCloseChatBot() {
            //Handle chatBot Close functionality here
            activity.apply {
                if(this != null && !this.isFinishing && isAdded){
                    runOnUiThread { chatBotManager.closeChatBotSession(WeakReference(this)) }

                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the session on destroy even if the page already asked to close; if the fragment
        // is already detached, the call is skipped.
        activity?.let { chatBotManager.closeChatBotSession(WeakReference(it)) }
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    companion object {
        const val TAG = "ChatBotFragment"
        // the fragment initialization parameters, e.g. ARG_PARAM1
        private const val ARG_PARAM1 = "param1"

        /**
         * Use this factory method to create a new instance of this fragment using the provided
         * parameters.
         *
         * @param model the web view model
         * @return A new instance of fragment ChatBotWebFragment.
         */
        fun newInstance(model: WebViewModel): ChatBotWebFragment {
            return ChatBotWebFragment().apply {
                // tempTag is set on the new instance, while the model itself goes into the
                // arguments bundle.
                tempTag = model.pageName
                arguments = Bundle().apply {
                    putParcelable(ARG_PARAM1, model)
                }
            }
        }
    }
}
