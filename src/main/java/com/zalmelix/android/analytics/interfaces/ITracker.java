package com.zalmelix.android.analytics.interfaces;

import android.content.Context;

import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.analytics.events.exception.BaseExceptionEvent;
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo;
import com.zalmelix.android.analytics.info.CartItemInfo;
import com.zalmelix.android.analytics.info.SessionMetaData;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * The analytics tracker as the modules see it (the app's is {@code Tracker}): events, page views,
 * caught exceptions and trolley changes.
 */
public interface ITracker {

    void start(Context context);

    String getSessionId();

    void trackEvent(Map<String, String> params);

    void trackEvent(AnalyticEvent analyticsEvent);

    void trackPageView(PageViewEvent pageViewEvent);

    void trackException(BaseExceptionEvent baseException);

    void trackCartUpdate(AsdaAnalyticsEvent asdaAnalyticsEvent, List<CartItemInfo> cartItemInfoList,
                         CartItemAnalyticsInfo cartItemAnalyticsInfo, String pageName, String sectionName,
                         String action, String availabilityMode);

    void trackCartRemoval(String action, CartItemInfo cartItemInfo, CartItemAnalyticsInfo cartItemAnalyticsInfo,
                          BigDecimal quantity, String pageName, String sectionName, String availabilityMode);

    void addDeliveryPassInfo(Context context, AsdaAnalyticsEvent analyticsEvent);

    void sendBroadcast(SessionMetaData sessionMetaData, boolean trackSession);

    void startLoginOnRestrictedAccess();

    void flushEvents();

    void cleanUp();
}
