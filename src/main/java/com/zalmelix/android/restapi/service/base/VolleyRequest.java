/*
 * Runs one GET or POST call through okhttp3 and parses the JSON body into the requested class.
 * Results and errors reach the NetworkCallback on the main-thread handler. executeOn builds the
 * request and may first swap in a mock URL or a per-request client. When an error response asks
 * for a relogin, a single static ReloginTrigger logs in again. While that trigger exists, later
 * requests are held in its list, and they are re-executed or failed together when the login ends.
 * The static postcode-check and slot-view requests are re-sent before requests that depend on them
 * after a session expiry.
 */
package com.zalmelix.android.restapi.service.base;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zalmelix.android.analytics.JsonMapper;
import com.zalmelix.android.analytics.events.ApiEvent;
import com.zalmelix.android.analytics.interfaces.ITracker;
import com.zalmelix.android.restapi.constants.VolleyConstants;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.interfaces.LoginCallback;
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.service.data.BVAuthTokenNewResponse;
import com.zalmelix.android.restapi.service.data.ConfirmBasketResponse;
import com.zalmelix.android.restapi.service.data.LoginResponse;
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse;
import com.zalmelix.android.restapi.service.data.SlotResponse;
import com.zalmelix.android.restapi.utils.InputStreamUtils;
import com.zalmelix.android.restapi.utils.ReturnDataValidator;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * A Volley-like HTTP request built on okhttp3.
 * Supports GET and POST only.
 * <p>
 * For POST, jsonBody is used as the request body if available,
 * else the params map is sent as x-www-form-urlencoded.
 * <p>
 * The response is parsed into the passed clazz type.
 * <p>
 * While a relogin is in progress, further requests are postponed
 * and repeated once the login has finished.
 */
@SuppressWarnings("WeakerAccess")
public class VolleyRequest<T> {

    private static final String TAG = "VolleyRequest";
    /**
     * Describes the call: URL, method code, headers, params, jsonBody and custom content type.
     * executeOn reads it each time it runs, so a retried request is rebuilt from the same data.
     */
    private final AsdaServiceImpl.RequestInfo mRequestInfo;
    private final Class<T> mClazz;
    /**
     * May be null. Every delivery path checks for null before using it, except updateTokenAndRetry
     * and the plain-error branch.
     */
    private final NetworkCallback<T> mCallback;
    /**
     * When set, shouldCache decides whether a parsed response stays in the HTTP cache. When null,
     * isError decides.
     */
    private final ReturnDataValidator<T> mReturnDataValidator;
    private final IAuthentication mAuthentication;
    private final ITracker mTracker;
    /**
     * Gates verbose RequestPrinter logging. dontPrintResponse sets it to false.
     */
    private boolean mDebugPrintingAllowed = false;
    /**
     * One value shared by all requests. It is sent as User-Agent unless the request supplies its
     * own.
     */
    private static String sUserAgent;
    private String mUserName;
    /**
     * Shared and public. When non-null, this request is repeated before address or registration
     * calls once the session has expired, so the server has a checked postcode again.
     */
    public static AsdaServiceImpl.RequestInfo sLastCheckedPostcode;
    /**
     * Shared and public. When non-null, this request is repeated before a slot-booking call once
     * the session has expired.
     */
    public static AsdaServiceImpl.RequestInfo sLastViewedSlots;
    private static int sReloginRetriesCount = 0;
    /**
     * At most one relogin runs at a time. While this is non-null, executeOn postpones non-login
     * requests, and extra session errors are added to the same trigger instead of starting a new
     * login.
     */
    private static ReloginTrigger sReloginTrigger;
    private String mTag;
    /**
     * Bit flags read in executeOn. Bit 1 gives 60 s timeouts and bit 2 turns off okhttp's retry on
     * connection failure. For example, a value of 3 applies both.
     */
    private int mRetryPolicy;
    private ForceCacheInterceptor mForceCacheInterceptor;
    private boolean mAutoRelogin;
    /**
     * The client as passed to executeOn, before any per-request rebuild. Cookie lookups for
     * tracking and session ids use its cookie jar.
     */
    private OkHttpClient mHttpClient;
    /**
     * Mock endpoints, consulted only when the debug setting is on. The first one whose path is a
     * prefix of the request path replaces the URL.
     */
    private static ArrayList<HttpUrl> sMockingUrlList;

    public VolleyRequest(AsdaServiceImpl.RequestInfo request, NetworkCallback<T> callback, Class<T> clazz, ReturnDataValidator<T> returnDataValidator,
                         boolean autoRelogin, IAuthentication authentication, final ITracker tracker) {
        mRequestInfo = request;
        mAutoRelogin = autoRelogin;
        mCallback = callback;
        mClazz = clazz;
        mReturnDataValidator = returnDataValidator;
        mAuthentication = authentication;
        this.mTracker = tracker;
    }

