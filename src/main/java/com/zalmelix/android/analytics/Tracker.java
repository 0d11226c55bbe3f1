/*
 * Collects the app's analytics work behind one lazily created singleton. start wires AniviaTracker
 * and a FirebaseTracker into analyticsTrackerProvider, registers TrackerReceiver for local
 * "AnalyticsEvent" broadcasts and fills AnalyticsConfig with device details. Most helpers (page
 * views, exceptions, cart changes, cancelled orders, overlays, store finder events) build an
 * AsdaAnalyticsEvent and pass it to trackEvent(AnalyticEvent). That method formats the event, adds
 * consent flags and hands it to the registered trackers. The many trackCartUpdate and
 * trackCartRemoval overloads all narrow down to one method that turns CartItemInfo objects into
 * AniviaCartItem JSON entries plus page context. start must run first: until it does,
 * mAniviaTracker is null and trackEvent drops events.
 */
package com.zalmelix.android.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalmelix.android.analytics.anivia.AniviaTracker;
import com.zalmelix.android.analytics.broadcastreceivers.TrackerReceiver;
import com.zalmelix.android.analytics.events.AsdaInAppEvent;
import com.zalmelix.android.analytics.events.OneTrustAnalyticsEvent;
import com.zalmelix.android.analytics.events.OverlayEvent;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.analytics.events.exception.BaseExceptionEvent;
import com.zalmelix.android.analytics.firebase.FirebaseTracker;
import com.zalmelix.android.analytics.formatter.FormatterProvider;
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo;
import com.zalmelix.android.analytics.info.CartItemInfo;
import com.zalmelix.android.analytics.info.SessionMetaData;
import com.zalmelix.android.analytics.interfaces.AnalyticEvent;
import com.zalmelix.android.analytics.interfaces.ITracker;
import com.zalmelix.android.analytics.model.AnalyticsEvent;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig;
import com.zalmelix.android.base.core.view.AsyncTask;
import com.zalmelix.android.base.core.view.ui.ItemQuantityController;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.DeliveryPass;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.restapi.service.data.WismoOrderResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.EventUtils;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.RestrictedAccessUtilsKt;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.common.util.CollectionUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Tracker implements ITracker {

    private static final String TAG = "Tracker";
    /**
     * Upper bound on stack frames copied into an exception trace by trackException, so a trace of
     * 200 frames still sends only its top 20.
     */
    private static final int TRACE_LEVEL = 20;
    /**
     * Fallback text for missing device fields; addDPInfo and setDeviceTypeString also use its
     * lower-case form "unknown".
     */
    private static final String UNKNOWN = "UNKNOWN";
    /**
     * Maps a server index to a display label and is filled by the static block at the end. The
     * index is what setQAUrl stores and getAniviaMode reads, so the default index 4 looks up
     * "STG3".
     */
    static final SparseArray<String> sServiceUrlMap = new SparseArray<String>();

    /**
     * Created on the first get() call and then reused; nothing in this class resets it.
     */
    private static Tracker sInstance;

    /**
     * Application context captured by start(). addOneTrustCookiesIfApplicable reads it, so the
     * consent flags rely on start() having run.
     */
    Context mAppContext;
    /**
     * Null until start(). trackEvent uses it as the signal that tracking is ready and drops events
     * while it is null.
     */
    AniviaTracker mAniviaTracker;
    /**
     * Applied to each AsdaAnalyticsEvent in trackEvent before it reaches the trackers; the
     * returned object, not the input, is what gets sent.
     */
    FormatterProvider formatterProvider = new FormatterProvider();
    /**
     * Holds the trackers registered in start(), AniviaTracker and FirebaseTracker, and passes each
     * event on to them.
     */
    AnalyticsTrackerProvider analyticsTrackerProvider = new AnalyticsTrackerProvider();

    /**
     * Registered with LocalBroadcastManager in start() for the "AnalyticsEvent" action.
     */
    final BroadcastReceiver mBroadcastReceiver = new TrackerReceiver();

    /**
     * Private so that the instance held in sInstance, created by get(), is the only one.
     */
    private Tracker() {
    }

    public static class AniviaCartItem {
        @JsonProperty
        final public String itemName;
        @JsonProperty
        final public String itemId;
        @JsonProperty
        final public String itemQuantity;
        @JsonProperty
        final public String itemPrice;
        @JsonProperty
        final public String promotion;
        @JsonProperty
        final public String isFavourite;
        @JsonProperty
        final public String totalPrice;
        @JsonProperty
        final public String itemPersonalised;
        @JsonProperty
        final public String itemPosition;
        /**
         * Left null unless a margin is given; the constructor turns an Integer margin of 3 into
         * the text "3".
         */
        @JsonProperty
        public String PositionChangeMargin;
        @JsonProperty
        final public String departmentId;
        @JsonProperty
        public String lineItemId;
        @JsonProperty
        public String isAsdaRewardsProduct;

        @JsonProperty
        public boolean isClothingEssentials;

        @JsonProperty
        public String isHFSSproduct;

        /**
         * These optional fields start as null and keep null unless the constructor gets a non-null
         * value, so a missing value is serialised as null rather than as a default.
         */
        @JsonProperty
        public Boolean isPersonalisedSample = null;

        @JsonProperty
        public String discountType = null;

        @JsonProperty
        public String discountValue = null;

        @JsonProperty
        public Boolean isBrandPowered = null;

        /**
         * Copies each argument into its field. The Integer margin is stored as text, and the
         * nullable Boolean and String options are assigned only when they are not null, which
         * otherwise leaves the null defaults in place.
         */
        public AniviaCartItem(String name, String id,
                              String quantity, String price, String isProm,
                              String isFav, String totalPrice,
                              String isPersonalised, String position,
                              String departmentId, Integer positionChangeMargin, Boolean isPersonalisedSample, String lineItemId, String isAsdawards, boolean isClothingProduct, String discountType,String discountValue, Boolean isBrandPowered, String isHFSSproduct) {
            this.itemName = name;
            this.itemId = id;
            this.itemQuantity = quantity;
            this.itemPrice = price;
            this.promotion = isProm;
            this.isFavourite = isFav;
            this.totalPrice = totalPrice;
            this.itemPersonalised = isPersonalised;
            this.itemPosition = position;
            if (positionChangeMargin != null) {
                PositionChangeMargin = String.valueOf(positionChangeMargin);
            }
            this.departmentId = departmentId;
            if (isPersonalisedSample != null) {
                this.isPersonalisedSample = isPersonalisedSample;
            }
            this.lineItemId = lineItemId;
            this.isAsdaRewardsProduct = isAsdawards;
            this.isClothingEssentials = isClothingProduct;
            this.isHFSSproduct = isHFSSproduct;

            if(discountType!=null)
                this.discountType = discountType;

            if(discountValue!=null)
                this.discountValue = discountValue;

            if(isBrandPowered!=null)
                this.isBrandPowered = isBrandPowered ;
        }
    }

    @Override
    public void sendBroadcast(SessionMetaData sessionMetaData, boolean trackSession){
        // Uses the context from getCurrentAppContext, which is null when no AsdaApplication
        // instance exists.
        EventUtils.INSTANCE.broadcast(getCurrentAppContext(), sessionMetaData, trackSession);
    }

    /**
     * Reads the context from AsdaApplication.getInstance() on each call rather than from
     * mAppContext, so it works before start() as long as the application instance exists;
     * otherwise it returns null.
     */
    Context getCurrentAppContext() {
        if (getAsdaApp() != null) {
            return getAsdaApp().getApplicationContext();
        } else {
            return null;
        }
    }

    AsdaApplication getAsdaApp() {
        return AsdaApplication.getInstance();
    }

    /**
     * Redirects user to Login page on restricted access
     */
    @Override
    public void startLoginOnRestrictedAccess() {
        // Skips the redirect when no application context is available. The screen is opened with
        // the account title string, an empty string and null.
        if(getCurrentAppContext() != null){
            RestrictedAccessUtilsKt.startOnRestrictedAccess(getCurrentAppContext(), com.zalmelix.android.R.string.fragment_title_account, "", null);
        }
    }

    /**
     * Lazy singleton accessor: the first call creates the instance and later calls return the same
     * one.
     */
    public static Tracker get() {
        if (sInstance == null) {
            sInstance = new Tracker();
        }

        return sInstance;
    }

    /**
     * Must be called before events can be tracked. Only the application context is kept, so an
     * Activity passed here is not held by the tracker.
     */
    public void start(final Context context) {
        mAppContext = context.getApplicationContext();

        // Fixed settings for the AniviaTracker constructor. The platform is "tablet" or "phone"
        // according to RestUtils.isTablet, and the device ID and debug flags come from the build
        // checks in Utils.
        String mode = "asda_uk";
        String platform = RestUtils.isTablet(mAppContext) ? "tablet" : "phone";
        int src = 3001000;
        boolean enableDeviceId = Utils.INSTANCE.isDevBuild();
        boolean debug = Utils.INSTANCE.isDebug();

        // AniviaTracker gets its own HTTP client from RestUtils' SSL builder. It is started before
        // it is registered with the provider.
        mAniviaTracker = new AniviaTracker(mAppContext, mode, platform, RestUtils.createSSLHttpClientBuilder().build(), src,
                enableDeviceId, debug);
        mAniviaTracker.start("30.01.00");

        // From here on, local broadcasts with the "AnalyticsEvent" action reach TrackerReceiver.
        LocalBroadcastManager.getInstance(mAppContext).registerReceiver(mBroadcastReceiver, new IntentFilter("AnalyticsEvent"));

        // Device and version details are filled in by a background task, so events sent right
        // after start() may not yet see those AnalyticsConfig values.
        scheduleEnvironmentVariablesSetup(context);

        // Both trackers are registered with the provider, which trackEvent uses to reach them.
        FirebaseTracker firebaseTracker = new FirebaseTracker(context);
        analyticsTrackerProvider.register(mAniviaTracker);
        analyticsTrackerProvider.register(firebaseTracker);
    }


    /**
     * Runs setDeviceTypeString in doInBackground and, on QA server builds only, also returns the
     * stored server index. onPostExecute applies that index to AniviaTracker, while a null result
     * leaves the URL as it is.
     */
    private void scheduleEnvironmentVariablesSetup(final Context context) {

        new AsyncTask<Integer>() {

            @Override
            protected Integer doInBackground() {

                setDeviceTypeString(context);

                //Only For QA to Get Selected Server at Start of App
                if (Utils.isQAServer(context)) {
                    return getAniviaMode(context);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (result != null) {
                    AniviaTracker.setQAUrl(result);
                }
            }

        }.execute();

    }

    /**
     * Needs start() to have run, because mAniviaTracker is dereferenced without a null check.
     */
    public String getSessionId() {
        return mAniviaTracker.getSessionId();
    }

    /**
     * Map form of trackEvent. The "type" entry becomes the event name and every other entry
     * becomes a string field; the conversion removes "type" from the caller's map.
     */
    @Override
    public void trackEvent(Map<String, String> params) {
        //here we need to convert map to asda analytics event
        AsdaAnalyticsEvent asdaAnalyticsEvent = convertToAsdaAnalyticsEvent(params);
        trackEvent(asdaAnalyticsEvent);
    }

    /**
     * Central send path. It handles only AsdaAnalyticsEvent instances and only after start();
     * anything else, or anything sent earlier, is dropped without a log. The formatted event is
     * the one that gets the consent flags and goes to the provider.
     */
    @Override
    public void trackEvent(AnalyticEvent analyticsEvent) {
        if (mAniviaTracker != null && (analyticsEvent instanceof AsdaAnalyticsEvent)) {
            AsdaAnalyticsEvent asdaAnalyticsEvent = (AsdaAnalyticsEvent) analyticsEvent;
            // The formatter returns an event object, so the variable is reassigned and later steps
            // work on the result.
            asdaAnalyticsEvent = formatterProvider.format(asdaAnalyticsEvent);
            addOneTrustCookiesIfApplicable(asdaAnalyticsEvent);
            analyticsTrackerProvider.trackEvent(asdaAnalyticsEvent);
        }
    }

    /**
     * When featureSettingManager.isOneTrustEnabled is true, adds three consent booleans read from
     * SharedPreferencesUtil. OneTrustAnalyticsEvent and AsdaInAppEvent instances are left without
     * them.
     */
    void addOneTrustCookiesIfApplicable(AsdaAnalyticsEvent asdaAnalyticsEvent) {
        if (AsdaBaseCoreConfig.featureSettingManager.isOneTrustEnabled(mAppContext)) {
            if (!(asdaAnalyticsEvent instanceof OneTrustAnalyticsEvent) && !(asdaAnalyticsEvent instanceof AsdaInAppEvent)) {
                asdaAnalyticsEvent.putBoolean("expCookie", SharedPreferencesUtil.INSTANCE.isExperienceCookieEnabled(mAppContext));
                asdaAnalyticsEvent.putBoolean("markCookie", SharedPreferencesUtil.INSTANCE.isAsdaAdvertisingCookieEnabled(mAppContext));
                asdaAnalyticsEvent.putBoolean("iabCookie", SharedPreferencesUtil.INSTANCE.isPersonalisedAdsCookieEnabled(mAppContext));
            }
        }
    }

    /**
     * For example, {type=pageView, page=Home} gives an event named pageView with one field,
     * page=Home. A map without "type" gives an event constructed with a null name.
     */
    AsdaAnalyticsEvent convertToAsdaAnalyticsEvent(Map<String, String> params) {
        AsdaAnalyticsEvent asdaAnalyticsEvent = new AsdaAnalyticsEvent(params.remove("type"));

        for (Map.Entry<String, String> entry : params.entrySet()) {
            asdaAnalyticsEvent.putString(entry.getKey(), entry.getValue());
        }

        return asdaAnalyticsEvent;
    }

    /**
     * Tracks exceptions using the root cause's stack trace
     */
    @Override
    public void trackException(BaseExceptionEvent baseException) {

        // Walks the cause chain to its deepest throwable. A wrapper caused by an IOException that
        // was caused by a SocketException reports the SocketException.
        Throwable t = baseException.getThrowable();

        while (t != null && t.getCause() != null) {
            t = t.getCause();
        }

        // A BaseExceptionEvent without a throwable sends nothing.
        if (t == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        StackTraceElement[] exception = t.getStackTrace();


        // Writes at most TRACE_LEVEL frames, one per line in the form class.method:file:line, with
        // no newline before the first frame.
        for (int i = 0; i < exception.length && i < TRACE_LEVEL; i++) {

            if (i != 0) {
                builder.append("\n");
            }

            builder.append(exception[i].getClassName());
            builder.append(".");
            builder.append(exception[i].getMethodName());
            builder.append(":");
            builder.append(exception[i].getFileName());
            builder.append(":");
            builder.append(exception[i].getLineNumber());

        }

        // The event's name field is the root exception class. When a version is known it is
        // prefixed with the app version string and a space.
        String cls = t.getClass().getName();
        String nameCls = AnalyticsConfig.INSTANCE.getAppVersion();

        if (!TextUtils.isEmpty(nameCls)) {
            cls = nameCls + " " + cls;
        }

        // Trace layout: thread name, then the frame lines, then the root message (the text "null"
        // if there is none), then the AnalyticsConfig device string in brackets.
        String trace = "In thread " + Thread.currentThread().getName() + " @ " + builder.toString()
                + "\n" + t.getMessage() + "\n" + "[" + AnalyticsConfig.INSTANCE.getDevice() + "]";

        //track the exception event
        trackEvent(new AsdaAnalyticsEvent(baseException.getName()).putString("trace", trace)
                .putString("name", cls));
    }

    @Override
    public void trackPageView(PageViewEvent pageViewEvent) {
        // Adds the current user group and the last store ID, then refreshes the event's timestamp
        // just before sending. A null event is only logged.
        if (pageViewEvent != null) {
            pageViewEvent.putString("userGroup", AnalyticsConfig.INSTANCE.getUserGroup());
            pageViewEvent.putString("storeId", AsdaServiceFactory.get().getLastStoreIdFromSessionMetadata());
            pageViewEvent.updateTimestamp();
            //track the page view event
            trackEvent(pageViewEvent);
        } else {
            Log.w(TAG, "Unknown page");
        }
    }

    /**
     * Builds a "cancelledOrder" event. Items come from wismoPayload only when both it and its
     * shoppingItemList are present; otherwise the itemId field is an empty string.
     */
    public void trackCancelledOrder(String cancelledOrdersLostRevenue, String orderId,
                                    String customerId,
                                    WismoOrderResponse.Payload wismoPayload, String storeId, String storeUsedForOrder) {
        ViewOrderResponse.Order.OrderItem[] items = null;
        if (wismoPayload != null && wismoPayload.shoppingItemList != null) {
            items = wismoPayload.shoppingItemList;
        }
        // Joins item cin values with commas, so three items give "a,b,c" with no trailing comma.
        StringBuilder itemIds = new StringBuilder();
        if (items != null) {
            for (ViewOrderResponse.Order.OrderItem item : items) {
                if (itemIds.length() > 0) {
                    itemIds.append(",");
                }
                itemIds.append(item.cin);
            }
        }
        String engagementReport = "Order History : Cancelled Order";
        // Lost revenue goes through Utils.convertToParseableString and Double.valueOf and is then
        // printed with two decimals, so a parsed value of 12.5 is sent as "12.50". Text that does
        // not parse makes Double.valueOf throw.
        Tracker.get().trackEvent(new AsdaAnalyticsEvent("cancelledOrder")
                .putString("cancelledOrdersLostRevenue",
                        String.format("%.2f", Double.valueOf(Utils.convertToParseableString(cancelledOrdersLostRevenue))))
                .putString("engagementReport", engagementReport)
                .putString("orderId", orderId)
                .putString("customerId", customerId)
                .putString("itemId", itemIds.toString())
                .putString("storeId", storeId)
                .putString("pageName", "Order Details")
                .putString("orderStoreId", storeUsedForOrder));
    }

    /**
     * Tracks a cart update for a single item, or a cart removal when the quantity is negative.
     */
    public void trackCartUpdate(String action, CartItemInfo cartItemInfo, CartItemAnalyticsInfo cartItemAnalyticsInfo, BigDecimal quantity, String pageName, String sectionName, String availabilityMode) {
        // Builds a Cart.CartItem from the item info and routes on the sign of quantity. A quantity
        // of -2 is written as "2" and sent as a removal, while 2 or null take the update path. A
        // null quantity also sets quantity and cost to "0", and a null cartItemInfo sends nothing.
        if (cartItemInfo != null) {
            Cart.CartItem.CartItemBuilder builder = new Cart.CartItem.CartItemBuilder()
                    .setId(cartItemInfo.getId())
                    .setName(cartItemInfo.getDesc())
                    .setPromoType(cartItemInfo.getPromoType())
                    .setImageURL(cartItemInfo.getImageURL())
                    .setDeptName(cartItemInfo.getDeptName());

            if (quantity != null) {
                String quantityStr = quantity.abs().toString();
                builder.setQuantityString(quantityStr);
                // Cost comes from the price (pound text converted to BigDecimal), the average
                // weight, the price per weight and the absolute quantity, so removals report a
                // positive cost.
                String avgWgtPrice = ItemQuantityController.calcCost(
                        RestUtils.poundStringToBigDecimal(cartItemInfo.getPrice()),
                        cartItemInfo.getAvgWeight(),
                        cartItemInfo.getPricePerWt(),
                        quantityStr);
                builder.setCost(avgWgtPrice);
            } else {
                builder.setQuantityString("0");
                builder.setCost("0");
            }
            builder.setCin(cartItemInfo.getCin());
            builder.setPrice(cartItemInfo.getPrice());
            builder.setOnSale(cartItemInfo.getOnSale());
            builder.setSalePrice(cartItemInfo.getSalePrice());
            builder.setpromoQty(cartItemInfo.getPromoQty());
            builder.setPromoOfferTypeCode(cartItemInfo.getPromoOfferTypeCode());

            Cart.CartItem cartItem = builder.build();

            // A null quantity compares as 0 and so counts as an update, not a removal.
            if ((quantity != null ? quantity.compareTo(BigDecimal.ZERO) : 0) < 0) {
                trackCartRemoval(action, cartItem, pageName, sectionName, cartItemAnalyticsInfo);
            } else {
                trackCartUpdate(action, cartItem, cartItemAnalyticsInfo, pageName, sectionName, availabilityMode);
            }
        }
    }

    /**
     * Overload without analytics info; it passes null as cartItemAnalyticsInfo.
     */
    void trackCartUpdate(String action, CartItemInfo cartItemInfo, BigDecimal quantity, String pageName, String sectionName, String availabilityMode) {
        trackCartUpdate(action, cartItemInfo, null, quantity, pageName, sectionName, availabilityMode);
    }

    /**
     * Converts the cart item to CartItemInfo and passes no section name.
     */
    public void trackCartUpdate(String action, Cart.CartItem cartItem, BigDecimal quantity, String pageName, String availabilityMode) {
        trackCartUpdate(action, cartItem.toCartItemInfo(), quantity, pageName, null, availabilityMode);
    }

    @Override
    public void trackCartRemoval(String action, CartItemInfo cartItemInfo, CartItemAnalyticsInfo cartItemAnalyticsInfo, BigDecimal quantity, String pageName, String sectionName, String availabilityMode) {
        // Has the same body as the update overload: whether a removal is recorded depends on the
        // sign of quantity, not on which method was called.
        trackCartUpdate(action, cartItemInfo, cartItemAnalyticsInfo, quantity, pageName, sectionName, availabilityMode);
    }

    /**
     * Sends the appropriate tracking when a single item is added to the cart.
     */
    public void trackCartUpdate(String action, Cart.CartItem item, String pageName, String availabilityMode) {
        // Wraps a single item in a list for the list-based overload, which carries no
        // CartItemAnalyticsInfo. A null item sends nothing.
        if (item != null) {
            ArrayList<Cart.CartItem> cartItems = new ArrayList<>();
            cartItems.add(item);
            trackCartUpdate(action, cartItems, pageName, availabilityMode);
        }
    }

    /**
     * Single-item form that keeps the analytics info and the section name; a null item sends
     * nothing.
     */
    void trackCartUpdate(String action, Cart.CartItem item, CartItemAnalyticsInfo cartItemAnalyticsInfo, String pageName, String sectionName, String availabilityMode) {
        if (item != null) {
            ArrayList<Cart.CartItem> cartItems = new ArrayList<>();
            cartItems.add(item);
            trackCartUpdate(action, cartItems, cartItemAnalyticsInfo, pageName, sectionName, availabilityMode);
        }
    }

    void trackCartUpdate(String action, ArrayList<Cart.CartItem> cartItems, CartItemAnalyticsInfo cartItemAnalyticsInfo, String pageName, String sectionName, String availabilityMode) {
        // The action string is used both as the event name and as the action later compared
        // against "trolleyAdd".
        AsdaAnalyticsEvent event = new AsdaAnalyticsEvent(action);
        trackCartUpdate(event, toCartItemInfoList(cartItems), cartItemAnalyticsInfo, pageName, sectionName, action, availabilityMode);
    }

    /**
     * Converts each item in order and needs a non-null list; an empty list gives an empty result.
     */
    public static List<CartItemInfo> toCartItemInfoList(List<Cart.CartItem> cartItems) {
        List<CartItemInfo> cartItemInfoList = new ArrayList<>();
        for (Cart.CartItem item: cartItems) {
            cartItemInfoList.add(item.toCartItemInfo());
        }
        return cartItemInfoList;
    }

    //    cart view
    public void trackCartUpdate(String action, List<Cart.CartItem> listOfItems, String pageName, String availabilityMode) {
        // Passes null as the CartItemAnalyticsInfo and no section name.
        AsdaAnalyticsEvent event = new AsdaAnalyticsEvent(action);
        trackCartUpdate(event, listOfItems, pageName, action, availabilityMode, null);
    }

    public void trackCartRemoval(String action, Cart.CartItem item, String pageName, String sectionName ,CartItemAnalyticsInfo cartItemAnalyticsInfo) {
        // Single removal that wraps the item in a list and keeps the section and analytics info; a
        // null item sends nothing.
        if (item != null) {
            List<Cart.CartItem> itemList = new ArrayList<>();
            itemList.add(item);
            trackCartRemoval(action, itemList, pageName, sectionName , cartItemAnalyticsInfo);
        }
    }

    public void trackCartRemoval(String action, List<Cart.CartItem> itemList, String pageName, String sectionName, CartItemAnalyticsInfo cartItemAnalyticsInfo) {
        // Removal events pass no availability mode, so cartId is sent as null.
        AsdaAnalyticsEvent event = new AsdaAnalyticsEvent(action);
        trackCartUpdate(event, toCartItemInfoList(itemList), cartItemAnalyticsInfo, pageName, sectionName, action, null);
    }

    /**
     * Final step of every cart overload; a null or empty list returns early. A non-null
     * CartItemInfo becomes an AniviaCartItem only when cartItemAnalyticsInfo is non-null. The
     * entries go into itemsArray together with store, cart, spotlight and page context, and the
     * event then goes through trackEvent.
     */
    @Override
    public void trackCartUpdate(AsdaAnalyticsEvent asdaAnalyticsEvent, List<CartItemInfo> cartItemInfoList, CartItemAnalyticsInfo cartItemAnalyticsInfo, String pageName, String sectionName, String action, String availabilityMode) {
        if (CollectionUtils.isEmpty(cartItemInfoList)) {
            return;
        }

        // i is the next slot to fill and advances only when an entry is created.
        AniviaCartItem[] itemsArray = new AniviaCartItem[cartItemInfoList.size()];

        // Holds the price chosen for the current item: the sale price when getOnSale() is true,
        // otherwise the regular price.
        String tmpPrice;
        int i = 0;
        for (CartItemInfo cartItemInfo : cartItemInfoList) {
            if (cartItemInfo == null)
                continue;

            String itemId = cartItemInfo.getCin();
            String itemName = cartItemInfo.getName();
            String itemQuantity = cartItemInfo.getQuantityString();
            String itemPrice;
            String promoType;
            String isFavourite;
            String isAsdaRewardsProduct = null;
            String totalPrice = null;
            String isPersonalised = null;
            String itemPosition = null;
            String departmentId = null;
            Integer PositionChangeMargin = null;
            Boolean isPersonalisedSample = null;
            String lineItemId = null;
            Boolean isClothingEssentials = null;
            String discountType = null;
            String discountValue = null;
            Boolean isBrandPowered = null;
            String isHFSSproduct = null;

            // Items on sale report the promotion "Sale" and their sale price; other items keep
            // their own promo type and regular price.
            if (cartItemInfo.getOnSale()) {
                promoType = "Sale";
                tmpPrice = cartItemInfo.getSalePrice();
            } else {
                promoType = cartItemInfo.getPromoType();

                tmpPrice = cartItemInfo.getPrice();
            }

            // Entries are filled in one of two ways. For "trolleyAdd", in any letter case, the
            // branch uses the converted price as it is and always shifts the position by one. For
            // other actions, the price is multiplied by quantity on the empty trolley page and the
            // position is shifted only when present.
            if ("trolleyAdd".equalsIgnoreCase(action) && cartItemAnalyticsInfo != null) {
                /** Trolley listing pages **/
                itemPrice = Utils.convertToParseableString(tmpPrice);
                isFavourite = String.valueOf(cartItemAnalyticsInfo.isFavorite());
                isPersonalised = cartItemAnalyticsInfo.isItemPersonalised();
                itemPosition = Utils.addPositionByOne(cartItemAnalyticsInfo.getPosition());
                departmentId = cartItemAnalyticsInfo.getDepartmentId();
                PositionChangeMargin = cartItemAnalyticsInfo.getPositionChangeByMargin();
                isPersonalisedSample = cartItemInfo.isFreeSample();
                lineItemId = cartItemAnalyticsInfo.getLineItemId();
                // The rewards, clothing and HFSS flags come from the CartManager instance, keyed
                // by cin, not from the analytics info.
                isAsdaRewardsProduct = CartManager.instance.getIsAsdaRewardsProduct(cartItemInfo.getCin());
                isClothingEssentials = CartManager.instance.isClothingProduct(cartItemInfo.getCin());
                discountType = cartItemAnalyticsInfo.getDiscountType();
                discountValue = cartItemAnalyticsInfo.getDiscountValue();
                isBrandPowered = cartItemAnalyticsInfo.isBrandPowered();
                isHFSSproduct = CartManager.instance.isHFSSItem(cartItemInfo.getCin());

                itemsArray[i++] = new AniviaCartItem(itemName, itemId, itemQuantity, itemPrice, promoType, isFavourite, totalPrice,
                        isPersonalised, itemPosition, departmentId, PositionChangeMargin, isPersonalisedSample, lineItemId, isAsdaRewardsProduct, isClothingEssentials, discountType, discountValue, isBrandPowered, isHFSSproduct);
            } else if (cartItemAnalyticsInfo != null) {
                isFavourite = String.valueOf(cartItemAnalyticsInfo.isFavorite());
                isPersonalised = cartItemAnalyticsInfo.isItemPersonalised();
                PositionChangeMargin = cartItemAnalyticsInfo.getPositionChangeByMargin();
                itemPosition = cartItemAnalyticsInfo.getPosition();
                isPersonalisedSample = cartItemInfo.isFreeSample();
                lineItemId = cartItemAnalyticsInfo.getLineItemId();
                isAsdaRewardsProduct = CartManager.instance.getIsAsdaRewardsProduct(cartItemInfo.getCin());
                isClothingEssentials = CartManager.instance.isClothingProduct(cartItemInfo.getCin());
                discountType = cartItemAnalyticsInfo.getDiscountType();
                discountValue = cartItemAnalyticsInfo.getDiscountValue();
                isBrandPowered = cartItemAnalyticsInfo.isBrandPowered();
                isHFSSproduct = CartManager.instance.isHFSSItem(cartItemInfo.getCin());

                // Only a present position is shifted with Utils.addPositionByOne; a null position
                // stays null.
                if (itemPosition != null) {
                    itemPosition = Utils.addPositionByOne(itemPosition);
                }
                departmentId = cartItemAnalyticsInfo.getDepartmentId();
                itemPrice = getConvertedPrice(pageName, cartItemInfo, tmpPrice);

                itemsArray[i++] = new AniviaCartItem(itemName, itemId, itemQuantity, itemPrice, promoType, isFavourite, totalPrice,
                        isPersonalised, itemPosition, departmentId, PositionChangeMargin, isPersonalisedSample, lineItemId, isAsdaRewardsProduct, isClothingEssentials, discountType, discountValue, isBrandPowered, isHFSSproduct);
            }
        }

        // Colons in the page name become " > ", so "Trolley:home" becomes "Trolley > home"; the
        // result is sent as categoryMerchandising.
        String formattedPageName = null;
        if (pageName != null) {
            formattedPageName = pageName.replace(":", " > ");
        }
        // Spotlight names containing "sponsored" in any letter case are dropped before sending.
        sectionName = blockSpotlightNameForHookLogic(sectionName);

        AsdaAnalyticsEvent event = asdaAnalyticsEvent;
        // cartId carries the availabilityMode argument. categoryMerchandising is put here and put
        // again from the analytics info below when that info is present.
        event.putArray("itemsArray", itemsArray)
                .putString("storeId", AsdaServiceFactory.get().getLastStoreIdFromSessionMetadata())
                .putString("cartId", availabilityMode)
                .putString("spotlightName", sectionName)
                .putString("categoryMerchandising", formattedPageName);
        // Page context is copied only when analytics info exists. The null-checked puts that
        // follow add their optional fields only when a value is set.
        if (cartItemAnalyticsInfo != null) {
            event.putString("pageName", cartItemAnalyticsInfo.getPageName())
                    .putString("sort", cartItemAnalyticsInfo.getSortMethod())
                    .putString("searchResults", cartItemAnalyticsInfo.getSearchResults())
                    .putString("searchTerm", cartItemAnalyticsInfo.getSearchTerm())
                    .putString("customFilter", cartItemAnalyticsInfo.getCustomFilter())
                    .putString("strategyId", cartItemAnalyticsInfo.getStrategyId())
                    .putString("strategyTitle", cartItemAnalyticsInfo.getStrategyTitle())
                    .putString("placement", cartItemAnalyticsInfo.getPlacement())
                    .putBoolean("isFirstCartAddOnPage", cartItemAnalyticsInfo.getFirstCartAdd())
                    .putString("searchType", cartItemAnalyticsInfo.getSearchType())
                    .putString("previousSearchTerm", cartItemAnalyticsInfo.getPreviousSearchTerm())
                    .putString("previousModule", cartItemAnalyticsInfo.getPreviousSearchModule())
                    .putString("offersForYouState", cartItemAnalyticsInfo.getOffersForYouState())
                    .putString("taxonomyId", cartItemAnalyticsInfo.getTaxonomyId())
                    .putString("taxonomyName", cartItemAnalyticsInfo.getTaxonomyName())
                    .putString("taxonomyType", cartItemAnalyticsInfo.getTaxonomyType())
                    .putString("categoryMerchandising", cartItemAnalyticsInfo.getCategoryMerchandising())
                    .putString("sortApplied", cartItemAnalyticsInfo.getSortApplied())
                    .putString("filterApplied", cartItemAnalyticsInfo.getFilterApplied())
                    .putString("isViewInShelf", cartItemAnalyticsInfo.isViewInShelf())
                    .putString("section", cartItemAnalyticsInfo.getSection())
                    .putString("taxonomyLevel", cartItemAnalyticsInfo.getTaxonomyLevel())
                    .putString("listName", cartItemAnalyticsInfo.getListName());
            if (cartItemAnalyticsInfo.getSection() != null) {
                event.putString("section", cartItemAnalyticsInfo.getSection());
            }
            if (cartItemAnalyticsInfo.getListName() != null) {
                event.putString("listName", cartItemAnalyticsInfo.getListName());
            }
            if (cartItemAnalyticsInfo.getPageNumber() != null) {
                event.putString("pageNumber", String.valueOf(cartItemAnalyticsInfo.getPageNumber()));
            } if (cartItemAnalyticsInfo.getItemsBoostedAndBuried() != null) {
                event.putString("ItemsBoostedAndBuried", cartItemAnalyticsInfo.getItemsBoostedAndBuried());
            } if (cartItemAnalyticsInfo.isHamperView() != null) {
                event.putString("isHamperView", String.valueOf(cartItemAnalyticsInfo.isHamperView()));
            }
            // Autobasket fields need both a state and the list name "autobasket"; when both hold,
            // section is set to the autobasket state.
            if (cartItemAnalyticsInfo.getAutobasketState() != null && "autobasket".equals(cartItemAnalyticsInfo.getListName())) {
                event.putString("AutobasketState", cartItemAnalyticsInfo.getAutobasketState())
                        .putString("section", cartItemAnalyticsInfo.getAutobasketState())
                        .putString("listName", cartItemAnalyticsInfo.getListName());
                if (cartItemAnalyticsInfo.isGuidelinesShown() != null) {
                    event.putBoolean("isGuidelinesShown", cartItemAnalyticsInfo.isGuidelinesShown());
                }
                if (cartItemAnalyticsInfo.getItemsShownAutobasket() != null) {
                    event.putInt("itemsShownAutobasket", cartItemAnalyticsInfo.getItemsShownAutobasket());
                }
            }
            // A null or empty filter array is left out.
            if (cartItemAnalyticsInfo.getFilterObject() != null && cartItemAnalyticsInfo.getFilterObject().length > 0) {
                event.putArray("filterObject", cartItemAnalyticsInfo.getFilterObject());
            }
            // Extras are added after every named field.
            if (cartItemAnalyticsInfo.getExtras() != null) {
                event.putAll(cartItemAnalyticsInfo.getExtras());
            }
        }
        // userGroup is added to every cart event that gets this far, with or without analytics
        // info.
        event.putString("userGroup", AnalyticsConfig.INSTANCE.getUserGroup());
        trackEvent(event);
    }

    /**
     * Returns the converted price text. Only on the "Trolley > home > EmptyTrolley" page with a
     * known quantity is it multiplied, so 2.5 and "3" give "7.5". If either number fails to parse,
     * the unmultiplied price is kept.
     */
    String getConvertedPrice(String pageName, CartItemInfo cartItemInfo, String tmpPrice) {
        String itemPrice = Utils.convertToParseableString(tmpPrice);
        if (pageName != null && itemPrice != null) {
            if (pageName.equals("Trolley > home > EmptyTrolley") && cartItemInfo.getQuantityString() != null) {
                try{
                    itemPrice = Double.toString(Double.parseDouble(itemPrice)*Double.parseDouble(cartItemInfo.getQuantityString()));
                }catch (Exception e){
                }
            }
        }
        return itemPrice;
    }

    /**
     * Removes the spotlight name if it contains sponsored
     *
     * @return the spotlight name if it doesn't contain "sponsored" else null.
     */
    String blockSpotlightNameForHookLogic(String sectionName) {
        // A null or empty name also gives null. "Sponsored Products" gives null, and "Top picks"
        // is returned unchanged.
        if (!TextUtils.isEmpty(sectionName)) {
            if (sectionName.toLowerCase().contains("sponsored")) {
                return null;
            } else {
                return sectionName;
            }
        }
        return null;
    }

    public void trackCartUpdate(AsdaAnalyticsEvent asdaAnalyticsEvent, List<Cart.CartItem> listOfItems, String pageName, String action, String availabilityMode, CartItemAnalyticsInfo itemAnalyticsInfo) {
        // Converts the Cart.CartItem entries and passes a null section name to the final overload.
        trackCartUpdate(asdaAnalyticsEvent, toCartItemInfoList(listOfItems), itemAnalyticsInfo, pageName, null, action, availabilityMode);
    }

    //captures delivery pass account info
    public static void addDPInfo(Context context, AsdaAnalyticsEvent event){
        // Casts Authentication.getInstance() to Authentication. When there is an active pass,
        // eight values are joined for deliveryPassAccountInfo.
        DeliveryPass activeDp = ((Authentication) Authentication.getInstance()).getActiveDeliveryPass();
        final String UNKNOWN = Tracker.UNKNOWN.toLowerCase();
        if (activeDp != null) {
            long dpExpireTimeStamp = Utils.parseIso8610Timestamp(activeDp.expirationDateISO);
            // A pass type of "Installment", in any letter case, is marked "ar"; every other type
            // is "non-ar".
            String arStatus = "Installment".equalsIgnoreCase(activeDp.passType) ? "ar" : "non-ar";

            String am4UStatus = UNKNOWN;
            // The expiry is the parsed ISO timestamp printed as a two-digit day, two-digit month
            // and four-digit year with a UK locale, after the word "expiry".
            SimpleDateFormat myFormat = new SimpleDateFormat("ddMMyyyy", Locale.UK);
            String expiryDate = "expiry " + myFormat.format(dpExpireTimeStamp);
            String source = UNKNOWN;
            String deviceType = RestUtils.isTablet(context)?"tab":"mob";
            String userAgent = UNKNOWN;

            event.putString("deliveryPassAccountInfo", AsdaAnalyticsEvent.Companion.concatStringArgs("yes",activeDp.name,arStatus,am4UStatus,expiryDate,source,deviceType,userAgent));

        }else{
            // Without an active pass, the field keeps the same eight-part " : " layout: "no", five
            // "unknown" values, the device type and a final "unknown".
            event.putString("deliveryPassAccountInfo", "no : unknown : unknown : unknown : unknown : unknown : "+(RestUtils.isTablet(context)?"tab":"mob")+" : unknown");
        }
    }

    /**
     * Handles all asda-specific analytics events
     */
    public void onAnalyticsEvent(AnalyticsEvent event) {
        // Only two cases send anything: a GPS store locate tap, and the filter overlay category as
        // a page view. Other actions and categories are ignored.
        if ("Store Finder".equals(event.category)) {
            if ("Change Store View".equals(event.action)) {
                //do nothing for now
            } else if ("Locate Store Method".equals(event.action)) {
                if ("GPS".equals(event.label)) {
                    //track the my location tap
                    trackEvent(new AsdaAnalyticsEvent("findStoreMapMyLocationTap").putString("engagementReport", "find a store : map view : my location tap"));
                }
            } else if ("Apply Store Filter".equals(event.action)) {
                if ("Filter Not Applied Error".equals(event.label)) {
                    //do nothing
                }
            }
        } else if ("Find a store : Filter overlay".equals(event.category)) {
            // The page view goes through trackPageView, so it also gets userGroup, storeId and a
            // fresh timestamp.
            trackPageView(new PageViewEvent("Find a store : Filter overlay", "Find A Store", "Home Page"));
        }
    }

    /**
     * Tracks an alert dialog shown on a screen as an "overlay" event.
     */
    public void trackAlertOverlay(String title, String message, String screenName) {
        // The OverlayEvent goes through trackEvent like the other events.
        trackEvent(new OverlayEvent(title, message, screenName));
    }

    /**
     * Sends raw JSON straight to AniviaTracker, skipping formatterProvider, the consent flags and
     * FirebaseTracker. It is ignored before start() or when the input is null.
     */
    public void trackAniviaJsonEvent(String jsonString) {
        if (mAniviaTracker != null && jsonString != null) {
            mAniviaTracker.trackEventAsJson(jsonString);
        }
    }

    @Override
    public void cleanUp() {
    }

    /**
     * Builds "model : release : versionName", with UNKNOWN for any missing part, and stores it in
     * AnalyticsConfig along with the separate values. The OS version and model fall back to
     * lower-case "unknown", while appVersion is stored even when null.
     */
    static void setDeviceTypeString(Context context) {
        String deviceModel = Build.MODEL;
        String deviceVersion = Build.VERSION.RELEASE;
        String appVersion = null;

        // A failed package lookup is logged and the version stays null.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (Exception e) {
            Log.w(TAG, "error in setDeviceTypeString", e);
        }

        String device = (deviceModel != null ? deviceModel : UNKNOWN) + " : "
                + (deviceVersion != null ? deviceVersion : UNKNOWN) + " : "
                + (appVersion != null ? appVersion : UNKNOWN);

        AnalyticsConfig.INSTANCE.setDevice(device);
        AnalyticsConfig.INSTANCE.setAppVersion(appVersion);
        AnalyticsConfig.INSTANCE.setOsVersion(deviceVersion != null ? deviceVersion : UNKNOWN.toLowerCase());
        AnalyticsConfig.INSTANCE.setModel(deviceModel != null ? deviceModel : UNKNOWN.toLowerCase());
    }

    public static String getAppVersionWithBuildNumber() {
        // Concatenating with an empty string turns the stored version into text, so a null version
        // comes back as "null".
        return "" + AnalyticsConfig.INSTANCE.getAppVersion();
    }

    public void flushEvents() {
        // Delegates to AniviaTracker and does nothing before start().
        if (mAniviaTracker != null) {
            mAniviaTracker.flushEvents();
        }
    }

    /**
     * Returns the labels in key order because SparseArray keeps its keys sorted, so each array
     * index matches server index 0 to 5.
     */
    public static String[] getServers() {
        String[] servers = new String[sServiceUrlMap.size()];
        for (int i = 0; i < sServiceUrlMap.size(); i++) {
            servers[i] = sServiceUrlMap.valueAt(i);
        }
        return servers;
    }

    /**
     * Applies the index to AniviaTracker straight away and stores it through AsdaServiceSettings
     * under the same key name that getAniviaMode reads.
     */
    public static void setQAUrl(Context context, int mode) {
        AniviaTracker.setQAUrl(mode);
        AsdaServiceSettings.setValue(context, "anivia_server_setting", mode);
    }

    public static int getSelectedServerIndex(Context context) {
        return Tracker.getAniviaMode(context);
    }

    public static String getSelectedServer(Context context) {
        // Looks up the label for the stored index with valueAt; when nothing is stored the index
        // is 4, which gives "STG3".
        return Tracker.sServiceUrlMap.valueAt(getSelectedServerIndex(context));
    }

    static int getAniviaMode(Context context) {
        // Reads the server index from the "debug_prefs" file opened with mode 0 (private); 4 is
        // returned when nothing is stored.
        SharedPreferences prefs = context.getSharedPreferences("debug_prefs", 0);
        return prefs.getInt("anivia_server_setting", 4);
    }

    @Override
    public void addDeliveryPassInfo(Context context, AsdaAnalyticsEvent analyticsEvent) {
        // Interface entry point that delegates to the static addDPInfo.
        addDPInfo(context, analyticsEvent);
    }

    static {
        // Keys 0 to 5 give the order returned by getServers; the default index 4 from
        // getAniviaMode is "STG3".
        sServiceUrlMap.put(0, "QA");
        sServiceUrlMap.put(1, "STG0");
        sServiceUrlMap.put(2, "STG1");
        sServiceUrlMap.put(3, "STG2");
        sServiceUrlMap.put(4, "STG3");
        sServiceUrlMap.put(5, "CUSTOM (https://anivia-stg3.example)");
    }
}
