/*
 * Starts the splash screen from a storelocator deep link, follows it into the main activity and
 * checks the store finder list. The list first shows every store from the stub backend, then a
 * town search narrows it to one, then a postcode search, geocoded by a shadow, lists the nearest
 * stores. One stub BackendServer serves the whole class, and a system property swaps in a
 * namespace-aware SAX parser factory before any parsing and removes it afterwards. waitFor pumps
 * the main looper with sleeps because results that need the network arrive off the main thread.
 */
package com.zalmelix.android.app.storelocator.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.main.view.SplashActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import stubs.server.BackendServer;

/**
 * The store locator link opens the store finder, which lists the stores of the store list,
 * narrows them to a searched town and lists those nearest a searched place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindAStoreTest.DeviceGeocoder.class)
public class FindAStoreTest {
    /**
     * Shared by every test in the class; started once before them and stopped once after.
     */
    private static BackendServer server;

    /** The device's geocoding provider, which knows one postcode, in Leeds city centre. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Replaces Geocoder's lookup under Robolectric: only the exact string "LS1 4AB" resolves,
         * to a single address; any other name gives an empty list, and maxResults is ignored.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            Address place = new Address(Locale.UK);
            place.setLatitude(53.7997);
            place.setLongitude(-1.5492);
            return "LS1 4AB".equals(name) ? Collections.singletonList(place) : Collections.emptyList();
        }
    }

    /**
     * Android's default SAX parser reports namespaces (local names), which the store list handler
     * reads; the JVM's default doesn't, so this one turns them on.
     */
    public static class AndroidSaxParserFactory extends SAXParserFactory {
        /**
         * newDefaultInstance ignores the javax.xml.parsers.SAXParserFactory property, so this
         * delegate is the JVM's own parser and never this class again.
         */
        private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

        public AndroidSaxParserFactory() {
            // Set once in the constructor, so every parser this factory creates reports
            // namespaces.
            factory.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            return factory.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            // Feature settings go straight to the delegate so a caller's choices still take
            // effect.
            factory.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return factory.getFeature(name);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Must run before the app first asks JAXP for a factory; the lookup then builds this class
        // through its public no-argument constructor.
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        // Restores the default lookup for test classes that run later in the same JVM.
        System.clearProperty("javax.xml.parsers.SAXParserFactory");
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // At most 300 rounds of a looper pass plus 100 ms of sleep, about 30 seconds; on timeout
        // it returns quietly and the following assertion fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void storeLocatorLinkListsStoresAndSearchNarrowsThem() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("asda://storelocator"));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, link).setup();
        Intent[] main = new Intent[1];
        // The lambda stores each polled intent in the one-element array because a lambda cannot
        // assign a local variable; polling consumes the intent, so it is kept here.
        waitFor(() -> (main[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        assertNotNull(main[0]);
        // The intent the splash screen started is replayed into a fresh main activity, since
        // Robolectric only records started activities and does not launch them.
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof MapsFragment);

        ListView list = activity.findViewById(R.id.store_finder_list);
        // The list fills asynchronously once the stub's store list has been fetched and parsed.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("every store of the list", 3, list.getAdapter().getCount());

        EditText search = activity.findViewById(R.id.store_finder_search);
        search.setText("Bradford");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A single looper pass is enough for the town search, unlike the place search below, which
        // is waited for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Parkway Collection Point"));

        search.setText("LS1 4AB");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The postcode resolves through DeviceGeocoder to central Leeds; the wait ends once the
        // list is back to three rows, and the first row gives name, town and distance.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("the stores nearest the place, nearest first", "Riverside Superstore, Leeds · 1.1 miles",
                list.getAdapter().getItem(0).toString());
    }
}
