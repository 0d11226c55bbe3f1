/*
 * Starts a tracker with an OkHttpClient whose interceptor answers every request itself, then
 * checks the posted request and its JSON body. The interceptor records the body and the request
 * into two queues. The test waits on those queues because posting happens away from the test
 * thread.
 */
package com.zalmelix.android.analytics.anivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalmelix.android.analytics.events.PageViewEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * An event a screen tracks is posted, as JSON, to the analytics collector through the app's
 * HTTP client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AniviaTrackerTest {

    @Test
    public void trackedEventIsPostedToTheCollector() throws Exception {
        BlockingQueue<Request> posted = new LinkedBlockingQueue<>();
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Copies the body into an okio Buffer as UTF-8 and answers 200 with "{}". It never calls
        // chain.proceed, so no real network call is made.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Buffer buffer = new Buffer();
            chain.request().body().writeTo(buffer);
            bodies.add(buffer.readUtf8());
            posted.add(chain.request());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
        }).build();

        // The site key given here is expected as the last segment of the request path.
        AniviaTracker tracker = new AniviaTracker(RuntimeEnvironment.getApplication(), "asda_uk", "phone", client,
                3001000, true, true);
        tracker.start("30.01.00");
        tracker.trackEvent(new PageViewEvent("Trolley", "Checkout", "Home"));

        // poll waits up to ten seconds and returns null on timeout, which the next line reports as
        // a clear failure instead of a hang. The take below cannot block, because the interceptor
        // adds to bodies before it adds to posted.
        Request request = posted.poll(10, TimeUnit.SECONDS);
        assertNotNull("the event is posted", request);
        assertEquals("POST", request.method());
        assertTrue(request.url().toString(), request.url().encodedPath().endsWith("/asda_uk"));
        String body = bodies.take();
        assertTrue(body, body.contains("\"event\":\"pageView\""));
        assertTrue(body, body.contains("\"name\":\"Trolley\""));
        assertTrue(body, body.contains("\"sessionId\":\"" + tracker.getSessionId() + "\""));
        // The visitor id that the tracker stores on disk must appear in the body.
        assertTrue("the install's visitor id goes with it",
                body.contains(AniviaTracker.getVisitorIdFromDisk(RuntimeEnvironment.getApplication())));
    }
}
