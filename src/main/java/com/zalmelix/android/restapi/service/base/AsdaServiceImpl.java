/*
 * Builds the app's REST requests as RequestInfo objects (method, URL, form params, headers,
 * optional JSON body) and hands each one to a VolleyRequest that runs on the shared network
 * client. The request builders stack on each other. Path helpers add the base URL, requestorigin
 * and api key, prepareParameters appends the query pairs, and the cache-key variants add store id
 * and ship date once the server has confirmed them within the last day. Results reach callers
 * either through a NetworkCallback or through Observable and Single emitters, which turn failures
 * and null bodies into RxFailure. Store id, ship date, user segments and the cache-key timestamp
 * are shared state: session listeners update them from responses, and later requests read them
 * when building URLs.
 */
package com.zalmelix.android.restapi.service.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.analytics.AnalyticsConfig;
import com.zalmelix.android.analytics.JsonMapper;
import com.zalmelix.android.analytics.info.SessionMetaData;
import com.zalmelix.android.analytics.interfaces.ITracker;
import com.zalmelix.android.network.AsdaNetwork;
import com.zalmelix.android.restapi.app.cncgeofence.data.CNCGeofenceNotificationResponse;
import com.zalmelix.android.restapi.app.cncgeofence.data.ToYouGeofenceNotification;
import com.zalmelix.android.restapi.cms.model.HookLogic;
import com.zalmelix.android.restapi.config.AsdaRestApiConfig;
import com.zalmelix.android.base.core.constants.P13NConstantsKt;
import com.zalmelix.android.restapi.constants.AsdaServiceConstants;
import com.zalmelix.android.restapi.exception.GenericRxFailure;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants;
import com.zalmelix.android.restapi.service.constants.CreditCardTypeConstants;
import com.zalmelix.android.restapi.service.data.AddCardResponse;
import com.zalmelix.android.restapi.service.data.AddressBookResponse;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.service.data.AutoSuggestResponse;
import com.zalmelix.android.restapi.service.data.BVAuthTokenNewResponse;
import com.zalmelix.android.restapi.service.data.CreateJwtRequest;
import com.zalmelix.android.restapi.service.data.CreateJwtResponse;
import com.zalmelix.android.restapi.service.data.CreditCard;
import com.zalmelix.android.restapi.service.data.CustomNutritionFilter;
import com.zalmelix.android.restapi.service.data.CustomNutritionFilterResponse;
import com.zalmelix.android.restapi.service.data.EditCustomNutritionFilter;
import com.zalmelix.android.restapi.service.data.FavIdsResponse;
import com.zalmelix.android.restapi.service.data.FavoriteAddRequest;
import com.zalmelix.android.restapi.service.data.FavoriteChangeRequest;
import com.zalmelix.android.restapi.service.data.Favorites;
import com.zalmelix.android.restapi.service.data.FavoritesUpdateResponse;
import com.zalmelix.android.restapi.service.data.IroIconographyResponse;
import com.zalmelix.android.restapi.service.data.ItemsReceiptUploadResponse;
import com.zalmelix.android.restapi.service.data.LoginResponse;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponseV2;
import com.zalmelix.android.restapi.service.data.LogoutResponse;
import com.zalmelix.android.restapi.service.data.ModifyOrderRequest;
import com.zalmelix.android.restapi.service.data.ModifyOrderResponse;
import com.zalmelix.android.restapi.service.data.NutritionalResponse;
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse;
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse;
import com.zalmelix.android.restapi.service.data.ReplacementsResponse;
import com.zalmelix.android.restapi.service.data.SearchTypeaheadResponse;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.SubmitFeedbackResponse;
import com.zalmelix.android.restapi.service.data.SubmitReviewResponse;
import com.zalmelix.android.restapi.service.data.UserReceiptUploadResponse;
import com.zalmelix.android.restapi.service.data.UserViewResponse;
import com.zalmelix.android.restapi.service.data.ViewListResponse;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.restapi.service.data.catalog.IroContractRequest;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.EditUserResponse;
import com.zalmelix.android.restapi.service.data.VouchersResponse;
import com.zalmelix.android.restapi.service.data.ConfirmBasketResponse;
import com.zalmelix.android.restapi.service.data.HookLogicResponse;
import com.zalmelix.android.restapi.service.data.SuggestionListResponse;
import com.zalmelix.android.restapi.service.data.direct.ProductDetailsResponse;
import com.zalmelix.android.restapi.service.data.direct.ProductLinkResponse;
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse;
import com.zalmelix.android.restapi.service.data.dmt.Scene7Set;
import com.zalmelix.android.restapi.service.data.mobilecheckin.RouteInfo;
import com.zalmelix.android.restapi.service.data.storelocator.Store;
import com.zalmelix.android.restapi.service.data.storelocator.StoreLocator;
import com.zalmelix.android.restapi.service.data.AddToExistingOrderResponse;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.restapi.service.data.MarkAsNewResponse;
import com.zalmelix.android.restapi.service.data.PreviewAmendResponse;
import com.zalmelix.android.restapi.utils.AsdaSegmentUtils;
import com.zalmelix.android.restapi.utils.RestApiUtil;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.restapi.xml.GenericHandler;
import com.zalmelix.android.service.R;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.xml.sax.InputSource;

/**
 * Store id and ship date are static, so every instance reads and writes the same two values.
 * Segments, store-id listeners and the cache-key timestamp belong to each instance.
 */
public class AsdaServiceImpl implements IAsdaService {

    private static final String TAG = "AsdaServiceImpl";
    /**
     * Holds a date in the shared ship-date format (see resetShipDate). It stays null until
     * setShipDate, resetShipDate or a changed cache key assigns it, and while it is null or empty
     * the cache-key params are left off requests.
     */
    private static String mShipDate = null;
    /**
     * Starting store id. resetStoreId restores this same literal, and setStoreId replaces it only
     * with a non-empty, different value.
     */
    private static String mStoreId = "4565";
    private final static String GZIP_HEADER_KEY = "Accept-Encoding";
    private final static String GZIP_HEADER_VALUE = "gzip";
    /**
     * Both constants are used by isEligibleForPersonalizedSearch. A security status equal to
     * P10D_PERSONALISED_OFF (ignoring case) blocks personalised search, and so does an order count
     * below P10D_ORDER_COUNT_THRESHOLD.
     */
    private final static String P10D_PERSONALISED_OFF = "0";
    private final static int P10D_ORDER_COUNT_THRESHOLD = 3;
    private final Context mContext;
    private final ITracker mTracker;
    private final boolean mIsDev;
    /**
     * Wall-clock millis of the last valid session metadata seen by ServerCacheKeysListener. It
     * starts at 0, so hasCacheKeys stays false until the first such response arrives.
     */
    private long mCacheKeyTimestamp;
    private IAuthentication mAuthentication;
    private List<Cookie> mCustomCookies;
    private List<Interceptor> mInterceptors;
    private final SharedPreferences mSitespectPeferences;
    private final String mSessionId;
    /**
     * Pipe-separated segment list sent with page, personalisation and placement requests.
     * updateSegments rebuilds it from scratch, so until the first rebuild the device segment
     * (m_phone or m_tablet) is absent.
     */
    private String mUserSegments = "anonymous|mapp|m_android";
    /**
     * setStoreId notifies these after a real change. addStoreIdListener keeps out nulls and
     * entries equal to one already registered.
     */
    private List<StoreIdChangeListener> storeIdChangeListeners = new ArrayList<>();

    private boolean mIsLimitAdTrackingEnabled;
    private String mUserAdvertisingId;
    /**
     * One map per instance, passed by reference as the headers of the catalog POSTs. RequestInfo
     * keeps the map it is given, so a header added to such a request would land in this map and
     * reach every later catalog call.
     */
    HashMap<String, String> mGzipHeader = new HashMap<String, String>() {
        {
            put(GZIP_HEADER_KEY, GZIP_HEADER_VALUE);
        }
    };

    /**
     * Each instance gets a fresh random session id and pushes it to AnalyticsConfig, so creating a
     * second instance replaces the analytics session id. The user agent is stored statically. The
     * authentication is handed to ServiceGenerator only after the interceptor list is built.
     */
    public AsdaServiceImpl(Context context, IAuthentication authentication, @NonNull ITracker tracker, boolean isDev) {
        this.mContext = context;
        mSessionId = UUID.randomUUID().toString();
        AnalyticsConfig.INSTANCE.setSessionId(mSessionId);
        mAuthentication = authentication;
        mTracker = tracker;
        mIsDev = isDev;
        mSitespectPeferences = context.getSharedPreferences(
                "sitespect_abtesting_module", Context.MODE_PRIVATE);
        setUserAgent(context);

        createInterceptors();
        ServiceGenerator.INSTANCE.setAuthentication(mAuthentication);
    }

    /**
     * Fills the interceptor list in a fixed order. getInterceptors returns this same list object,
     * so whoever installs it receives the interceptors in the order they are added here. Three of
     * the interceptors read the same consumer-id resource string.
     */
    private void createInterceptors() {
        mInterceptors = new ArrayList<>();
        mInterceptors.add(new SessionCallsInterceptor(AsdaNetwork.INSTANCE.getDispatcher()));
        mInterceptors.add(new TokenUpdateInterceptor(mAuthentication));
        mInterceptors.add(new NonParallelAPIsInterceptor());
        mInterceptors.add(new RefreshTokenHeaderInterceptor(mAuthentication));
        mInterceptors.add(new ConsumerIdInterceptor(
                mContext.getString(AsdaServiceSettings.getConsumerId()),
                mContext.getString(AsdaServiceSettings.odsConsumerId)));
        mInterceptors.add(new TokenSpInterceptor(mContext.getString(AsdaServiceSettings.getConsumerId())));
        mInterceptors.add(new SPAInterceptor());
        mInterceptors.add(new CXOBlockingInterceptor());
        mInterceptors.add(new BffInterceptor(
                mContext.getString(AsdaServiceSettings.getConsumerId()),
                mContext.getString(AsdaServiceSettings.getWmSvcNameHeaderValue())));
    }

    //region Network stack technical

    public static class RequestInfo {
        /**
         * Every GET builder and the single-URL constructor use 0, and every POST builder uses 1.
         * VolleyRequest.getMethodString turns the number into text for the debug description.
         */
        public final int method;
        /**
         * HttpUrl.parse returns null when the string is not a well-formed http or https URL. A bad
         * base URL or path therefore shows up here as a null url, not as an exception.
         */
        public final HttpUrl url;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final String jsonBody;
        public final String customContentType;

        /**
         * Shortcut for a plain request: method 0, no form params, and the empty header map that
         * the main constructor supplies.
         */
        RequestInfo(String url) {
            this(0, url, null, null);
        }

        RequestInfo(int method, String url, Map<String, String> params, Map<String, String> headers) {
            this(method, url, params, headers, null, null);
        }

        RequestInfo(int method, String url, Map<String, String> params, Map<String, String> headers, String jsonBody, String customContentType) {
            this.method = method;
            this.url = HttpUrl.parse(url);
            this.params = params;
            // A null header map is replaced by a new mutable map, which is why
            // iroGetPromoIconsInfo can put a header on a request built without one. A supplied map
            // is kept as is, not copied.
            this.headers = headers != null ? headers : new HashMap<>();
            this.jsonBody = jsonBody;
            this.customContentType = customContentType;
        }

