/*
 * Runs a 3-D Secure 1.0 card check in a WebView. It posts a form-encoded PaReq and TermUrl to the
 * post URL, waits until navigation returns to the term URL, then injects JavaScript that hands the
 * page body to a registered bridge object. The bridge parses that text as JSON and passes a
 * non-empty PaRes to ThreeDS.versionOneCallback.onPaResReceived; otherwise it passes the parsed
 * response, possibly null, to onFailed, and then closes the activity. onCreate must fill every
 * field before onBeforePush starts the post, because isTermUrl and the clients read them. Back
 * navigation reports a failure, and WebView errors become analytics events.
 */
package com.zalmelix.android.payment.threeds.three_ds_1x

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.JsonMapper
import com.zalmelix.android.analytics.events.OverlayEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.payment.R
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.payment.threeds.helper.ThreeDS
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

class ThreeDS1XActivity : AppCompatActivity() {


    /**
     * Keys for the launching intent's extras, the prefix for the bridge name and the labels used
     * in analytics events.
     */
    companion object {
        const val TAG = "ThreeDS1XImpl"
        const val ASDA_BRIDGE = "AsdaBridge"
        const val TERM_URL = "TERM_URL"
        const val CXO_ENABLED = "CXO_ENABLED"
        const val PA_REQ = "PA_REQ"
        const val CARD_TYPE = "CARD_TYPE"
        const val POST_URL = "POST_URL"

        const val WEBVIEW_ERROR_EVENT = "3DS WebView"
        const val SCREEN_NAME = "3DS Overlay 1.0"
    }


    /**
     * Each is set once in onCreate from intent extras; a missing string extra becomes an empty
     * string.
     */
    private lateinit var mPostUrl: String
    private lateinit var mPaReq: String
    private lateinit var mTermUrl: String
    private lateinit var mCardType: String
    /**
     * Form body that onBeforePush posts to mPostUrl, built from mPaReq and mTermUrl.
     */
    private lateinit var mPostData: ByteArray

