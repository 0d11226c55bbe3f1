/*
 * Checks that the singleton store filter, once its petrol flag is set, keeps only the stores whose
 * service list holds the petrol service id, and that clearing it passes a list through unchanged.
 * The test first narrows three stores with the locator's point-and-radius query, then filters that
 * result. tearDown clears the shared singleton so a flag set here cannot carry into other tests.
 */
package com.zalmelix.android.app.storelocator;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zalmelix.android.restapi.service.data.storelocator.Store;
import com.zalmelix.android.restapi.service.data.storelocator.StoreLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Find a store: the nearby stores of the store list, narrowed to petrol stations when the home
 * screen's petrol card opened the store finder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoresFilterManagerTest {

    /**
     * Builds a store with a name, coordinates and any number of service ids; the varargs are
     * copied into a mutable ArrayList.
     */
    private static Store store(String name, double lat, double lon, Integer... services) {
        Store store = new Store("Store");
        store.Name = name;
        store.Lat = lat;
        store.Lon = lon;
        store.Services = new ArrayList<>(Arrays.asList(services));
        return store;
    }

    @After
    public void tearDown() {
        // The filter manager is a process-wide instance, so its state is reset after each test.
        StoresFilterManager.getInstance().clearAll();
    }

    @Test
    public void petrolFilterKeepsOnlyNearbyPetrolStations() {
        StoreLocator locator = new StoreLocator("StoreLocator");
        locator.elementForTag("Stores");
        locator.mStores.add(store("Leeds", 53.80, -1.55, 1, StoresFilterManager.PETROL_SERVICE_ID));
        locator.mStores.add(store("Bradford", 53.79, -1.75, 1));
        locator.mStores.add(store("London", 51.50, -0.12, StoresFilterManager.PETROL_SERVICE_ID));
        // Around a point just west of Leeds, the query is expected to return Leeds (under a
        // kilometre away) and Bradford (about 0.19 degrees of longitude west, roughly 12 km) but
        // not London, a few hundred kilometres south.
        List<Store> nearby = locator.getStores(53.80, -1.56, 10, 21);
        assertEquals(2, nearby.size());

        StoresFilterManager.getInstance().setPetrolFilter(true);
        // Only Leeds carries both service 1 and the petrol id; Bradford has service 1 alone, so
        // one store remains.
        List<Store> petrol = StoresFilterManager.getInstance().filter(nearby);
        assertEquals(1, petrol.size());
        assertEquals("Leeds", petrol.get(0).Name);

        StoresFilterManager.getInstance().clearAll();
        // With every filter cleared, the result equals the input list.
        assertEquals(nearby, StoresFilterManager.getInstance().filter(nearby));
    }
}