    /**
     * Convenience form with no ReturnDataValidator and auto-relogin on.
     */
    public VolleyRequest(AsdaServiceImpl.RequestInfo request, NetworkCallback<T> callback, Class<T> clazz, IAuthentication authentication, final ITracker tracker) {
        this(request, callback, clazz, null, true, authentication, tracker);
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public static void setUserAgent(String userAgent) {
        // Null or empty values are ignored, so the previous user agent stays in use.
        if (!TextUtils.isEmpty(userAgent)) {
            sUserAgent = userAgent;
        }
    }

    /**
     * These three paths are never postponed during a relogin. A LoginRequired or SessionExpired
     * error code on them does not trigger another relogin, though an HTTP 401 still does.
     */
    private boolean isLoginCall(HttpUrl httpUrl) {
        return
            httpUrl != null && (
                LOGIN_CALL.equals(httpUrl.encodedPath()) ||
                    OAUTH_LOGIN_CALL.equals(httpUrl.encodedPath()) ||
                    STORE_CONFIG_VIEW.equals(httpUrl.encodedPath())
            );
    }

    private void trackSelectedApiRequests(
        AsdaServiceImpl.RequestInfo requestInfo) {
        if (requestInfo == null) {
            if (mDebugPrintingAllowed) {
                Log.v(TAG, "trackSelectedApiRequests - request is null");
            }
            return;
        }
        String url = requestInfo.url.toString();
        getCookieValue("JSESSIONID", mHttpClient, mRequestInfo);
    }

    private void trackSelectedApiResponses(
        Response response, ApiEvent.ApiResult result) {
        if (response == null) {
            if (mDebugPrintingAllowed) {
                Log.v(TAG, "trackSelectedApiResponses - response is null");
            }
            return;
        }
        String url = response.request().url().toString();
        getCookieValue("JSESSIONID", mHttpClient, mRequestInfo);
    }

    /**
     * Can be called more than once on the same instance: token refresh, relogin, prerequisite
     * success and retry callbacks all call it again. Each run builds a new Call from mRequestInfo
     * and the current static relogin state.
     */
    public final void executeOn(OkHttpClient style) {

        mHttpClient = style;
        //override HTTP request with a mocked one or regular one
        HttpUrl requestUrl = mRequestInfo.url;
        if (AsdaServiceSettingsConstants.INSTANCE.getDebug() && sMockingUrlList != null && !sMockingUrlList.isEmpty()) {
            for (HttpUrl mockUrl : sMockingUrlList) {
                if (mockUrl != null && requestUrl.encodedPath().startsWith(mockUrl.encodedPath())) {
                    // The mock keeps its own scheme, host and path but takes the real request's
                    // query. For example, a request to /api/v2/favourites/list?page=2 with a mock
                    // whose path is /api/v2/favourites goes to the mock URL with ?page=2.
                    requestUrl = mockUrl.newBuilder().encodedQuery(requestUrl.encodedQuery()).build();
                    break;
                }
            }
        }
        if (mDebugPrintingAllowed) {
            // The reference comparison tells whether the mock loop replaced the URL.
            Log.v("RequestPrinter", (requestUrl == mRequestInfo.url ? "<REQUEST>" : "<MOCKED_REQUEST>") + mRequestInfo.getDebugDescription());
        }

        //build request
        Request.Builder httpReqBuilder = new Request.Builder().url(requestUrl);
        if (mTag != null) {
            httpReqBuilder.tag(mTag);
        }
        //apply optional options
        if (mForceCacheInterceptor != null || mRetryPolicy != 0) {
            OkHttpClient.Builder httpClientBuilder = style.newBuilder();
            if (mForceCacheInterceptor != null) {
                httpClientBuilder.addNetworkInterceptor(mForceCacheInterceptor);
            }
            //bit 1: longer timeouts
            if ((mRetryPolicy & 1) == 1) {
                httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
                httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
                httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);
            }
            //bit 2: no retries on connection failure
            if ((mRetryPolicy & 2) == 2) {
                httpClientBuilder.retryOnConnectionFailure(false);
            }
            // From here on, style is the per-request client. mHttpClient still holds the original.
            style = httpClientBuilder.build();
        }
        //
        //METHOD & BODY
        //
        trackSelectedApiRequests(mRequestInfo);
        // Method 0 is GET and 1 is POST. Any other value leaves the builder's default method (GET)
        // and sends no body.
        switch (mRequestInfo.method) {
            case 0:
                //do not send anything on get request
                httpReqBuilder = httpReqBuilder.get();
                break;
            case 1:
                //send json content or params as forms
                RequestBody httpRequestBody = null;
                // Content type precedence is customContentType, then JSON when jsonBody is
                // non-empty, then form encoding. A custom type therefore also applies to
                // form-encoded params.
                MediaType mediaType = MediaType.parse(!TextUtils.isEmpty(mRequestInfo.customContentType) ? mRequestInfo.customContentType :
                        !TextUtils.isEmpty(mRequestInfo.jsonBody) ? "application/json; charset=UTF-8" :
                                "application/x-www-form-urlencoded; charset=UTF-8");
                // jsonBody wins over params. When both are set, the params are not sent.
                if (!TextUtils.isEmpty(mRequestInfo.jsonBody)) {
                    httpRequestBody = RequestBody.create(mediaType, mRequestInfo.jsonBody);
                } else if ((mRequestInfo.params != null) && !mRequestInfo.params.isEmpty()) {
                    FormBody.Builder httpBodyBuilder = new FormBody.Builder();
                    for (Map.Entry<String, String> entry : mRequestInfo.params.entrySet()) {
                        // Entries with a null key or value are skipped rather than sent as empty
                        // fields.
                        if (entry.getKey() != null && entry.getValue() != null) {
                            httpBodyBuilder.add(entry.getKey(), entry.getValue());
                        }
                    }
                    try {
                        // The form is encoded once into bytes and wrapped again. This is how the
                        // body carries mediaType, which may be a custom type, instead of
                        // FormBody's own content type.
                        Buffer bod = new Buffer();
                        httpBodyBuilder.build().writeTo(bod);
                        httpRequestBody = RequestBody.create(mediaType, bod.readByteArray());
                    } catch (IOException e) {
                        // When encoding fails, httpRequestBody stays null and the request goes out
                        // with the empty body below.
                        Log.e("VolleyRequest", "form failure", e);
                    }
                }
                httpReqBuilder = httpReqBuilder.post(httpRequestBody == null ?
                        //POST MUST HAVE SOME BYTES
                        RequestBody.create(mediaType, "") :
                        httpRequestBody);
                break;
            default:
                break;
        }


        // header() replaces any existing value. It is skipped when the caller's headers already
        // contain User-Agent, so the caller's value wins.
        if(sUserAgent!=null && (mRequestInfo.headers == null || !mRequestInfo.headers.containsKey("User-Agent"))) {
            httpReqBuilder.header("User-Agent", sUserAgent);
        }

        //additional request headers
        if (mRequestInfo.headers != null && !mRequestInfo.headers.isEmpty()) {
            for (Map.Entry<String, String> entry : mRequestInfo.headers.entrySet()) {
                // addHeader appends, so a name repeated in the map or set earlier is sent more
                // than once.
                httpReqBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        //start

        final OkHttpClient okHttpClient = style;
        final Request httpReq = httpReqBuilder.build();
        final Callback callback = new Callback() {
            /**
             * Called when the request could not be executed due to cancellation, a connectivity problem or
             * timeout. Because networks can fail during an exchange, it is possible that the remote server
             * accepted the request before the failure.
             */
            @Override
            public void onFailure(Call call, IOException e) {
                if (mDebugPrintingAllowed)
                    Log.i(TAG, "VolleyRequest - FAILURE - URL = " + call.request().url().toString());
                // No response exists here. The error code is chosen from the exception type alone,
                // through isItNetworkProblem.
                deliverError(null, null, e, mAuthentication != null && mAuthentication.hasCredentials());
            }

            /**
             * Called when the HTTP response was successfully returned by the remote server.
             *
             * @param call The {@link Call} object.
             * @param response The received HTTP response.
             */
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the okhttp worker thread before parsing. The value is passed into
                // deliverError so the relogin decision uses the credential state at response time.
                boolean hasCredentials = mAuthentication != null && mAuthentication.hasCredentials();
                try {
                    String asdaResponseAsJSON;
                    String contentEncoding = response.headers().get("Content-Encoding");
                    // The body is un-gzipped manually only when the response still carries a gzip
                    // Content-Encoding header. Otherwise the body is read as a string.
                    if (contentEncoding != null && contentEncoding.equals("gzip")) {
                        GZIPInputStream gStream = new GZIPInputStream(response.body().byteStream());
                        asdaResponseAsJSON = InputStreamUtils.INSTANCE.toString(gStream);
                    } else {
                        asdaResponseAsJSON = response.body().string();
                    }

                    if (mDebugPrintingAllowed)
                        VolleyRequest.printResponse(mRequestInfo, asdaResponseAsJSON, response.code(),
                                response.networkResponse() != null,
                                response.cacheResponse() != null);

                    T asdaFinalResponse = null;
                    if (mClazz != null) {
                        // Any parse exception goes to the catch below and is delivered as an error
                        // with that throwable. With an HTTP response code above zero and no parsed
                        // object, isItNetworkProblem gives false, so the code is 90003.
                        asdaFinalResponse = parseResponse(asdaResponseAsJSON);
                    }

                    // An error response, or one the validator refuses to cache, is evicted so a
                    // later request does not get it from the cache. Removing through the
                    // Cache.urls() iterator deletes that cache entry.
                    if ((mReturnDataValidator == null && isError(asdaFinalResponse)) ||
                        (mReturnDataValidator != null && !mReturnDataValidator.shouldCache(asdaFinalResponse))) {
                        //errors should bypass the cache
                        if (okHttpClient.cache() != null) {
                            for (Iterator<String> urls = okHttpClient.cache().urls(); urls.hasNext(); ) {
                                if (urls.next().equals(response.request().url().toString())) {
                                    urls.remove();
                                }
                            }
                        }
                    }

                    // Success needs both a 2xx HTTP status and a parsed body that isError accepts.
                    // A 200 with an empty body parses to null and is therefore an error.
                    if (response.isSuccessful() && !isError(asdaFinalResponse)) {
                        trackSelectedApiResponses(
                            response, ApiEvent.ApiResult.success);
                        deliverGoodResult(asdaFinalResponse);
                    } else {
                        trackSelectedApiResponses(
                            response, ApiEvent.ApiResult.error);
                        deliverError(response, asdaFinalResponse, null, hasCredentials);
                    }
                } catch (Throwable e) {
                    trackSelectedApiResponses(
                        response, ApiEvent.ApiResult.error);
                    deliverError(response, null, e, hasCredentials);
                } finally {
                    // Closes the body on every path, including parse failures.
                    response.body().close();
                }
            }

            @SuppressWarnings("CodeBlock2Expr")
            private void deliverGoodResult(final T result) {
                //post result to UI thread
                VolleyConstants.INSTANCE.getSMainThreadHandler().post(() -> {
                    if (mCallback != null) {
                        if (!mCallback.isCancelled()) {
                            mCallback.onSuccess(result);
                        }
                    }
                });
            }

            // Runs on the main thread and picks one outcome in this order: transport exception,
            // invalid-access token refresh, auto-relogin, then session-expiry prerequisite retry
            // or plain failure.
            private void deliverError(final Response response, final T parsedResponse, final Throwable throwable, final boolean hasCredentials) {
                //post error to UI thread
                VolleyConstants.INSTANCE.getSMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback == null) {
                            return;
                        }
                        if (mCallback.isCancelled()) {
                            return;
                        }
                        if (mDebugPrintingAllowed) {
                            Log.w("RequestPrinter", "<ERR> " + (throwable != null ? throwable.toString() : "") + " " + mRequestInfo.getDebugDescription());
                        }
                        if (throwable != null) {
                            // A cancelled call is logged and still reaches onFailure, but is not
                            // tracked. okhttp3 reports cancelled calls with the message
                            // "Canceled".
                            if (!"Canceled".equals(throwable.getMessage())) {
                                if (mTracker != null) {
                                    Map<String, String> params = getErrorEvent(response != null ? response.code() : 0);
                                    params.put("event", "API Error");
                                    params.put("sessionId", getCookieValue("JSESSIONID", mHttpClient, mRequestInfo));
                                    params.put("type", "server-error");
                                    params.put("message", throwable.getMessage());
                                    mTracker.trackEvent(params);
                                }
                            }
                            Log.e("VolleyRequest", "networking err", throwable);
                            try {
                                // A failing onFailure is caught here because it runs inside the
                                // handler's runnable.
                                mCallback.onFailure(isItNetworkProblem(response, parsedResponse, throwable) ?
                                    90002 : 90003, null);
                            } catch (Throwable throwable1) {
                                Log.e("VolleyRequest", "Error handling failure callback", throwable1);
                            }
                        } else if (parsedResponse instanceof AsdaResponse &&
                            ((AsdaResponse) parsedResponse).hasErrorCode("ASDAGWS_InvalidAccess")) {
                            // An invalid-access reply carries a fresh CSRF token. The request is
                            // re-sent with it, without a relogin. If the token is empty, the
                            // error is delivered to the callback.
                            updateTokenAndRetry( (AsdaResponse) parsedResponse);
                        } else if (mAutoRelogin && hasCredentials && requiresReLogin()) {
                            if (sReloginTrigger == null) {
                                if (mDebugPrintingAllowed) {
                                    Log.w(TAG, "Has credentials but login has expired. Placing request on hold...");
                                }
                                // The trigger keeps this request, or a prerequisite request that
                                // leads to it, to repeat after login. It also keeps the parsed
                                // error and callback, which are delivered if the login fails or
                                // times out.
                                sReloginTrigger = new ReloginTrigger<>(
                                    VolleyRequest.this,
                                    okHttpClient,
                                    parsedResponse,
                                    mAuthentication,
                                    mTracker,
                                    mCallback);
                                sReloginTrigger.setUserName(mUserName);
                                sReloginTrigger.autoLogin(mAuthentication, mTracker);
                                sReloginRetriesCount++;
                            }
                            else  {
                                Log.d(TAG, "received extra session mismatch for " + mRequestInfo.url);
                                // A relogin is already running, so this request waits in the same
                                // trigger instead of starting a second login.
                                sReloginTrigger.postpone(VolleyRequest.this);
                            }
                        } else {

                            // A basket confirmation that asks for 3DS authentication is not
                            // tracked as an API error, but it still reaches onFailure below.
                            if (!(parsedResponse instanceof ConfirmBasketResponse) || !((ConfirmBasketResponse) parsedResponse)._3DSAuthRequired) {
                                if (mTracker != null) {
                                    Map<String, String> params = getErrorEvent(response != null ? response.code() : 0);
                                    params.put("event", "API Error");
                                    params.put("sessionId", getCookieValue("JSESSIONID", mHttpClient, mRequestInfo));
                                    params.put("type", "server-error");
                                    if (parsedResponse instanceof AsdaResponse) {
                                        AsdaResponse ar = (AsdaResponse) parsedResponse;
                                        params.put("statusCode", ar.statusCode);
                                        params.put("statusMessage", ar.statusMessage);
                                        AsdaResponse.Error firstError = ar.getFirstError();
                                        if (firstError != null) {
                                            if (!TextUtils.isEmpty(firstError.errorCode)) {
                                                params.put("errorCode", firstError.errorCode);
                                            }
                                            if (!TextUtils.isEmpty(firstError.errorMessage)) {
                                                params.put("errorMessage", RestUtils.filterOutEmails(firstError.errorMessage));// filtering to avoid submitting any user data / pii
                                            }
                                        }
                                    }
                                    mTracker.trackEvent(params);
                                }
                            }

                            // This branch is reached with a SessionExpired code only when relogin
                            // was not chosen. For example, mAutoRelogin is already false or there
                            // are no credentials.
                            boolean expired = parsedResponse instanceof AsdaResponse && ((AsdaResponse) parsedResponse).hasErrorCode("ASDAGWS_SessionExpired");
                            if (expired && sLastCheckedPostcode != null && requiresPostcodeCheck(mRequestInfo.url)) {
                                Log.d(TAG, "postcode check retry required " + mRequestInfo.url);
                                // Re-sends the last postcode check. ActualRetryCallback repeats
                                // this request if that check succeeds and delivers 90003 if it
                                // fails.
                                new VolleyRequest<>(sLastCheckedPostcode, new ActualRetryCallback<>(okHttpClient), PostcodeCheckResponse.class, mAuthentication, mTracker)
                                    .executeOn(okHttpClient);
                            } else if (expired && sLastViewedSlots != null && requiresSlotView(mRequestInfo.url)) {
                                Log.d(TAG, "slot view retry required " + mRequestInfo.url);
                                new VolleyRequest<>(sLastViewedSlots, new ActualRetryCallback<>(okHttpClient), SlotResponse.class, mAuthentication, mTracker)
                                    .executeOn(okHttpClient);
                            } else {
                                //otherwise just regular error
                                mCallback.onFailure(isItNetworkProblem(response, parsedResponse, null) ?
                                    90002 : 90003, parsedResponse);
                            }
                        }
                    }

                    // The token is stored on mAuthentication and the same request is executed
                    // again on the same client. An empty token gives 90003 with the response
                    // itself.
                    private void updateTokenAndRetry(AsdaResponse parsedResponse) {
                        String newToken = parsedResponse.token;
                        if(!TextUtils.isEmpty(newToken)){
                            if(null != mAuthentication)
                                mAuthentication.setCsrfToken(newToken);
                            executeOn(okHttpClient);
                        } else {
                            mCallback.onFailure(90003, (T) parsedResponse);
                        }
                    }

                    private boolean is401() {
                        return response != null && response.code() == 401;
                    }

                    private boolean hasErrorCode(String errorCode) {
                        return parsedResponse instanceof AsdaResponse &&
                            ((AsdaResponse) parsedResponse).hasErrorCode(errorCode);
                    }

                    // A 401 forces relogin on any path. The two error codes do so only outside the
                    // login, token and store-config paths.
                    private boolean requiresReLogin() {
                        return is401() || (!isLoginCall(mRequestInfo.url) && (
                            hasErrorCode("ASDAGWS_LoginRequired") ||
                                hasErrorCode("ASDAGWS_SessionExpired")));
                    }

                    // Repeats the original request after the prerequisite call succeeds. Any
                    // failure of the prerequisite is reported as 90003 with the original parsed
                    // error, not the prerequisite's body.
                    class ActualRetryCallback<T> extends NetworkCallback<T> {
                        private final OkHttpClient mOkHttpClient;

                        public ActualRetryCallback(OkHttpClient okHttpClient) {
                            mOkHttpClient = okHttpClient;
                        }

                        @Override
                        public void onFailure(Integer error, T body) {
                            if (mCallback != null) {
                                mCallback.onFailure(90003, parsedResponse);
                            }

                        }

                        @Override
                        public void onSuccess(T body) {
                            Log.d(TAG, "on retry success: repeating request " + mRequestInfo.url);
                            executeOn(mOkHttpClient);
                        }
                    }
                });
            }
        };

        //
        //if there is relogin in progress then we are going to postpone this request
        //
        Call call = okHttpClient.newCall(httpReq);
        // During a relogin, non-login requests are held once mWaitingForLoginApiCall is false.
        // While it is true, the next request passes whatever its URL and clears it. Requests that
        // pass are not added to the list.
        if (sReloginTrigger != null && !sReloginTrigger.mWaitingForLoginApiCall && !isLoginCall(call.request().url())) {
            sReloginTrigger.postpone(this);
        } else {
            //the login call itself goes through; requests after it will be postponed
            if (sReloginTrigger != null) {
                sReloginTrigger.mWaitingForLoginApiCall = false;
            }
            // Enqueued asynchronously through Firebase Performance's okhttp wrapper, so the call
            // is also measured.
            FirebasePerfOkHttpClient.enqueue(call, callback);
        }
    }

    private static final String LOGIN_CALL = "/api/v1/login";

    private static final String OAUTH_LOGIN_CALL = "/api/v1/token";

    private static final String STORE_CONFIG_VIEW = "/api/v2/storeconfig/view";

    /**
     * Paths that depend on a checked postcode, matched exactly with no prefix or query.
     */
    private static boolean requiresPostcodeCheck(HttpUrl url) {
        String path = url.encodedPath();

        return "/api/user/addaddress".equals(path) ||
            "/api/user/quickregister".equals(path) ||
            "/api/user/register".equals(path);
    }

    /**
     * Exact match for slot booking, which depends on the last slot view.
     */
    private static boolean requiresSlotView(HttpUrl url) {
        return "/api/slot/book".equals(url.encodedPath());
    }

    private static boolean requiresUserView(HttpUrl url) {
        String path = url.encodedPath();
        return path != null && path.startsWith("/api/v2/favourites");
    }

    /**
     * After a relogin, this path gets the new JSESSIONID copied into its j_session_id param.
     */
    private static boolean requiresPciServletCookieUpdate(HttpUrl url) {
        return "/EcommPciMiddleware/PciServlet".equals(url.encodedPath());
    }

    /**
     * True for timeouts, failed connections, or when nothing was parsed and there was no usable
     * HTTP code. For example, onFailure with a SocketTimeoutException gives 90002, and an HTTP 500
     * with no parsed body gives 90003.
     */
    private boolean isItNetworkProblem(Response httpResponse, T customResponse, Throwable throwable) {
        return throwable instanceof SocketTimeoutException ||
            throwable instanceof ConnectException
            || (customResponse == null && (httpResponse == null || httpResponse.code() <= 0));
    }

    /**
     * Outcomes: null gives true, a non-AsdaResponse object gives false, and an AsdaResponse with
     * statusCodeNumber 0 gives false. A non-zero code gives true, except that a
     * BVAuthTokenNewResponse with Integer.MAX_VALUE gives false.
     */
    private boolean isError(T asdaFinalResponse) {
        //a missing response or a non-zero self reported status code counts as an error,
        //except BVAuthTokenNewResponse with status code Integer.MAX_VALUE
        if (asdaFinalResponse != null && asdaFinalResponse instanceof AsdaResponse) {
            AsdaResponse asdaResponse = ((AsdaResponse) asdaFinalResponse);
            if (asdaResponse.statusCodeNumber != 0) {
                if(asdaFinalResponse instanceof  BVAuthTokenNewResponse) {
                    return !(asdaResponse.statusCodeNumber == Integer.MAX_VALUE);
                } else {
                    return true;
                }
            }
        } else return asdaFinalResponse == null;

        return false;
    }

    /**
     * Returns the first matching cookie the client's jar would send to the request URL. It returns
     * "" when the client is null, the jar returns null, or nothing matches.
     */
    private static String getCookieValue(String cookieName, OkHttpClient client, AsdaServiceImpl.RequestInfo requestInfo) {
        String cookieValue = "";
        if (client != null) {
            List<Cookie> cookies = client.cookieJar().loadForRequest(requestInfo.url);
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    if (cookieName.equals(cookie.name())) {
                        cookieValue = cookie.value();
                        break;
                    }
                }
            }
        }
        return cookieValue;
    }

    private Map<String, String> getErrorEvent(int responseCode) {
        String urlToChange = mRequestInfo.url.toString();
        int queryIndex = urlToChange.indexOf("?");
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("event_type", "error");
        eventParams.put("httpStatus", responseCode +"");
        // The service value drops the query. For example, a URL ending in /api/slot/book?id=7 is
        // reported up to /api/slot/book.
        eventParams.put("service", queryIndex > 0 ? urlToChange.substring(0, queryIndex) : urlToChange);
        // Flags production by comparing the URL against a fixed API prefix string.
        eventParams.put("isProduction", String.valueOf(urlToChange.startsWith("https://groceries.zalmelix.com/api/")));
        return eventParams;
    }

    /**
     * Returns null without parsing for an empty body or a null class. Mapping errors propagate to
     * onResponse's catch.
     */
    T parseResponse(String asdaFinalResponseAsJSON) throws Exception {
        T obj = null;
        if (mClazz != null && !TextUtils.isEmpty(asdaFinalResponseAsJSON)) {
            obj = JsonMapper.get().readValue(asdaFinalResponseAsJSON, mClazz);
        }
        return obj;
    }

    /**
     * Prints the body in 2000-character chunks, up to 16 of them. For example, a 45000-character
     * body prints chunks starting at 0 through 30000, which is 32000 characters, and then
     * <RESULT_TRIMMED> at i = 32000.
     */
    private static void printResponse(AsdaServiceImpl.RequestInfo request, String response, int responseHttpCode, boolean refreshedFromNetwork, boolean fromH2sC) {
        Log.v("RequestPrinter", "<RESULT_BEGIN>" + (refreshedFromNetwork && fromH2sC ?
                "<CACHE_REFRESHED>" :
                fromH2sC ? "<FROM_CACHE>" : "") + "<HTTP_" + responseHttpCode + ">" + request.getDebugDescription());
        if (response != null) {
            for (int i = 0; i < response.length(); i += 2000) {
                if (i > 30000) {
                    Log.v("RequestPrinter", "<RESULT_TRIMMED>");
                    break;
                }
                int maxIndex = Math.min(i + 2000, response.length());
                Log.v("RequestPrinter", response.substring(i, maxIndex));
            }
        }
        Log.v("RequestPrinter", "<RESULT_END>");
    }

    /**
     * Logs in again after the session has expired, then repeats the failed request
     * and all requests postponed in the meantime.
     * A watchdog fails them if the login takes too long.
     */
    private static final class ReloginTrigger<T> implements Runnable {

        /*
            2 minutes delay to wait for response before trying anything
         */
        private static final long WATCHDOG_TIMEOUT = 2 * 60 * 1000L;
        /**
         * Either the request that hit the session error, or a prerequisite postcode or slot
         * request whose callback repeats that request.
         */
        private final VolleyRequest mRequest;
        private final OkHttpClient mClient;
        private final NetworkCallback<T> mCallbackToDeliverTypedError;
        /**
         * The parsed error from the request that started the relogin. It is delivered with 90003
         * when the login fails, the watchdog fires, or a prerequisite fails.
         */
        private final T mSessionExpiryTypedErrorResponse;
        /**
         * Makes cancel run its failure delivery only once, even if the watchdog and the login
         * failure both call it.
         */
        private boolean mCancelled;
        /**
         * Set by autoLogin. executeOn clears it on the next request it lets through, and after
         * that only login-path requests pass.
         */
        private boolean mWaitingForLoginApiCall;

        /**
         * Requests postponed while the login runs. The list is never cleared, so it matters that
         * the trigger is dropped (sReloginTrigger = null) once the login ends.
         */
        private final ArrayList<VolleyRequest> mRequestsWaitingForSessionRenew = new ArrayList<>();

        /**
         * Created on the thread that builds the trigger, which is the main thread from
         * deliverError. The watchdog and delayed logout run on it.
         */
        private final Handler mHandler;
        private String mUserName;

        public ReloginTrigger(final VolleyRequest request, final OkHttpClient client, final T errorMessage, final IAuthentication authImpl, final ITracker tracker,
                              final NetworkCallback<T> callbackToDeliverTypedError) {
            mRequest = getRequestWithPrerequisites(request, authImpl, tracker);
            mClient = client;
            mSessionExpiryTypedErrorResponse = errorMessage;
            mCallbackToDeliverTypedError = callbackToDeliverTypedError;
            mHandler = new Handler();
            // Arms the watchdog at construction. Success and cancel remove it.
            mHandler.postDelayed(this, WATCHDOG_TIMEOUT);
        }

        public void setUserName(String userName) {
            mUserName = userName;
        }

        /**
         * Swaps in the stored postcode check or slot view when the failing request depends on it.
         * After login, that prerequisite runs first, and its PrerequisiteCallback repeats the real
         * request.
         */
        private VolleyRequest getRequestWithPrerequisites(VolleyRequest request, IAuthentication authImpl, ITracker tracker) {
            if (sLastCheckedPostcode != null && requiresPostcodeCheck(request.mRequestInfo.url)) {
                Log.d(TAG, "ReloginTrigger created, postcode check required " + request.mRequestInfo.url);

                request = new VolleyRequest( sLastCheckedPostcode, new PrerequisiteCallback(request, authImpl), PostcodeCheckResponse.class, authImpl, tracker);
            } else if (sLastViewedSlots != null && requiresSlotView(request.mRequestInfo.url)) {
                Log.d(TAG, "ReloginTrigger created, view slot required " + request.mRequestInfo.url);
                request = new VolleyRequest(sLastViewedSlots, new PrerequisiteCallback(request, authImpl), SlotResponse.class, authImpl, tracker);
            } else {
                Log.d(TAG, "ReloginTrigger created, no extra checks needed " + request.mRequestInfo.url);
            }

            return request;
        }

        /**
         * After bufferTime, logs out. In the logout callback it tracks the reason, cancels all
         * calls on the client and asks the tracker to start a login.
         */
        private void logoutWithDelay(long bufferTime, final IAuthentication authImpl, final ITracker tracker, final String logoutReason) {
            mHandler.postDelayed(() -> {
                if (authImpl != null) {
                    authImpl.logout(() -> {
                        if (tracker != null) {
                            Map<String, String> params = new HashMap<>();
                            params.put("event_type", "error");
                            params.put("errorMessage", logoutReason);
                            tracker.trackEvent(params);
                        }

                        cleanUp(tracker);

                        if (tracker != null) {
                            tracker.startLoginOnRestrictedAccess();
                        }
                    });
                }
            }, bufferTime);
        }

        public void autoLogin(final IAuthentication authImpl, final ITracker tracker) {
            Log.d(TAG, "Session expired. Auto Logging in...");
            // Lets the next executeOn call through and clears the flag there. Requests after that
            // are postponed.
            mWaitingForLoginApiCall = true;

            authImpl.loginAuto(new LoginCallback() {
                @Override
                public void onLoginSuccess(LoginResponse loginResponse) {
                    mHandler.removeCallbacks(ReloginTrigger.this);
                    // Cleared before the re-executions below so that they are not postponed
                    // themselves.
                    sReloginTrigger = null;
                    Log.d(TAG, "onLoginSuccess(): repeating request " + mRequest.mRequestInfo.url);
                    // Turned off so that a new session error on the repeat is delivered instead of
                    // starting another relogin. The postponed requests below get the same
                    // treatment.
                    mRequest.mAutoRelogin = false;

                    if (requiresPciServletCookieUpdate(mRequest.mRequestInfo.url)) {
                        Log.d(TAG, "Updating j_session_id for " + mRequest.mRequestInfo.url);
                        // Mutates the shared params map so the repeated call carries the
                        // JSESSIONID from the fresh session.
                        mRequest.mRequestInfo.params.put("j_session_id", getCookieValue("JSESSIONID", mClient, mRequest.mRequestInfo));
                    }
                    mRequest.executeOn(mClient);

                    //repeat all requests which was put on hold
                    for (VolleyRequest pendingRequest : mRequestsWaitingForSessionRenew) {
                        Log.i(TAG, "onLoginSuccess(): repeating paused request " + pendingRequest.mRequestInfo.url);
                        pendingRequest.mAutoRelogin = false;
                        pendingRequest.executeOn(mClient);
                    }
                }

                @Override
                public void onLoginFailure(final int errorCode, final LoginResponse loginResponse) {
                    if (loginResponse != null) {
                        // A 302 status in the login reply schedules a logout one second later.
                        // Every failure then cancels, which fails the held requests.
                        if (loginResponse.statusCodeNumber == 302) {
                            logoutWithDelay(1000L, authImpl, tracker, "after autologin fails due to redirection requested");
                        }
                    }

                    cancel();
                }
            });
        }

        private void cleanUp(final ITracker tracker) {
            if (tracker != null) {
                tracker.cleanUp();
            }
            if (mClient != null) {
                // Cancels every queued and running call on this client, not only the ones tied to
                // the relogin.
                mClient.dispatcher().cancelAll();
            }
        }

        public void cancel() {
            if (!mCancelled) {
                mCancelled = true;
                mHandler.removeCallbacks(this);
                // Clearing the static trigger lets later requests run and lets a new session error
                // start a fresh relogin.
                sReloginTrigger = null;

                Log.d(TAG, "onLoginFailure(): failing request " + mRequest.mRequestInfo.url);
                if (mCallbackToDeliverTypedError != null) {
                    mCallbackToDeliverTypedError.onFailure(90003, mSessionExpiryTypedErrorResponse);
                }

                for (VolleyRequest pendingRequest : mRequestsWaitingForSessionRenew) {
                    Log.i(TAG, "onLoginFailure(): failing paused request " + pendingRequest.mRequestInfo.url);
                    if (pendingRequest.mCallback != null) {
                        // Held requests get the single-argument onFailure on the calling thread,
                        // without the main-thread post or the isCancelled check used elsewhere.
                        pendingRequest.mCallback.onFailure(90003);
                    }
                }
            }
        }

        public void postpone(final VolleyRequest okHttpVolleyRequest) {
            Log.w(TAG, "postpone request " + okHttpVolleyRequest.mRequestInfo.url);
            mRequestsWaitingForSessionRenew.add(okHttpVolleyRequest);
        }

        @Override
        public void run() {
            // Fires after two minutes unless success or cancel removed it. It cancels only while
            // some relogin trigger is still registered.
            if (sReloginTrigger != null) {
                Log.e(TAG, "watchdog triggered");
                cancel();
            }
        }

        private class PrerequisiteCallback<T> extends NetworkCallback<T> {
            private final VolleyRequest request;
            private final IAuthentication mAuthImpl;

            public PrerequisiteCallback(VolleyRequest request, IAuthentication authImpl) {
                this.request = request;
                mAuthImpl = authImpl;
            }

            @Override
            public void onFailure(Integer error, T body) {
                // A failed prerequisite delivers the original session-expiry error. The held
                // requests are not failed here.
                if (mCallbackToDeliverTypedError != null) {
                    mCallbackToDeliverTypedError.onFailure(90003, mSessionExpiryTypedErrorResponse);
                }
            }

            @Override
            public void onSuccess(T body) {
                Log.d(TAG, "on postcode check success: repeating request " + request.mRequestInfo.url);
                // Turned off so that another session error on the repeat is reported instead of
                // relogging in again.
                request.mAutoRelogin = false;
                request.executeOn(mClient);
            }
        }
    }

    public static String getMethodString(int method){
        switch (method){
            case 0:
                return "GET";
            case 1:
                return "POST";
        }
        // Any code other than 0 or 1 is shown as "?", matching executeOn, which sends only those
        // two methods with specific handling.
        return "?";
    }

    static class ForceCacheInterceptor implements Interceptor {
        private final String cacheHeader;
        public ForceCacheInterceptor(int maxAgeInMillis, int maxStaleInMillis) {
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(maxAgeInMillis, TimeUnit.MILLISECONDS)
                    .maxStale(Math.max(0, maxStaleInMillis - maxAgeInMillis), TimeUnit.MILLISECONDS)
                    .build();
            cacheHeader = cacheControl.toString();
        }
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", cacheHeader)
                    .build();
        }
    }

    void dontPrintResponse() {
        mDebugPrintingAllowed = false;
    }

    void setRetryPolicy(int retryPolicy){
        this.mRetryPolicy = retryPolicy;
    }
    /**
     * Forces the response to be cached with the given max age and max stale time.
     * A negative value disables the forced cache.
     */
    void setForceCache(long maxAgeInMillis, long stalledInMillis) {
        // Either value negative turns forcing off for this request. executeOn then derives no
        // client unless mRetryPolicy is non-zero.
        if (maxAgeInMillis < 0 || stalledInMillis < 0) {
            this.mForceCacheInterceptor = null;
        } else {
            this.mForceCacheInterceptor = new ForceCacheInterceptor((int) maxAgeInMillis, (int) stalledInMillis);
        }
    }
    /**
     * Forces the response to be cached for 24 hours.
     */
    void setForceCache() {
        // Both values are 86,400,000 ms, so max-age is 24 h and max-stale is 0. The value fits in
        // the int the interceptor takes.
        setForceCache(1000L*60*60*24, 1000L*60*60*24);
    }


    /**
     * Adds a tag to the okhttp request.
     */
    public void setTag(String inApiCaller) {
        // Set as the okhttp request tag, so calls can be looked up or cancelled by this tag.
        mTag = inApiCaller;
    }


}