    private lateinit var mWebView: WebView
    private lateinit var mLoadingView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.three_ds_version_one)
        setTitle(getString(R.string.authenticate_card))

        mPostUrl = intent.getStringExtra(POST_URL) ?: ""
        mPaReq = intent.getStringExtra(PA_REQ) ?: ""
        mCardType = intent.getStringExtra(CARD_TYPE) ?: ""



        // With CXO_ENABLED the term URL is the prod_url resource joined with the stored BFF term
        // path; otherwise it comes from the TERM_URL extra. isTermUrl compares each page against
        // this value, so it decides when authentication counts as finished.
        mTermUrl = if (intent.getBooleanExtra(CXO_ENABLED, false)) {
            getString(R.string.prod_url) + SharedPreferencesUtil.getBFFTermUrl(this)
        } else {
            intent.getStringExtra(TERM_URL).orEmpty()
        }

        // Uri.encode percent-encodes each value so that + or = in PaReq cannot break the form
        // body; e.g. a PaReq of a+b= is sent as PaReq=a%2Bb%3D.
        mPostData = ("PaReq=" + Uri.encode(mPaReq) + "&TermUrl=" + Uri.encode(mTermUrl)).toByteArray(Charsets.UTF_8)

        mLoadingView = findViewById<View>(R.id.loading)

        mWebView = findViewById<View>(R.id.web_view) as WebView

        // The millisecond suffix gives each launch its own JavaScript object name. The same string
        // is registered in onBeforePush and called by webUrl, so they must stay in step.
        val bridge = ASDA_BRIDGE + System.currentTimeMillis()

        // The CXO term page is read as the whole body text and the other as the inner HTML of the
        // body's first child. Either string must be the JSON that processResponse parses.
        val webUrl = if (intent.getBooleanExtra(CXO_ENABLED, false)) "javascript:window.$bridge.processResponse(document.body.textContent);"
        else "javascript:window.$bridge.processResponse(document.body.firstChild.innerHTML);"

        // Records the overlay screen view. Nothing is sent when no tracker is available.
        val tracker: ITracker? = ThreeDsUtils.getTracker()
        tracker?.trackEvent(
            OverlayEvent(
                "",
                getString(R.string.authenticate_card), SCREEN_NAME
            )
        )

        // Runs last so that every field the clients and the bridge use is already set before the
        // POST starts.
        onBeforePush(getWebChromeClient(), getWebViewClient(webUrl), bridge)
    }

    /**
     * Sets the title on the support action bar and shows its up arrow when a bar exists; that
     * arrow is handled in onOptionsItemSelected.
     */
    private fun setTitle(title: String) {
        super.setTitle(title)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = title
            actionBar.setDisplayHomeAsUpEnabled(true)
        } else {
            super.setTitle(title)
        }
    }

    /**
     * The up arrow tears down the WebView and then calls onBackPressed, which reports a failure to
     * the callback. Cleanup errors are only logged, so back navigation still happens.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            try {
                mWebView.destroyDrawingCache()
                mWebView.destroy()
                Log.d(TAG, "webview destroyed")
            } catch (e: Throwable) {
                Log.e(TAG, "WebView cleanup error", e)
            }
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun onBeforePush(webChromeClient: WebChromeClient, webViewClient: WebViewClient, bridge: String) {
        // force wide viewport on small screens
        if (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            mWebView.settings.useWideViewPort = true
        }

        // JavaScript is needed both for the injected javascript: URL and for calls into the
        // bridge. The interface is added before postUrl, so it exists by the time the term page
        // loads.
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.builtInZoomControls = true
        mWebView.addJavascriptInterface(MyJavaScriptInterface(), bridge)
        mWebView.webChromeClient = webChromeClient
        mWebView.webViewClient = webViewClient
        mWebView.postUrl(mPostUrl, mPostData)
    }

    /**
     * Console messages that contain "Uncaught" are reported as errors; the message text itself is
     * not sent.
     */
    private fun getWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                consoleMessage?.run {
                    if (!TextUtils.isEmpty(this.message()) && this.message().contains("Uncaught")) {
                        val event = AsdaAnalyticsEvent("error")
                        event.putString("service", WEBVIEW_ERROR_EVENT)
                            .putString("type", "consoleMessage")
                        val tracker: ITracker? = ThreeDsUtils.getTracker()
                        tracker?.trackEvent(event)
                    }

                }
                return super.onConsoleMessage(consoleMessage)
            }
        }
    }

    private fun getWebViewClient(webUrl: String): WebViewClient {
        return object : WebViewClient() {


            /**
             * Shows the loading view as soon as navigation reaches the term URL, covering that
             * page while its result is read.
             */
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if (isTermUrl(url)) {
                    if (AsdaServiceSettingsConstants.debug) Log.d(TAG, "auth finished, loading term url")
                    mLoadingView.visibility = View.VISIBLE

                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // At the term URL, loading webUrl runs the script inside that page, and the script
                // calls processResponse through the bridge. The loading view is not hidden on this
                // path. Any other page hides it once loaded.
                when (isTermUrl(url)) {
                    true -> {
                        try {
                            mWebView.loadUrl(webUrl)
                            if (AsdaServiceSettingsConstants.debug) Log.d(TAG, "Executing js to get json response")
                        } catch (e: Throwable) {
                            Log.e(TAG, "Unable to call process response", e)
                            val event = AsdaAnalyticsEvent("error")
                            event.putString("service", WEBVIEW_ERROR_EVENT)
                                .putString("type", "JS Bridge")
                                .putString("errorMessage", "Unable to call JS bridge")
                            val tracker: ITracker? = ThreeDsUtils.getTracker()
                            tracker?.trackEvent(event)
                        }
                    }
                    false -> {
                        // On tablets, scale the page to the WebView's share of the screen width so the whole page is shown

                        if (ThreeDsUtils.isTablet(view.context)) {
                            val windowManager = windowManager
                            val display = windowManager.defaultDisplay
                            val size = Point()
                            display.getSize(size)
                            val pageWidth = view.width // this gives the WebView's width
                            val screenWidth = size.x // the Display's width
                            // Percent scale for setInitialScale. For example, a 600 px WebView on
                            // a 1200 px display gives 600*100/1200 = 50; integer division drops
                            // any fraction.
                            val scale = pageWidth * 100 / screenWidth

                            mWebView.setInitialScale(scale)

                        }
                        mLoadingView.visibility = View.GONE
                    }
                }
            }

            /**
             * Older overload: it reports only the error code, without the description or the
             * failing URL.
             */
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                val event = AsdaAnalyticsEvent("error")
                event.putString("service", WEBVIEW_ERROR_EVENT)
                    .putString("type", "general")
                    .putInt("errorCode", errorCode)
                val tracker: ITracker? = ThreeDsUtils.getTracker()
                tracker?.trackEvent(event)
            }

            /**
             * Newer overload: errorCode is added only when an error object is supplied.
             */
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                val event = AsdaAnalyticsEvent("error")
                event.putString("service", WEBVIEW_ERROR_EVENT)
                    .putString("type", "general")

                error?.run {
                    event.putInt("errorCode", this.errorCode)

                }
                val tracker: ITracker? = ThreeDsUtils.getTracker()
                tracker?.trackEvent(event)
            }


            /**
             * Records the SSL primary error, or 0 when no SslError is given; handling of the error
             * itself is left to the superclass.
             */
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError?) {
                super.onReceivedSslError(view, handler, error)

                val event = AsdaAnalyticsEvent("error")
                event.putString("service", WEBVIEW_ERROR_EVENT)
                    .putString("type", "SSL")
                    .putInt("errorCode", error?.primaryError ?: 0)
                val tracker: ITracker? = ThreeDsUtils.getTracker()
                tracker?.trackEvent(event)
            }

            /**
             * Adds the HTTP status when a response object is given. This callback can also fire
             * for subresources, not only the main page.
             */
            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                val event = AsdaAnalyticsEvent("error")
                event.putString("service", WEBVIEW_ERROR_EVENT)
                    .putString("type", "HTTP")

                errorResponse?.run {
                    event.putInt("errorCode", this.statusCode)

                }
                val tracker: ITracker? = ThreeDsUtils.getTracker()
                tracker?.trackEvent(event)
            }
        }
    }

    /**
     * On API levels from Lollipop up to, but not including, O, the override configuration is
     * dropped instead of applied.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun isTermUrl(url: String): Boolean {
        val termUrl: Uri = Uri.parse(mTermUrl)
        val currentPageUrl: Uri = Uri.parse(url)
        return termUrl.host == currentPageUrl.host && TextUtils.equals(termUrl.path, currentPageUrl.path)
    }


    /**
     * Receives the outcome: onPaResReceived gets the PaRes text; onFailed gets a parsed response,
     * null, or a back-pressed error.
     */
    interface Callback {
        fun onPaResReceived(paRes: String?)
        fun onFailed(response: AsdaResponse?)
    }

    /**
     * Jackson model of the term page JSON. Unknown fields and "stability" are ignored, so only
     * PaRes is read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    private class ThreeDsResponse : AsdaResponse() {
        @JsonProperty("PaRes")
        var PaRes: String? = null

        /**
         * Only a marker int is written, and createFromParcel reads it into a fresh instance, so
         * PaRes is not carried through a Parcel.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ThreeDsResponse> = object : Parcelable.Creator<ThreeDsResponse> {
                override fun createFromParcel(parcel: Parcel): ThreeDsResponse {
                    parcel.readInt()
                    return ThreeDsResponse()
                }

                override fun newArray(size: Int): Array<ThreeDsResponse?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Exposed to page JavaScript under the per-launch bridge name. It is inner so that it can call
     * finish on the activity.
     */
    inner class MyJavaScriptInterface {
        @JavascriptInterface
        fun processResponse(json: String) {
            if (AsdaServiceSettingsConstants.debug) Log.d(TAG, json)

            var response: ThreeDsResponse? = null
            try {
                response = JsonMapper.get().readValue(json, ThreeDsResponse::class.java)
            } catch (e: Exception) {
                Log.e(TAG, "Unable to parse server response", e)
                val event = AsdaAnalyticsEvent("error")
                event.putString("service", WEBVIEW_ERROR_EVENT)
                    .putString("type", "JSON")
                    .putString("errorMessage", "Unable to parse server response")
                val tracker: ITracker? = ThreeDsUtils.getTracker()
                tracker?.trackEvent(event)
            }

            // A missing or empty PaRes counts as failure; e.g. {"PaRes":""} calls onFailed with
            // that parsed response.
            if (response?.PaRes != null && !TextUtils.isEmpty(response.PaRes)) {
                ThreeDS.versionOneCallback?.onPaResReceived(response.PaRes!!)
            } else {
                ThreeDS.versionOneCallback?.onFailed(response)
            }
            // The activity closes after either outcome, so each term page load ends the flow.
            finish()
        }
    }


    /**
     * Sends an AsdaResponse carrying the back-pressed error strings so the caller can tell a
     * cancel from other failures. The callback runs before the activity closes.
     */
    override fun onBackPressed() {
        val response = AsdaResponse()
        response.errorDescription = getString(R.string.user_pressed_back_button)
        response.errorCode = getString(R.string.back_pressed)
        ThreeDS.versionOneCallback?.onFailed(response)
        super.onBackPressed()
    }
}
