/*
 * Runs card authentication in a WebView. It posts a form-encoded PaReq/TermUrl/MD body to the
 * acquirer URL, then waits for navigation to reach the term URL. When it does, a JavaScript bridge
 * reads the page body, which is parsed as JSON for PaRes and handed to the Callback as success or
 * failure. The constructor builds the view and body, onBeforePush configures the WebView and
 * starts the post, and onPop destroys it. WebView, console, SSL, HTTP and parsing problems are all
 * sent to the analytics tracker as error events.
 */
package com.zalmelix.android.app.checkout;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.JsonMapper;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.view.AsdaPresenter;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.utils.view.ViewUtil;

public class ThreeDsPresenter extends AsdaPresenter {

    private static final String TAG = "ThreeDsPresenter";
    private static final String WEBVIEW_ERROR_EVENT = "3DS WebView";
    /**
     * Both must hold full URLs with a host, because isTermUrl parses them and compares hosts.
     */
    private final String mPostUrl;
    private final String mTermUrl;
    private final byte[] mPostData;
    private final ViewGroup mView;
    private final View mLoadingView;
    private final WebView mWebView;
    /**
     * Must be set, by the constructor or setCallback, before the term page loads, because the
     * bridge calls it without a null check.
     */
    private Callback mCallback;

    public static interface Callback {
        void onPaResReceived(String paRes);
        void onFailed(AsdaResponse err);
    }

    public ThreeDsPresenter(Context context, String acquirerACSUrl, String md, String pareq, String cardType) {
        this(context, acquirerACSUrl, md, pareq, cardType, null);
    }

    @SuppressLint("NewApi")
    public ThreeDsPresenter(Context context, String acquirerACSUrl, String md, String pareq, String cardType, Callback callback) {
        setPageViewEvent(new PageViewEvent("Checkout : Verify your card", "Checkout")
                .putString("cardType", (cardType == null)?"unknown":cardType));
        mPostUrl = acquirerACSUrl;
        // The md argument serves as the term URL: it is the TermUrl value posted and the address
        // isTermUrl matches against.
        mTermUrl = md;

        mView = (ViewGroup) ViewUtil.inflate(context, R.layout.order_3ds);

        mLoadingView = ViewUtil.findViewById(mView, R.id.loading);
        mWebView = (WebView) ViewUtil.findViewById(mView, R.id.webView);
        mCallback = callback;

        // Values are URL-encoded with Uri.encode, so a pareq of "a b" is sent as "a%20b"; the body
        // bytes use the platform default charset.
        mPostData =((("PaReq=" + Uri.encode(pareq) + "&TermUrl=") + Uri.encode(mTermUrl)) + "&MD=").getBytes();

        setTitleText("Authenticate card");

        try {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Throwable e) {
            Log.e(TAG, "switching UI to software mode failed", e);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public View getView() {
        return mView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onBeforePush() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        // the bridge name is unique for every push of this presenter
        final String bridgeName = "AsdaBridge" + System.currentTimeMillis();

        // The bridge object is exposed under the generated name, which onPageFinished uses to call
        // processResponse from page script.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(), bridgeName);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
                // Only console messages containing "Uncaught" are tracked, which leaves ordinary
                // page logging out of analytics.
                if (consoleMessage != null
                        && !TextUtils.isEmpty(consoleMessage.message())
                        && consoleMessage.message().contains("Uncaught")) {
                    Tracker.get().trackEvent(new AsdaAnalyticsEvent("error")
                            .putString("service", WEBVIEW_ERROR_EVENT)
                            .putString("type", "consoleMessage"));
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Loading the term page shows the spinner again while the response page is read.
                if (isTermUrl(url)) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isTermUrl(url)) {
                    // the term page body holds the JSON response
                    try {
                        // Passes the inner HTML of the body's first child to the bridge, which
                        // expects it to be JSON holding PaRes.
                        mWebView.loadUrl("javascript:window." + bridgeName + ".processResponse(document.body.firstChild.innerHTML);");
                    }
                    catch (Throwable t) {
                        Log.e(TAG, "Unable to call process response", t);
                        Tracker.get().trackEvent(new AsdaAnalyticsEvent("error")
                                .putString("service", WEBVIEW_ERROR_EVENT)
                                .putString("type", "JS Bridge")
                                .putString("errorMessage", "Unable to call JS bridge"));
                    }
                } else {
                    if (RestUtils.isTablet(view.getContext())){
                        // scale the page to a 600px-wide layout on tablets
                        mWebView.setInitialScale((view.getWidth() * 100/600));
                    }
                    mLoadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Tracker.get().trackEvent(new AsdaAnalyticsEvent("error")
                        .putString("service", WEBVIEW_ERROR_EVENT)
                        .putString("type", "general")
                        .putInt("errorCode", errorCode));
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                AsdaAnalyticsEvent errorEvent = new AsdaAnalyticsEvent("error")
                        .putString("service", WEBVIEW_ERROR_EVENT)
                        .putString("type", "general");
                if (error != null) {
                    errorEvent.putInt("errorCode", error.getErrorCode());
                }
                Tracker.get().trackEvent(errorEvent);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Records the primary SSL error code, or 0 when no error object is given.
                Tracker.get().trackEvent(new AsdaAnalyticsEvent("error")
                        .putString("service", WEBVIEW_ERROR_EVENT)
                        .putString("type", "SSL")
                        .putInt("errorCode", (error != null) ? error.getPrimaryError() : 0));
            }

            @TargetApi(23)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                AsdaAnalyticsEvent errorEvent = new AsdaAnalyticsEvent("error")
                        .putString("service", WEBVIEW_ERROR_EVENT)
                        .putString("type", "HTTP");
                if (errorResponse != null) {
                    errorEvent.putInt("errorCode", errorResponse.getStatusCode());
                }
                Tracker.get().trackEvent(errorEvent);
            }
        });
        mWebView.postUrl(mPostUrl, mPostData);
    }

    private boolean isTermUrl(String url) {
        Uri u1 = Uri.parse(mTermUrl);
        Uri u2 = Uri.parse(url);
        return u1.getHost().equals(u2.getHost()) && TextUtils.equals(u1.getPath(), u2.getPath());
    }

    @Override
    public void onPop() {
        super.onPop();
        try {
            mView.removeAllViews();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            Log.d(TAG, "webview destroyed");
        }
        catch (Throwable e) {
            Log.e(TAG, "WebView cleanup error", e);
        }
    }

    @Override
    protected void onCreateView(ViewGroup container) {
    }

    /**
     * The field name PaRes matches the JSON key the term page returns.
     */
    private static class ThreeDsResponse extends AsdaResponse {
        public String PaRes;
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void processResponse(final String json) {
            // JavascriptInterface methods run on a WebView background thread, so parsing and the
            // callback are posted to the view's UI thread.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    ThreeDsResponse response = null;
                    try {
                        response = JsonMapper.get().readValue(json, ThreeDsResponse.class);
                    }
                    catch (Exception e) {
                        Log.e(TAG, "Unable to parse server response", e);
                        Tracker.get().trackEvent(new AsdaAnalyticsEvent("error")
                                .putString("service", WEBVIEW_ERROR_EVENT)
                                .putString("type", "JSON")
                                .putString("errorMessage", "Unable to parse server response"));
                    }
                    // A parse failure gives onFailed a null response, and a parsed body with an
                    // empty PaRes gives onFailed that response.
                    if ((response == null) || TextUtils.isEmpty(response.PaRes)) {
                        mCallback.onFailed(response);
                    }
                    else {
                        mCallback.onPaResReceived(response.PaRes);
                    }
                }
            });
        }
    }

}
