/*
 * Runs the barcode scan flow from app start: the splash screen is stepped until it starts the main
 * activity, then the search bar's scan button is pressed and the scanner's answer is fed back by
 * hand as an activity result. A stub backend started once for the class answers the lookups. The
 * Play services shadow and the camera feature make the device look like one with both. A known
 * code must open its product page, and an unknown one must show the no-results view and open no
 * product.
 */
package com.zalmelix.android.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.main.view.SplashActivity;
import com.zalmelix.android.products.ui.detail.model.ProductDetailsExtraInfo;
import com.zalmelix.android.products.ui.detail.view.ProductDetailsActivityNew;
import com.zalmelix.android.search.model.BarcodeResult;
import com.zalmelix.android.search.view.ExtendedSearchView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import stubs.server.BackendServer;

/**
 * On a phone with a camera and Play services, the search bar's scan button opens the scanner; a barcode read by
 * the scanner opens the matching product; an unknown one says that nothing matches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp-port-xxhdpi", shadows = ScanBarcodeTest.DevicePlayServices.class,
        instrumentedPackages = "com.google.android.gms.common")
public class ScanBarcodeTest {
    /**
     * Shared by every test in the class; started before the first and stopped after the last.
     */
    private static BackendServer server;

    /** The device's Play services, which this machine lacks (the served class finds none). */
    @Implements(GoogleApiAvailability.class)
    public static class DevicePlayServices {
        /**
         * Robolectric routes GoogleApiAvailability.isGooglePlayServicesAvailable here because this
         * class is in the config's shadows and its package is instrumented; returning SUCCESS
         * makes each availability check pass.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The stub backend listens on port 443 for the whole class; if it fails to start, no test
        // here runs.
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Idles the main looper 30 times with 100 ms sleeps, about three seconds, so posted results
     * land; it checks nothing and always takes the full time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void scannedCodeOpensItsProduct() throws Exception {
        // Set before any activity is built, so every package manager query during the run reports
        // a camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = null;
        // Polls up to 300 times, 100 ms apart, for the activity the splash starts; the sleep is
        // skipped once it appears.
        for (int i = 0; i < 300 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash.get()).getNextStartedActivity();
            if (main == null) Thread.sleep(100);
        }
        assertNotNull(main);
        // Built from the splash's own intent so the main activity gets the same extras.
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        settle();

        // The scan button of the opened search bar opens the scanner; the camera part can't run here, so the
        // scanner's answer (one decoded product code) is handed back as it would return it.
        activity.findViewById(R.id.search_button).performClick();
        settle();
        View scanButton = activity.findViewById(R.id.scan_button);
        assertTrue("the search bar shows its scan button",
                scanButton.isShown() && scanButton.getWidth() > 0 && scanButton.getHeight() > 0);
        scanButton.performClick();
        // The scanner is started for a result, so it comes from the for-result queue;
        // receiveResult later matches this same intent to its request code, so the answer reaches
        // the handler that started the scan.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BarcodeScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1001, scan.requestCode);
        // A list with one decoded code, put under the extra key the activity reads for scan
        // results.
        ArrayList<BarcodeResult> codes = new ArrayList<>();
        codes.add(new BarcodeResult("910000023"));
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("barcode_scan_result", codes));
        settle();

        // After a known code the shelf and recipes tab is on top, and the product page starts as
        // its own activity carrying the scanned code as its item id.
        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof ShelfRecipesTabbedFragment);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("the one matching product opens on its page", ProductDetailsActivityNew.class.getName(),
                details.getComponent().getClassName());
        ProductDetailsExtraInfo info = details.getParcelableExtra("pdp_extra_info");
        assertEquals("910000023", info.getItemId());

        // The second scan goes through the button again, and its intent is taken from the queue so
        // the reply reaches that request.
        activity.findViewById(R.id.scan_button).performClick();
        scan = shadowOf(activity).getNextStartedActivityForResult();
        codes = new ArrayList<>();
        codes.add(new BarcodeResult("5000000000001"));
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("barcode_scan_result", codes));
        settle();
        // The unknown code leaves a results page on top whose no-results view is shown.
        View page = activity.getFragmentSwitcher().getTopFragment().getView();
        assertTrue("nothing matches the unknown code", page.findViewById(R.id.no_search_results).isShown());
        // the search box opens after a scan (a scanned code is no recent search)
        ((ExtendedSearchView) activity.findViewById(R.id.action_search)).setIconified(false);
        settle();
        assertTrue(activity.findViewById(R.id.popular_search_container).isShown());
        // Drains every activity started since the first product page; none may be the product
        // page, so the unknown code opened nothing.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            assertNotEquals("no product opens", ProductDetailsActivityNew.class.getName(), next.getComponent().getClassName());
        }
    }
}
