/*
 * Checks the fields of analytics events, built directly or through FormatterProvider.format,
 * without an Android runtime. setUp writes a store id, a cart id and the split-test ids into the
 * AnalyticsConfig instance before each test. The event constructors and formatters read those
 * shared values, as the assertions show.
 */
package com.zalmelix.android.analytics.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalmelix.android.analytics.AnalyticsConfig;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.events.ApiErrorEvent;
import com.zalmelix.android.analytics.events.AsdaInAppEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * The fields each analytics event carries, as set by the event classes and the formatter
 * that its name selects.
 */
public class EventMappingTest {

    private final FormatterProvider formatters = new FormatterProvider();

    @Before
    public void setUp() {
        // The ids "12:34" are expected back unchanged as siteSpectID on every formatted event.
        AnalyticsConfig.INSTANCE.setStoreId("4565");
        AnalyticsConfig.INSTANCE.setCartId("cart-1");
        AnalyticsConfig.INSTANCE.setSiteSpectIds("12:34");
    }

    @Test
    public void apiErrorCarriesTheFailedCall() {
        // The arguments in order: URL, HTTP code, status message, a timestamp string, page name,
        // error message and a null placement. The assertions match each one to its field, and the
        // null placement yields no placement field.
        AsdaAnalyticsEvent event = formatters.format(ApiErrorEvent.HELPER.createResponseEvent(
                "carts/1/slots-cancel", "500", "timeout", "1700000000000", "Trolley", "server | timeout", null));

        assertEquals("apiError", event.getEventName());
        assertEquals("carts/1/slots-cancel", event.getString("apiUrl"));
        assertEquals("500", event.getString("apiHttpReturnCode"));
        assertEquals("timeout", event.getString("statusMessage"));
        assertEquals("Trolley", event.getString("pageName"));
        assertEquals("server | timeout", event.getString("errorMessage"));
        assertNull("no placement given, none sent", event.getString("placement"));
        assertEquals("12:34", event.getString("siteSpectID"));
    }

    @Test
    public void formatterIsChosenByTheExactEventName() {
        // The formatter is looked up by the exact string. This spelling gets the formatter that
        // sets isPageView "false"; the name below differs by one letter, gets no formatter and
        // keeps the default "true".
        AsdaAnalyticsEvent eligibility = formatters.format(new AsdaAnalyticsEvent("autobasketEligiblity"));
        assertEquals("formatted as no page view", "false", eligibility.getString("isPageView"));

        AsdaAnalyticsEvent other = formatters.format(new AsdaAnalyticsEvent("autobasketEligibility"));
        assertEquals("another spelling gets no formatter", "true", other.getString("isPageView"));
        assertEquals("every event gets the SiteSpect ids", "12:34", other.getString("siteSpectID"));
    }

    @Test
    public void inAppReportsLeaveOutTheCartAndDeviceDefaults() {
        assertEquals("cart-1", new AsdaAnalyticsEvent("buttonTaps").getString("cartId"));

        // Built with a null second argument. The report has a tag and custom_message but no cartId
        // or storeId, even though "cart-1" is configured.
        AsdaInAppEvent report = new AsdaInAppEvent("AsdaInAppEvent", null, "banner not rendered");
        assertNull(report.getString("cartId"));
        assertNull(report.getString("storeId"));
        assertEquals("asda_in_app_reporting", report.getString("tag"));
        assertEquals("banner not rendered", report.getString("custom_message"));
    }
}
