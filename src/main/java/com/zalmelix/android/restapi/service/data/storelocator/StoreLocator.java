package com.zalmelix.android.restapi.service.data.storelocator;

import android.location.Location;
import android.util.Log;
import android.util.SparseArray;

import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.xml.XmlElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class StoreLocator extends XmlElement {

    private static final String TAG = "StoreLocator";

    public List<Store> mStores;

    /**
     * Basically, {@link Store}s reference only an ID for any given services, whereas you can query {@link StoreLocator}
     * to get a human-readable description for it. This list holds that data.
     */
    public static List<Service> sServices;

    /**
     * Basically, {@link Store}s reference only an ID for any given product, whereas you can query {@link StoreLocator}
     * to get a human-readable description for it. This list holds that data.
     */
    public static List<Product> sProducts;

    /**
     * Basically, {@link Store}s reference only an ID for any given facility, whereas you can query {@link StoreLocator}
     * to get a human-readable description for it. This list holds that data.
     */
    public static List<Facility> sFacilities;

    private static SparseArray<Service> sServiceSparseArray;

    private static SparseArray<Product> sProductSparseArray;

    private static SparseArray<Facility> sFacilitySparseArray;

    /**
     * cache the nearest petrol service for faster access
     */
    private static Store sNearestPetrolStation;

    public StoreLocator(String tag) {
        super(tag);
    }

    @Override
    public XmlElement elementForTag(String tag) {
        if ("Stores".equals(tag)) {
            // Created only when a Stores tag opens; a Store tag seen before it makes mStores.add
            // throw NullPointerException.
            mStores = new ArrayList<Store>(600);
        } else if ("Services".equals(tag)) {
            // These lists are static, so each parse replaces the data shared by every StoreLocator
            // instance.
            sServices = new ArrayList<Service>();
            sServiceSparseArray = null;
        } else if ("Service".equals(tag)) {
            XmlElement result = new Service(tag);
            if (sServices != null) {
                sServices.add((Service) result);
            }
            return result;
        } else if ("Products".equals(tag)) {
            sProducts = new ArrayList<Product>();
        } else if ("Product".equals(tag)) {
            XmlElement result = new Product(tag);
            if (sProducts != null) {
                sProducts.add((Product) result);
            }
            return result;
        } else if ("Facilities".equals(tag)) {
            sFacilities = new ArrayList<Facility>();
        } else if ("Facility".equals(tag)) {
            XmlElement result = new Facility(tag);
            if (sFacilities != null) {
                sFacilities.add((Facility) result);
            }
            return result;
        } else if ("Store".equals(tag)) {
            XmlElement result = new Store(tag);
            mStores.add((Store) result);
            return result;
        }
        return null;
    }

    public synchronized Store getNearestPetrolStation() {
        return sNearestPetrolStation;
    }

    /**
     * @param latitude the latitude
     * @param longitude the longitude
     * @param fromMiles the radius you'd like to receive stores for
     * @param maxItems the maximum number of stores to return
     * @return stores within fromMiles of a central point of latitude, longitude, nearest first, limited to maxItems number of entries
     */
    public synchronized List<Store> getStores(double latitude, double longitude, int fromMiles, int maxItems) {
        long TIME = System.currentTimeMillis();
        
        Location l = new Location("");
        l.setLatitude(latitude);
        l.setLongitude(longitude);

        List<Store> allPreviouslyDiscoveredInRangeStores = new LinkedList<Store>();
        List<Store> results = new LinkedList<Store>();
        Store petrolStation = null;
        double lowestDistance = Double.MAX_VALUE;
        // Throws NullPointerException if no Stores tag was parsed.
        if (!mStores.isEmpty()) {
            for (Store s : mStores) {
                // This call also caches the distance in each Store, which the sort below reads
                // through getLastCalculatedDistance.
                float currentDistance = s.calculateDistanceToLocation(l);
                if (currentDistance < fromMiles) {
                    allPreviouslyDiscoveredInRangeStores.add(s);
                }
                // Picks the nearest store with service 18 from all stores, with no distance limit;
                // it stays null if none has that service.
                if(currentDistance < lowestDistance && s.hasService(18)) {
                    lowestDistance = currentDistance;
                    petrolStation = s;
                }
            }
            
            /* tell REST Utils about the store list, as we've just obtained it */
            RestUtils.setStores(mStores);
            
            // The cached station is replaced only when mStores is not empty, so an empty list
            // keeps the previous value.
            sNearestPetrolStation = petrolStation;
        }
        
        // Collections.sort is stable, so stores at equal distances keep the order they had in
        // mStores.
        Collections.sort(allPreviouslyDiscoveredInRangeStores, new Comparator<Store>() {
            @Override
            public int compare(Store lhs, Store rhs) {
                if (lhs.getLastCalculatedDistance() < rhs.getLastCalculatedDistance()) {
                    return -1;
                } else if (lhs.getLastCalculatedDistance() > rhs.getLastCalculatedDistance()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // Limit the items based on 'maxItems' input parameter
        Iterator<Store> iterator = allPreviouslyDiscoveredInRangeStores.iterator();
        int count = 0;
        while (iterator.hasNext() && count < maxItems) {
            results.add(iterator.next());
            count++;
        }
        
        Log.i(TAG, "getStores() retrieved " + results.size() + " stores in " + (System.currentTimeMillis() - TIME) + " ms");
        return results;
    }

    public static Service getService(int id) {
        // Built from whatever sServices holds on the first call; a parse that replaces sServices
        // clears this map so that the next call rebuilds it.
        if (sServiceSparseArray == null) {
            sServiceSparseArray = new SparseArray<Service>();
            if (sServices != null) {
                for (Service service : sServices) {
                    sServiceSparseArray.put(service.Id, service);
                }
            }
        }
        return sServiceSparseArray.get(id);
    }

    public static Facility getFacility(int id) {
        // Built once on the first call, as with the services map, so later changes to sFacilities
        // are not seen.
        if (sFacilitySparseArray == null) {
            sFacilitySparseArray = new SparseArray<Facility>();
            if (sFacilities != null) {
                for (Facility facility : sFacilities) {
                    sFacilitySparseArray.put(facility.Id, facility);
                }
            }
        }
        return sFacilitySparseArray.get(id);
    }

    public static Product getProduct(int id) {
        if (sProductSparseArray == null) {
            // Built once; later changes to sProducts are not picked up.
            initProductMap();
        }
        return sProductSparseArray.get(id);
    }

    private static void initProductMap() {
        sProductSparseArray = new SparseArray<Product>();
        if (sProducts != null) {
            for (Product product : sProducts) {
                try {
                    // Product IDs are parsed as text; a non-numeric ID is logged and left out
                    // instead of failing the whole map.
                    sProductSparseArray.put(Integer.parseInt(product.Id), product);
                } catch (Exception e) {
                    Log.e(TAG, "bad product id " + product);
                }
            }
        }
    }

}
