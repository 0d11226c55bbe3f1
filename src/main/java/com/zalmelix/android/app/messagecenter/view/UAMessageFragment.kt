/*
 * Renders one Message Center message in a MessageWebView. onCreate reads the id from the
 * arguments, onCreateView wires up the WebView clients and a JavaScript bridge, and onStart loads
 * the inbox message once UAirship is ready. The WebView starts transparent and fades in over the
 * progress bar when a page finishes loading. Tapped links become a deep-link intent, an external
 * ACTION_VIEW, or default handling. The inner chrome client swaps the WebView for a full-screen
 * custom view and back, and shares the mCustomView fields with the fragment.
 */
package com.zalmelix.android.app.messagecenter.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants
import com.zalmelix.android.search.utils.DeeplinkUtil
import com.zalmelix.android.utils.view.ViewUtil
import com.urbanairship.UAirship
import com.urbanairship.messagecenter.Message
import com.urbanairship.messagecenter.MessageCenter
import com.urbanairship.messagecenter.webkit.MessageWebView
import com.urbanairship.messagecenter.webkit.MessageWebViewClient
import java.net.URLDecoder

class UAMessageFragment : Fragment() {

    /**
     * Set only from the arguments that newInstance builds.
     */
    private var mMessageId: String? = null
    private var mMessage: Message? = null
    private var mWebChromeClient: CustomWebChromeClient? = null

    private var mCustomView: View? = null
    private var mCustomViewContainer: FrameLayout? = null
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * lateinit, so it must not be read before onCreateView. onStart, onResume and onPause rely on
     * the fragment lifecycle calling onCreateView first.
     */
    lateinit var mBrowser: MessageWebView
    lateinit var mProgressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Message ID
        arguments?.run {
            mMessageId = getString(MESSAGE_ID_KEY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate
        val rootView = inflater.inflate(R.layout.fragment_message, container, false)

        // Get views
        mProgressBar = ViewUtil.findViewById(rootView, R.id.progress_bar) as ProgressBar
        mBrowser = ViewUtil.findViewById(rootView, R.id.message_view) as MessageWebView
        // This is a nullable cast, so if the container is absent every custom-view call on it
        // silently does nothing through the safe calls.
        mCustomViewContainer = ViewUtil.findViewById(rootView, R.id.customViewContainer) as FrameLayout?

        // Hide browser
        mBrowser.setAlpha(0.0f)

        // Set up WebViewClient
        mBrowser.setWebViewClient(object : MessageWebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Reveal loaded message
                showMessage()
            }

            // A link is checked in this order: a deep link carried in a matching uairship URL,
            // then any http-prefixed URL, then the default client behaviour.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                val uri = Uri.parse(url)

                // Handle uairship:// URL
                if (UAIRSHIP == uri.scheme) {
                    // Only links whose scheme and encoded authority both match the companion
                    // constants reach the deep-link path.
                    if (AUTHORITY == uri.encodedAuthority) {
                        // If we have a encoded path, try to decode it into a URI
                        if (uri.encodedPath != null) {
                            val url = parseUrl(uri.encodedPath!!)
                            val actionUri = Uri.parse(url)
                            val intent = Intent(activity, AsdaActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            // Only if the helper accepts the deep link are the intent started, the
                            // host activity finished and the load consumed. Otherwise control
                            // falls through, and because the scheme is not http it reaches the
                            // default handler.
                            if (DeeplinkUtil.prepareDeepLinkingIntent(intent, actionUri.scheme,
                                    actionUri)) {
                                startActivity(intent)
                                activity?.finish()
                                return true
                            }
                        }
                    }
                }

                var isOverriden = false
                // Any URL starting with http, including https, goes to an external viewer and
                // never loads in this WebView. A null url takes the default branch because orFalse
                // turns the null check into false.
                if (url?.startsWith("http").orFalse()) {
                    // open the URL as it is
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                    isOverriden = true
                } else {
                    // Call default behavior
                    isOverriden = super.shouldOverrideUrlLoading(view, url)
                }

                return isOverriden
            }
        })

        // Set up WebChromeClient
        mWebChromeClient = CustomWebChromeClient()

        mBrowser.setWebChromeClient(mWebChromeClient)