        /**
         * Builds a log string. The JSON body takes priority. Without a body, the form params are
         * listed as key=value joined by a comma and a space; for example params {a=1, b=2} give
         * "a=1, b=2" after the method text and URL. With neither, only the method and URL are
         * printed.
         */
        public String getDebugDescription() {
            String jsonBodyOrParams = jsonBody;
            if (jsonBodyOrParams == null && params != null) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(param.getKey()).append("=").append(param.getValue());
                }
                jsonBodyOrParams = sb.toString();
            }
            return VolleyRequest.getMethodString(method) + ' ' + url + (jsonBodyOrParams == null ? "" : " " + jsonBodyOrParams);
        }
    }

    @Override
    public List<Interceptor> getInterceptors() {
        return mInterceptors;
    }

    @Override
    public List<Cookie> getCustomCookies() {
        return mCustomCookies;
    }

    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return AsdaNetwork.INSTANCE.getClient();
    }

    //endregion

    //region Request Params

    @Override
    public String getShipDate() {
        return mShipDate;
    }

    /**
     * Static, so the new date applies to all instances and to the next request built. This setter
     * does not clear cached responses stored under the old date.
     */
    public static void setShipDate(String shipDate) {
        mShipDate = shipDate;
    }

    /**
     * Formats the current date with the shared ship-date format. The value then matches what the
     * cache-key params send and what createDefaultPageUrl parses back.
     */
    public static void resetShipDate() {
        setShipDate(AsdaServiceConstants.INSTANCE.getMShipDateFormat().format(new Date())); // Set today's date
    }

    @Override
    public String getStoreId() {
        return mStoreId;
    }

    /**
     * Sets current store id for ASDA services and updates the user segments.
     * Does nothing if {@code newStoreId} is empty or equals the current store id.
     *
     * @param newStoreId new store id
     */
    @Override
    public void setStoreId(String newStoreId) {
        Log.d(TAG, "setStoreId: 1 " + newStoreId);
        // Store ids compare ignoring case. An equal or empty id changes nothing and notifies no
        // one. The id must be a non-null string, because isEmpty is called on it directly.
        if (!newStoreId.isEmpty() && !newStoreId.equalsIgnoreCase(mStoreId)) {
            // The old id is kept so listeners receive both ends of the change. Analytics gets the
            // new id before the segments are rebuilt.
            String oldStoreId = mStoreId;
            mStoreId = newStoreId;
            AnalyticsConfig.INSTANCE.setStoreId(mStoreId);
            String userLoginStatus;
            // A profile id from the bootstrap manager counts as logged in. Store group ids go into
            // the segments only for logged-in users; anonymous users pass null for them.
            if (AsdaRestApiConfig.bootstrapManager.getProfileId() != null) {
                userLoginStatus = "existing";
            } else {
                userLoginStatus = "anonymous";
            }
            boolean ifLoggedOut = userLoginStatus.equals("anonymous");
            if (ifLoggedOut) {
                updateSegments(userLoginStatus, AsdaSegmentUtils.INSTANCE.getSegmentArray(), null);
            } else {
                updateSegments(userLoginStatus, AsdaSegmentUtils.INSTANCE.getSegmentArray(),
                        AsdaRestApiConfig.bootstrapManager.getStoreGroupIds());
            }
            // Listeners run last, after mStoreId and mUserSegments already hold the new values, so
            // a listener that builds a request sees the new store.
            notifyStoreIdChange(oldStoreId, mStoreId);
        }
    }

    /**
     * Unlike setStoreId, this static reset changes only the field and analytics. User segments are
     * not rebuilt and no listener is notified.
     */
    public static void resetStoreId() {
        Log.d(TAG, "setStoreId: 2 " + "4565");
        mStoreId = "4565";
        AnalyticsConfig.INSTANCE.setStoreId(mStoreId);
    }

    public String getUserSegments() {
        return mUserSegments;
    }

    //endregion

    private static void setUserAgent(Context context) {
        // The formatted user agent is stored statically on VolleyRequest, so the most recently
        // constructed instance decides its value.
        VolleyRequest.setUserAgent(AsdaServiceConstants.INSTANCE.getUserAgentFormatter().format(context));
    }

    /**
     * True only while all three cache keys are usable. The last confirmation must be less than
     * 86,400,000 ms (24 hours) away in either direction, and both store id and ship date must be
     * non-empty. Example: keys confirmed at time T give true at T+23h and false at T+25h, until a
     * new session response refreshes the timestamp.
     */
    private boolean hasCacheKeys() {
        return Math.abs(mCacheKeyTimestamp - System.currentTimeMillis()) < 86400000L &&
                !TextUtils.isEmpty(mStoreId) &&
                !TextUtils.isEmpty(mShipDate);
    }

    //region Create Request

    private RequestInfo createAsdaGetRequestWithCacheKeys(boolean addApiKey, String path, boolean camelCaseShipDate, String[] paramNames, String... paramValues) {
        // Encodes every value with Uri.encode. Use the overload below with false when a value
        // arrives already encoded.
        return createAsdaGetRequestWithCacheKeys(addApiKey, path, camelCaseShipDate, true, paramNames, paramValues);
    }

    /**
     * cacheable=true is always appended after the caller's params, and store and ship date follow
     * only when hasCacheKeys holds. Example: names {itemids} and values {"1"} become
     * itemids=1&cacheable=true&storeid=<store>&shipdate=<date>. The ship date name is spelled
     * shipDate when camelCaseShipDate is set.
     */
    private RequestInfo createAsdaGetRequestWithCacheKeys(boolean addApiKey, String path, boolean camelCaseShipDate, boolean encodeParameters, String[] paramNames, String... paramValues) {
        // RestUtils.concat is applied to names and values in step, so each name keeps the same
        // position as its value for prepareParameters.
        paramNames = RestUtils.concat(paramNames, "cacheable");
        paramValues = RestUtils.concat(paramValues, "true");
        if (hasCacheKeys()) {
            paramNames = RestUtils.concat(paramNames,
                    "storeId".toLowerCase(Locale.UK),
                    camelCaseShipDate ? "shipDate" : "shipdate");
            paramValues = RestUtils.concat(paramValues, mStoreId, mShipDate);
        }
        return createAsdaGetRequest(addApiKey, path, encodeParameters, paramNames, paramValues);
    }

    /**
     * Package-visible entry point that always encodes values.
     */
    static RequestInfo createAsdaGetRequest(boolean addApiKey, String path, String[] paramNames, String... paramValues) {
        return createAsdaGetRequest(addApiKey, path, true, paramNames, paramValues);
    }

    /**
     * Combines the base URL and path, adds requestorigin and apikey when asked, then appends the
     * query pairs through prepareParameters.
     */
    private static RequestInfo createAsdaGetRequest(boolean addApiKey, String path, boolean encodeParameters, String[] paramNames, String... paramValues) {
        return createGenericGetRequest(createDefaultBaseUrl(path, addApiKey), encodeParameters, paramNames, paramValues);
    }

    /**
     * Posts form params with the token added as the last pair, named token. A null token leaves
     * both arrays untouched. Example: names {basketid}, values {b1} and token t give {basketid,
     * token} and {b1, t}. With both arrays null they become {token} and {t}.
     */
    private static RequestInfo createAsdaPostRequestWithToken(boolean addApiKey, String path, String token, String[] paramNames, String... paramValues) {
        String[] newParamNames = paramNames;
        String[] newParamValues = paramValues;

        if (token != null) {
            // For token parameter need to re-create paramNames and paramValues
            if (paramNames == null) {
                newParamNames = new String[1];
            } else {
                newParamNames = new String[paramNames.length + 1];
            }
            if (paramNames != null) {
                System.arraycopy(paramNames, 0, newParamNames, 0, paramNames.length);
                newParamNames[paramNames.length] = "token";
            } else {
                newParamNames[0] = "token";
            }

            // Values are copied the same way as names. When both arrays have equal length, the
            // token ends up at the same index as its name.
            if (paramValues == null || paramValues.length == 0) {
                newParamValues = new String[1];
            } else {
                newParamValues = new String[paramValues.length + 1];
            }
            if (paramValues != null && paramValues.length > 0) {
                System.arraycopy(paramValues, 0, newParamValues, 0, paramValues.length);
                newParamValues[paramValues.length] = token;
            } else {
                newParamValues[0] = token;
            }
        }
        // The URL gets the requestorigin and apikey query params when addApiKey is set. The form
        // params travel separately in RequestInfo.params.
        return createGenericPostRequest(true, createDefaultBaseUrl(path, addApiKey), null, null, null, newParamNames, newParamValues);
    }

    /**
     * Despite the name, this overload adds no token. The JSON body and its content type are
     * carried as given, with any form params beside them.
     */
    private static RequestInfo createAsdaPostRequestWithToken(boolean addApiKey, String path, String jsonBody, String customContentType, String[] paramNames, String... paramValues) {
        return createGenericPostRequest(true, createDefaultBaseUrl(path, addApiKey), null, jsonBody, customContentType, paramNames, paramValues);
    }

    /**
     * Plain form POST to the base URL, without a token.
     */
    private static RequestInfo createAsdaPostRequest(boolean addApiKey, String path, String[] paramNames, String... paramValues) {
        return createGenericPostRequest(false, createDefaultBaseUrl(path, addApiKey), null, null, null, paramNames, paramValues);
    }

    /**
     * Appends the token to the caller's own lists, so those lists change after the call.
     * confirmOrder and applyVouchers pass freshly built lists.
     */
    private static RequestInfo createAsdaPostRequestWithToken(boolean addApiKey, String path, String token, List<String> paramNames, List<String> paramValues) {
        // add token here
        if (token != null) {
            paramNames.add("token");
            paramValues.add(token);
        }
        return createGenericPostRequest(true, createDefaultBaseUrl(path, addApiKey), null, null, null,
                paramNames.toArray(new String[paramValues.size()]), paramValues.toArray(new String[paramValues.size()]));
    }

    /**
     * addApiKey decides only whether requestorigin and apikey are added. Without it, the URL is
     * just the base URL followed by the path.
     */
    private static String createDefaultBaseUrl(String path, boolean addApiKey) {
        return addApiKey ? addRequestOriginAndApiKeyToUrl(AsdaServiceSettings.BASE_URL + path) : AsdaServiceSettings.BASE_URL + path;
    }

    /**
     * Adds the request origin param and api key (optional).
     * A '?' is appended first unless the supplied url already ends with one.
     *
     * @return the url with "requestorigin" and "apikey" query params added
     */
    private static String addRequestOriginAndApiKeyToUrl(String url) {
        // A URL that already ends in '?' is not given a second one. Any other URL gets '?'
        // appended before requestorigin.
        if (!url.endsWith("?"))
            url += "?";

        // requestorigin is always android, and the apikey pair is added only when the settings
        // hold a key. Example: base plus "items/search" gives
        // "…items/search?requestorigin=android&apikey=<key>". Later query pairs are joined with
        // '&' by prepareParameters, because the URL already contains '?'.
        return url + "requestorigin=" + "android" + ((AsdaServiceSettings.getApiKey() != null) ? "&apikey=" + AsdaServiceSettings.getApiKey() : "");
    }

    /**
     * Same suffix as the base-URL helper, applied to the CMS host.
     */
    private static String createDefaultCMSUrl(String path) {
        return addRequestOriginAndApiKeyToUrl(AsdaServiceSettings.cmsUrl + path);
    }

    /**
     * Builds the CMS page URL with storeId, shipDate expressed as epoch milliseconds, and
     * Endeca_user_segments. A non-empty commerce id is added to the segments through
     * RestUtils.concatenate with '|'.
     */
    public String createDefaultPageUrl(@NonNull String page, String commerceId, String additionalSegment) {
        String shipDate;
        if (TextUtils.isEmpty(mShipDate)) {
            shipDate = String.valueOf((new Date()).getTime());
        } else {
            try {
                // The formatted ship date is parsed back into a Date, and its getTime() millis are
                // sent. A ParseException, like an empty ship date, falls back to the current time.
                shipDate = String.valueOf(AsdaServiceConstants.INSTANCE.getMShipDateFormat().parse(mShipDate).getTime());
            } catch (ParseException e) {
                shipDate = String.valueOf((new Date()).getTime());
            }
        }
        String seg = mUserSegments;

        // additionalSegment is appended with no separator. For example "a|b" plus "|x" gives
        // "a|b|x", while plus "x" it would give "a|bx".
        if (additionalSegment != null) {
            seg += additionalSegment;
        }

        String url = AsdaServiceSettings.pageUrl + page;
        // Values pass through Uri.encode, so each '|' in the segments goes out percent-encoded as
        // %7C.
        return prepareParameters(
                url,
                new String[]{"storeId", "shipDate", "Endeca_user_segments"},
                new String[]{ mStoreId, shipDate,
                        !TextUtils.isEmpty(commerceId) ? RestUtils.concatenate("|", seg, commerceId) : seg });
    }

    /**
     * Form POST without headers or a JSON body.
     */
    private static RequestInfo createGenericPostRequest(String url, String[] paramNames, String... paramValues) {
        return createGenericPostRequest(false, url, null, null, null, paramNames, paramValues);
    }

    /**
     * Pairs names with values by index into a LinkedHashMap, so insertion order is kept. A
     * repeated name keeps only its last value, at its first position. Null values are stored as
     * null.
     */
    private static RequestInfo createGenericPostRequest(boolean addApiKey, String url, Map<String, String> headers, String jsonBody, String customContentType, String[] paramNames, String... paramValues) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // If either array is null, no params are added. Otherwise the values array must be at
        // least as long as the names array.
        if (paramNames != null && paramValues != null) {
            for (int i = 0; i < paramNames.length; i++) {
                params.put(paramNames[i], paramValues[i]);
            }
        }
        return new RequestInfo(1, url, params, headers, jsonBody, customContentType);
    }

    /**
     * Creates object with parsed parameters
     *
     * @return new Request instance
     */
    public static RequestInfo createGenericGetRequest(String url, String[] paramNames, String... paramValues) {
        // Same as the overload below, with encoding on.
        return new RequestInfo(prepareParameters(url, paramNames, paramValues));
    }

    /**
     * Creates object with parsed parameters
     *
     * @return new Request instance
     */
    public static RequestInfo createGenericGetRequest(String url, boolean encodeParameters, String[] paramNames, String... paramValues) {
        return new RequestInfo(prepareParameters(url, paramNames, paramValues, encodeParameters));
    }

    /**
     * Creates object with parsed parameters and Headers
     *
     * @return new Request instance
     */
    private static RequestInfo createGenericGetRequestWithHeader(String url, Map<String, String> headers,
                                                                 String[] paramNames, String... paramValues) {
        // Method 0 with the caller's headers. The header map is kept, not copied.
        return new RequestInfo(
                0, prepareParameters(url, paramNames, paramValues), null, headers);
    }

    private static String prepareParameters(String urlBuildUp, String[] paramNames, String[] paramValues) {
        return prepareParameters(urlBuildUp, paramNames, paramValues, true);
    }

    private static String prepareParameters(String urlBuildUp, String[] paramNames, String[] paramValues, boolean encodeParameters) {

        StringBuilder url = new StringBuilder();
        url.append(urlBuildUp);

        if (paramNames != null && paramValues != null) {
            for (int i = 0; i < paramNames.length; i++) {
                String name = paramNames[i];
                String value = paramValues[i];
                // A null value drops its whole pair, name included.
                if (value != null) {
                    if (i == 0) {
                        if (urlBuildUp.contains("?")) {
                            if (!urlBuildUp.endsWith("?")) {
                                url.append('&');
                            }
                        } else {
                            url.append('?');
                        }
                    } else {
                        url.append('&');
                    }
                    // Only values are encoded; names are appended verbatim.
                    url.append(name).append('=').append(encodeParameters ? Uri.encode(value) : value);
                }
            }
        }
        return url.toString();
    }

    /**
     * Refreshes the user token. {@code userToken} is not used.
     *
     * @return the login response as AsdaResponse
     **/
    @Override
    public Observable<AsdaResponse> refreshToken(String userToken) {
        return refreshToken();
    }

    //endregion

    //region Website requests

    private void notifyStoreIdChange(String oldStroeId, String newStoreId) {
        for (StoreIdChangeListener listener : storeIdChangeListeners) {
            listener.onStoreIdUpdate(oldStroeId, newStoreId);
        }
    }

    /**
     * Runs the specified REST call on a background thread and delivers its result to the callback on the main thread.
     *
     * @param call         The Rx compatible REST call.
     * @param callback     The network result listener to notify of success or failure.
     * @param initTokenAsT value emitted before the call is flat-mapped; it is not otherwise used.
     * @param <T>          The object type / class to be passed in the networkCallback.on_success method.
     */
    private <T extends AsdaResponse> void chainRequestWithInitSession(Observable<T> call, final NetworkCallback<T> callback, boolean initTokenAsT) {
        // The boolean is only a seed: flatMap swaps it for call, so call is subscribed on an io
        // thread and every callback runs on the main thread. The subscription is not returned, so
        // the request cannot be cancelled through this path.
        Observable.just(initTokenAsT)
                .flatMap(token -> call)
                .subscribeOn(Schedulers.io()) //specifies that subscribe runs on background thread
                .observeOn(AndroidSchedulers.mainThread()) //specifies that observer listens on UI thread
                .subscribe(new ResourceObserver<T>() {
                    @Override
                    public void onNext(T result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An RxFailure passes on its code and its response, cast to T without a
                        // check. Any other error is reported as code 90001 with no body.
                        if (e instanceof RxFailure) {
                            RxFailure rxFailure = (RxFailure) e;
                            callback.onFailure(rxFailure.getInteger(), (T) rxFailure.asdaResponse);
                        } else {
                            callback.onFailure(90001, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * GETs the single-profile token endpoint. Because LoggedInStatusListener is created with
     * clear-on-mismatch set, a changed ship date or store id in the response evicts the HTTP cache
     * before the broadcast. The broadcast is not flagged as a sign-in or sign-out.
     */
    private void refreshToken(@NonNull final NetworkCallback<LoginResponse> networkCallback) {
        RequestInfo request = createGenericGetRequest(
                AsdaServiceSettings.getBaseSingleProfileUrl() + "v1/token",
                new String[]{"requestorigin"},
                "android");
        VolleyRequest volleyRequest = new VolleyRequest<>(request,
                new LoggedInStatusListener<>(networkCallback, true, false), LoginResponse.class,
                mAuthentication, mTracker);
        volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * Each subscription starts a new token request. A null response becomes RxFailure with code
     * -1, and results that arrive after the subscriber disposed are dropped.
     */
    public Observable<AsdaResponse> refreshToken() {
        return Observable.create(emitter -> refreshToken(new NetworkCallback<LoginResponse>() {
            @Override
            public void onFailure(Integer code, @Nullable LoginResponse asdaResponse) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new RxFailure(code, asdaResponse));
                }
            }

            @Override
            public void onSuccess(@Nullable LoginResponse asdaResponse) {
                if (!emitter.isDisposed()) {
                    if (asdaResponse == null) {
                        emitter.onError(new RxFailure(-1, null));
                    } else {
                        emitter.onNext(asdaResponse);
                        emitter.onComplete();
                    }
                }
            }
        }));
    }

    /**
     * Rebuilds mUserSegments on every call from the login status and the device type. Any
     * segments, store groups or experiments appended earlier are lost unless they are added again
     * below. Example on a phone with status "existing": "existing|mapp|m_android|m_phone".
     */
    @Override
    public void updateSegments(String userLoginStatus, String[] segments, String[] mStoreGroupIDs) {
        mUserSegments = userLoginStatus + "|mapp|m_android|" + (RestUtils.isTablet(mContext) ? "m_tablet" : "m_phone");
        // Commerce segments are joined with '|' and added through
        // RestUtils.concatenateIfNotContains. Store group ids are added the same way afterwards.
        if (segments != null && segments.length > 0) {
            String commerceIds = RestUtils.concatenate("|", segments);
            if (TextUtils.isEmpty(mUserSegments)) {
                mUserSegments = commerceIds;
            } else {
                mUserSegments = RestUtils.concatenateIfNotContains("|", mUserSegments, commerceIds);
            }
        }
        if (mStoreGroupIDs != null && mStoreGroupIDs.length > 0) {
            String storeGroupIds = RestUtils.concatenate("|", mStoreGroupIDs);
            if (TextUtils.isEmpty(mUserSegments)) {
                mUserSegments = storeGroupIds;
            } else {
                mUserSegments = RestUtils.concatenateIfNotContains("|", mUserSegments, storeGroupIds);
            }
        }
        // Experiment segments go last, each behind its own check, so when all apply the order in
        // the string is taxonomy, then search, then clothing.
        appendExperimentToUserSegs();
        appendP13nSearchExperiment();
        appendClothingToUserSegs();
    }

    /**
     * Adds the taxonomy experiment id only when all of these hold: the bootstrap config has an id,
     * the feature flag is on, the list is non-empty, and the id is not yet a substring of the
     * list. Otherwise the list is unchanged.
     */
    @Override
    public void appendExperimentToUserSegs() {
        String newExperimentId = AsdaRestApiConfig.bootstrapManager.getExperimentConfig().getP13nTaxonomyExperiment();
        if(newExperimentId != null) {
            boolean newExperimentNotAlreadyInUserSegments = mUserSegments == null || !mUserSegments.contains(newExperimentId);
            boolean userSegmentsListIsNotEmpty = !TextUtils.isEmpty(mUserSegments);
            boolean p13nUserSegIsEnabled = AsdaRestApiConfig.featureSettingManager.isP13nUserSegEnabled(mContext);
            if(newExperimentNotAlreadyInUserSegments && userSegmentsListIsNotEmpty && p13nUserSegIsEnabled) {
                mUserSegments = RestUtils.concatenateIfNotContains("|", mUserSegments, newExperimentId);
            }
        }
    }

    /**
     * Adds the fixed clothing segment while clothing stores are enabled. Turning the flag off does
     * not remove the segment here; it disappears at the next updateSegments rebuild.
     */
    @Override
    public void appendClothingToUserSegs() {
        String clothingExperimentId = null;
        if(AsdaRestApiConfig.featureSettingManager.isClothingStoresEnabled()){
            clothingExperimentId = "clothing_store_enabled";
        }
        if(clothingExperimentId != null) {
            boolean newExperimentNotAlreadyInUserSegments = (mUserSegments == null || !mUserSegments.contains(clothingExperimentId));
            boolean userSegmentsListIsNotEmpty = !TextUtils.isEmpty(mUserSegments);
          if(newExperimentNotAlreadyInUserSegments && userSegmentsListIsNotEmpty) {
                mUserSegments = RestUtils.concatenateIfNotContains("|", mUserSegments, clothingExperimentId);
            }
        }
    }

    /**
     * Follows the same rule as the taxonomy experiment, using the search experiment id and its own
     * feature flag.
     */
    @Override
    public void appendP13nSearchExperiment() {
        String p13nSearchExperimentId = AsdaRestApiConfig.bootstrapManager.getExperimentConfig().getP13nSearchExperiment();
        if(p13nSearchExperimentId != null) {
            boolean newSearchExperimentNotAlreadyInUserSegments = (mUserSegments == null || !mUserSegments.contains(p13nSearchExperimentId));
            boolean userSegmentsListIsNotEmpty = !TextUtils.isEmpty(mUserSegments);
            boolean p13nSearchSegIsEnabled = AsdaRestApiConfig.featureSettingManager.isP13NSearchExperiment(mContext);
            if(newSearchExperimentNotAlreadyInUserSegments && userSegmentsListIsNotEmpty && p13nSearchSegIsEnabled) {
                mUserSegments = RestUtils.concatenateIfNotContains("|", mUserSegments, p13nSearchExperimentId);
            }
        }
    }

    /**
     * With needToUpdateCacheKeys set, a GET goes to the single-profile logout endpoint; otherwise
     * a form POST goes to user/logout. ServerCacheKeysListener then records any new cache keys
     * without clearing the HTTP cache, and flags its broadcast as a sign-in or sign-out.
     */
    private void logoutImpl(boolean needToUpdateCacheKeys, @NonNull final NetworkCallback<LogoutResponse> networkCallback) {
        RequestInfo request = needToUpdateCacheKeys ? createGenericGetRequest(
                AsdaServiceSettings.getBaseSingleProfileUrl() + "v1/logout",
                new String[]{"requestorigin"},
                "android") : createAsdaPostRequest(true, "user/logout", null, (String) null);
        // Forwards both outcomes unchanged to the caller's callback.
        final NetworkCallback<LogoutResponse> callback = new NetworkCallback<LogoutResponse>() {
            @Override
            public void onFailure(Integer code, @Nullable LogoutResponse asdaResponse) {
                networkCallback.onFailure(code, asdaResponse);
            }

            @Override
            public void onSuccess(@Nullable LogoutResponse asdaResponse) {
                networkCallback.onSuccess(asdaResponse);
            }
        };
        new VolleyRequest<>(request,
                new ServerCacheKeysListener<>(callback, false, true), LogoutResponse.class,
                mAuthentication, mTracker).executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    @Override
    public void logout(final NetworkCallback<LogoutResponse> networkCallback) {
        // logout always takes the single-profile GET path.
        final boolean needToUpdateCacheKeys = true;
        logoutImpl(needToUpdateCacheKeys, networkCallback);
    }

    //endregion

    //region Groceries core requests

    @Override
    public void itemSearch(String[] barcodes, NetworkCallback<ViewListResponse> callback) {
        // SearchBarcodesTask resolves the barcodes in parallel and reports once for the whole
        // array.
        new SearchBarcodesTask(barcodes, callback).start();
    }

    /**
     * Personalised search is used only when isP10D is requested and the user qualifies. The solr
     * flag applies only to the non-personalised path.
     */
    public void itemSearch(boolean useSolrEngine, boolean isP10D, String searchTerm, String sortOrder, int pageNumber,
                           String nutritionValues, NetworkCallback<ViewListResponse> callback) {
        itemSearch(searchTerm, sortOrder, pageNumber, nutritionValues, callback, null,
                isP10D && isEligibleForPersonalizedSearch(), useSolrEngine);
    }

    @Override
    public void itemSearch(boolean isP10D, String searchTerm, String sortOrder, int pageNumber,
                           String nutritionValues, NetworkCallback<ViewListResponse> callback) {
        itemSearch(searchTerm, sortOrder, pageNumber, nutritionValues, callback, null,
                isP10D && isEligibleForPersonalizedSearch(), false);
    }

    /**
     * Requires all of these: a logged-in user, a cached user view, a security status other than
     * "0", and at least 3 orders. Example: 2 orders gives false even with status "1"; 3 orders
     * with status "1" gives true.
     */
    private boolean isEligibleForPersonalizedSearch() {
        return mAuthentication.isLoggedIn() && mAuthentication.getUserViewResponse() != null &&
                !P10D_PERSONALISED_OFF.equalsIgnoreCase(mAuthentication.getUserViewResponse().securityStatus) &&
                mAuthentication.getUserViewResponse().numOfOrders >= P10D_ORDER_COUNT_THRESHOLD;
    }

    /**
     * Builds the search GET with cache keys. The keyword is URL-encoded here (a space becomes '+')
     * and the request is built with encoding off, so the keyword is not encoded twice. Page
     * number, nutrition facets and sort order go out exactly as given.
     */
    private void itemSearch(String searchTerm, String sortOrder, int pageNumber,
                            String nutritionValues, NetworkCallback<ViewListResponse> callback, String tag,
                            boolean isP10D, boolean useSolrEngine) {
        String[] params = {"keyword", "pagenum", "facets", "mobilecontent", "contentname"};
        String encodedKeyword;
        String[] paramsValues = new String[0];
        try {
            encodedKeyword = URLEncoder.encode(searchTerm, "UTF-8");
            paramsValues = new String[]{encodedKeyword, Integer.toString(pageNumber), nutritionValues,
                    "true", "ipad"};
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, e);
        }
        // using List for now since it is easier to use
        List<String> paramList = new ArrayList<>(Arrays.asList(params));
        // The arrays are copied into lists so optional pairs can be appended while names and
        // values keep matching positions.
        List<String> paramValuesList = new ArrayList<>(Arrays.asList(paramsValues));
        if (!TextUtils.isEmpty(sortOrder)) {
            paramList.add("sortby");
            paramValuesList.add(sortOrder);
        }
        // The personalised path uses its own endpoint and never gets the solr param.
        String path = isP10D ? "items/p10dsearch" : "items/search";
        if (useSolrEngine && !isP10D) {
            paramList.add("searchEngine");
            paramValuesList.add("solr");
        }

        // camelCaseShipDate is true here, so the ship date is sent as shipDate beside the
        // lower-case storeid.
        RequestInfo request = createAsdaGetRequestWithCacheKeys(true,
                path,
                true,
                false,
                paramList.toArray(new String[paramList.size()]),
                paramValuesList.toArray(new String[paramValuesList.size()]));

        // The validator keeps a response with no items out of the cache. A response with at least
        // one item may be cached.
        VolleyRequest volleyRequest = new VolleyRequest<>(request, callback,
                ViewListResponse.class, response -> {
            if (response.items == null || response.items.length == 0) {
                Log.e(TAG, "ReturnDataValidator.shouldCache(): " +
                        "Received ViewListResponse data with empty items list." +
                        " Deleting cache.");
                return false;
            }
            return true;
        }, true, mAuthentication, mTracker);
        // The public overloads pass a null tag, which leaves the request untagged.
        // SearchBarcodesTask passes a shared tag so that one failure can cancel all of its
        // searches.
        volleyRequest.setTag(tag);
        volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * The fixed tag lets cancelSearchTypeahead drop a pending lookup before the next one is sent.
     */
    @Override
    public void getSearchTypeahead(String term, NetworkCallback<SearchTypeaheadResponse> callback) {
        RequestInfo request = createAsdaGetRequest(true, "search/typeahead",
                new String[]{"string"}, term);
        VolleyRequest volleyRequest = new VolleyRequest<SearchTypeaheadResponse>(request, callback,
                SearchTypeaheadResponse.class, mAuthentication, mTracker);
        volleyRequest.setTag("SEARCH_TYPEAHEAD_TAG");
        volleyRequest.setForceCache();
        volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    @Override
    public void cancelSearchTypeahead() {
        cancelRequest("SEARCH_TYPEAHEAD_TAG");
    }

    @Override
    public void getAutoSuggestItems(String term, NetworkCallback<AutoSuggestResponse> callback) {
        // Uses the CMS host and passes cacheable=true and the current store id as explicit params
        // instead of the cache-key helper. The store id is therefore sent even before the cache
        // keys are confirmed.
        RequestInfo request = createGenericGetRequest(
                createDefaultCMSUrl("v2/items/autoSuggest"),
                new String[]{"searchTerm", "cacheable", "storeId"},
                term, "true", mStoreId);
        VolleyRequest volleyRequest = new VolleyRequest<AutoSuggestResponse>(request, callback,
                AutoSuggestResponse.class, mAuthentication, mTracker);
        volleyRequest.setTag("SEARCH_AUTOSUGGEST_TAG");
        volleyRequest.setForceCache();
        volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    @Override
    public void cancelSearchAutoSuggest() {
        cancelRequest("SEARCH_AUTOSUGGEST_TAG");
    }

    /**
     * Replacement lookups carry cache keys, with the lower-case shipdate spelling.
     */
    @Override
    public void getReplacementItems(String itemId, NetworkCallback<ReplacementsResponse> callback) {
        RequestInfo request = createAsdaGetRequestWithCacheKeys(true,
                "v2/items/viewreplacements", false,
                new String[]{"itemids"}, itemId);
        new VolleyRequest(request, callback, ReplacementsResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * SAX-parses the store locator XML into a StoreLocator through GenericHandler. Parser errors
     * propagate to the caller.
     */
    private StoreLocator parseStoreLocator(InputSource source) throws Exception {
        SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
        GenericHandler<StoreLocator> handler = new GenericHandler<>(StoreLocator.class);
        saxParser.parse(source, handler);

        StoreLocator locator = handler.getRootElement();

        // Only when the instance was created with isDev, a fixed sample store is appended to the
        // parsed list. In other builds the list is returned as parsed.
        if (mIsDev) {
            Store hq = new Store("Example House");
            hq.WalMartNo = 0;
            hq.Name = "Example House";
            hq.Street = "1 Example Street";
            hq.Town = "Exampleton";
            hq.Pc = "EX1 1AA";
            hq.Telephone = "+440000000000";
            hq.AsdaStoreType = "Head Office";
            hq.Lat = 53.792161;
            hq.Lon = -1.544683;
            hq.StoreMonday = "9am - 5pm";
            hq.StoreTuesday = "9am - 5pm";
            hq.StoreWednesday = "9am - 5pm";
            hq.StoreThursday = "9am - 5pm";
            hq.StoreFriday = "9am - 5pm";
            hq.StoreSaturday = "Closes at 0am";
            hq.StoreSunday = "Closes at 0am";
            hq.Services = Arrays.asList(12, 13, 19, 49);
            locator.mStores.add(hq);
        }

        return locator;
    }

    @Override
    public void getAllStores(NetworkCallback<StoreLocator> callback) {
        RequestInfo request = new RequestInfo("https://groceries.shop.example/mobile/config/storelocator.xml");
        VolleyRequest<StoreLocator> volleyRequest = new VolleyRequest<StoreLocator>(request, callback,
                StoreLocator.class, mAuthentication, mTracker) {
            // The body is XML, so parsing is replaced here. Any exception is logged and null is
            // returned instead of a StoreLocator.
            @Override
            public StoreLocator parseResponse(String data) {
                StoreLocator result;
                try {
                    result = parseStoreLocator(new InputSource(new StringReader(data)));
                } catch (Exception e) {
                    Log.w(TAG, "storelocator error", e);
                    result = null;
                }
                return result;
            }
        };
        // This request gets its own fixed cache lifetimes, and its XML body is kept out of the
        // response log.
        volleyRequest.setForceCache(1209600000L, 31536000000L);
        volleyRequest.dontPrintResponse();
        volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * Returns null for null or blank ids, and also when the built request holds no item ids.
     * Otherwise the request carries the current store id, ship date, contract name and request
     * origin.
     */
    private IroContractRequest buildContractRequest(String itemIds, String contractTypeName) {
        if (itemIds == null || itemIds.trim().length() <= 0) return null;
        IroContractRequest contractRequest = new IroContractRequest(mStoreId, mShipDate, itemIds,
                contractTypeName, mContext.getString(R.string.request_origin));
        if (contractRequest.getItem_ids().size() <= 0) return null;
        return contractRequest;
    }

    /**
     * Posts the PLP contract as JSON with the gzip header map. With no usable ids, no request is
     * sent and the callback is never called. A serialization failure is only logged, so the
     * callback is not called in that case either.
     */
    @Override
    public void iroGetProductDetails(String itemIds, String commerceCategoryId,
                                     final NetworkCallback<IroProductDetailsPlp> callback) {
        IroContractRequest contractRequest = buildContractRequest(itemIds, mContext.getString(R.string.consumer_contract_plp));
        if (contractRequest == null) return;
        try {
            ObjectMapper mapper = JsonMapper.get();
            String jsonBody = mapper.writeValueAsString(contractRequest);

            RequestInfo request = createGenericPostRequest(true,
                    createDefaultBaseUrl("items/catalog",
                            true),
                    mGzipHeader,
                    jsonBody,
                    "application/json",
                    null,
                    null);

            VolleyRequest volleyRequest = new VolleyRequest<>(
                    request,
                    callback,
                    IroProductDetailsPlp.class,
                    mAuthentication, mTracker);
            volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Returns null instead of an Observable when there are no usable ids, so callers must check
     * before subscribing. A serialization error thrown inside Observable.create reaches the
     * subscriber as onError.
     */
    @Override
    public Observable<IroProductDetailsPlp> iroGetProductDetails(String itemIds, String commerceCategoryId) {
        IroContractRequest contractRequest = buildContractRequest(itemIds, mContext.getString(R.string.consumer_contract_plp));

        if (contractRequest == null) return null;

        return Observable.create(emitter -> {
            ObjectMapper mapper = JsonMapper.get();
            String jsonBody = mapper.writeValueAsString(contractRequest);

            RequestInfo request = createGenericPostRequest(true,
                    createDefaultBaseUrl("items/catalog",
                            true),
                    mGzipHeader,
                    jsonBody,
                    "application/json",
                    null,
                    null);

            VolleyRequest volleyRequest = new VolleyRequest<>(
                    request,
                    new NetworkCallback<IroProductDetailsPlp>() {
                        @Override
                        public void onFailure(Integer code, @Nullable IroProductDetailsPlp asdaResponse) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new RxFailure(code, asdaResponse));
                            }
                        }

                        @Override
                        public void onSuccess(@Nullable IroProductDetailsPlp asdaResponse) {
                            if (!emitter.isDisposed()) {
                                if (asdaResponse == null) {
                                    emitter.onError(new RxFailure(-1, null));
                                } else {
                                    emitter.onNext(asdaResponse);
                                    emitter.onComplete();
                                }
                            }
                        }
                    },
                    IroProductDetailsPlp.class,
                    mAuthentication, mTracker);
            volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
        });
    }

    /**
     * Joins segments the same way as createDefaultPageUrl. additionalSegment is appended with no
     * separator, and a non-empty commerceId is added through RestUtils.concatenate with '|'.
     */
    @Override
    public String getUserSegments(String commerceId, String additionalSegment) {
        String seg = mUserSegments;

        if (additionalSegment != null) {
            seg += additionalSegment;
        }

        return !TextUtils.isEmpty(commerceId) ? RestUtils.concatenate("|", seg, commerceId) : seg;
    }

    /**
     * Asks for a gzip response by putting the header into the map RequestInfo created for this
     * request. An empty icon list is kept out of the cache.
     */
    @Override
    public void iroGetPromoIconsInfo(NetworkCallback<IroIconographyResponse> callback) {
        RequestInfo request = createAsdaGetRequest(true,
                "items/iconmetadata",
                new String[]{"cacheable"},
                "true");
        request.headers.put(GZIP_HEADER_KEY, GZIP_HEADER_VALUE);
        new VolleyRequest<>(request, callback, IroIconographyResponse.class,
                response -> {
                    if (response.getIcons() == null || response.getIcons().size() == 0) {
                        Log.e(TAG, "ReturnDataValidator.shouldCache(): " +
                                "Received IroIconographyResponse data with empty icons." +
                                " Deleting cache.");
                        return false;
                    }
                    return true;
                }, true, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /***
     * Gets a page of favorite items.
     *
     * @param pageSize         Number of items per page (items filter). Example: {@code 24}
     * @param pageNum          The page number to return. Example: {@code 1}
     * @param sortFavoritesBy  Sort order. Example: {@code "Name ASC"}.
     * @param nutritionFacet   Nutrition values filter
     * @param filterBy         Department filter
     * @param deptId           Department id, only sent together with {@code filterBy}
     * @param showFeatured     if true, featured items are requested.
     * @param favoritesProfile The value of the profileId param on which the favorites are based.
     * @param excludeAllHfss   If {@code true} the HFSS items are excluded.
     * @return {@link Single} with {@link Favorites.Payload}
     */

    /**
     * For callers without the HFSS choice: HFSS items are not excluded.
     */
    public Single<Favorites.Payload> getFavorites(int pageSize, int pageNum, String sortFavoritesBy, String nutritionFacet,
                                                  String filterBy, String deptId, boolean showFeatured, String favoritesProfile) {
        return getFavorites(pageSize, pageNum, sortFavoritesBy, nutritionFacet, filterBy, deptId, showFeatured,
                favoritesProfile, false);
    }

    /**
     * The site config is read once, when this method is called, not when the Single is subscribed.
     * Without favourites headers the Single fails with RxFailure -1 and nothing is sent.
     */
    @Override
    public Single<Favorites.Payload> getFavorites(final int pageSize, final int pageNum,
                                                  String sortFavoritesBy,
                                                  String nutritionFacet,
                                                  String filterBy,
                                                  String deptId,
                                                  final boolean showFeatured,
                                                  String favoritesProfile,
                                                  boolean excludeAllHfss) {
        return Single.just(AsdaRestApiConfig.bootstrapManager.getSiteConfig())
                .flatMap(siteConfig -> Single.create(emitter -> {
                    // Skips the request entirely when the subscriber is already gone.
                    if (emitter.isDisposed()) return;
                    Map<String, String> headers = RestUtils.getFavoritesHeaders(siteConfig);
                    if (headers != null) {
                        // favoritesProfile is sent twice: in the path and as the profileid param.
                        String urlPath = "v2/favourites/view/" + favoritesProfile;
                        // using List for now since it is easier to use
                        List<String> params = new ArrayList<>(Arrays.asList(
                                "pagesize",
                                "pagenum",
                                "sortfavoritesby",
                                "showfeatured",
                                "profileid",
                                "deptMap",
                                "storeId".toLowerCase(Locale.UK),
                                "shipondate",
                                "cacheable"));
                        // Values line up with the names above. deptMap is always "true" and
                        // cacheable always "false", and RestUtils.formatShipOnDate reformats the
                        // ship date.
                        List<String> paramsVal = new ArrayList<>(Arrays.asList(
                                Integer.toString(pageSize),
                                Integer.toString(pageNum),
                                sortFavoritesBy,
                                showFeatured ? "true" : "false",
                                favoritesProfile,
                                "true",
                                mStoreId,
                                RestUtils.formatShipOnDate(mShipDate),
                                "false"));

                        // filter favorites by department
                        if(!TextUtils.isEmpty(filterBy)) {
                            // deptid is sent only together with filterby, so a department id
                            // without a filter is dropped.
                            params.add("filterby");
                            paramsVal.add(filterBy);

                            // only include departmentId if a filterby param has been added
                            if(!TextUtils.isEmpty(deptId)) {
                                params.add("deptid");
                                paramsVal.add(deptId);
                            }
                        }

                        // filter all favorites by nutritional facets
                        if (!TextUtils.isEmpty(nutritionFacet)) {
                            params.add("nutritionfacet");
                            paramsVal.add(nutritionFacet);
                        }

                        // filter all favorites by accurate nutritional facets
                        if (excludeAllHfss) {
                            params.add("excludeAllHfss");
                            paramsVal.add("true");
                        }

                        // Values are Uri-encoded, and the site-config headers go on the request as
                        // given.
                        RequestInfo requestInfo = createGenericGetRequestWithHeader(
                                createDefaultBaseUrl(urlPath, true),
                                headers, params.toArray(new String[params.size()]),
                                paramsVal.toArray(new String[paramsVal.size()]));

                        VolleyRequest<Favorites> request = new VolleyRequest<>(
                                requestInfo,
                                new NetworkCallback<Favorites>() {
                                    @Override
                                    public void onFailure(Integer code, @Nullable Favorites favorites) {
                                        if (emitter.isDisposed()) return;
                                        emitter.onError(new GenericRxFailure(code, favorites));
                                    }

                                    @Override
                                    public void onSuccess(@Nullable Favorites favorites) {
                                        if (emitter.isDisposed()) return;
                                        // Only the payload is emitted. A missing body or payload
                                        // fails with code -1 and carries the raw response.
                                        if (favorites != null && favorites.payload != null) {
                                            emitter.onSuccess(favorites.payload);
                                        } else {
                                            emitter.onError(new GenericRxFailure(-1, favorites));
                                        }
                                    }
                                },
                                Favorites.class,
                                mAuthentication,
                                mTracker);
                        request.executeOn(AsdaNetwork.INSTANCE.getClient());
                    } else {
                        // Missing favourites headers fail with a plain RxFailure, not a
                        // GenericRxFailure.
                        emitter.onError(new RxFailure(-1, null));
                    }
                }));
    }

    /**
     * Returns a tag built from System.nanoTime() that can be passed to cancelRequest.
     * Single.just(...).subscribe runs here without a scheduler, so the request is already built
     * and tagged on the calling thread when the tag is returned. Missing headers or an error in
     * the chain report failure -1.
     */
    @Override
    public String getFavIds(String profileId, final NetworkCallback<FavIdsResponse> callback) {
        final String tagName = String.valueOf(System.nanoTime());

        Single.just(AsdaRestApiConfig.bootstrapManager.getSiteConfig())
                .subscribe(siteConfig -> {
                    Map<String, String> headers = RestUtils.getFavoritesHeaders(siteConfig);
                    if (headers != null) {
                        String urlPath = "v2/favouritesitems/viewlist/" + profileId;
                        RequestInfo request = createGenericGetRequestWithHeader(
                                createDefaultBaseUrl(urlPath, true),
                                headers, new String[]{"profileid", "storeId".toLowerCase(Locale.UK), "shipondate", "cacheable"},
                                profileId, mStoreId, mShipDate, "false");
                        VolleyRequest volleyRequest = new VolleyRequest<>(request, callback,
                                FavIdsResponse.class, mAuthentication, mTracker);
                        volleyRequest.setTag(tagName);
                        volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
                    } else {
                        callback.onFailure(-1);
                    }
                }, throwable -> callback.onFailure(-1));
        return tagName;
    }

    @Override
    public void cancelRequest(Object requestTag) {
        AsdaNetwork.INSTANCE.cancelRequest(requestTag);
    }

    /**
     * Deletes one favourite. The item id goes in the path, and the JSON body carries profile, ship
     * date and store id. Missing headers call the callback's one-argument onFailure with -1.
     */
    @Override
    public void deleteFavorite(String profileId, String itemId, NetworkCallback<FavoritesUpdateResponse> callback) {
        Single.just(AsdaRestApiConfig.bootstrapManager.getSiteConfig())
                .subscribe(siteConfig -> {
                    Map<String, String> headers = RestUtils.getFavoritesHeaders(siteConfig);
                    if (headers != null) {
                        String urlPath = "v2/favourites/delete/" + itemId;
                        ObjectMapper mapper = JsonMapper.get();
                        String jsonBody = mapper.writeValueAsString(
                                new FavoriteChangeRequest(profileId, mShipDate, mStoreId));

                        RequestInfo request = createGenericPostRequest(false,
                                createDefaultBaseUrl(urlPath, true),
                                headers,
                                jsonBody,
                                null,
                                null,
                                (String) null);
                        new VolleyRequest<>(request, callback, FavoritesUpdateResponse.class,
                                mAuthentication, mTracker).executeOn(AsdaNetwork.INSTANCE.getClient());
                    } else {
                        callback.onFailure(-1);
                    }
                }, throwable -> callback.onFailure(-1));
    }

    /**
     * The profile id goes in the path and also as a form param, beside the JSON body that holds
     * product and department.
     */
    @Override
    public void addFavorite(String productId, String profileId, String departmentId,
                            NetworkCallback<FavoritesUpdateResponse> callback) {
        Single.just(AsdaRestApiConfig.bootstrapManager.getSiteConfig())
                .subscribe(siteConfig -> {
                    Map<String, String> headers = RestUtils.getFavoritesHeaders(siteConfig);
                    if (headers != null) {
                        String urlPath = "v2/favourites/update/" + profileId;
                        ObjectMapper mapper = JsonMapper.get();
                        String jsonBody = mapper.writeValueAsString(
                                new FavoriteAddRequest(productId, departmentId));

                        RequestInfo request = createGenericPostRequest(false,
                                createDefaultBaseUrl(urlPath, true),
                                headers,
                                jsonBody,
                                null,
                                new String[]{"profileid"},
                                profileId);
                        new VolleyRequest<>(request, callback, FavoritesUpdateResponse.class,
                                mAuthentication, mTracker).executeOn(AsdaNetwork.INSTANCE.getClient());
                    } else {
                        callback.onFailure(-1);
                    }
                }, throwable -> callback.onFailure(-1)
                );
    }

    //endregion

    //region Favourites actions

    @Override
    public void getAddressBook(String email, NetworkCallback<AddressBookResponse> callback) {
        RequestInfo request = createAsdaGetRequest(true, "address/view",
                new String[]{"email"}, email);
        new VolleyRequest<>(request, callback, AddressBookResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * The new checkout flow adds the order id to the form params; otherwise only the email is
     * posted.
     */
    @Override
    public void getCreditCard(String email, String orderId, boolean isNewCheckout,
                              NetworkCallback<PaymentDetailsResponse> callback) {
        RequestInfo request = isNewCheckout
                ? createAsdaPostRequest(true, "creditcard/view", new String[]{"email", "orderid"}, email, orderId)
                : createAsdaPostRequest(true, "creditcard/view", new String[]{"email"}, email);
        new VolleyRequest<>(request, callback, PaymentDetailsResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * Returns the store id field. onNewCacheKeysReceived copies only the ship date from session
     * metadata, so this value changes only through setStoreId or resetStoreId.
     */
    @Override
    public String getLastStoreIdFromSessionMetadata() {
        return getStoreId();
    }

    /**
     * When sign-in is required and there is no login response, the Observable fails at once with
     * 90001 and nothing is posted. Otherwise the card fields, the encrypted card data and the
     * token go out as a form POST. Two special response bodies are checked before normal parsing.
     */
    @Override
    public Observable<AddCardResponse> pangeaAddCreditCard(CreditCard creditCard, LoginResponse loginResponse,
                                                           String token, boolean dontAddCardToAccount, String orderType, boolean isSignInRequired) {
        return Observable.create(e -> {
            if (loginResponse == null && isSignInRequired) {
                Log.e(TAG, "User is signed out");
                e.onError(new RxFailure(90001, null));
            } else {
                String[] names = new String[]{"last4Digits", "billingAddrId",
                        "cardHolderName", "expiryMonth", "expiryYear",
                        "isDefault", "cardNick", "cardTypeName",
                        "ppEncryptedCC", "ppEncryptedCVV", "ppIntegrityCheck", "keyId", "phase", "ordertype", "addtoaccount"};

                // Keeps the last four characters, so a 16-digit number yields its final 4 digits.
                // Shorter or null numbers are passed through whole.
                String cardNumberLast4Digits = creditCard.cardNumber != null
                        && creditCard.cardNumber.length() >= 4
                        ? creditCard.cardNumber.substring(creditCard.cardNumber.length() - 4)
                        : creditCard.cardNumber;
                // The expiry month is zero-padded to two digits (3 becomes "03").
                // dontAddCardToAccount is inverted into addtoaccount, so true sends "false".
                String[] values = new String[]{cardNumberLast4Digits,
                        creditCard.billingAddressId,
                        creditCard.cardHolderName,
                        String.format(Locale.UK, "%02d", creditCard.expiryMonth),
                        String.valueOf(creditCard.expiryYear),
                        String.valueOf(creditCard.isDefault),
                        creditCard.cardNick,
                        creditCard.type.getName(),
                        creditCard.ppEncryptedCC,
                        creditCard.ppEncryptedCvv,
                        creditCard.ppIntegrityCheck,
                        creditCard.keyId,
                        creditCard.phase,
                        orderType,
                        dontAddCardToAccount ? "false" : "true"};

                // For the card type returned by getMaestro, three extra names are appended and the
                // values array is widened to match. The last three value slots are filled below.
                if (creditCard.type.equals(CreditCardTypeConstants.INSTANCE.getMaestro())) {
                    String[] maestroNames = new String[]{"startMonth", "startYear", "issueNo"};
                    String[] maestroValues = new String[3];

                    String[] names1 = new String[names.length + maestroNames.length];
                    System.arraycopy(names, 0, names1, 0, names.length);
                    System.arraycopy(maestroNames, 0, names1, names.length, maestroNames.length);
                    String[] values1 = new String[values.length + maestroValues.length];
                    System.arraycopy(values, 0, values1, 0, values.length);

                    // Start month and year are sent only when both are set. A -1 in either one
                    // sends empty strings for both. Month 7 becomes "07".
                    if (creditCard.startMonth != -1 && creditCard.startYear != -1) {
                        values1[values1.length - 3] = String.format(Locale.UK, "%02d", creditCard.startMonth);
                        values1[values1.length - 2] = String.format(Locale.UK, "%d", creditCard.startYear);
                    } else {
                        values1[values1.length - 3] = "";
                        values1[values1.length - 2] = "";
                    }

                    // A missing issue number is sent as an empty string, not left null.
                    if (creditCard.issueNumber != null) {
                        values1[values1.length - 1] = creditCard.issueNumber;
                    } else {
                        values1[values1.length - 1] = "";
                    }

                    names = names1;
                    values = values1;
                }

                // When a token is given, it lands after any extra card fields as the final pair.
                RequestInfo request = createAsdaPostRequestWithToken(true, "v2/creditcard/add", token, names, values);

                final NetworkCallback<AddCardResponse> callback = new NetworkCallback<AddCardResponse>() {
                    @Override
                    public void onFailure(Integer code, @Nullable AddCardResponse asdaResponse) {
                        if (!e.isDisposed()) {
                            e.onError(new RxFailure(code, asdaResponse));
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable AddCardResponse asdaResponse) {
                        if (!e.isDisposed()) {
                            if (asdaResponse == null) {
                                e.onError(new RxFailure(-1, (AsdaResponse) null));
                            } else {
                                e.onNext(asdaResponse);
                                e.onComplete();
                            }
                        }
                    }
                };

                // An anonymous subclass is used so the two special bodies are recognised before
                // super.parseResponse runs the normal parsing.
                new VolleyRequest<AddCardResponse>(request, callback, AddCardResponse.class, mAuthentication, mTracker) {
                    @Override
                    public AddCardResponse parseResponse(String data) throws Exception {
                        // A body that mentions a duplicate nickname becomes a hand-built response
                        // with status 500 and error code cardNicknameExists.
                        if (data.contains("nickname already exists")) {
                            return fillAsdaResponse("500", 500, "cardNicknameExists", "That card nickname already exists. Please enter another one.");
                        }

                        // A body that is exactly one newline is treated as an expired session and
                        // becomes status 300.
                        if (data.equals("\n")) {
                            return fillAsdaResponse("300", 300, "ASDAGWS_SessionExpired", "The user session has been expired.");
                        }
                        return super.parseResponse(data);
                    }

                    // Builds the response by hand. It gets one error entry when both code and
                    // message are non-empty, and an empty errors array otherwise, never null.
                    private AddCardResponse fillAsdaResponse(String statusCode, int statusCodeNumber, String errorCode, String errorMessage) {
                        AddCardResponse asdaResponse = new AddCardResponse();
                        asdaResponse.statusCode = statusCode;
                        asdaResponse.statusCodeNumber = statusCodeNumber;

                        if (!TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(errorMessage)) {
                            asdaResponse.errors = new AsdaResponse.Error[1];
                            asdaResponse.errors[0] = new AsdaResponse.Error();
                            asdaResponse.errors[0].errorCode = errorCode;
                            asdaResponse.errors[0].errorMessage = errorMessage;
                        } else {
                            asdaResponse.errors = new AsdaResponse.Error[0];
                        }

                        return asdaResponse;
                    }
                }.executeOn(AsdaNetwork.INSTANCE.getClient());
            }
        });
    }

    /**
     * Runs checkPostcode(postcode) through chainRequestWithInitSession. The network work happens
     * on an io thread and the callback fires on the main thread.
     */
    @Override
    public void checkPostcode(String postcode, String mVendorTypes, String sbwRegionCode,
                              NetworkCallback<PostcodeCheckResponse> callback) {
        Observable<PostcodeCheckResponse> call = checkPostcode(postcode);
        chainRequestWithInitSession(call, callback, false);
    }

    private static final String PERSONALIZATION_END_POINT = "p13nservice/v1/recommendations";

    /** The endpoint that gave a personalisation response (v1 or v2 shape), for error tracking. */
    public String getPersonalizationAPIEndPoint(Object response) {
        return response instanceof PersonalizationResponseV2 ? P13NConstantsKt.P13N_V2_API_ENDPOINT : PERSONALIZATION_END_POINT;
    }

    /**
     * Builds the recommendations GET on the host root. Every param whose value is null or empty is
     * dropped, while includeSponsoredProducts and isAmending are always sent. The profile id comes
     * from the login response when there is one.
     */
    @Override
    public Observable<PersonalizationResponse> getPersonalizationPlacements(String placement, String strategy, String limit,
            String cartItems, String pageId, String categoryId, String idsInPage, String shelfId,
            boolean includeSponsoredProducts, LoginResponse loginResponse, boolean isAmending, String pageType,
            String recipeIds) {
        // The recommendations service sits on the host root, beside "api/".
        String url = AsdaServiceSettings.BASE_URL.replace("/api/", "/") + PERSONALIZATION_END_POINT;
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        String[][] params = {{"placement", placement}, {"strategy", strategy}, {"limit", limit}, {"cartItems", cartItems},
                {"pageId", pageId}, {"categoryId", categoryId}, {"idsInPage", idsInPage}, {"shelfId", shelfId},
                {"pageType", pageType}, {"recipeIds", recipeIds}, {"storeId", mStoreId}, {"shipDate", mShipDate},
                {"userSegments", mUserSegments},
                {"profileId", loginResponse != null ? loginResponse.profileId : null}};
        // Example: limit "10" and cartItems "" send limit=10 and no cartItems pair.
        for (String[] param : params) {
            if (!TextUtils.isEmpty(param[1])) {
                names.add(param[0]);
                values.add(param[1]);
            }
        }
        names.add("includeSponsoredProducts");
        values.add(String.valueOf(includeSponsoredProducts));
        names.add("isAmending");
        values.add(String.valueOf(isAmending));
        // createGenericGetRequest encodes each value, so the '|' characters in userSegments go out
        // as %7C.
        RequestInfo request = createGenericGetRequest(url, names.toArray(new String[0]), values.toArray(new String[0]));
        // A new request is sent per subscription. A failure drops the response body and keeps only
        // the code.
        return Observable.create(emitter -> new VolleyRequest<>(request, new NetworkCallback<PersonalizationResponse>() {
            @Override
            public void onFailure(Integer code, @Nullable PersonalizationResponse response) {
                if (!emitter.isDisposed()) emitter.onError(new RxFailure(code, null));
            }

            @Override
            public void onSuccess(@Nullable PersonalizationResponse response) {
                if (emitter.isDisposed()) return;
                if (response == null) {
                    emitter.onError(new RxFailure(-1, null));
                } else {
                    emitter.onNext(response);
                    emitter.onComplete();
                }
            }
        }, PersonalizationResponse.class, mAuthentication, mTracker).executeOn(AsdaNetwork.INSTANCE.getClient()));
    }

    /**
     * The postcode is upper-cased with the UK locale, so "ab1 2cd" becomes "AB1 2CD". The built
     * request is also stored in VolleyRequest.sLastCheckedPostcode before it is sent.
     */
    public Observable<PostcodeCheckResponse> checkPostcode(String postcode) {
        return Observable.create(emitter -> {
            if (emitter.isDisposed()) return;

            RequestInfo request = VolleyRequest.sLastCheckedPostcode = createAsdaPostRequest(true, "user/checkpostcode",
                    new String[]{"postcode"}, postcode.toUpperCase(Locale.UK));

            new VolleyRequest<>(request, new NetworkCallback<PostcodeCheckResponse>() {
                @Override
                public void onFailure(Integer code, @Nullable PostcodeCheckResponse asdaResponse) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new RxFailure(code, asdaResponse));
                    }
                }

                @Override
                public void onSuccess(@Nullable PostcodeCheckResponse asdaResponse) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(asdaResponse);
                        emitter.onComplete();
                    }
                }
            }, PostcodeCheckResponse.class, mAuthentication, mTracker)
                    .executeOn(AsdaNetwork.INSTANCE.getClient());
        });
    }
    //endregion

    //region Cart actions (trolley before the CXO migration)

    public void getCart(String basketId, NetworkCallback<Cart> callback) {
        // Cart calls post to the base URL with requestorigin and apikey. Only the calls that
        // change the cart add the token.
        RequestInfo request = createAsdaPostRequest(true, "cart/view",
                new String[]{"basketid"}, basketId);
        new VolleyRequest<>(request, callback, Cart.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * Same request as getCart, but through rxRequest, so a null body arrives as an error.
     */
    public Observable<Cart> getCartRx(String basketId) {
        return rxRequest(createAsdaPostRequest(true, "cart/view",
                new String[]{"basketid"}, basketId), Cart.class).toObservable();
    }

    /**
     * Sends no params besides the token. With a null token the POST carries no form params at all.
     */
    public void createNewCart(String token, NetworkCallback<Cart> callback) {
        RequestInfo request = createAsdaPostRequestWithToken(true, "cart/create", token, null, (String[]) null);
        new VolleyRequest<>(request, callback, Cart.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    public void addToCart(String basketId, String productsWithQty, String quantity, String token, NetworkCallback<Cart> callback) {
        RequestInfo request = createAsdaPostRequestWithToken(true, "cart/additem", token,
                new String[]{"basketid", "products", "quantity"}, basketId, productsWithQty, quantity);
        new VolleyRequest<>(request, callback, Cart.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    public void updateItemInCart(String basketId, String productsWithQty, String quantity, String token, NetworkCallback<Cart> callback) {
        RequestInfo request = createAsdaPostRequestWithToken(true, "cart/updateitem", token,
                new String[]{"basketid", "products", "quantity"}, basketId, productsWithQty, quantity);
        new VolleyRequest<>(request, callback, Cart.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    public void removeItemsFromCart(String basketId, String products, String token, NetworkCallback<Cart> callback) {
        RequestInfo request = createAsdaPostRequestWithToken(true, "cart/removeitem", token,
                new String[]{"basketid", "products"}, basketId, products);
        new VolleyRequest<>(request, callback, Cart.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    public void emptyCart(String basketId, String token, NetworkCallback<Cart> callback) {
        RequestInfo request = createAsdaPostRequestWithToken(true, "cart/empty", token,
                new String[]{"basketid"}, basketId);
        new VolleyRequest<>(request, callback, Cart.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * The two booleans go out as "true" or "false". A null amendedOrderId is stored as a null
     * value in the params.
     */
    public void checkout(String basketId, boolean includeOrderedTimed, boolean includeDeleted, String amendedOrderId,
                         String token, NetworkCallback<CheckoutResponse> callback) {
        RequestInfo request = createAsdaPostRequestWithToken(true, "cart/checkout", token,
                new String[]{"basketid", "includeorderedtimed", "includedeleted", "amendedorderid"},
                basketId, String.valueOf(includeOrderedTimed), String.valueOf(includeDeleted), amendedOrderId);
        new VolleyRequest<>(request, callback, CheckoutResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    public void createNewOrder(String basketId, String token, NetworkCallback<MarkAsNewResponse> callback) {
        RequestInfo request = createAsdaPostRequestWithToken(true, "cart/markasnew", token,
                new String[]{"basketid"}, basketId);
        new VolleyRequest<>(request, callback, MarkAsNewResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    public void previewAmend(String orderId, NetworkCallback<PreviewAmendResponse> callback) {
        RequestInfo request = createAsdaPostRequest(true, "order/previewamend",
                new String[]{"orderid"}, orderId);
        new VolleyRequest<>(request, callback, PreviewAmendResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    public Single<PreviewAmendResponse> previewAmend(String orderId) {
        return rxRequest(createAsdaPostRequest(true, "order/previewamend",
                new String[]{"orderid"}, orderId), PreviewAmendResponse.class);
    }

    public void amendOrder(String orderId, String username, String token, NetworkCallback<Cart> callback) {
        RequestInfo request = createAsdaPostRequestWithToken(true, "order/amend", token,
                new String[]{"orderid", "email"}, orderId, username);
        new VolleyRequest<>(request, callback, Cart.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    public Single<AddToExistingOrderResponse> addToExistingOrder(String basketId, String orderId, String token, String recipeEnabled) {
        return rxRequest(createAsdaPostRequestWithToken(true, "order/addtoexisting", token,
                new String[]{"basketid", "orderid", "recipeenabled"}, basketId, orderId, recipeEnabled),
                AddToExistingOrderResponse.class);
    }

    public Single<AsdaResponse> cancelAmend(String username, String orderId) {
        return rxRequest(createAsdaPostRequest(true, "order/cancelamend",
                new String[]{"email", "orderid"}, username, orderId), AsdaResponse.class);
    }

    /**
     * One request per subscription; a failure, or an empty response, arrives as RxFailure.
     */
    private <T> Single<T> rxRequest(RequestInfo request, Class<T> clazz) {
        // Single.create runs this lambda on each subscription, so every subscriber triggers its
        // own request.
        return Single.create(emitter -> new VolleyRequest<>(request, new NetworkCallback<T>() {
            @Override
            public void onFailure(Integer code, @Nullable T response) {
                if (!emitter.isDisposed()) {
                    // The failure keeps the response body only when it is an AsdaResponse, the
                    // type RxFailure carries.
                    emitter.onError(new RxFailure(code, response instanceof AsdaResponse ? (AsdaResponse) response : null));
                }
            }

            @Override
            public void onSuccess(@Nullable T response) {
                if (emitter.isDisposed()) return;
                if (response != null) {
                    emitter.onSuccess(response);
                } else {
                    // A null success body becomes RxFailure -1, so subscribers never receive null.
                    emitter.onError(new RxFailure(-1, null));
                }
            }
        }, clazz, mAuthentication, mTracker).executeOn(AsdaNetwork.INSTANCE.getClient()));
    }

    /**
     * Places the order of the trolley. The plain card security code is sent only when
     * passPlainCvv is set; otherwise only its encrypted form goes. Empty values are left out.
     */
    public Observable<ConfirmBasketResponse> confirmOrder(String basketId, String csc, Map<String, Boolean> idsToSubstitute,
                                                          String carrierBag, String paRes, String dateOfBirth,
                                                          String encryptedCc, String encryptedCvv, String keyId,
                                                          String phase, String integrityCheck, boolean passPlainCvv,
                                                          String token, String deviceChannel, String deliveryInstructions) {
        // Only ids mapped to Boolean.TRUE are substituted. False and null values are left out, and
        // a null map means no substitutions.
        List<String> substitute = new ArrayList<>();
        if (idsToSubstitute != null) {
            for (Map.Entry<String, Boolean> entry : idsToSubstitute.entrySet()) {
                if (Boolean.TRUE.equals(entry.getValue())) {
                    substitute.add(entry.getKey());
                }
            }
        }
        // Example: {i1=true, i2=false, i3=true} sends substitute=i1,i3, in the map's iteration
        // order.
        String[][] params = {{"basketid", basketId}, {"csc", passPlainCvv ? csc : null},
                {"substitute", TextUtils.join(",", substitute)}, {"carrierbag", carrierBag}, {"pares", paRes},
                {"dateofbirth", dateOfBirth}, {"encryptedcc", encryptedCc}, {"encryptedcvv", encryptedCvv},
                {"keyid", keyId}, {"phase", phase}, {"integritycheck", integrityCheck},
                {"devicechannel", deviceChannel}, {"deliveryinstructions", deliveryInstructions}};
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        // Every pair with a null or empty value is dropped. That includes substitute when no id is
        // marked, and csc when passPlainCvv is off.
        for (String[] param : params) {
            if (!TextUtils.isEmpty(param[1])) {
                names.add(param[0]);
                values.add(param[1]);
            }
        }
        // The token is appended to these freshly built lists, and the single result is returned as
        // an Observable.
        return rxRequest(createAsdaPostRequestWithToken(true, "order/confirm", token, names, values),
                ConfirmBasketResponse.class).toObservable();
    }

    /**
     * Encoding is off, so the store id, page size and sort order are sent exactly as given.
     */
    public Observable<SuggestionListResponse> getHaveYouForgottenSuggestions(String recordsPerPage, String sortOrder) {
        return rxRequest(createAsdaGetRequest(true, "items/haveyouforgotten", false,
                new String[]{"storeid", "recordsperpage", "sortorder"},
                mStoreId, recordsPerPage, sortOrder), SuggestionListResponse.class).toObservable();
    }

    /**
     * Sponsored products for a page: pageType names the page, paramName=paramValue its context
     * (category, keyword...), products the organic product ids already shown.
     */
    public Observable<HookLogicResponse> getHookLogicPlacements(String pageType, String paramName, String paramValue,
                                                                String pages, String products) {
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        // The caller supplies paramName. A pair is kept only when both its name and its value are
        // non-empty, so a null paramName drops that pair.
        String[][] params = {{"pageType", pageType}, {paramName, paramValue}, {"pages", pages},
                {"products", products}, {"storeId", mStoreId}, {"userSegments", mUserSegments}};
        for (String[] param : params) {
            if (!TextUtils.isEmpty(param[0]) && !TextUtils.isEmpty(param[1])) {
                names.add(param[0]);
                values.add(param[1]);
            }
        }
        return rxRequest(createGenericGetRequest(createDefaultBaseUrl("hooklogic/placements", true),
                names.toArray(new String[0]), values.toArray(new String[0])), HookLogicResponse.class).toObservable();
    }

    //endregion

    //region Delivery pass, recurring slots and session actions

    @Override
    public Observable<UserViewResponse> initSessionSingleProfile(boolean refresh) {
        // Starts or refreshes the session. LoggedInStatusListener stores the user view and
        // rebuilds the segments before the emitter sees the result. A cache-key change here
        // neither clears the cache nor flags the broadcast as a sign-in.
        RequestInfo request = createGenericGetRequest(
                AsdaServiceSettings.getBaseSingleProfileUrl() + "v1/initsession",
                new String[]{"requestorigin", "refresh"}, "android", String.valueOf(refresh));
        return Observable.create(emitter -> new VolleyRequest<>(request,
                new LoggedInStatusListener<>(new NetworkCallback<UserViewResponse>() {
                    @Override
                    public void onFailure(Integer code, @Nullable UserViewResponse response) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RxFailure(code, response));
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable UserViewResponse response) {
                        if (emitter.isDisposed()) return;
                        if (response != null) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new RxFailure(-1, null));
                        }
                    }
                }, false, false), UserViewResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient()));
    }

    //endregion

    //region Pages, vouchers, substitutions, user and product contracts

    /**
     * A CMS page for the current store, ship date and user segments; queryString (such as
     * "N=...") is appended to the page URL.
     */
    public Observable<Content> getPage(String pageId, String queryString, String campaignId, String userSegment) {
        // queryString is appended without encoding. The separator is '&' when the page URL already
        // has a query, and '?' otherwise.
        String url = createDefaultPageUrl(pageId, campaignId, userSegment);
        if (!TextUtils.isEmpty(queryString)) {
            url += (url.contains("?") ? "&" : "?") + queryString;
        }
        return rxRequest(new RequestInfo(url), Content.class).toObservable();
    }

    /**
     * Requests the page with no extra query, campaign or segment.
     */
    public Observable<Content> getPageWithNavigationState(String pageId) {
        return getPage(pageId, null, null, null);
    }

    public void getVouchers(String email, NetworkCallback<VouchersResponse> callback) {
        RequestInfo request = createAsdaPostRequest(true, "voucher/view",
                new String[]{"email"}, email);
        new VolleyRequest<>(request, callback, VouchersResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    public void addVoucher(String email, String voucherCode, String token, NetworkCallback<VouchersResponse> callback) {
        RequestInfo request = createAsdaPostRequestWithToken(true, "voucher/add", token,
                new String[]{"email", "vouchercode"}, email, voucherCode);
        new VolleyRequest<>(request, callback, VouchersResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * One entry per voucher: its code, its promo status and whether it is applied (true) or
     * removed (false).
     */
    public void applyVouchers(String basketId, String[] voucherCodes, String[] promoStatuses, boolean[] apply,
                              String token, NetworkCallback<CheckoutResponse> callback) {
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        names.add("basketid");
        values.add(basketId);
        // promoStatuses and apply are read at the same index as voucherCodes, so both must be at
        // least as long as voucherCodes.
        for (int i = 0; i < voucherCodes.length; i++) {
            names.add("vouchercode");
            values.add(voucherCodes[i]);
            names.add("promostatus");
            values.add(promoStatuses[i]);
            names.add("apply");
            values.add(String.valueOf(apply[i]));
        }
        RequestInfo request = createAsdaPostRequestWithToken(true, "voucher/apply", token, names, values);
        new VolleyRequest<>(request, callback, CheckoutResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * Sends the item ids to substitute as a comma separated list.
     */
    public void saveSubstitutions(String basketId, Map<String, Boolean> idsToSubstitute, String token,
                                  NetworkCallback<AsdaResponse> callback) {
        // Unlike in confirmOrder, this map must not be null. When no entry is TRUE, an empty
        // substitute value is sent.
        List<String> substitute = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : idsToSubstitute.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                substitute.add(entry.getKey());
            }
        }
        RequestInfo request = createAsdaPostRequestWithToken(true, "order/substitutions", token,
                new String[]{"basketid", "substitute"}, basketId, TextUtils.join(",", substitute));
        new VolleyRequest<>(request, callback, AsdaResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    public void userEdit(String custType, String oldEmail, String email, String firstName, String lastName,
                         String title, String emailFormat, String token, NetworkCallback<EditUserResponse> callback) {
        RequestInfo request = createAsdaPostRequestWithToken(true, "user/edit", token,
                new String[]{"custtype", "oldemail", "email", "firstname", "lastname", "title", "emailformat"},
                custType, oldEmail, email, firstName, lastName, title, emailFormat);
        new VolleyRequest<>(request, callback, EditUserResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * The PDP and enrichment calls differ only in the contract-name resource and the response
     * class.
     */
    public void iroGetProductDetailsPdp(String itemIds, String responseGroup, NetworkCallback<IroProductDetailsPdp> callback) {
        postContract(itemIds, R.string.consumer_contract_pdp, callback, IroProductDetailsPdp.class);
    }

    public void iroGetProductEnrichment(String itemIds, String responseGroup, NetworkCallback<IroProductDetailsEnrichment> callback) {
        postContract(itemIds, R.string.consumer_contract_enrichment, callback, IroProductDetailsEnrichment.class);
    }

    /**
     * Like iroGetProductDetails: no request, and no callback, when there are no usable item ids.
     */
    private <T> void postContract(String itemIds, int contractName, NetworkCallback<T> callback, Class<T> clazz) {
        // A serialization failure is logged and the callback never fires.
        IroContractRequest contractRequest = buildContractRequest(itemIds, mContext.getString(contractName));
        if (contractRequest == null) return;
        try {
            String jsonBody = JsonMapper.get().writeValueAsString(contractRequest);
            RequestInfo request = createGenericPostRequest(true, createDefaultBaseUrl("items/catalog", true),
                    mGzipHeader, jsonBody, "application/json", null, null);
            new VolleyRequest<>(request, callback, clazz, mAuthentication, mTracker)
                    .executeOn(AsdaNetwork.INSTANCE.getClient());
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }

    //endregion

    //region Orders actions

    @Override
    public void viewOrder(String orderId, NetworkCallback<ViewOrderResponse> callback) {
        RequestInfo request = createAsdaPostRequest(true, "order/view",
                new String[]{"orderid"}, orderId);
        new VolleyRequest<>(request, callback, ViewOrderResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * Serialises the order change to JSON and posts it as application/json through the
     * body-carrying builder, which adds no token.
     */
    @Override
    public Single<ModifyOrderResponse> rxModifyOrder(final ModifyOrderRequest modifyOrderRequest, String userToken) {
        return Single.create(emitter -> {

            ObjectMapper mapper = JsonMapper.get();
            String jsonBody = mapper.writeValueAsString(modifyOrderRequest);
            RequestInfo request = createAsdaPostRequestWithToken(true,
                    "v2/order/modifyorder", jsonBody, "application/json",
                    null, (String) null);

            VolleyRequest volleyRequest = new VolleyRequest<ModifyOrderResponse>(request,
                    new NetworkCallback<ModifyOrderResponse>() {
                        @Override
                        public void onFailure(Integer code, @Nullable ModifyOrderResponse asdaResponse) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new RxFailure(code, asdaResponse));
                            }
                        }

                        @Override
                        public void onSuccess(@Nullable ModifyOrderResponse asdaResponse) {
                            if (!emitter.isDisposed()) {
                                emitter.onSuccess(asdaResponse);
                            }
                        }
                    },
                    ModifyOrderResponse.class,
                    mAuthentication,
                    mTracker);
            volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
        });
    }

    /**
     * Same shape as rxModifyOrder, pointed at the JWT creation endpoint.
     */
    @Override
    public Single<CreateJwtResponse> rxCreateJwt(CreateJwtRequest createJwtRequest) {
        return Single.create(emitter -> {
            ObjectMapper mapper = JsonMapper.get();
            String jsonBody = mapper.writeValueAsString(createJwtRequest);
            RequestInfo request = createAsdaPostRequestWithToken(true,
                    "v2/order/createjwt", jsonBody, "application/json",
                    null, (String) null);

            new VolleyRequest<CreateJwtResponse>(request, new NetworkCallback<CreateJwtResponse>() {
                @Override
                public void onFailure(Integer code, @Nullable CreateJwtResponse asdaResponse) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new RxFailure(code, asdaResponse));
                    }
                }

                @Override
                public void onSuccess(@Nullable CreateJwtResponse asdaResponse) {
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(asdaResponse);
                    }
                }
            }, CreateJwtResponse.class, mAuthentication, mTracker)
                    .executeOn(AsdaNetwork.INSTANCE.getClient());
        });
    }

    //endregion

    //region Cache and cookies

    @Override
    public void clearCache(final Runnable finishCallback) {
        // Evicts every entry of the client's HTTP cache when one is configured. finishCallback
        // runs after eviction, or at once when there is no cache. If eviction throws, the error is
        // logged and finishCallback is skipped, so the broadcast queued by ServerCacheKeysListener
        // is skipped too.
        try {
            if (AsdaNetwork.INSTANCE.getClient().cache() != null) {
                AsdaNetwork.INSTANCE.getClient().cache().evictAll();
            }
            if (finishCallback != null) {
                finishCallback.run();
            }
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Cookies are cleared only in dev builds. Otherwise nothing happens and finishCallback is
     * never run.
     */
    @Override
    public void clearCookies(Runnable finishCallback) {
        if (mIsDev) {
            AsdaNetwork.INSTANCE.clearCookies();
            if (finishCallback != null) {
                finishCallback.run();
            }
        }
    }

    //endregion

    //region Direct

    private void searchDirect(@NonNull String barcode, NetworkCallback<ProductLinkResponse> callback) {
        // The barcode is URL-encoded into the q param, beside the client id from getDirectApiKey.
        // An encoding error is only logged and the callback never fires.
        try {
            String encodedBarcode = URLEncoder.encode(barcode, "UTF-8");
            String urlParams = "?client_id=" + getDirectApiKey() + "&q=" + encodedBarcode;
            String url = "https://direct.shop.example/s/SITE/dw/shop/v12_6/product_search" + urlParams;
            RequestInfo request = new RequestInfo(url);
            new VolleyRequest<>(request, callback, ProductLinkResponse.class,
                    mAuthentication, mTracker).executeOn(AsdaNetwork.INSTANCE.getClient());
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, "searchDirect" + e.getMessage());
        }
    }

    /**
     * The encoded product id goes into the path, followed by /prices and the client id.
     */
    @Override
    public void getDirectProductDetails(String productId, NetworkCallback<ProductDetailsResponse> callback) {
        try {
            String encodedProductId = URLEncoder.encode(productId, "UTF-8");
            String urlParams = encodedProductId + "/prices" + "?client_id=" + getDirectApiKey();
            String url = "https://direct.shop.example/s/SITE/dw/shop/v12_6/products" + "/" + urlParams;
            RequestInfo request = new RequestInfo(url);
            new VolleyRequest<>(request, callback, ProductDetailsResponse.class, mAuthentication,
                    mTracker)
                    .executeOn(AsdaNetwork.INSTANCE.getClient());
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, "getDirectProductDetails" + e.getMessage());
        }
    }

    //endregion

    //region Reviews

    @Override
    public void submitGroceriesReview(String productId, int rating, String title, String reviewText,
                                      String nickName, String email, boolean acceptTermsAndConditions,
                                      String reviewId, final NetworkCallback<SubmitReviewResponse> callback) {
        // Sends two requests in a row. First a GET fetches a token using the submit headers. If
        // isSubmitBVResponseValid accepts that response, a form POST of the product review
        // follows, carrying the token as user. A failure of the first request reaches the callback
        // with its code and no body; an invalid token response reports 90001.
        final Map<String, String> submitReviewHeaders =
                RestApiUtil.INSTANCE.getSubmitReviewHeaders(mContext);

        // paramNames is null, so no query pairs are added to the token URL.
        RequestInfo request = createGenericGetRequestWithHeader(
                createDefaultBaseUrl("bv/uas-token", true),
                submitReviewHeaders,
                null);
        VolleyRequest volleyRequest = new VolleyRequest<>(
                request,
                new NetworkCallback<BVAuthTokenNewResponse>() {
                    @Override
                    public void onFailure(Integer code, @Nullable BVAuthTokenNewResponse asdaResponse) {
                        callback.onFailure(code, null);
                    }

                    @Override
                    public void onSuccess(@Nullable BVAuthTokenNewResponse asdaResponse) {
                        if (!RestApiUtil.INSTANCE.isSubmitBVResponseValid(asdaResponse)) {
                            callback.onFailure(90001, null);
                        } else {
                            // This request is built only after the token arrives. Terms acceptance
                            // is sent as "true" or "false", and the three email-alert flags are
                            // always "true". Its result goes straight to the caller's callback.
                            RequestInfo request1 = createGenericPostRequest(
                                    AsdaServiceSettings.submitReviewsBaseUrl + "submitreview.json",
                                    new String[]{"apiversion", "passkey", "action",
                                            "productId", "rating",
                                            "reviewText", "title", "userNickname",
                                            "userEmail", "user",
                                            "locale", "agreedtotermsandconditions",
                                            "sendemailalertwhenpublished",
                                            "sendemailalertwhencommented",
                                            "sendemailalertwhenanswered"},
                                    "5.4", AsdaServiceSettings.submitReviewsApiKey, "submit", productId,
                                    String.valueOf(rating), reviewText, title,
                                    nickName, email, asdaResponse.getData().getBazaarVoice().getUasToken(),
                                    "en_GB", Boolean.toString(acceptTermsAndConditions), "true", "true", "true");

                            VolleyRequest volleyRequest1 = new VolleyRequest<>(
                                    request1,
                                    callback,
                                    SubmitReviewResponse.class,
                                    mAuthentication, mTracker);

                            volleyRequest1.executeOn(AsdaNetwork.INSTANCE.getClient());
                        }
                    }
                },
                BVAuthTokenNewResponse.class,
                mAuthentication, mTracker);

        volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * Posts a Positive or Negative helpfulness vote for the given content id.
     */
    @Override
    public void submitReviewFeedback(String productId, boolean wasHelpfull, NetworkCallback<SubmitFeedbackResponse> callback) {
        RequestInfo request = createGenericPostRequest(
                AsdaServiceSettings.submitReviewsBaseUrl + "submitfeedback.json",
                new String[]{"apiversion", "passkey", "ContentType",
                        "ContentId", "FeedbackType", "Vote"},
                "5.4", AsdaServiceSettings.submitReviewsApiKey, "review", productId, "helpfulness",
                wasHelpfull ?
                        "Positive" :
                        "Negative");
        new VolleyRequest<>(request, callback, SubmitFeedbackResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * Uses the same endpoint as submitReviewFeedback, with feedback type inappropriate and an
     * empty vote.
     */
    @Override
    public void markReviewInappropriate(String productId, NetworkCallback<SubmitFeedbackResponse> callback) {
        RequestInfo request = createGenericPostRequest(
                AsdaServiceSettings.submitReviewsBaseUrl + "submitfeedback.json",
                new String[]{"apiversion", "passkey", "ContentType",
                        "ContentId", "FeedbackType", "Vote"},
                "5.4", AsdaServiceSettings.submitReviewsApiKey, "review", productId,
                "inappropriate", "");
        new VolleyRequest<>(request, callback, SubmitFeedbackResponse.class, mAuthentication, mTracker).executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * RestUtils.getReviewUrl builds the URL for either review source. An encoding error there is
     * logged and no callback fires.
     */
    @Override
    public void getReviews(boolean review_is_from_direct, String productId, int sort, int filterBy, int offset, int limit, NetworkCallback<ReviewsResponse> callback) {
        try {
            String url = RestUtils.getReviewUrl(review_is_from_direct,productId,sort,filterBy,offset,limit);
            RequestInfo request = new RequestInfo(url);
            // The validator always returns false, the same answer the search and icon validators
            // give for data that must not be cached.
            VolleyRequest volleyRequest = new VolleyRequest<>(
                    request,
                    callback,
                    ReviewsResponse.class,
                    response -> false,
                    false,
                    mAuthentication,
                    mTracker
            );
            volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, "getReviews" + e.getMessage());
        }
    }

    //endregion

    //region Images utilities

    /***
     * Generates Image direct URL
     *
     * @param itemId Direct id of the item
     * @param width  image width and height in pixels
     * @return Full Image URL, or an empty string
     */

    public static String getDirectImageUrl(String itemId, int width) {
        // Example: itemId "123" and width 186 give a URL ending in
        // /123?hei=186&wid=186&resmode=sharp, since the width also sets the height. Empty ids and
        // any exception give an empty string.
        try {
            if (TextUtils.isEmpty(itemId)) {
                return "";
            } else {
                String directId = URLEncoder.encode(itemId, "UTF-8");
                return "http://images.shop.example/is/image/Store/" + directId + "?hei=" + width + "&wid=" + width + "&resmode=sharp";
            }
        } catch (Exception e) {
            return "";
        }
    }

    //endregion

    //region Cookie

    /***
     * Returns the http cookie with a given name
     * @return the http cookie, otherwise null
     */
    private Cookie getCookie(String cookieName) {
        // Delegates the lookup to the shared network object's cookie store.
        return AsdaNetwork.INSTANCE.getCookie(cookieName);
    }

    /**
     * Gets the value for the given cookie name
     *
     * @return cookie value otherwise an empty string
     */
    @Override
    public String getCookieValue(String cookieName) {
        // Callers get an empty string, never null, when the cookie is absent.
        Cookie cookie = getCookie(cookieName);
        if (cookie != null) {
            return cookie.value();
        }
        return "";
    }

    //endregion

    //region Receipt upload

    @Override
    public void addReceiptItemsToFavorites(String productId, String token, NetworkCallback<UserReceiptUploadResponse> callback) {
        // An empty product id fails with -1 and no body, and nothing is sent. With a null callback
        // that case does nothing at all.
        if (!TextUtils.isEmpty(productId)) {
            RequestInfo request = createAsdaPostRequestWithToken(true,
                    "user/receiptupload", token, new String[]{"barcode", "op"}, productId, "favourites");
            new VolleyRequest<>(request, callback, UserReceiptUploadResponse.class, mAuthentication, mTracker)
                    .executeOn(AsdaNetwork.INSTANCE.getClient());
        } else if (callback != null) {
            callback.onFailure(-1, null);
        }
    }

    @Override
    public void getReceiptItems(String productId, String token, NetworkCallback<ItemsReceiptUploadResponse> callback) {
        // Same empty-id rule as addReceiptItemsToFavorites. This request also has the force-cache
        // flag set.
        if (!TextUtils.isEmpty(productId)) {
            String[] paramNames = {"barcode"};
            String[] paramValues = new String[]{productId};
            RequestInfo request = createAsdaPostRequestWithToken(true,
                    "items/receiptupload", token, paramNames, paramValues);
            VolleyRequest volleyRequest = new VolleyRequest<>(request, callback, ItemsReceiptUploadResponse.class, mAuthentication, mTracker);
            volleyRequest.setForceCache();
            volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
        } else if (callback != null) {
            callback.onFailure(-1, (ItemsReceiptUploadResponse) null);
        }
    }

    //endregion

    private static String getEnv(Context context) {
        // The same preference flag chooses the env name here and the host in getURL, so headers
        // and URL always point at the same environment.
        return SharedPreferencesUtil.INSTANCE.isProdAPIProxy(context) ? "prod" : "stg";
    }

    /**
     * Builds proxy headers for the chosen environment and adds the store, source, a new
     * transaction id per call and the device id. It then POSTs the notification as JSON. Missing
     * headers fail with -1; a serialization error is only logged, so the listener hears nothing.
     */
    @Override
    public void sendGeofenceNotification(String storeId, String message, String deviceToken,
                                         NetworkCallback<CNCGeofenceNotificationResponse> onResponseListener){

        String env = getEnv(mContext);

        Map<String, String> headers = APIProxyHelper.getHeaders(mContext, env);

        if(headers == null) {
            onResponseListener.onFailure(-1);
            Log.w(TAG, "Failed to generate headers for Geofence Notification");
            return;
        }

        try {
            ToYouGeofenceNotification geofenceNotification = ToYouGeofenceNotification.create(mContext, storeId, message, deviceToken);
            // The header map returned by APIProxyHelper is written to directly, so it must be
            // mutable. The store id goes through RestUtils.zeroPaddinUpTo with 5.
            headers.put("storeId", RestUtils.zeroPaddinUpTo(5, storeId));
            headers.put("source", "GHS");
            headers.put("transactionId", String.valueOf(UUID.randomUUID()));
            headers.put("clientId", APIProxyHelper.getDeviceId());

            ObjectMapper objectMapper = JsonMapper.get();
            String json = objectMapper.writeValueAsString(geofenceNotification);
            // Built with the raw RequestInfo constructor so method, headers and JSON content type
            // are set directly. No requestorigin or apikey is added to this URL.
            RequestInfo request =
                    new RequestInfo(1, getURL(mContext), null, headers, json, "application/json");

            new VolleyRequest<>(request,
                    onResponseListener,
                    CNCGeofenceNotificationResponse.class,
                    mAuthentication,
                    mTracker).executeOn(AsdaNetwork.INSTANCE.getClient());
        } catch (IOException e) {
            Log.w(TAG, "Failed to send Geofence Notification", e);
        }
    }

    /**
     * Only the host depends on the preference; the path is the same for both environments.
     */
    public static String getURL(Context context) {
        boolean isProd = SharedPreferencesUtil.INSTANCE.isProdAPIProxy(context);
        String domain = isProd ? "https://api.proxy.example" : "https://api.stg.proxy.example";
        return domain + "/api-proxy/service/Geofencing/v1/taskmanagement/alert/sendtask";
    }

    /**
     * Wraps a callback for calls that change the session. A UserViewResponse is stored on the
     * authentication object, and its login status, segments and store group ids rebuild the user
     * segments. This runs before the cache-key handling and the wrapped callback, so both already
     * see the new segments.
     */
    private class LoggedInStatusListener<ReturnType extends AsdaResponse> extends ServerCacheKeysListener<ReturnType> {

        public LoggedInStatusListener(NetworkCallback<ReturnType> networkCallback, boolean forceClearCacheOnCacheKeyMismatch, boolean triggerTrackerBroadcastOnCacheKeyMismatch) {
            super(networkCallback, forceClearCacheOnCacheKeyMismatch, triggerTrackerBroadcastOnCacheKeyMismatch);
        }

        @Override
        public void onSuccess(ReturnType response) {
            if (response instanceof UserViewResponse) {
                UserViewResponse viewResponse = (UserViewResponse) response;
                if (mAuthentication != null) {
                    mAuthentication.setUserViewResponse(viewResponse);
                }
                AsdaServiceImpl.this.updateSegments(viewResponse.userLoggedInStatus,
                        viewResponse.segments, viewResponse.storeGroupIds);
            }
            super.onSuccess(response);
        }
    }

    /**
     * Sits between a request and the caller's callback and records cache keys from any valid
     * session metadata. Failures pass straight through, and a null wrapped callback is allowed.
     */
    class ServerCacheKeysListener<ReturnType extends AsdaResponse> extends NetworkCallback<ReturnType> {

        private final NetworkCallback<ReturnType> mOriginalCallback;
        /**
         * When true, a changed ship date or store id evicts the HTTP cache before the broadcast.
         * mSignInOrSignOut is only forwarded to the tracker broadcast.
         */
        private final boolean mClearCacheOnMismatch;
        private final boolean mSignInOrSignOut;

        public ServerCacheKeysListener(NetworkCallback<ReturnType> originalCallback, boolean clearCacheOnMismatch, boolean signInOrSignOut) {
            mOriginalCallback = originalCallback;
            mClearCacheOnMismatch = clearCacheOnMismatch;
            mSignInOrSignOut = signInOrSignOut;
        }

        @Override
        public void onFailure(Integer code, @Nullable ReturnType result) {
            if (mOriginalCallback != null) {
                mOriginalCallback.onFailure(code, result);
            }
        }

        @Override
        public void onSuccess(@Nullable ReturnType result) {
            // Missing or invalid metadata is only logged; the wrapped callback still receives the
            // result.
            if (result != null && result.sessionMetaData != null && result.sessionMetaData.isValid()) {
                onNewCacheKeysReceived(result.sessionMetaData);
            } else {
                Log.e("CACHE_KEYS", "No new cache keys received!");
            }
            if (mOriginalCallback != null) {
                mOriginalCallback.onSuccess(result);
            }
        }

        /**
         * Refreshes the timestamp for every valid metadata, even unchanged metadata, which keeps
         * hasCacheKeys true for another 24 hours.
         */
        private void onNewCacheKeysReceived(final SessionMetaData sessionMetaData) {
            mCacheKeyTimestamp = System.currentTimeMillis();
            // TextUtils.equals treats null and null as equal, so an unset ship date matching
            // absent metadata counts as unchanged.
            if (TextUtils.equals(sessionMetaData.getShipDate(), mShipDate) &&
                    TextUtils.equals(sessionMetaData.getStoreId(), mStoreId)) {
                Log.v("CACHE_KEYS", "Cache keys not changed");
            } else {
                Log.i("CACHE_KEYS", "New cache keys received (" + sessionMetaData.getStoreId() + "," + sessionMetaData.getShipDate() + "). " + (mClearCacheOnMismatch ? "Clear cache!" : "No need to clear cache"));
                // Only the ship date is copied. The metadata's store id is compared but never
                // written, so mStoreId keeps its value.
                mShipDate = sessionMetaData.getShipDate();
                if (mClearCacheOnMismatch) {
                    // The broadcast waits for eviction, and clearCache runs it only if eviction
                    // did not throw.
                    clearCache(() -> {
                        if (mTracker != null) {
                            mTracker.sendBroadcast(sessionMetaData, mSignInOrSignOut);
                        }
                    });
                } else {
                    // just send broadcast
                    if (mTracker != null) {
                        mTracker.sendBroadcast(sessionMetaData, mSignInOrSignOut);
                    }
                }

            }
        }
    }

    /**
     * Resolves a batch of barcodes: one groceries search per barcode, a fallback lookup for
     * barcodes with no hit, and one merged ViewListResponse. The counters and flags are plain
     * fields updated from the callbacks.
     */
    private class SearchBarcodesTask {

        private final String[] mBarcodes;
        private final NetworkCallback<ViewListResponse> mCallback;
        private final ShelfItem[] mResults;
        /**
         * The batch is complete when received equals sent. Sent starts at the barcode count and
         * grows by one for each fallback lookup.
         */
        private int mReceivedResponsesCount;
        private int mSentRequestsCount;
        /**
         * Set by the first groceries failure. Later results are then ignored, so the caller hears
         * exactly one failure.
         */
        private boolean mCancelled;
        private ViewListResponse mViewListResponse;

        public SearchBarcodesTask(String[] barcodes, NetworkCallback<ViewListResponse> callback) {
            mBarcodes = barcodes;
            mResults = new ShelfItem[barcodes.length];
            mCallback = callback;
        }

        public void start() {
           mSentRequestsCount = mBarcodes.length;
           // All groceries searches share this tag, so cancelRequest(tag) drops the ones still
           // pending. The fallback requests are sent without a tag.
           final String tag = String.valueOf(System.nanoTime());

            for (int i = 0; i < mBarcodes.length; i++) {
                final int position = i;
                // Groceries search for each barcode; unresolved barcodes fall back to a Direct search
                itemSearch(mBarcodes[i], null, 1, null, new NetworkCallback<ViewListResponse>() {

                    @Override
                    public void onFailure(Integer code, @Nullable ViewListResponse result) {
                        // Only the first failure is reported, and it also cancels every pending
                        // search that carries the shared tag.
                        if (!mCancelled) {
                            mCancelled = true;
                            mCallback.onFailure(code, result);
                            cancelRequest(tag);
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable ViewListResponse result) {

                        ShelfItem item;

                        // No hit produces a placeholder of type 5, which the code below sends to
                        // the fallback. A hit keeps the first item and marks it type 12.
                        if (result == null || result.items == null || result.items.length <= 0) {
                            item = new ShelfItem();
                            item.itemType = 5;
                        } else {
                            item = result.items[0];
                            item.itemType = 12;
                        }
                        onResultReceived(item, true);
                    }

                    // hasFallback is true only for results that come straight from the groceries
                    // search, so a fallback result can never start another fallback.
                    private void onResultReceived(ShelfItem item, boolean hasFallback) {

                        if (!mCancelled) {

                            // A placeholder is not stored yet, because the fallback later stores
                            // either a found product or this placeholder. Every other result is
                            // stored at its barcode's index, with the barcode as its query.
                            if (hasFallback && item.itemType == 5) {
                                searchDirectAndGeorge(item);
                            } else {
                                item.query = mBarcodes[position];
                                mResults[position] = item;
                            }

                            // Example with two barcodes, the first found and the second not. Sent
                            // starts at 2 and the first result makes received 1. The second result
                            // raises sent to 3 in the fallback and received to 2. The fallback
                            // answer makes received 3, equal to sent, and the batch finishes. Sent
                            // is raised before received, so the counts cannot meet early.
                            mReceivedResponsesCount++;
                            if (mReceivedResponsesCount == mSentRequestsCount) {
                                mViewListResponse = new ViewListResponse();
                                mViewListResponse.items = mResults;
                                mViewListResponse.totalResult = 1;
                                mViewListResponse.maxPages = 1;
                                mViewListResponse.currentPage = 1;

                                // Counts groceries hits (type 12) that have both a name and a
                                // department. Fallback products and placeholders are not counted.
                                int validItemsCount = 0;
                                ShelfItem validItem = null;
                                for (ShelfItem loopItem : mResults) {
                                    if (loopItem != null &&
                                            loopItem.itemType == 12 &&
                                            loopItem.name != null &&
                                            loopItem.deptName != null
                                    ) {
                                        validItemsCount++;
                                        validItem = loopItem;
                                    }
                                }
                                // Exactly one such hit triggers a similar-items search that
                                // appends related products. Zero or several hits are delivered as
                                // they are.
                                if (validItemsCount == 1) {
                                    searchForSimilarItems(validItem);
                                } else {
                                    mCallback.onSuccess(mViewListResponse);
                                }
                            }
                        }
                    }

                    /**
                     * Searches Direct for the barcode; if nothing is found there, {@code fallback} is used as the result.
                     * @param fallback result used when the Direct search finds nothing
                     */
                    private void searchDirectAndGeorge(final ShelfItem fallback) {

                        // Raised before the lookup starts, so the completion check in
                        // onResultReceived accounts for the answer still to come.
                        mSentRequestsCount++;
                        //do a direct search using barcode.
                        searchDirect(mBarcodes[position], new NetworkCallback<ProductLinkResponse>() {
                            @Override
                            public void onFailure(Integer code, @Nullable ProductLinkResponse result) {
                                onResultReceived(fallback, false);
                            }

                            @Override
                            public void onSuccess(@Nullable ProductLinkResponse result) {
                                // Any gap in the chain counts as a failure and stores the
                                // placeholder: no result, no hits, an empty first hit, or an empty
                                // product id.
                                if (result == null || result.hits == null || result.hits.length <= 0 || result.hits[0] == null || TextUtils.isEmpty(result.hits[0].product_id)) {
                                    onFailure(0, null);
                                } else {

                                    // The first hit becomes a type 13 item, and its details come
                                    // from a second request. A failure or null body from that
                                    // request also falls back to the placeholder.
                                    final ShelfItem item = new ShelfItem();
                                    item.itemType = 13;
                                    item.id = result.hits[0].product_id;

                                    getDirectProductDetails(item.id, new NetworkCallback<ProductDetailsResponse>() {
                                        @Override
                                        public void onFailure(Integer code, @Nullable ProductDetailsResponse result) {
                                            onResultReceived(fallback, false);
                                        }

                                        @Override
                                        public void onSuccess(@Nullable ProductDetailsResponse result) {
                                            if (result == null) {
                                                onFailure(0, null);
                                                return;
                                            }
                                            // The image URL asks for a 186-pixel square.
                                            // Availability becomes "A" or "I".
                                            item.imageURL = getDirectImageUrl(result.primaryImage, 186);
                                            item.availability = result.available ? "A" : "I";
                                            item.name = result.name;
                                            if (result.price == null) {
                                                item.price = "";
                                            } else {
                                                // Adds a pound sign unless the price already starts
                                                // with one, so "2.50" becomes "£2.50". A missing
                                                // price becomes an empty string.
                                                item.price = result.price.startsWith("\u00A3") ? result.price : "\u00A3" + result.price;
                                            }
                                            onResultReceived(item, false);
                                        }
                                    });

                                    cancel();
                                }
                            }
                        });
                    }
                }, tag, false, false);
            }
        }


        /**
         * Searches for items similar to {@code item}, using its name and department name as the search term.
         * @param item the single groceries item found for the barcodes
         */
        private void searchForSimilarItems(ShelfItem item) {
            // Builds the query from the lower-cased item name with one fixed word stripped,
            // followed directly (no space) by the department name with commas and ampersands
            // removed. Example: name "Tea Bags" and department "Tea, Coffee & Hot Drinks" give
            // "tea bagsTea Coffee  Hot Drinks".
            String similarItemsQuery = item.name == null ? "" : item.name.toLowerCase(Locale.UK);
            String categoryName = item.deptName == null ? "" : item.deptName;
            categoryName = categoryName.replace(",", "");
            categoryName = categoryName.replace("", "");
            categoryName = categoryName.replace("&", "");
            similarItemsQuery = similarItemsQuery.replace("asda", "");
            similarItemsQuery += categoryName;
            // Runs a plain, non-personalised search. If it fails, the task still completes with
            // the barcode results alone.
            itemSearch(false, similarItemsQuery, null, 1, null, new NetworkCallback<ViewListResponse>() {
                @Override
                public void onFailure(Integer code, @Nullable ViewListResponse result) {
                    Log.w(TAG, "failed to find similar items");
                    finish(null);
                }

                @Override
                public void onSuccess(@Nullable ViewListResponse result) {
                    finish(result);
                }

                // Removes similar items that equal an existing result, marks the rest type 11 and
                // appends them after the barcode results. totalResult becomes the combined count.
                // With no similar items the original response is delivered unchanged.
                private void finish(ViewListResponse result) {
                    if (result != null && result.items != null && result.items.length > 0) {
                        List<ShelfItem> validItems = new ArrayList<>(Arrays.asList(mResults));
                        List<ShelfItem> similarItems = new ArrayList<>(Arrays.<ShelfItem>asList(result.items));
                        similarItems.removeAll(validItems);
                        for (ShelfItem loopItem : similarItems) {
                            loopItem.itemType = 11;
                        }
                        validItems.addAll(similarItems);

                        mViewListResponse.totalResult = validItems.size();
                        mViewListResponse.items = validItems.toArray(new ShelfItem[validItems.size()]);
                    }
                    mCallback.onSuccess(mViewListResponse);
                }
            });
        }
    }
    // Turns "&N=N=XXX" (or "&N=N%3DXXX") into "&N=XXX"
    public String cleanQueryParam(String url) {
        // Expects the value to start with the doubled prefix. Example: "&N=N=123" becomes "&N=123"
        // because the first five characters are skipped, and "&N=N%3D123" skips seven. Anything
        // else is returned unchanged.
        if(url.contains("&N=N=")) {
            url = "&N=" + url.substring(5);
        } else if(url.contains("&N=N%3D")) {
            url = "&N=" + url.substring(7);
        }
        return url;
    }

    /**
     * A base URL containing "qa" gets an extra path segment before the item id. The req value is
     * Uri-encoded, so its comma is sent as %2C.
     */
    @Override
    public Observable<Scene7Set> getAssets(String itemId, String baseUrl) {
        return Observable.create(emitter -> {
            RequestInfo request = null;
            if(baseUrl.contains("qa")) {
                request = createGenericGetRequest(
                        baseUrl + "asdagroceriesQA/" + itemId,
                        new String[]{"req"}, "set,json");
            }else{
                request = createGenericGetRequest(
                        baseUrl + itemId,
                        new String[]{"req"}, "set,json");
            }


            VolleyRequest volleyRequest = new VolleyRequest<Scene7Set>(request,  new NetworkCallback<Scene7Set>() {
                @Override
                public void onFailure(Integer code, @Nullable Scene7Set asdaResponse) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new RxFailure(code, (AsdaResponse) null));
                    }
                }

                @Override
                public void onSuccess(@Nullable Scene7Set asdaResponse) {
                    if (!emitter.isDisposed()) {
                        if (asdaResponse == null) {
                            emitter.onError(new RxFailure(-1, (AsdaResponse) null));
                        } else {
                            emitter.onNext(asdaResponse);
                            emitter.onComplete();
                        }
                    }
                }
            }, Scene7Set.class, mAuthentication, mTracker) {

                @Override
                Scene7Set parseResponse(String data) {

                    // RestUtils.sanitizeJson cleans the body before Jackson reads it. A null
                    // result or a parse error yields an empty set object, so this parser never
                    // returns null.
                    data = RestUtils.sanitizeJson(data);

                    Scene7Set object = new Scene7Set();
                    if (data != null) {
                        try {
                            object = JsonMapper.get().readValue(data, Scene7Set.class);
                        } catch (IOException e) {
                            if (AsdaServiceSettingsConstants.INSTANCE.getDebug()) {
                                Log.e(TAG, "Parse failure:-" + e.getMessage());
                            }
                            object = new Scene7Set();
                        }
                    }
                    return object;
                }
            };

            volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
        });
    }


    /**
     * The facet query is already in the URL, so no params are passed. Success requires a non-empty
     * nutritional info list; anything less fails with -1.
     */
    @Override
    public Observable<NutritionalResponse> getNutritionMap() {
        return Observable.create(emitter -> {
            if (emitter.isDisposed())
                return;
            RequestInfo request = createGenericGetRequest(
                    AsdaServiceSettings.BASE_URL + "content/groceries_catalog/facet?facet_name=nutritional_info&source=solr",
                    new String[]{},
                    null);
            VolleyRequest volleyRequest = new VolleyRequest<>(
                    request,
                    new NetworkCallback<NutritionalResponse>() {
                        @Override
                        public void onFailure(Integer code, @Nullable NutritionalResponse asdaResponse) {
                            if (emitter.isDisposed())
                                return;
                            else
                                emitter.onError(new RxFailure(code, (AsdaResponse) null));
                        }

                        @Override
                        public void onSuccess(@Nullable NutritionalResponse asdaResponse) {
                            if (emitter.isDisposed())
                                return;
                            if (asdaResponse != null
                                    && asdaResponse.getFacetPayload() != null
                                    && asdaResponse.getFacetPayload().getNutritionalInfo() != null
                                    && asdaResponse.getFacetPayload().getNutritionalInfo().size() != 0
                            ) {
                                emitter.onNext(asdaResponse);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new RxFailure(-1, (AsdaResponse) null));
                            }

                        }
                    },
                    NutritionalResponse.class,
                    mAuthentication, mTracker
            );
            volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
        });
    }

    /**
     * Posts the filter as JSON through the body-carrying builder. Failures drop the body and keep
     * only the code, and a null body fails with -1.
     */
    @Override
    public Observable<CustomNutritionFilterResponse> createCustomNutritionFilter(CustomNutritionFilter customNutritionFilter) {
        return Observable.create(emitter -> {
            ObjectMapper mapper = JsonMapper.get();
            String jsonBody = mapper.writeValueAsString(customNutritionFilter);
            RequestInfo request = createAsdaPostRequestWithToken(true,
                    "v2/user/filters/create", jsonBody, "application/json",
                    null, (String) null);

            new VolleyRequest<CustomNutritionFilterResponse>(request, new NetworkCallback<CustomNutritionFilterResponse>() {
                @Override
                public void onFailure(Integer code, @Nullable CustomNutritionFilterResponse asdaResponse) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new RxFailure(code, (AsdaResponse) null));
                    }
                }

                @Override
                public void onSuccess(@Nullable CustomNutritionFilterResponse asdaResponse) {
                    if (!emitter.isDisposed()) {
                        if (asdaResponse == null) {
                            emitter.onError(new RxFailure(-1, (AsdaResponse) null));
                        } else {
                            emitter.onNext(asdaResponse);
                            emitter.onComplete();
                        }
                    }
                }
            }, CustomNutritionFilterResponse.class, mAuthentication, mTracker)
                    .executeOn(AsdaNetwork.INSTANCE.getClient());
        });
    }

    /**
     * Same as createCustomNutritionFilter, pointed at the edit endpoint.
     */
    @Override
    public Observable<CustomNutritionFilterResponse> editCustomNutritionFilter(EditCustomNutritionFilter editCustomNutritionFilter) {
        return Observable.create(emitter -> {
            ObjectMapper mapper = JsonMapper.get();
            String jsonBody = mapper.writeValueAsString(editCustomNutritionFilter);
            RequestInfo request = createAsdaPostRequestWithToken(true,
                    "v2/user/filters/edit", jsonBody, "application/json",
                    null, (String) null);

            new VolleyRequest<CustomNutritionFilterResponse>(request, new NetworkCallback<CustomNutritionFilterResponse>() {
                @Override
                public void onFailure(Integer code, @Nullable CustomNutritionFilterResponse asdaResponse) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new RxFailure(code, (AsdaResponse) null));
                    }
                }

                @Override
                public void onSuccess(@Nullable CustomNutritionFilterResponse asdaResponse) {
                    if (!emitter.isDisposed()) {
                        if (asdaResponse == null) {
                            emitter.onError(new RxFailure(-1, (AsdaResponse) null));
                        } else {
                            emitter.onNext(asdaResponse);
                            emitter.onComplete();
                        }
                    }
                }
            }, CustomNutritionFilterResponse.class, mAuthentication, mTracker)
                    .executeOn(AsdaNetwork.INSTANCE.getClient());
        });
    }

    /**
     * The filter id goes in the path. The CSRF token from the authentication object is posted as
     * the token param, the only form pair.
     */
    @Override
    public Observable<CustomNutritionFilterResponse> deleteCustomNutritionFilter(String id) {
        return Observable.create(emitter -> {
            RequestInfo request = createAsdaPostRequestWithToken(true,
            "v2/user/filters/delete/" + id, mAuthentication.getCsrfToken(),
            null, (String[]) null);

        new VolleyRequest<CustomNutritionFilterResponse>(request, new NetworkCallback<CustomNutritionFilterResponse>() {
            @Override
            public void onFailure(Integer code, @Nullable CustomNutritionFilterResponse asdaResponse) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new RxFailure(code, (AsdaResponse) null));
                }
            }

            @Override
            public void onSuccess(@Nullable CustomNutritionFilterResponse asdaResponse) {
                if (!emitter.isDisposed()) {
                    if (asdaResponse == null) {
                        emitter.onError(new RxFailure(-1, (AsdaResponse) null));
                    } else {
                        emitter.onNext(asdaResponse);
                        emitter.onComplete();
                    }
                }
            }
        }, CustomNutritionFilterResponse.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    });
}

    public void setAdvertisingInformation(String userAdvertisingId, boolean isLimitAdTrackingEnabled) {
        mUserAdvertisingId = userAdvertisingId;
        mIsLimitAdTrackingEnabled = isLimitAdTrackingEnabled;
    }

    /**
     * A null body from getCreditCard becomes RxFailure -1, and results that arrive after disposal
     * are dropped.
     */
    @Override
    public Observable<PaymentDetailsResponse> getCreditCards(UserViewResponse userViewResponse, String orderId, boolean isNewCheckout) {
        return Observable.create(e -> {
            if (e.isDisposed()) return;
            // Without a user email nothing is requested and the Observable fails.
            if (userViewResponse != null && userViewResponse.email != null) {
                getCreditCard(userViewResponse.email, orderId, isNewCheckout, new NetworkCallback<PaymentDetailsResponse>() {
                    @Override
                    public void onFailure(Integer code, @Nullable PaymentDetailsResponse asdaResponse) {
                        if (!e.isDisposed()) {
                            e.onError(new RxFailure(code, (AsdaResponse) asdaResponse));
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable PaymentDetailsResponse asdaResponse) {
                        if (!e.isDisposed()) {
                            if (asdaResponse == null) {
                                e.onError(new RxFailure(-1, (AsdaResponse) null));
                                return;
                            }
                            e.onNext(asdaResponse);
                            e.onComplete();
                        }
                    }
                });
            } else {
                e.onError(new RxFailure(-1, (AsdaResponse) null));
            }
        });
    }

    /**
     * contains compares with equals, so a listener equal to one already registered is ignored.
     */
    @Override
    public void addStoreIdListener(StoreIdChangeListener storeIdChangeListener) {
        if (storeIdChangeListener != null && !storeIdChangeListeners.contains(storeIdChangeListener)) {
            storeIdChangeListeners.add(storeIdChangeListener);
        }
    }

    /**
     * Calls the public maps directions endpoint. Coordinates and key are concatenated into the URL
     * without encoding, and the request gets no authentication or tracker.
     */
    @Override
    public Observable<RouteInfo> getMapsRouteInfo(String userCurrentLatLng, String destinationLatLng, String apiKey) {
        return Observable.create(emitter -> {
            RequestInfo requestInfo = createGenericGetRequest("https://maps.googleapis.com/maps/api/directions/json?" +
                    "origin=" + userCurrentLatLng + "&" +
                    "destination=" + destinationLatLng + "&" +
                    "key=" + apiKey
                    , null);

            VolleyRequest volleyRequest = new VolleyRequest<>(
                    requestInfo,
                    new NetworkCallback<RouteInfo>() {
                        @Override
                        public void onFailure(Integer code, @Nullable RouteInfo result) {
                            if (!emitter.isDisposed())
                                emitter.onError(new RxFailure(code, null));
                        }

                        @Override
                        public void onSuccess(@Nullable RouteInfo result) {
                            if (!emitter.isDisposed()) {
                                if (result == null)
                                    emitter.onError(new RxFailure(-1, null));
                                else {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            }
                        }
                    },
                    RouteInfo.class,
                    null, null);
            volleyRequest.executeOn(AsdaNetwork.INSTANCE.getClient());
        });
    }

    /**
     * Reads the key from the bootstrap manager's secret store by name on every call; nothing is
     * cached here.
     */
    public String getDirectApiKey() {
        return AsdaRestApiConfig.bootstrapManager.getSecretKey("androidDirectApiKey");
    }

    @Override
    public void sendClickEvent(String clickUrl) {
        if (clickUrl != null && clickUrl.startsWith("//")) {
            clickUrl = "https:" + clickUrl;
        }
        if (!URLUtil.isValidUrl(clickUrl)) {
            return;
        }
        RequestInfo requestInfo = new RequestInfo(clickUrl);
        // Fire and forget: there is no callback and no response class, so the answer is not read
        // here.
        new VolleyRequest(requestInfo, null, null, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    @Override
    public void sendRmpOrderConfirmation(Map<String, String> data) {
        if(data==null) {
            data = new HashMap<>();
        }
        // Writes into the caller's map, replacing any regionId it held with the current store id.
        data.put("regionId", mStoreId);
        RequestInfo requestInfo = createRmpGetRequest(data);
        new VolleyRequest(requestInfo, null, HookLogic.class, mAuthentication, mTracker)
                .executeOn(AsdaNetwork.INSTANCE.getClient());
    }

    /**
     * A feature flag chooses between two delivery paths on a fixed host.
     * Uri.Builder.appendQueryParameter encodes each name and value, and the pairs follow the map's
     * iteration order.
     */
    private static RequestInfo createRmpGetRequest(Map<String, String> params) {
        String marketType =
            AsdaRestApiConfig.featureSettingManager.isRMPMigrationEnabled(AsdaRestApiConfig.context) ?
            "retailmedia" : "adserving";
        String path = "delivery/" + marketType;
        Uri uri = Uri.parse("https://d.eu.criteo.com/");
        Uri.Builder builder;
        builder = Uri.withAppendedPath(uri, path).buildUpon();
        if (params != null) {
            for (String name : params.keySet()) {
                builder.appendQueryParameter(name, params.get(name));
            }
        }
        return new RequestInfo(builder.build().toString());
    }
}
