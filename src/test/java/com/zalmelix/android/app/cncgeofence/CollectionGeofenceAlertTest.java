package com.zalmelix.android.app.cncgeofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.zalmelix.android.app.cncgeofence.broadcastreceivers.CNCGeofenceTriggeredReceiver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackendServer;

/**
 * When a shopper reaches the collection store, the store's colleagues get a task alert for
 * the order through the API proxy. (The geofence trigger itself comes from the device's location
 * services and is not run here.) The manifest resolves the geofence services and receivers.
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

        // the install and trigger services and their receivers are declared as their code starts them
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        assertNotNull(pm.resolveService(new Intent(app, CNCGeofenceInstallService.class), 0));
        assertNotNull(pm.resolveService(new Intent(app, CNCGeofenceTriggeredService.class), 0));
        for (Intent broadcast : new Intent[]{new Intent(LocationManager.PROVIDERS_CHANGED_ACTION),
                new Intent("com.zalmelix.android.app.cncgeofence.SCHEDULED_GEOFENCE_INSTALL_ACTION")}) {
            assertEquals(broadcast.getAction(), 1, pm.queryBroadcastReceivers(broadcast.setPackage(app.getPackageName()), 0).size());
        }
        assertEquals(1, pm.queryBroadcastReceivers(new Intent(app, CNCGeofenceTriggeredReceiver.class), 0).size());
    }
}