        // Cached content is used whenever present, even if stale, before the network is tried.
        mBrowser.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)

        // Javascript
        mBrowser.addJavascriptInterface(AsdaJavaScriptBridge(), "AsdaBridge")

        return rootView
    }

    private fun parseUrl(uri: String): String {
        val decodedKey = URLDecoder.decode(uri, "UTF-8")
        val start = decodedKey.indexOf("\"")
        val end = decodedKey.lastIndexOf("\"")
        if (start < 0 || end <= start) {
            return ""
        }
        return decodedKey.substring(start + 1, end)
    }

    override fun onStart() {
        super.onStart()

        // The callback runs only after UAirship is ready, so the inbox lookup and the load wait
        // for it.
        UAirship.shared { airship: UAirship ->
            mMessage = MessageCenter.shared().inbox.getMessage(mMessageId)
            // An unknown or null id finishes the host activity instead of leaving a blank WebView.
            if (mMessage == null) {
                Log.w(TAG, "Couldn't retrieve message for ID: " + mMessageId)
                if (activity != null) {
                    activity?.finish()
                }

                return@shared
            }

            // Loading the message triggers onPageFinished in the client set up in onCreateView,
            // and that reveals the content.
            mBrowser.loadMessage(mMessage!!)

            if (AsdaServiceSettingsConstants.debug) {
                val user = MessageCenter.shared().inbox.user
                Log.d(TAG,
                    "Message URL = " + mMessage?.messageUrl + " id = " + user.id)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwarding the lifecycle lets the WebView pause and resume its own processing together
        // with the fragment.
        mBrowser.onResume()
    }

    override fun onPause() {
        super.onPause()
        mBrowser.onPause()
    }

    /**
     * Animates out the progress bar, and animates in the message.
     */
    private fun showMessage() {
        // Fade in message
        mBrowser.animate()
            ?.alpha(1.0f)
            ?.setDuration(200)
            ?.setListener(null)

        // Fade out
        mProgressBar.animate()
            .alpha(0f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                // Setting GONE after the fade means the bar no longer takes layout space or draws.
                override fun onAnimationEnd(animator: Animator) {
                    mProgressBar.visibility = View.GONE
                }
            })
    }

    inner class CustomWebChromeClient : WebChromeClient() {
        private var mVideoProgressView: View? = null

        /**
         * Full screen is entered before the guard, so a second request while a view is already
         * shown still sets the flags but is refused through its callback.
         */
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            enterFullScreelMode()

            if (mCustomView != null) {
                callback.onCustomViewHidden()
                return
            }

            // From here on a non-null mCustomView marks that a custom view is showing;
            // onHideCustomView clears it again.
            mCustomView = view
            mCustomView?.setBackgroundColor(Color.BLACK)
            mBrowser.visibility = View.GONE
            mCustomViewContainer?.visibility = View.VISIBLE
            mCustomViewContainer?.addView(view)
            mCustomViewCallback = callback
            mCustomView!!.isFocusableInTouchMode = true
            mCustomView!!.requestFocus()
            // Pressing Back while the custom view has focus hides it and brings the WebView back.
            mCustomView!!.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (inCustomView()) {
                        hideCustomView()
                        return@setOnKeyListener true
                    }

                    if ((mCustomView == null) && mBrowser.canGoBack()) {
                        mBrowser.goBack()
                        return@setOnKeyListener true
                    }
                }
                false
            }
        }

        override fun getVideoLoadingProgressView(): View? {
            // The view is inflated lazily on first use and then reused for every later video load.
            if (mVideoProgressView == null) {
                val inflater = LayoutInflater.from(activity)
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null)
            }
            return mVideoProgressView
        }

        /**
         * Reverses onShowCustomView: it restores the WebView, detaches the key listener and the
         * view, notifies WebView through the stored callback, and clears mCustomView so a new
         * custom view can be accepted.
         */
        override fun onHideCustomView() {
            super.onHideCustomView()
            leaveFullScreenMode()
            // Full-screen flags are cleared even when no custom view is showing, before this early
            // return.
            if (mCustomView == null) {
                return
            }
            mBrowser.visibility = View.VISIBLE
            mCustomViewContainer?.visibility = View.GONE
            mCustomView!!.visibility = View.GONE
            mCustomView!!.setOnKeyListener(null)
            mCustomViewContainer?.removeView(mCustomView)
            if (mCustomViewCallback != null) {
                mCustomViewCallback?.onCustomViewHidden()
            }
            mCustomView = null
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            if (AsdaServiceSettingsConstants.debug) {
                Log.w(TAG, "MessageFragment console = " + consoleMessage.message())
            }
            return super.onConsoleMessage(consoleMessage)
        }

        private fun enterFullScreelMode() {
            activity?.getWindow()?.getDecorView()?.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }

        private fun leaveFullScreenMode() {
            // Keeps only the layout flag, so the status bar reappears while content can still lay
            // out beneath it.
            activity?.getWindow()?.getDecorView()?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        private fun inCustomView(): Boolean {
            return (mCustomView != null)
        }

        private fun hideCustomView() {
            // Calls the fragment's stored client, which is this same object once onCreateView has
            // run, so hiding follows the same path as a WebView request.
            mWebChromeClient?.onHideCustomView()
        }
    }

    /**
     * Registered in onCreateView so that page scripts can call it; only methods marked
     * JavascriptInterface are visible to them.
     */
    private class AsdaJavaScriptBridge {
        /**
         * Dispatches a JSON-encoded analytics event to the tracker.
         *
         * @param jsonEvent The JSON-encoded analytics event.
         */
        @JavascriptInterface
        fun trackAnalyticEvent(jsonEvent: String?) {
            // Can be called from non-UI threads.
            Handler(Looper.getMainLooper()).post { Tracker.get().trackAniviaJsonEvent(jsonEvent) }
        }
    }

    companion object {
        private const val TAG = "UAMessageFragment"
        private const val MESSAGE_ID_KEY = "message_id"

        /**
         * Compared against the scheme and encoded authority of tapped links in
         * shouldOverrideUrlLoading.
         */
        private const val UAIRSHIP = "uairship"
        private const val AUTHORITY = "run-action-cb"

        /**
         * Creates a new instance of UAMessageFragment.
         *
         * @param messageId The message id of the message.
         * @return A new instance of UAMessageFragment.
         */
        fun newInstance(messageId: String?): UAMessageFragment {
            val fragment = UAMessageFragment()
            val args = Bundle()
            // The id is kept in the arguments rather than a field, so the fragment manager can
            // recreate the fragment with the same id and onCreate reads it back.
            args.putString(MESSAGE_ID_KEY, messageId)
            fragment.arguments = args
            return fragment
        }
    }
}
