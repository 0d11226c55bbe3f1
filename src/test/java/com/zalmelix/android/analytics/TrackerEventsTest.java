/*
 * Drives the Tracker instance returned by Tracker.get() through its track calls. It captures what
 * the tracker dispatches by registering the add method of a list as the only analytics tracker.
 * setUp runs before each test: it installs a mocked feature-setting manager, sets the context and
 * a fresh AniviaTracker, and replaces the registered trackers, so each test starts from the same
 * state. The last test instead starts its own tracker against a local BackendServer and reads that
 * server's request log.
 */
package com.zalmelix.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.app.Application;

import com.zalmelix.android.analytics.anivia.AniviaTracker;
import com.zalmelix.android.analytics.events.AsdaInAppEvent;
import com.zalmelix.android.analytics.events.exception.CaughtExceptionEvent;
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig;
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager;
import com.zalmelix.android.three_ds.ThreeDsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import stubs.server.BackendServer;

/**
 * How the tracker turns what the screens send into analytics events, hands each one to
 * every registered tracker, and posts them to the collector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerEventsTest {

    /**
     * Every event the tracker dispatches, in order; tests read it by position.
     */
    private final List<AsdaAnalyticsEvent> sent = new ArrayList<>();
    /**
     * An unstubbed Mockito mock returns false for boolean calls, so these features are off unless
     * a test stubs them.
     */
    private final IFeatureSettingManager features = mock(IFeatureSettingManager.class);
    private Tracker tracker;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AsdaBaseCoreConfig.INSTANCE.setFeatureSettingManager(features);
        tracker = Tracker.get();
        tracker.mAppContext = app;
        tracker.mAniviaTracker = new AniviaTracker(app, "asda_uk", "phone", new OkHttpClient(), 3001000, false, true);
        // Clearing before registering leaves exactly one listener, so each dispatched event lands
        // in sent once.
        tracker.analyticsTrackerProvider.clear();
        tracker.analyticsTrackerProvider.register(sent::add);
    }

    @Test
    public void mapEventIsNamedByItsTypeAndFormattedForThatName() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "apiError");
        params.put("message", "timeout");
        // The "type" entry becomes the event name and is not kept as a field. The test expects the
        // apiError formatter to add tpid "android".
        tracker.trackEvent(params);

        assertEquals(1, sent.size());
        AsdaAnalyticsEvent event = sent.get(0);
        assertEquals("apiError", event.getEventName());
        assertEquals("timeout", event.getString("message"));
        assertNull("type is the name, not a field", event.getString("type"));
        assertEquals("the apiError formatter ran", "android", event.getString("tpid"));
    }

    @Test
    public void eventsBeforeStartAreDropped() {
        // With no collector tracker set, the event is dropped before dispatch, so nothing reaches
        // sent.
        tracker.mAniviaTracker = null;
        tracker.trackEvent(new AsdaAnalyticsEvent("buttonTaps"));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void exceptionIsReportedFromItsRootCauseWithAtMostTwentyFrames() {
        IllegalStateException root = new IllegalStateException("root");
        // Frames m0 to m29. The report is expected to keep only m0 to m19, twenty frames, and to
        // name the root cause's class and message rather than the wrapper's.
        root.setStackTrace(frames(30));
        tracker.trackException(new CaughtExceptionEvent(new RuntimeException("wrapper", root)));

        AsdaAnalyticsEvent event = sent.get(0);
        assertEquals("caught_exception", event.getEventName());
        assertTrue(event.getString("name"), event.getString("name").endsWith("java.lang.IllegalStateException"));
        String trace = event.getString("trace");
        assertTrue(trace, trace.contains("\nroot\n"));
        assertTrue(trace, trace.contains("Frame.m19"));
        assertTrue(trace, !trace.contains("Frame.m20"));
    }

    @Test
    public void consentFlagsGoOnEventsButNotOnInAppReports() {
        // With the consent feature on for any argument, the regular event carries the three
        // consent flags, here all "false". The in-app event carries none of them.
        when(features.isOneTrustEnabled(any())).thenReturn(true);
        tracker.trackEvent(new AsdaAnalyticsEvent("buttonTaps"));
        tracker.trackEvent(new AsdaInAppEvent("AsdaInAppEvent"));

        assertEquals("false", sent.get(0).getString("expCookie"));
        assertEquals("false", sent.get(0).getString("markCookie"));
        assertEquals("false", sent.get(0).getString("iabCookie"));
        assertNull(sent.get(1).getString("expCookie"));
    }

    @Test
    public void threeDsEventReportsTheDowngradeOfItsOwnVersion() {
        ThreeDsUtils threeDs = ThreeDsUtils.INSTANCE;
        threeDs.init(tracker);
        // Inputs are a downgrade of "false", a failed init and a requested version of "2.2.0".
        // Traced to the assertions, the event reports version "1.0.2" with isDownGradeTrue "true".
        threeDs.setDownGrade("false");
        threeDs.setCardinalInitSuccess(false);
        threeDs.trackThreeDSEventCXO("2.2.0", "CHECKOUT : ORDER SUMMARY", "order1", "profile1", "cart1");

        // Reads the last event, the one trackThreeDSEventCXO dispatched.
        AsdaAnalyticsEvent event = sent.get(sent.size() - 1);
        assertEquals("1.0.2", event.getString("threeDSversion"));
        assertEquals("true", event.getString("isDownGradeTrue"));
    }

    @Test
    public void eventsArePostedToTheCollectorInBatches() throws Exception {
        // The log path comes from the system property stub.dir, with target/stub-server as the
        // default.
        File log = new File(System.getProperty("stub.dir", "target/stub-server"), "requests.log");
        BackendServer server = BackendServer.start(443);
        try {
            // The log length before the test marks where new lines begin, so only this test's
            // requests are read.
            long before = log.length();
            AniviaTracker anivia = new AniviaTracker(RuntimeEnvironment.getApplication(), "asda_uk", "phone",
                    new OkHttpClient(), 3001000, false, false);
            anivia.start("30.01.00");
            anivia.trackEvent(new AsdaAnalyticsEvent("buttonTaps"));
            String posted = "";
            // Polls up to 100 times at 100 ms, about ten seconds, re-reading the log from the
            // saved offset until a line for the collector host appears.
            for (int i = 0; i < 100 && !posted.contains("anivia.example"); i++) {
                Thread.sleep(100);
                posted = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).substring((int) before);
            }
            assertTrue(posted, posted.contains("POST anivia.example /asda_uk [1 events: buttonTaps] -> 200"));
        } finally {
            // Stopped in finally so that a failed assertion still frees port 443.
            server.stop();
        }
    }

    /**
     * Builds count frames of class "Frame": frame i has method "m"+i and line i.
     */
    private static StackTraceElement[] frames(int count) {
        StackTraceElement[] frames = new StackTraceElement[count];
        for (int i = 0; i < count; i++) {
            frames[i] = new StackTraceElement("Frame", "m" + i, "Frame.java", i);
        }
        return frames;
    }
}
