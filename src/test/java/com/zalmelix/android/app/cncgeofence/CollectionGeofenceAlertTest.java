package com.zalmelix.android.app.cncgeofence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackendServer;

/**
 * J32: when a shopper reaches the collection store, the store's colleagues get a task alert for
 * the order through the API proxy. (The geofence trigger itself comes from the device's location
 * services and is not run here.)
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionGeofenceAlertTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void colleagueIsAlertedForTheOrder() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        CNCGeofenceTriggeredService.notifyColleagueForOrder(RuntimeEnvironment.getApplication(), "12345",
                "Sam Tester", "8888", "4565").subscribe(result::set, result::set);
        for (int i = 0; i < 300 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("the proxy took the alert", Boolean.TRUE, result.get());
    }
}
